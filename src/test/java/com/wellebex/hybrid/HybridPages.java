package com.wellebex.hybrid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.wellebex.hybrid.app.HybridView;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.page.BaseActivity;
import com.wellebex.hybrid.widget.TabBarButton;
import com.wellebex.hybrid.widget.TabBarGroup;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The hybrid framework as the app starts it, and pages hosting a HybridView, for the tests. */
public class HybridPages {

    /** A hybrid page (BaseActivity) showing a HybridView, with a method for CorePlugin.execMethod. */
    public static class Page extends BaseActivity {
        public HybridView hybridView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            hybridView = new HybridView(this);
            getBaseLayout().getContent().addView(hybridView);
        }

        @JavascriptInterface
        public JSONObject echo(String key) throws Exception {
            return new JSONObject().put("echo", key);
        }
    }

    /** Starts the framework again, as a new process of the app would (the app's start has started it once). */
    public static void startFramework() throws Exception {
        for (Class<?> c : new Class<?>[]{HybridCore.class, HybridApplication.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        HybridCore.initHybridFramework(RuntimeEnvironment.getApplication());
    }

    public static Page open(String pageId) {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        page.setPageId(pageId);
        return page;
    }

    /** Puts a tab bar of two tabs in the page's footer, as the tab containers have it; clicks go to the list. */
    public static TabBarGroup tabBar(Page page, final List<View> clicked) {
        TabBarGroup bar = new TabBarGroup(page);
        bar.setId(com.hs.net.hopesspecial.R.id.framework_tab_bar);
        for (int i = 0; i < 2; i++) {
            TabBarButton tab = new TabBarButton(page);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked.add(v);
                }
            });
            bar.addView(tab);
        }
        page.getFooter().addView(bar);
        return bar;
    }

    /** Makes a page's call as its JavaScript would, and returns the JavaScript sent back. */
    public static String call(Page page, String service, String action, String callbackId, String args) {
        CordovaWebView webView = page.hybridView.getWebView();
        webView.exec(service, action, callbackId, args);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    public static String answer(String callbackId, boolean ok, int status, String message, boolean keep) {
        return "javascript:cordova.callbackFromNative('" + callbackId + "'," + ok + "," + status + ",[" + message + "]," + keep + ");";
    }
}
