/*
 * Drives the app through Robolectric from its launch into the tab screen, covering tab switching,
 * GMU addresses and the start target saved in preferences. Each test gets a fresh AppServer
 * through Phone.useServers, then starts the app with Phone.start and checks the resulting
 * activities and web fragments. Phone.follow moves each test to the activity an action opened,
 * Phone.pageLoaded reads the address a page loaded, and Phone.call invokes a bridge plugin action
 * on a page's WebView. The page helper asserts that exactly one web fragment exists, so any check
 * made through it also fails when an earlier page is still alive.
 */
package com.wellebex.frameworkgmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.UserManager;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.gmubase.widget.TabbarActivity;
import com.wellebex.hybrid.widget.TabBarGroup;
import com.wellebex.logingmu.LoginWebGmuFragment;
import com.wellebex.webgmu.WebGMUFragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.AppServer;

/** The app's start into its tab screen, switching tabs, opening GMUs by address, the saved jump target. */
@RunWith(RobolectricTestRunner.class)
public class GMUActivityTest {

    /**
     * Created anew for every test and closed after it, so no test sees another's requests or
     * statistics.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before Phone.start in each test, because the app under test reaches this
        // server.
        server = new AppServer();
        Phone.useServers(server);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Tabs are the TabBarGroup's children in display order, so index 0 is the first tab, and each
     * child is expected to be a Button.
     */
    private static Button tab(Activity activity, int index) {
        return (Button) ((TabBarGroup) activity.findViewById(R.id.framework_tab_bar)).getChildAt(index);
    }

    /**
     * Fails unless exactly one web page is alive, then returns it; callers rely on this to prove a
     * switch replaced the previous page instead of stacking a new one.
     */
    private static CommonWebFragment page() {
        assertEquals(1, Phone.webPages().size());
        return Phone.webPages().get(0);
    }

    @Test
    public void startShowsTheTabsOfMainAndTheFirstTabsPage() throws Exception {
        GMUActivity main = (GMUActivity) Phone.start();

        TabBarGroup bar = (TabBarGroup) main.findViewById(R.id.framework_tab_bar);
        assertTrue(bar.isShown());
        assertEquals(Arrays.asList("首页", "账户"), Arrays.asList(tab(main, 0).getText().toString(), tab(main, 1).getText().toString()));
        // Throughout the tests 0xffe81f1f is the selected tab's text colour and 0xff838383 the
        // unselected one, as the later checks after each switch show.
        assertEquals(0xffe81f1f, tab(main, 0).getCurrentTextColor());
        assertEquals(0xff838383, tab(main, 1).getCurrentTextColor());
        assertEquals(0xfff8f8f8, ((ColorDrawable) bar.getBackground()).getColor());
        // Index 1 of getCompoundDrawables is the top drawable, so the first tab has an icon above
        // its text.
        assertNotNull(tab(main, 0).getCompoundDrawables()[1]);
        assertEquals(0xffe81f1f, ((ColorDrawable) main.getHeader().getBackground()).getColor());
        assertEquals("首页", main.getHeader().getTitle().toString());

        CommonWebFragment home = page();
        assertTrue(home instanceof WebGMUFragment);
        // The home fragment sits in the layout's content container, so both share one id.
        assertEquals(main.getmLayout().getContent().getId(), home.getId());
        assertTrue(Phone.pageLoaded(home).endsWith("/files/data/home.html"));
        // the app's opening is counted
        Phone.waitFor(() -> server.stats().toString().contains("\"pageId\":\"AppOpen\""));
    }

    @Test
    public void tabsSwitchByTapAndByThePagesPluginsAndTheLoginGatedTabAfterLogin() throws Exception {
        GMUActivity main = (GMUActivity) Phone.start();

        // the account tab needs login: the login GMU opens over the tabs
        Activity login = Phone.tap(tab(main, 1));
        assertTrue(login instanceof FragmentWrapperActivity);
        CommonWebFragment loginPage = page();
        assertTrue(loginPage instanceof LoginWebGmuFragment);
        assertTrue(Phone.pageLoaded(loginPage).endsWith("/files/data/login.html"));
        Phone.call(loginPage.getWebView(), "LightJSBridgePlugin", "user.login", "[{\"uid\":\"u1\",\"nickname\":\"Li\"}]");
        assertEquals(main, Phone.follow());
        assertTrue(Phone.pageLoaded(page()).endsWith("/files/data/account.html"));
        assertEquals(0xffe81f1f, tab(main, 1).getCurrentTextColor());

        Phone.tap(tab(main, 0));
        assertTrue(Phone.pageLoaded(page()).endsWith("/home.html"));
        // Selecting tab 0 moves the selected colour away from tab 1.
        assertEquals(0xff838383, tab(main, 1).getCurrentTextColor());

        // a page switches the tabs through CorePlugin, UIPlugin and native.switchTab
        Thread.sleep(260);
        Phone.call(page().getWebView(), "CorePlugin", "switchToTab", "[1]");
        assertTrue(Phone.pageLoaded(page()).endsWith("/account.html"));
        Thread.sleep(260);
        Phone.call(page().getWebView(), "UIPlugin", "bottom.switchToTab", "[0]");
        assertTrue(Phone.pageLoaded(page()).endsWith("/home.html"));
        Phone.call(page().getWebView(), "LightJSBridgePlugin", "native.switchTab", "[{\"index\":1}]");
        assertTrue(Phone.pageLoaded(page()).endsWith("/account.html"));
    }

