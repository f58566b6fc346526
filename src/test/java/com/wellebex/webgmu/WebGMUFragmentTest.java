/*
 * Exercises WebGMUFragment under Robolectric, starting each test from the main GMUActivity once
 * its first web page has finished loading. Tests drive the page the way a user or page script
 * would: bridge calls through Phone.call, taps, synthesized drags and connectivity broadcasts.
 * They then check the web view's shadow (last loaded URL, last evaluated script, reload count),
 * the header and the cookies. An AppServer supplies the URLs for scripts, documents and icons and
 * is closed after every test; open() is the shared path to a page reached through GmuManager.
 */
package com.wellebex.webgmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.os.Environment;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellebex.application.base.Phone;
import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.gmubase.widget.pullrefresh.XScrollView;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import replacement.AppServer;

/** The web GMU: its page, the bridge's scripts, pull-to-refresh, back, links, documents, reconnect; head.* actions. */
@RunWith(RobolectricTestRunner.class)
public class WebGMUFragmentTest {

    /**
     * Set afresh in setUp for every test; view is the web view of home, the page on the main
     * activity.
     */
    private AppServer server;
    private GMUActivity main;
    private WebGMUFragment home;
    private WebView view;

    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        // The server is handed to Phone before the app starts, and the tests later build URLs from
        // it with server.url.
        Phone.useServers(server);
        main = (GMUActivity) Phone.start();
        // open() takes index 0 of the same list after following a new activity, and the tests rely
        // on that entry being the page just opened.
        home = (WebGMUFragment) Phone.webPages().get(0);
        view = home.getWebView();
        // Finishing the load is what injects the page scripts, so the script check in the first
        // test depends on this step.
        Phone.pageLoaded(home);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Opens the URL from the main activity, follows to the activity it starts and marks that page
     * loaded, so its cookies and scripts are in place when the caller inspects it.
     */
    private WebGMUFragment open(String url) throws Exception {
        GmuManager.getInstance().openGmu(main, url);
        Phone.follow();
        WebGMUFragment page = (WebGMUFragment) Phone.webPages().get(0);
        Phone.pageLoaded(page);
        return page;
    }

    /**
     * Synthesizes a drag: down at y=100, a 20-px move to 120, then a move and release at
     * 100+distance, 10 ms apart. With distance 300 the finger ends at y=400; with 40 it ends at
     * y=140, which the pull test shows is too short to refresh.
     */
    private static void pull(XScrollView pull, float distance) {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 120, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100 + distance, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }

    @Test
    public void thePageGetsTheAppsUserAgentCookiesAndScripts() throws Exception {
        String agent = view.getSettings().getUserAgentString();
        assertTrue(agent, agent.contains(" sys/android sysv/") && agent.contains(" fwv/1.0.0 rt/"));
        assertTrue(agent.contains(" did/" + com.wellebex.gmubase.manager.AppConfig.getDeviceUUID()));
        // The device id cookie on this domain is present even with no user logged in.
        assertTrue(CookieManager.getInstance().getCookie(".hybridapp.example").contains("device_uid="));
        // the three scripts are injected in order once the page has loaded
        assertEquals(JSFileConstants.imageLongPress, shadowOf(view).getLastEvaluatedJavascript());
        // The other two scripts are checked only by content, since the shadow keeps just the last
        // evaluated script.
        assertTrue(JSFileConstants.lightJS.contains("window.LightJSBridge"));
        assertTrue(JSFileConstants.HybridAPIJS.contains("callbackFromNative"));

        // the logged-in user's id and token go to the pages that start loading
        Phone.call(view, "LightJSBridgePlugin", "user.login", "[{\"uid\":\"u1\",\"token\":\"t1\"}]");
        // The login happened before this page started loading, so its cookie carries light.auth;
        // append_script makes the page add one more script element whose src is the server URL.
        WebGMUFragment page = open("gmu://web?startPage=home.html&append_script=" + server.url("/web/extra.js"));
        String cookie = CookieManager.getInstance().getCookie(".hybridapp.example");
        assertTrue(cookie, cookie.contains("light.auth={\"auth_id\":\"u1\",\"user_token\":\"t1\",\"device_uid\":"));
        assertTrue(shadowOf(page.getWebView()).getLastEvaluatedJavascript().contains("newscript.src=\"" + server.url("/web/extra.js")));
        // logged out: the device id only
        Phone.call(view, "LightJSBridgePlugin", "user.logout", "[{}]");
        // Clearing cookies here means the check below sees only what the next page sets; the
        // earlier light.auth cookie would otherwise remain.
        CookieManager.getInstance().removeAllCookies(null);
        open("gmu://web#news");
        cookie = CookieManager.getInstance().getCookie(".hybridapp.example");
        assertTrue(cookie, cookie.contains("device_uid=") && !cookie.contains("light.auth"));
    }

