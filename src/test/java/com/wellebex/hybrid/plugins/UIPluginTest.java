/*
 * Drives UIPlugin actions and the page-loading dialog against one page opened through HybridPages.
 * The first test sends UIPlugin actions with HybridPages.call and checks that the bottom tab bar
 * and the header follow them. The second test runs the web view's own WebViewClient by hand, so
 * the dialog can be checked at page start and at page finish.
 */
package com.wellebex.hybrid.plugins;

import static com.wellebex.hybrid.HybridPages.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebViewClient;

import com.wellebex.hybrid.HybridPages;
import com.wellebex.hybrid.HybridPages.Page;
import com.wellebex.hybrid.widget.BadgeView;
import com.wellebex.hybrid.widget.TabBarButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** UIPlugin's tab bar and title actions, and PageLoadingPlugin's dialog. */
@RunWith(RobolectricTestRunner.class)
public class UIPluginTest {

    /**
     * A fresh page is opened before every test, so tab clicks, badges and titles from one test
     * never reach another.
     */
    private Page page;

    @Before
    public void setUp() throws Exception {
        page = HybridPages.open("page");
    }

    @Test
    public void tabBarAndTitleFollowThePage() {
        List<View> clicked = new ArrayList<View>();
        // The list handed to tabBar collects the views the tab bar reports as clicked; child 1 is
        // the second tab, the one the argument [1] below selects.
        TabBarButton secondTab = (TabBarButton) HybridPages.tabBar(page, clicked).getChildAt(1);

        call(page, "UIPlugin", "bottom.switchToTab", "t", "[1]");
        assertEquals(secondTab, clicked.get(0));

        // The JSON arguments are the badge text first and then the tab index, so "3" goes on the
        // second tab.
        call(page, "UIPlugin", "bottom.setBadgeValue", "b", "[\"3\",1]");
        BadgeView badge = secondTab.getRedPointEffect();
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        call(page, "UIPlugin", "bottom.hideBadge", "b", "[1]");
        assertEquals(View.GONE, badge.getVisibility());

        call(page, "UIPlugin", "top.setTitle", "s", "[\"行情\"]");
        assertEquals("行情", page.getHeader().getTitle().toString());
    }

    @Test
    public void loadingDialogShowsWhileThePageLoads() {
        CordovaWebView webView = page.hybridView.getWebView();
        // Robolectric's shadow gives back the WebViewClient installed on the Cordova web view, so
        // page start and finish can be fired without loading anything.
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.onPageStarted(webView, "file:///data/index.html", null);
        // getLatestDialog returns the most recently shown dialog, which here is the one
        // onPageStarted opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        client.onPageFinished(webView, "file:///data/index.html");
        assertFalse(dialog.isShowing());
    }
}