    @Test
    public void tabbarActivityOpensOnItsSelectIndex() throws Exception {
        Activity main = Phone.start();

        // openGmu returns 0 when it opens something; selectIndex=1 makes the second tab current on
        // arrival.
        assertEquals(0, GmuManager.getInstance().openGmu(main, "gmu://menu_tab#homepage?selectIndex=1"));
        TabbarActivity tabs = (TabbarActivity) Phone.follow();
        // The second tab of this tab screen shows news.html.
        assertEquals(0xffe81f1f, tab(tabs, 1).getCurrentTextColor());
        assertTrue(Phone.pageLoaded(page()).endsWith("/news.html"));
        Phone.tap(tab(tabs, 0));
        assertTrue(Phone.pageLoaded(page()).endsWith("/home.html"));
    }

    @Test
    public void gmusOpenByEachFormOfAddress() throws Exception {
        Activity main = Phone.start();

        // a query becomes input parameters: the web GMU's startPage, here a page of the app server
        String remote = server.url("/web/page.html");
        // The query value becomes the web GMU's startPage, so the page loads exactly the remote
        // address.
        assertEquals(0, GmuManager.getInstance().openGmu(main, "gmu://web?startPage=" + remote));
        FragmentWrapperActivity wrapper = (FragmentWrapperActivity) Phone.follow();
        assertEquals(remote, Phone.pageLoaded(page()));
        assertEquals("远程页面", wrapper.getHeader().getTitle().toString());
        // Each case goes back to main first, so page() again finds only the newly opened fragment.
        Phone.back();

        // an http address opens the web GMU on it
        assertEquals(0, GmuManager.getInstance().openGmu(main, remote + "?from=push"));
        Phone.follow();
        assertEquals(remote + "?from=push", Phone.pageLoaded(page()));
        Phone.back();

        // a page id merges that page's config
        assertEquals(0, GmuManager.getInstance().openGmu(main, "gmu://web#news"));
        Phone.follow();
        assertTrue(Phone.pageLoaded(page()).endsWith("/news.html"));
        Phone.back();

        // a query before the page id
        assertEquals(0, GmuManager.getInstance().openGmu(main, "gmu://web?from=push#news"));
        Phone.follow();
        assertTrue(Phone.pageLoaded(page()).endsWith("/news.html"));
        Phone.back();

        // by name and page id
        assertEquals(0, GmuManager.getInstance().openGmu(main, "web", "news", null, null));
        assertTrue(Phone.follow() instanceof FragmentWrapperActivity);
        assertTrue(Phone.pageLoaded(page()).endsWith("/news.html"));
    }

    @Test
    public void unknownAddressesFailWithoutOpeningAnything() {
        Activity main = Phone.start();

        // An unknown GMU name, a non-http scheme and an empty address each return -1.
        assertEquals(-1, GmuManager.getInstance().openGmu(main, "gmu://nosuch"));
        assertEquals(-1, GmuManager.getInstance().openGmu(main, "ftp://127.0.0.1/x"));
        assertEquals(-1, GmuManager.getInstance().openGmu(main, ""));
        // No activity was started by any of the three failed calls.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void thePageSavedForTheStartOpensOnceAfterStart() throws Exception {
        // commit writes synchronously, so the target is already stored when the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("gmu", Context.MODE_PRIVATE).edit().putString("jumpto", "gmu://web#news").commit();

        assertTrue(Phone.start() instanceof FragmentWrapperActivity);
        assertTrue(Phone.pageLoaded(page()).endsWith("/news.html"));
        // After use the key is kept with an empty value, not removed: the default null would have
        // been returned otherwise.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("gmu", Context.MODE_PRIVATE).getString("jumpto", null));
    }

    @Test
    public void aSavedPageThatIsATabSelectsItOnlyOnce() throws Exception {
        // The uid is set beforehand so that the login-gated account tab opens directly, without
        // the login GMU.
        UserManager.setUid("u1", false);
        RuntimeEnvironment.getApplication().getSharedPreferences("gmu", Context.MODE_PRIVATE).edit().putString("jumpto", "gmu://web#account").commit();

        GMUActivity main = (GMUActivity) Phone.start();
        assertTrue(Phone.pageLoaded(page()).endsWith("/account.html"));

        Phone.tap(tab(main, 0));
        // A later focus change must not apply the saved target again, so home stays shown.
        main.onWindowFocusChanged(true);
        Phone.follow();
        assertTrue(Phone.pageLoaded(page()).endsWith("/home.html"));
    }

    @Test
    public void corePluginOpensAFragmentPageInTheFragmentWrapper() throws Exception {
        Phone.start();

        Phone.call(page().getWebView(), "CorePlugin", "openPage", "[\"web\",{\"from\":\"home\"}]");
        FragmentWrapperActivity wrapper = (FragmentWrapperActivity) Phone.follow();
        CommonWebFragment opened = page();
        assertEquals(wrapper, opened.getActivity());
        // The fragment class and the JSON object passed as openPage's second argument are handed
        // over in the fragment's arguments.
        assertEquals(WebGMUFragment.class.getName(), opened.getArguments().getString("bundle_key_fragment_class"));
        assertEquals("{\"from\":\"home\"}", opened.getArguments().getString("hl_key_argument"));
    }
}