    @Test
    public void pullingDownAsksThePageOrReloadsIt() throws Exception {
        XScrollView pull = (XScrollView) home.getView().findViewById(R.id.webgmu_scrollview);
        pull(pull, 300);
        assertTrue(pull.isRefreshing());
        // A 300-px pull makes the fragment load a javascript: URL that asks whether the page
        // defines its own onPulldownRefresh.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("LightJSBridge.onPulldownRefresh != undefined"));
        // a page without its own refresh is reloaded
        home.handlePulldownRefreshEvent("false");
        // The effect of each answer is checked only after Phone.idle, so it is not assumed to
        // happen inside the handler call.
        Phone.idle();
        assertEquals(1, shadowOf(view).getReloadInvocations());
        // After a reload, refreshing ends only once the page finishes loading, as the next
        // assertion shows.
        Phone.pageLoaded(home);
        assertFalse(pull.isRefreshing());
        // a page with its own refresh does it
        pull(pull, 300);
        home.handlePulldownRefreshEvent("true");
        Phone.idle();
        // With "true" the fragment runs the page's own refresh, passing a callback that reaches
        // stopPulldownRefresh through window.callnativemethod; the next line plays that callback.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("LightJSBridge.onPulldownRefresh(function(){window.callnativemethod.stopPulldownRefresh();})"));
        home.stopPulldownRefresh();
        Phone.idle();
        assertFalse(pull.isRefreshing());
        // a short pull does nothing
        pull(pull, 40);
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void backAsksThePageFirst() throws Exception {
        WebGMUFragment page = open("gmu://web?startPage=news.html");
        Activity wrapper = Phone.top();

        Phone.tap(((FragmentWrapperActivity) wrapper).getHeader().getBackBtn());
        // The back button does not close at once: the fragment first asks the page through
        // pageShouldBack().
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().contains("LightJSBridge.pageShouldBack()"));
        page.handleBackButtonEvent("false");
        // An answer of "false" leaves the wrapper on top; "true" below closes it back to the main
        // activity.
        assertEquals(wrapper, Phone.follow());
        page.handleBackButtonEvent("true");
        assertEquals(main, Phone.follow());
    }

