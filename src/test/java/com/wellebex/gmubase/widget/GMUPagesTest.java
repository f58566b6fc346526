package com.wellebex.gmubase.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.webgmu.WebGMUFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import replacement.AppServer;

/** The GMU pages' title bar from their config, the pop menu, the segmented NavigationFragment, the guide, ActionSheet. */
@RunWith(RobolectricTestRunner.class)
public class GMUPagesTest {

    private AppServer server;
    /**
     * The app's first activity, from which every test opens its GMUs.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        Phone.useServers(server);
        main = Phone.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * optString yields "" when startPage is absent, so opening the wrong page shows up as a failed
     * equality rather than an exception. The cast fails for a fragment that is not a
     * PageBaseFragment.
     */
    private static String startPage(Fragment page) {
        return ((PageBaseFragment) page).getGMUInputParam().optString("startPage");
    }

    @Test
    public void titleBarComesFromTheGmuConfig() throws Exception {
        GmuManager.getInstance().openGmu(main, "gmu://web#news");
        FragmentWrapperActivity news = (FragmentWrapperActivity) Phone.follow();

        // The header background must be a ColorDrawable carrying the configured ARGB colour.
        assertEquals(0xff1a7ce6, ((ColorDrawable) news.getHeader().getBackground()).getColor());
        TextView search = (TextView) news.getHeader().findViewById(R.id.searchInitEditText);
        assertEquals("搜索资讯", search.getText().toString());
        assertEquals("首页", news.getHeader().getLeftBtn1().getText().toString());

        // the search box opens its action
        Phone.tap(search);
        // The search box's action opens a web page whose startPage is news.html. Going back
        // returns to the news page before the left button is tried.
        assertEquals("news.html", startPage(Phone.webPages().get(0)));
        Phone.back();
        // the left button opens its action
        Phone.tap(news.getHeader().getLeftBtn1());
        assertEquals("home.html", startPage(Phone.webPages().get(0)));
    }

