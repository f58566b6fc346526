/*
 * Checks the user.* bridge actions and the login GMU with a replacement AppServer and the home
 * page of the main GMUActivity. user() sends an action through LightJSBridgePlugin and parses the
 * page's answer with Phone.answer. The login GMU either opens directly with callback parameters or
 * opens because the GMU asked for needs a login. After a login, Phone.follow and the last loaded
 * URLs show which activity came up and where the callback was loaded.
 */
package com.wellebex.logingmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.wellebex.application.base.Phone;
import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.UserManager;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.gmubase.widget.TabbarActivity;
import com.wellebex.hybrid.manager.HybridCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.AppServer;

/** user.* actions, and the login GMU: a GMU that needs login opens after it, or the login's callback is loaded. */
@RunWith(RobolectricTestRunner.class)
public class LoginWebGmuFragmentTest {

    private AppServer server;
    private GMUActivity main;
    private WebView home;

    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        Phone.useServers(server);
        main = (GMUActivity) Phone.start();
        home = Phone.webPages().get(0).getWebView();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static JSONObject user(WebView page, String action, String args) throws Exception {
        // The arguments go as a one-element JSON array, and Phone.answer parses what the page was
        // sent back.
        return Phone.answer(Phone.call(page, "LightJSBridgePlugin", "user." + action, "[" + args + "]"));
    }

    /** Opens the login GMU with these parameters and logs in from its page. @return the login page */
    private CommonWebFragment login(String query) throws Exception {
        // The query carries the callback parameters; the login page opens in a
        // FragmentWrapperActivity, the newest web page.
        GmuManager.getInstance().openGmu(main, "gmu://login" + query);
        assertTrue(Phone.follow() instanceof FragmentWrapperActivity);
        CommonWebFragment login = Phone.webPages().get(0);
        // The login page is brought to loaded before its bridge call is made.
        Phone.pageLoaded(login);
        user(login.getWebView(), "login", "{\"uid\":\"u1\"}");
        return login;
    }

    @Test
    public void userActionsKeepAndForgetTheUser() throws Exception {
        assertEquals("success", user(home, "login", "{\"uid\":\"u1\",\"token\":\"t1\",\"nickname\":\"Li\",\"mobile\":\"138\",\"photoURL\":\"p.png\"}")
                .getJSONObject("data").getString("result"));
        JSONObject info = user(home, "getInfo", "{}").getJSONObject("data").getJSONObject("result");
        assertEquals("u1", info.getString("uid"));
        assertEquals("Li", info.getString("nickname"));
        // A normal login is also written to config under user.uid.
        assertEquals("u1", HybridCore.getInstance().readConfig("user.uid"));

        user(home, "setInfo", "{\"nickname\":\"Wang\",\"extraInfo\":{\"level\":2}}");
        info = user(home, "getInfo", "{}").getJSONObject("data").getJSONObject("result");
        assertEquals("Wang", info.getString("nickname"));
        assertEquals(2, info.getJSONObject("extraInfo").getInt("level"));

        user(home, "logout", "{}");
        // After logout getInfo answers with an error, and its message is under info.errormessage,
        // not data.
        assertEquals("User info is empty!", user(home, "getInfo", "{}").getJSONObject("info").getString("errormessage"));

        // logged in until the app exits: kept in memory only
        user(home, "login", "{\"uid\":\"u2\",\"logoutWhenExit\":true}");
        assertEquals("u2", UserManager.getUid());
        // readConfig gives an empty string, not null, for the uid that was never written.
        assertEquals("", HybridCore.getInstance().readConfig("user.uid"));
    }

    @Test
    public void aGmuThatNeedsLoginOpensAfterTheLogin() throws Exception {
        // -12 comes back when the GMU needs a login, and the login GMU opens instead.
        assertEquals(-12, GmuManager.getInstance().openGmu(main, "gmu://web#account"));
        FragmentWrapperActivity login = (FragmentWrapperActivity) Phone.follow();
        assertEquals("登录", login.getHeader().getTitle().toString());
        // Logging in from that login page goes on to the GMU that was first asked for.
        user(Phone.webPages().get(0).getWebView(), "login", "{\"uid\":\"u1\"}");

        assertTrue(Phone.follow() instanceof FragmentWrapperActivity);
        assertTrue(Phone.pageLoaded(Phone.webPages().get(0)).endsWith("/account.html"));
        // logged in, it opens at once
        Phone.back();
        // Once logged in the same call returns 0.
        assertEquals(0, GmuManager.getInstance().openGmu(main, "gmu://web#account"));
    }

    @Test
    public void aTabContainerOpeningOnALoginTabGetsItsPageAfterTheLogin() throws Exception {
        // selectIndex=2 opens the tab container on a tab that needs a login, so the login comes
        // first.
        GmuManager.getInstance().openGmu(main, "gmu://menu_tab#homepage?selectIndex=2");
        assertTrue(Phone.follow() instanceof FragmentWrapperActivity);
        user(Phone.webPages().get(0).getWebView(), "login", "{\"uid\":\"u1\"}");

        TabbarActivity tabs = (TabbarActivity) Phone.follow();
        // After the login the tab container's content holds the newest web page, which loads the
        // tab's page.
        assertEquals(tabs.getmLayout().getContent().getId(), Phone.webPages().get(0).getId());
        assertTrue(Phone.pageLoaded(Phone.webPages().get(0)).endsWith("/account.html"));
    }

    @Test
    public void theCallbackLoadsInTheLoginPageByDefault() throws Exception {
        // The ${user.uid} placeholder is expected to be filled with the logged-in uid, u1 here.
        String callback = server.url("/web/page.html?uid=${user.uid}");
        // Uri.encode keeps the callback's own ? and = inside the callback parameter.
        CommonWebFragment login = login("?callback=" + Uri.encode(callback));
        Phone.follow();
        assertEquals(server.url("/web/page.html?uid=u1"), shadowOf(login.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void theCallbackLoadsInThePreviousPageWhichComesBack() throws Exception {
        // callbackMode=1 loads the callback in the home page and returns to main.
        login("?callbackMode=1&callback=" + Uri.encode(server.url("/web/page.html")));
        assertEquals(server.url("/web/page.html"), shadowOf(home).getLastLoadedUrl());
        assertEquals(main, Phone.follow());
    }

    @Test
    public void theCallbackReplacesThePreviousPage() throws Exception {
        login("?callbackMode=2&callback=" + Uri.encode(server.url("/web/page.html")));
        // callbackMode=2 replaces the home page's location through JavaScript; the URL appears
        // with each / written as \/, as a JSON string encoder writes it.
        assertEquals("javascript:window.location.replace(\"" + server.url("/web/page.html").replace("/", "\\/") + "\")",
                shadowOf(home).getLastLoadedUrl());
        assertEquals(main, Phone.follow());
    }

    @Test
    public void withoutCallbackThePreviousPageReloads() throws Exception {
        login("");
        assertEquals(main, Phone.follow());
        // Without a callback the home page reloads exactly once.
        assertEquals(1, shadowOf(home).getReloadInvocations());
    }
}
