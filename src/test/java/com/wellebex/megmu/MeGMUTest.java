/*
 * Checks the "me" tab of the app started against a replacement AppServer: its grouped menu, the
 * about page and the quote refresh settings. meMenu taps tab 3 of the framework tab bar and lays
 * out the menu, and openFromMeMenu finds a row by its item's text and follows the activity it
 * starts. The refresh test picks intervals in the settings dialogs, checks that they are kept in
 * shared preferences in seconds, checks QWTimer's static interval after leaving, and reopens the
 * page to see the kept choice checked.
 */
package com.wellebex.megmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.application.base.Phone;
import com.wellebex.hybrid.widget.TabBarGroup;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.scanninggmu.ScanningGMUActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import replacement.AppServer;

/** The "me" tab: its menu, the about page and the quote refresh settings. */
@RunWith(RobolectricTestRunner.class)
public class MeGMUTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        Phone.useServers(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Taps the "me" tab of the app on top. @return its menu, laid out */
    public static ListView meMenu() throws Exception {
        // Only the activity on top is searched; the tab bar id comes from the app's own R class,
        // not this package's.
        Activity main = Phone.top();
        Phone.tap(((TabBarGroup) main.findViewById(com.hs.net.hopesspecial.R.id.framework_tab_bar)).getChildAt(3));
        ListView menu = (ListView) main.findViewById(R.id.lh_list);
        // populateItems creates the row views, so getChildAt and the dividers can be checked.
        shadowOf(menu).populateItems();
        return menu;
    }

    /** Taps the row of the "me" menu with that title. @return the page it opened */
    public static Activity openFromMeMenu(String title) throws Exception {
        ListView menu = meMenu();
        for (int i = 0; i < menu.getCount(); i++) {
            // Rows are matched on their item's string form, so a title that appears twice picks
            // the first row.
            if (title.equals(String.valueOf(menu.getItemAtPosition(i)))) {
                shadowOf(menu).performItemClick(i);
                return Phone.follow();
            }
        }
        // Fails with the missing title instead of returning null.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void theMeTabListsItsRowsInGroupsWithTheirIconsAndOpensTheirActions() throws Exception {
        Phone.start();
        ListView menu = meMenu();

        assertEquals(Arrays.asList("扫一扫", "行情刷新设置", "关于我们"), Phone.texts(menu));
        assertNotNull(((ImageView) menu.getChildAt(1).findViewById(R.id.img)).getDrawable());
        // a line parts the rows of a group, none follows a group's last row
        assertEquals(View.VISIBLE, menu.getChildAt(3).findViewById(R.id.list_divider).getVisibility());
        assertEquals(View.GONE, menu.getChildAt(4).findViewById(R.id.list_divider).getVisibility());

        assertTrue(openFromMeMenu("扫一扫") instanceof ScanningGMUActivity);
    }

    @Test
    public void theAboutPageShowsTheAppAndItsRowsAndAsksBeforeCalling() throws Exception {
        Phone.start();
        Activity about = openFromMeMenu("关于我们");

        assertEquals("关于", about.getTitle().toString());
        assertEquals(Arrays.asList("HopesSpecial", "1.0.1(Build 2001)", "客服热线", "400-820-8820", "免责声明",
                "Copyright © 2017 HopesSpecial. All rights reserved."), Phone.texts(about.findViewById(R.id.copyrightInfoLayout)));

        LinearLayout rows = (LinearLayout) about.findViewById(R.id.contentLayout);
        rows.getChildAt(0).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the number without dashes, and confirming it starts ACTION_CALL with
        // that number as a tel: URI.
        assertEquals("4008208820", ((TextView) ask.findViewById(R.id.level2_infotip)).getText().toString());
        ask.findViewById(R.id.buyButton).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008208820", call.getDataString());

        // The second row opens the disclaimer in a new activity, whose web page loads
        // disclaimer.html.
        rows.getChildAt(1).performClick();
        Phone.follow();
        assertTrue(Phone.pageLoaded(Phone.webPages().get(0)).endsWith("/disclaimer.html"));
    }

    /** Taps a setting and the choice in its dialog. @return the dialog's list */
    private static ListView choose(ListView settings, int row, int choice) {
        shadowOf(settings).performItemClick(row);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A negative choice only opens the dialog, so the caller can read the item it has checked.
        if (choice >= 0) {
            shadowOf(choices).performItemClick(choice);
        }
        return choices;
    }

    @Test
    public void theRefreshIntervalsPickedAreKeptAndTheQuoteTimerTakesThem() throws Exception {
        Phone.start();
        Activity page = openFromMeMenu("行情刷新设置");
        ListView settings = (ListView) page.findViewById(android.R.id.list);
        shadowOf(settings).populateItems();
        assertEquals(Arrays.asList("行情刷新频率(移动网络)", "行情刷新频率(WiFi)"), Phone.texts(settings));

        // Mobile row 0 takes choice 2 and WiFi row 1 takes choice 1, which are kept as 30 and 10
        // seconds under pref_user_info.
        choose(settings, 0, 2);
        choose(settings, 1, 1);
        SharedPreferences kept = app.getSharedPreferences("pref_user_info", Context.MODE_PRIVATE);
        assertEquals(30, kept.getInt("qii_settings_quote_refresh_time_gsm", 0));
        assertEquals(10, kept.getInt("qii_settings_quote_refresh_time_wifi", 0));

        // leaving the page on WIFI: the quotes refresh every 10 s
        Phone.back();
        // S_TIME is in milliseconds: the WiFi value of 10 seconds becomes 10 * 1000.
        assertEquals(10 * 1000, QWTimer.S_TIME);

        // the page shows what is kept
        settings = (ListView) openFromMeMenu("行情刷新设置").findViewById(android.R.id.list);
        shadowOf(settings).populateItems();
        // The reopened mobile dialog has choice 2 checked, the kept 30 seconds.
        assertEquals(2, choose(settings, 0, -1).getCheckedItemPosition());
    }
}