    @Test
    public void popMenuOfTheRightButtonOpensTheChosenGmu() throws Exception {
        GmuManager.getInstance().openGmu(main, "gmu://navigation");
        FragmentWrapperActivity navigation = (FragmentWrapperActivity) Phone.follow();
        assertEquals("更多", navigation.getHeader().getRightBtn1().getText().toString());

        Phone.tap(navigation.getHeader().getRightBtn1());
        // The menu is a MenuDialogFragment added under the tag popMenus, with its items as rows of
        // a ListView.
        MenuDialogFragment menu = (MenuDialogFragment) navigation.getFragmentManager().findFragmentByTag("popMenus");
        ListView items = (ListView) menu.getDialog().findViewById(R.id.menu_item_lv);
        assertEquals(2, items.getAdapter().getCount());
        // The row comes from the adapter. Tapping it must remove the menu (isAdded false) and open
        // the chosen item's action.
        View first = items.getAdapter().getView(0, null, items);
        assertEquals("要闻", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        Phone.tap(first);
        assertFalse(menu.isAdded());
        assertEquals("news.html", startPage(Phone.webPages().get(0)));
    }

    @Test
    public void navigationSegmentsOpenTheirPagesAndShowRedPoints() throws Exception {
        GmuManager.getInstance().openGmu(main, "gmu://navigation");
        FragmentWrapperActivity navigation = (FragmentWrapperActivity) Phone.follow();
        // the first-run guide covers the window once
        ShadowWindowManagerImpl windows = Shadow.extract(navigation.getWindowManager());
        // The number of window views before the guide. After 100 ms of main-looper time exactly
        // one view has been added, so the guide is shown after a delay rather than while the page
        // is created.
        int shown = windows.getViews().size();
        shadowOf(navigation.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(shown + 1, windows.getViews().size());

        // Segment views are tagged with their index. The view tagged 0 sits two levels below the
        // row that holds every segment, and each segment's first child is its title.
        ViewGroup segments = (ViewGroup) ((TextView) navigation.getHeader().findViewWithTag(0)).getParent().getParent();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < segments.getChildCount(); i++) {
            titles.add(((TextView) ((ViewGroup) segments.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        assertEquals("[要闻, 首页]", titles.toString());
        // getOnlyCreatePage is expected to return the page created last, here the first segment's
        // page.
        WebGMUFragment first = (WebGMUFragment) GmuManager.getInstance().getOnlyCreatePage();
        assertEquals("news.html", startPage(first));
        assertTrue(first.isVisible());

        // Tapping segment 1 creates its page and hides the first one instead of removing it.
        Phone.tap(navigation.getHeader().findViewWithTag(1));
        WebGMUFragment second = (WebGMUFragment) GmuManager.getInstance().getOnlyCreatePage();
        assertEquals("home.html", startPage(second));
        assertTrue(first.isHidden());

        // a page shows a red point on the second segment, then hides it
        Phone.call(second.getWebView(), "LightJSBridgePlugin", "native.badge", "[{\"badgeId\":\"navi_1\",\"type\":\"show\"}]");
        View segment = navigation.getHeader().findViewWithTag(1);
        assertTrue(segment.getParent() instanceof FrameLayout);
        BadgeRedView redPoint = (BadgeRedView) ((FrameLayout) segment.getParent()).getChildAt(1);
        assertTrue(redPoint.isShown());
        Phone.call(second.getWebView(), "LightJSBridgePlugin", "native.badge", "[{\"badgeId\":\"navi_1\",\"type\":\"hide\"}]");
        assertFalse(navigation.getHeader().findViewWithTag(1).getParent() instanceof FrameLayout);

        // a segment's page is no page of its own: its other-scheme links are taken without a crash
        assertTrue(shadowOf(second.getWebView()).getWebViewClient().shouldOverrideUrlLoading(second.getWebView(), "tel:10086"));

        // no guide the second time
        Phone.back();
        // On the second opening the guide is skipped, and the gmu preferences hold isFirst as the
        // string "false".
        GmuManager.getInstance().openGmu(main, "gmu://navigation");
        shadowOf(Phone.follow().getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("false", RuntimeEnvironment.getApplication().getSharedPreferences("gmu", Context.MODE_PRIVATE).getString("isFirst", null));
    }

    @Test
    public void navigationHidesTheOpenedSegmentsPagesWhenItGoesToTheBackground() throws Exception {
        GmuManager.getInstance().openGmu(main, "gmu://navigation");
        // a navigation of four segments
        GmuConfig config = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getParcelableExtra("bundle_key_gmu_config");
        config.getConfig().getJSONArray("tab")
                .put(new JSONObject("{\"title\":\"资讯\",\"action\":\"gmu://web?startPage=news.html\"}"))
                .put(new JSONObject("{\"title\":\"行情\",\"action\":\"gmu://web?startPage=home.html\"}"));
        FragmentWrapperActivity navigation = (FragmentWrapperActivity) Phone.follow();
        WebGMUFragment first = (WebGMUFragment) GmuManager.getInstance().getOnlyCreatePage();

        // the first segment, then the fourth
        Phone.tap(navigation.getHeader().findViewWithTag(3));
        WebGMUFragment fourth = (WebGMUFragment) GmuManager.getInstance().getOnlyCreatePage();
        assertTrue(first.isHidden());
        assertTrue(fourth.isVisible());

        // Once the app is in the background and the looper has run, the visible segment page must
        // be hidden as well.
        Phone.home();
        Phone.idle();
        assertTrue(fourth.isHidden());
    }

    @Test
    public void actionSheetShowsItsItemsAndCallsBack() {
        final List<View> clicked = new ArrayList<>();
        ActionSheet sheet = new ActionSheet(main);
        sheet.setTitle("图片");
        // The item's view id is 7, which is how the test finds its button in the dialog.
        sheet.addActionItem(sheet.new ActionItem("拍照", 7, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v);
            }
        }));
        sheet.show();
        assertTrue(sheet.isShowing());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's texts in order are the title, the item, and a third button that the sheet
        // adds by itself.
        assertEquals("[图片, 拍照, 取消]", Phone.texts(dialog.getWindow().getDecorView()).toString());
        dialog.findViewById(7).performClick();
        assertEquals(7, clicked.get(0).getId());
        sheet.dismiss();
        assertFalse(sheet.isShowing());
    }
}
