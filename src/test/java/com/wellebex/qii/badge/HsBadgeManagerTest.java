package com.wellebex.qii.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.manager.GmuManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.AppServer;

/** The badges of the server's config (function 170001) on the views wrapped by HsBadgeViewWrapper. */
@RunWith(RobolectricTestRunner.class)
public class HsBadgeManagerTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        Phone.useServers(server);
        // the cache's folder is fixed when the class is first used, by an earlier test's app: start without a cache
        Field path = HsBadgeManager.class.getDeclaredField("ABSOLUTE_PATH");
        path.setAccessible(true);
        File dir = new File((String) path.get(null));
        dir.mkdirs();
        // Removing both cache files makes the manager start from the server's answer alone.
        new File(dir, HsBadgeManager.BADGE_INFO_FILE).delete();
        new File(dir, HsBadgeManager.BADGE_CONFIG_FILE).delete();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** a view of the page with the badge of id on it */
    private static HsBadgeViewWrapper wrap(Activity page, String id) {
        TextView view = new TextView(page);
        view.setText(id);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(view);
        HsBadgeViewWrapper wrapper = new HsBadgeViewWrapper(page);
        wrapper.setBadgeId(id);
        wrapper.applyTo(view);
        return wrapper;
    }

    /** @return the badge's text, "dot", or null when none is shown (after the 200 ms the manager waits) */
    private static String badge(HsBadgeViewWrapper wrapper) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View badge = wrapper.getChildAt(wrapper.getChildCount() - 1);
        // The wrapped view is the first child and the badge, when added, the last, so with fewer
        // than two children there is no badge.
        if (wrapper.getChildCount() < 2 || badge.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Number badges are TextViews, and any other view counts as a dot.
        return badge instanceof TextView ? ((TextView) badge).getText().toString() : "dot";
    }

    private static void touch(View view) {
        // A down and an up at the same point, 10 ms apart, count as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void theServersBadgesAreDrawnByPathRemovedWhenTouchedCachedAndUpdated() throws Exception {
        Activity main = Phone.start();
        // Waits until the server's badge config has been loaded.
        Phone.waitFor(() -> HsBadgeManager.sBadgeConfigMap.containsKey("about"));
        // The first request the app server sees is the badge config request, identified by this
        // src.
        assertTrue(server.requests().get(0).body.contains("\"src\":\"com.hs.net.hopesspecial\""));

        // me/messages (3) and me/settings/about (a dot): "me" shows while one of its children does
        HsBadgeViewWrapper me = wrap(main, "me"), messages = wrap(main, "messages"), about = wrap(main, "about");
        assertEquals("3", badge(messages));
        assertEquals("dot", badge(about));
        assertEquals("dot", badge(me));
        touch(about);
        assertNull(badge(about));
        assertEquals("dot", badge(me));

        // kept when the page pauses; the next start of the process shows the cache until the server's new version comes
        GmuManager.getInstance().openGmu(main, "gmu://web#news");
        Phone.follow();
        HsBadgeManager.sBadgeInfo = null;
        // Clearing the static state stands in for a new process. Only the cache written on pause
        // is left.
        HsBadgeManager.sBadgeConfigMap = null;
        CountDownLatch answer = new CountDownLatch(1);
        // The answer is held back until the latch opens, at most 5 s, so the cached badges can be
        // checked first.
        server.function("170001", params -> {
            answer.await(5, TimeUnit.SECONDS);
            return new JSONObject("{data:{version:2,badge_config:[{path:'me/messages',style:'NUM',value:'5'}]}}");
        });
        main = Phone.start();
        HsBadgeViewWrapper me2 = wrap(main, "me"), messages2 = wrap(main, "messages"), about2 = wrap(main, "about");
        assertEquals("3", badge(messages2));
        // about stays hidden because its touch was cached along with the badges.
        assertNull(badge(about2));
        assertEquals("dot", badge(me2));
        answer.countDown();
        Phone.waitFor(() -> "5".equals(badge(messages2)));
        // A parent with a number badge shows its child's number.
        assertEquals("5", badge(me2));
        assertNull(badge(about2));

        // once all its children are touched, the parent's badge goes too
        touch(messages2);
        assertNull(badge(messages2));
        assertNull(badge(me2));
    }

    @Test
    public void aBadgeOverSeveralPathsGoesOnceAllTheirLeavesAreTouched() throws Exception {
        HsBadgeManager.sBadgeInfo = null;
        // Starts with no state. Version 3 replaces whatever the cache holds.
        HsBadgeManager.sBadgeConfigMap = null;
        server.function("170001", params -> new JSONObject(
                "{data:{version:3,badge_config:[{path:'me/settings/about',style:'DOT'},{path:'me/settings/help',style:'DOT'}]}}"));
        Activity main = Phone.start();
        Phone.waitFor(() -> HsBadgeManager.sBadgeConfigMap.containsKey("help"));

        HsBadgeViewWrapper me = wrap(main, "me"), settings = wrap(main, "settings"), about = wrap(main, "about"), help = wrap(main, "help");
        assertEquals("dot", badge(help));
        touch(about);
        assertNull(badge(about));
        // settings and me keep their dot while help, the other leaf, is still untouched.
        assertEquals("dot", badge(settings));
        assertEquals("dot", badge(me));
        touch(help);
        assertNull(badge(help));
        assertNull(badge(settings));
        assertNull(badge(me));
    }
}
