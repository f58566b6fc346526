/*
 * Checks qii's Tool helpers, the splash picture read from the app's files, HSLog's level filter
 * and tag, and the first child of EntryLayout, all in one Robolectric test at xhdpi.
 */
package com.wellebex.qii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.FrameLayout;

import com.wellebex.qii.tools.HSLog;
import com.wellebex.qii.tools.Tool;
import com.wellebex.qii.widget.EntryLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** qii's tools as their callers use them, its log, and the splash layout of EntryLayout. */
@RunWith(RobolectricTestRunner.class)
public class QiiToolsTest {

    /**
     * At xhdpi the density is 2, so 10.3 dip is 20.6 px, which is expected as 21.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void toolsLogAndSplash() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("1.0.1", Tool.getVersionName(activity));
        assertEquals(21, Tool.dip2px(null, 10.3f));
        // GregorianCalendar months count from zero, so month 2 is March, and the date comes out as
        // 20240305.
        assertEquals("20240305", Tool.getDateByCalendar(new GregorianCalendar(2024, 2, 5)));
        assertEquals("{\"hsid\":\"h1\",\"user_token\":\"t\"}", Tool.setCookie(new String[]{"hsid", "user_token"}, new String[]{"h1", "t"}).toString());
        // Key and value arrays of different lengths give null instead of a cookie.
        assertNull(Tool.setCookie(new String[]{"hsid", "user_token"}, new String[]{"h1"}));

        // the splash picture saved under files/data/splash/
        File splash = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/splash/splash_1.png");
        // files/data/splash may not exist yet, so it is created before the picture is written.
        splash.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(splash)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture is 4 by 2 pixels, so a width of 4 shows this file was loaded. A name with no
        // file gives null.
        assertEquals(4, Tool.getPreSplashImageFromDirPlus(activity, "splash_1.png").getWidth());
        assertNull(Tool.getPreSplashImageFromDirPlus(activity, "none.png"));

        ShadowLog.clear();
        HSLog.d("started");
        HSLog.d(0, "quote", "below the level");
        HSLog.d(2, "quote", "600570");
        // d without a level logs under the tag "hopes". The level-0 call logs nothing, and the
        // level-2 call logs at DEBUG under its own tag, which makes two entries.
        assertEquals(2, ShadowLog.getLogs().size());
        assertEquals("hopes", ShadowLog.getLogs().get(0).tag);
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("quote").get(0).type);

        EntryLayout entry = new EntryLayout(activity);
        assertTrue(entry.getChildAt(0) instanceof FrameLayout);
    }
}