    @Test
    public void gmuLinksOpenTheGmuAndDocumentsAreDownloaded() throws Exception {
        // A gmu: link is taken over (true) and opens the GMU in a FragmentWrapperActivity instead
        // of loading in the web view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "gmu://web#news"));
        assertTrue(Phone.follow() instanceof FragmentWrapperActivity);
        Phone.back();

        // A .pdf link is taken over and downloaded under its own file name into the app's external
        // Downloads directory; the test waits for bytes, then compares the size with the served
        // file.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url("/web/report.pdf")));
        final File file = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "report.pdf");
        Phone.waitFor(() -> file.length() > 0);
        assertEquals(new File(AppServer.WEB, "report.pdf").length(), file.length());

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        // An ordinary page URL returns false, so the web view loads it itself.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url("/web/page.html")));
    }

    @Test
    public void thePageReloadsWhenTheNetworkComesBack() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.idle();
        // Losing the network triggers no reload; only the later connected broadcast reloads, once.
        assertEquals(0, shadowOf(view).getReloadInvocations());
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.idle();
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void headActionsChangeTheTitleBarAndAreKept() throws Exception {
        // head.setTitle answers at once with data.result "success".
        assertEquals("success", Phone.answer(Phone.call(view, "LightJSBridgePlugin", "head.setTitle", "[{\"title\":\"行情\"}]"))
                .getJSONObject("data").getString("result"));
        Phone.call(view, "LightJSBridgePlugin", "head.setBackgroundColor", "[{\"color\":\"#00ff00\"}]");
        assertEquals("行情", main.getHeader().getTitle().toString());
        // The colour #00ff00 arrives as the opaque ARGB value 0xff00ff00.
        assertEquals(0xff00ff00, ((ColorDrawable) main.getHeader().getBackground()).getColor());

        // a button with a title opens its action
        Phone.call(view, "LightJSBridgePlugin", "head.addButton", "[{\"title\":\"要闻\",\"action\":\"gmu://web#news\"}]");
        // A button given no position goes to the first right button.
        assertEquals("要闻", main.getHeader().getRightBtn1().getText().toString());
        Phone.tap(main.getHeader().getRightBtn1());
        assertTrue(Phone.top() instanceof FragmentWrapperActivity);
        Phone.back();
        // kept while the page was away
        assertEquals("行情", main.getHeader().getTitle().toString());
        assertEquals(0xff00ff00, ((ColorDrawable) main.getHeader().getBackground()).getColor());
        assertEquals("要闻", main.getHeader().getRightBtn1().getText().toString());

        Phone.call(view, "LightJSBridgePlugin", "head.removeButton", "[{\"position\":\"right\"}]");
        // Removing with position "right" hides the first right button.
        assertFalse(main.getHeader().getRightBtn1().isShown());

        // icons: from the gmu icons, base64, and from the server
        Phone.call(view, "LightJSBridgePlugin", "head.addButton", "[{\"icon\":\"menu_0\",\"position\":\"left\",\"action\":\"gmu://web#news\"}]");
        // An icon named without a scheme is looked up among the gmu icons.
        assertEquals(24, ((BitmapDrawable) main.getHeader().getLeftBtn1().getBackground()).getBitmap().getWidth());
        // The base64 icon is built from a gmu icon file read straight from the assets folder.
        String base64 = Base64.encodeToString(java.nio.file.Files.readAllBytes(new File("src/main/assets/gmu/gmu_icon/menu_1.png").toPath()), Base64.NO_WRAP);
        Phone.call(view, "LightJSBridgePlugin", "head.addButton", "[{\"icon\":\"base64://" + base64 + "\"}]");
        assertTrue(main.getHeader().getRightBtn1().getBackground() instanceof BitmapDrawable);
        Phone.call(view, "LightJSBridgePlugin", "head.addButton", "[{\"icon\":\"" + server.url("/web/icon.png") + "\"}]");
        // The first right button is taken by the base64 icon, so the server icon lands on the
        // second.
        assertTrue(main.getHeader().getRightBtn2().getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void headSearchViewAnswersTheTapAndStatusBarHides() throws Exception {
        // head.setSearchView gives no immediate answer; its answer comes only when the search
        // field is tapped, as a URL the fragment loads with data.status "click".
        assertNull(Phone.answer(Phone.call(view, "LightJSBridgePlugin", "head.setSearchView", "[{\"placeholderText\":\"搜股票\"}]")));
        TextView search = (TextView) main.getHeader().findViewById(R.id.searchInitEditText);
        assertEquals("搜股票", search.getText().toString());
        search.performClick();
        Phone.idle();
        JSONObject answer = Phone.answer(shadowOf(view).getLastLoadedUrl()).getJSONObject("data");
        assertEquals("click", answer.getString("status"));

        Phone.call(view, "LightJSBridgePlugin", "head.setSystemStatusBar", "[{\"hidden\":true}]");
        // hidden true sets FLAG_FULLSCREEN on the main window, and hidden false clears it again.
        assertTrue((main.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Phone.call(view, "LightJSBridgePlugin", "head.setSystemStatusBar", "[{\"hidden\":false}]");
        assertEquals(0, main.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
