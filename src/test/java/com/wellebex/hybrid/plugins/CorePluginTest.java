/*
 * Drives CorePlugin as a page's script would: HybridPages.call sends an action through the page's
 * web view and runs the main looper, and the returned callback URL is compared with one built by
 * answer. Results come back with status 1 and the value, while actions without a result answer
 * status 0 with "No result". setUp maps the template "detail" to Page and opens a "list" page,
 * which each test then acts on.
 */
package com.wellebex.hybrid.plugins;

import static com.wellebex.hybrid.HybridPages.answer;
import static com.wellebex.hybrid.HybridPages.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import com.wellebex.hybrid.HybridPages;
import com.wellebex.hybrid.HybridPages.Page;
import com.wellebex.hybrid.manager.HybridCore;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CorePlugin's actions as a page calls them, and its URL interception. */
@RunWith(RobolectricTestRunner.class)
public class CorePluginTest {

    private Page page;

    @Before
    public void setUp() throws Exception {
        // Without this mapping openPage and URL interception could not resolve "detail" to an
        // activity class.
        HybridCore.getInstance().getTemplateParser().addDefaultTemplate("detail", Page.class.getName());
        page = HybridPages.open("list");
    }

    @Test
    public void storageActionsKeepWhatThePageWrites() {
        assertEquals(answer("w", true, 1, "\"OK\"", false), call(page, "CorePlugin", "writeConfig", "w", "[\"user.nickname\",\"Li\"]"));
        assertEquals(answer("r", true, 1, "\"Li\"", false), call(page, "CorePlugin", "readConfig", "r", "[\"user.nickname\"]"));

        call(page, "CorePlugin", "writeDataSet", "w", "[\"quotes\",\"600570\",\"12.5\"]");
        assertEquals(answer("r", true, 1, "\"12.5\"", false), call(page, "CorePlugin", "readDataSet", "r", "[\"quotes\",\"600570\"]"));

        call(page, "CorePlugin", "setEncryptKey1", "k", "[\"k1\"]");
        // Unlike HybridApplication.saveEncryptValue, the plugin takes the password second and the
        // value third.
        call(page, "CorePlugin", "saveEncryptValue", "s", "[\"user.token\",\"pw\",\"secret\"]");
        // readConfig gives back the stored text, not the plain value.
        assertNotEquals(answer("r", true, 1, "\"secret\"", false), call(page, "CorePlugin", "readConfig", "r", "[\"user.token\"]"));
        assertEquals(answer("g", true, 1, "\"secret\"", false), call(page, "CorePlugin", "getEncryptValue", "g", "[\"user.token\",\"pw\"]"));
    }

    @Test
    public void openPageStartsTheTemplatesActivityAlsoFromAUrl() {
        assertEquals(answer("o", true, 0, "\"No result\"", false), call(page, "CorePlugin", "openPage", "o", "[\"detail\",{\"id\":1}]"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Page.class.getName(), intent.getComponent().getClassName());
        // The template name and the JSON argument travel as string extras of the started intent.
        assertEquals("detail", intent.getStringExtra("hl_key_template_name"));
        assertEquals("{\"id\":1}", intent.getStringExtra("hl_key_argument"));
        assertEquals(android.R.anim.fade_in, shadowOf(page).getPendingTransitionEnterAnimationResourceId());

        CordovaWebView webView = page.hybridView.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A URL carrying a template parameter is taken over and opens that template, its
        // URL-encoded args decoded to the JSON argument; without the parameter the load goes on.
        assertTrue(client.shouldOverrideUrlLoading(webView, "file:///data/list.html?template=detail&args=%7B%22id%22%3A2%7D"));
        assertEquals("{\"id\":2}", shadowOf(page).getNextStartedActivity().getStringExtra("hl_key_argument"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///data/list.html?id=2"));
    }

    @Test
    public void backClosesThePageNamed() {
        Page detail = HybridPages.open("detail");

        // back names the page to close: only detail finishes, and the page manager's current page
        // returns to list.
        call(detail, "CorePlugin", "back", "b", "[\"detail\"]");

        assertTrue(detail.isFinishing());
        assertFalse(page.isFinishing());
        assertEquals(page, HybridCore.getInstance().getPageManager().getCurrentPage());
    }

    @Test
    public void pageControlActions() {
        List<View> clicked = new ArrayList<View>();
        View secondTab = HybridPages.tabBar(page, clicked).getChildAt(1);

        call(page, "CorePlugin", "overrideBackbutton", "o", "[]");
        assertTrue(page.hybridView.getWebView().isBackButtonBound());

        // execMethodForResult answers with the JSONObject echo returned; execMethod calls the same
        // method but answers status 0.
        assertEquals(answer("e", true, 1, "{\"echo\":\"x\"}", false), call(page, "CorePlugin", "execMethodForResult", "e", "[\"echo\",\"x\"]"));
        assertEquals(answer("e", true, 0, "\"No result\"", false), call(page, "CorePlugin", "execMethod", "e", "[\"echo\",\"x\"]"));
        // a public method the page doesn't mark for its scripts isn't called
        call(page, "CorePlugin", "execMethod", "e", "[\"setPageId\",\"other\"]");
        assertEquals("list", page.getPageId());

        // Index 1 switches by clicking the second tab of the bar that tabBar put in the footer.
        call(page, "CorePlugin", "switchToTab", "t", "[1]");
        assertEquals(secondTab, clicked.get(0));

        // The event is fired on the document with the second argument as its data, wrapped in
        // try/catch, and is the last URL the web view loaded.
        assertEquals("javascript:try{cordova.fireDocumentEvent('quoteChanged',{\"code\":\"600570\"});}catch(e){}",
                call(page, "CorePlugin", "sendHybridBroadcast", "h", "[\"quoteChanged\",{\"code\":\"600570\"}]"));
    }
}
