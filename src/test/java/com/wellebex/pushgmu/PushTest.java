/*
 * Tests push handling through HLPushManager. JPush intents are delivered with
 * JPushInterface.receive, and the last test uses the push SDK's own broadcasts. Each test gets an
 * AppServer that serves the page a notification's url points to, and Phone drives the app's
 * activities and its main thread. The callbacks record what they get as strings, so each check is
 * a list in order. The tests cover registration, alias and tags, stopping and starting, an opened
 * url in a running app, an opened url in an app that is not running, and how the push type follows
 * the manifest's meta-data.
 */
package com.wellebex.pushgmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellebex.application.base.MainActivity;
import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.AppServer;

/** Push through HLPushManager and the manifest's MyReceiver, with JPush or the push SDK. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Entries recorded by the callbacks: "id ..." for registration, "sc N" for a status code, the
     * message text, or "action".
     */
    private final List<String> received = new ArrayList<>();
    private AppServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // The app is pointed at a new server for each test, and url is the page that notifications
        // open.
        server = new AppServer();
        Phone.useServers(server);
        url = server.url("/web/page.html");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private HLPushReceiveCallBack callback() {
        return new HLPushReceiveCallBack() {
            @Override
            public void onResult(Bundle bundle) {
                // Replies to setAlias and setTags carry STATUS_CODE and are recorded as, for
                // example, "sc 0". Any other bundle is recorded as its EXTRA_MESSAGE, and
                // String.valueOf turns an absent message into "null".
                received.add(bundle.containsKey(HLPushManager.STATUS_CODE) ? "sc " + bundle.getInt(HLPushManager.STATUS_CODE)
                        : String.valueOf(bundle.get(JPushInterface.EXTRA_MESSAGE)));
            }

            @Override
            public void onAction(Bundle bundle) {
                received.add("action");
            }
        };
    }

    private static Intent opened(String extra) {
        // This is an opened notification with id 7. With a null extra, no EXTRA_EXTRA key is
        // added, which is the case of a notification without data.
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        return extra == null ? intent : intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }

    private void receive(Intent intent) {
        JPushInterface.receive(app, intent);
        // Runs the work posted to the main thread, so the intent's effects are visible before the
        // test asserts.
        Phone.idle();
    }

    private static CommonWebFragment page() {
        // Exactly one web page must be open.
        assertEquals(1, Phone.webPages().size());
        return Phone.webPages().get(0);
    }

    @Test
    public void jpushRegistersKeepsAliasAndTagsStopsAndOpensANotificationsUrlInTheRunningApp() throws Exception {
        Phone.start();
        // the manifest's JPush key: JPush, whose notifications carry their data under its EXTRA
        assertEquals(JPushInterface.EXTRA_EXTRA, AppConfig.getConfig("push_extra"));
        // The registration id arrives before registerPush, which then reports it to its callback.
        receive(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "160a3797c8"));
        HLPushManager.registerPush(id -> received.add("id " + id));
        assertEquals("160a3797c8", HLPushManager.getRegistrationID());
        HLPushManager.setAlias("u1", callback());
        HLPushManager.setTags(Collections.singleton("vip"), callback());
        // The order is the registration id, then the alias reply, then the tags reply, both
        // replies with status 0.
        assertEquals("[id 160a3797c8, sc 0, sc 0]", received.toString());

        // messages reach the callback, none while stopped
        received.clear();
        HLPushManager.setReceivePushCallBack(callback());
        // The message that arrives while the service is stopped must not appear in received.
        HLPushManager.stopPushService();
        assertTrue(HLPushManager.isStop());
        receive(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "while stopped"));
        HLPushManager.startPushService();
        assertFalse(HLPushManager.isStop());
        receive(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "600570 涨停"));
        // an opened notification without data goes to the callback
        receive(opened(null));
        assertEquals("[600570 涨停, action]", received.toString());

        // an opened notification's url opens at once
        receive(opened("{\"url\":\"" + url + "\"}"));
        // follow() moves to the activity the notification started, which must be the wrapper of
        // the web page.
        assertTrue(Phone.follow() instanceof FragmentWrapperActivity);
        assertEquals(url, Phone.pageLoaded(page()));
    }

    @Test
    public void aNotificationOpenedWhileTheAppIsNotRunningIsOpenedByTheLauncher() throws Exception {
        // the process runs for the push only: no page
        receive(opened("{\"url\":\"" + url + "\"}"));
        // With no activity running, the url is stored under "jumpto" in the "gmu" preferences, and
        // MainActivity is started.
        assertEquals(url, app.getSharedPreferences("gmu", Context.MODE_PRIVATE).getString("jumpto", null));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the launcher's start opens it
        assertTrue(Phone.start() instanceof FragmentWrapperActivity);
        assertEquals(url, Phone.pageLoaded(page()));
        // Once the page has opened, jumpto is emptied to "" instead of removed.
        assertEquals("", app.getSharedPreferences("gmu", Context.MODE_PRIVATE).getString("jumpto", null));
    }

    @Test
    public void withoutAJPushKeyThePushSdkIsTakenAndItsReceiverKeepsTheIdAndOpensUrls() throws Exception {
        // The push type follows the meta-data. An empty JPUSH_APPKEY with HSPUSH_APPKEY present
        // gives JXPUSH. Without HSPUSH_APPKEY, or with no meta-data at all, the type is JPUSH.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("JPUSH_APPKEY", "");
        assertEquals(HLPushManager.JXPUSH, HLPushManager.getPushType(app));
        meta.remove("HSPUSH_APPKEY");
        assertEquals(HLPushManager.JPUSH, HLPushManager.getPushType(app));
        meta.putString("HSPUSH_APPKEY", "hspush-uline-prod");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals(HLPushManager.JPUSH, HLPushManager.getPushType(app));
        // The meta-data, with HSPUSH_APPKEY put back, is restored before onCreate so the new start
        // takes the push SDK.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

        // a new start of the process with that manifest
        app.onCreate();
        assertTrue(GmuManager.getInstance().getPushManager() instanceof HLJXPUSHManager);
        // With this SDK, a notification's data is read from the extra named
        // intent_notification_extra.
        assertEquals("intent_notification_extra", AppConfig.getConfig("push_extra"));
        // The SDK's registration broadcast carries the id under shared_m1_register_id.
        app.sendBroadcast(new Intent("android.intent.action.Wellebex.REGISTRATION").putExtra("shared_m1_register_id", "m1-0042"));
        Phone.idle();
        assertEquals("m1-0042", HLPushManager.getRegistrationID());
        HLPushManager.stopPushService();
        assertTrue(HLPushManager.isStop());
        HLPushManager.startPushService();
        assertFalse(HLPushManager.isStop());

        Phone.start();
        // The notification broadcast carries a title and, under intent_notification_extra, the
        // JSON with the url to open.
        app.sendBroadcast(new Intent("android.intent.action.WellebexPush").putExtra("intent_notification_title", "公告")
                .putExtra("intent_notification_extra", "{\"url\":\"" + url + "\"}"));
        Phone.idle();
        assertTrue(Phone.follow() instanceof FragmentWrapperActivity);
        assertEquals(url, Phone.pageLoaded(page()));
    }
}
