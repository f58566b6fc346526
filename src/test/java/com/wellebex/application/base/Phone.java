package com.wellebex.application.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import replacement.AppServer;

/**
 * Plays the phone for the app under Robolectric: launches the manifest's launcher, starts the activities the app starts
 * (the one below goes to the background, a finished one is destroyed and the one under it comes back), loads web pages
 * the way a browser reports them (Robolectric's WebView runs no engine), reads the screen and draws it.
 */
public class Phone {

    /**
     * The activities the app has open, bottom to top; the last entry is the one on screen. It is
     * static and outlives a test, so start() empties it.
     */
    private static final List<ActivityController<? extends Activity>> sStack = new ArrayList<>();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points the app at the server replacement (the settings server.url and server.stats), as a run configures it. */
    public static void useServers(AppServer server) {
        HybridCore.getInstance().writeConfig("server.url", server.functionUrl());
        HybridCore.getInstance().writeConfig("server.stats", server.statsUrl());
    }

    /**
     * The phone's networks as a phone reports them: mobile (down) and WIFI, named, WIFI connected or not (Robolectric's
     * networks have no names and none is available).
     */
    public static void setNetwork(boolean connected) {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        // Robolectric's networks have no type names, so the mobile one is named as a phone names
        // it; its state is left as Robolectric reports it.
        ReflectionHelpers.setField(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), "mTypeName", "MOBILE");
        // Detailed state, state and the connected flag all follow the argument, so every way of
        // asking whether WIFI is up gets the same answer.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // WIFI is the active network even when disconnected; callers see a WIFI network that is
        // down rather than no network.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }

    /** Taps the app's icon (the phone on WIFI): the launcher of the manifest, and what it opens. @return the activity on top */
    public static Activity start() {
        setNetwork(true);
        sStack.clear();
        // The process list holds only this app, in the foreground; home() replaces it with the
        // same process marked cached.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        // its storage is mounted and its media player plays what it is given
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives every data source an empty MediaInfo, so the shadow media player accepts whatever
        // source the app sets.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        return follow();
    }

    /** Starts the activities the app asked for, destroys the finished ones. @return the activity on top */
    public static Activity follow() {
        // Runs the main looper first, so activity starts queued by earlier code are recorded
        // before they are read.
        idle();
        // A newly launched activity can start another from its own lifecycle, so the looper runs
        // after each launch and the queue is read again until empty.
        for (Intent next = shadowOf(app()).getNextStartedActivity(); next != null; next = shadowOf(app()).getNextStartedActivity()) {
            launch(next);
            idle();
        }
        boolean removed = false;
        // Walks from the top down, so removing an entry does not shift the ones still to be
        // checked.
        for (int i = sStack.size() - 1; i >= 0; i--) {
            if (sStack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> finished = sStack.remove(i);
                finished.pause().stop().destroy();
                removed = true;
            }
        }
        // Once something finished, the new top comes back and gets focus. That can start or finish
        // more activities, so follow() runs again. With an empty stack, top() returns null.
        if (removed && !sStack.isEmpty()) {
            sStack.get(sStack.size() - 1).restart().resume().windowFocusChanged(true);
            idle();
            return follow();
        }
        return top();
    }

    private static void launch(Intent intent) {
        // Matches the platform's order: the one below pauses, the new one is set up (created,
        // started, resumed, visible), then the one below stops. A finishing one below is left for
        // follow() to destroy.
        ActivityController<? extends Activity> below = sStack.isEmpty() ? null : sStack.get(sStack.size() - 1);
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            sStack.add(controller);
            controller.windowFocusChanged(true);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /** Presses the home key: the app goes to the background. */
    public static void home() {
        // The app counts as cached. Its top activity is paused and stopped but stays on the stack.
        // An empty stack throws.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        sStack.get(sStack.size() - 1).pause().stop();
    }

    public static Activity top() {
        return sStack.isEmpty() ? null : sStack.get(sStack.size() - 1).get();
    }

    /** Presses the back key on the top activity. */
    public static Activity back() {
        top().onBackPressed();
        return follow();
    }

    /** Taps a view, after the time a finger takes (the tab bar ignores taps closer than 250 ms). */
    public static Activity tap(View view) throws InterruptedException {
        // Moves both the real clock and the looper's clock past the 250 ms the tab bar waits for.
        Thread.sleep(260);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        view.performClick();
        return follow();
    }

    /** A call of the page's JavaScript to a Cordova plugin. @return the JavaScript sent back to the page */
    public static String call(WebView view, String service, String action, String args) {
        ((CordovaWebView) view).exec(service, action, "cb", args);
        idle();
        // The answer arrives as a javascript: URL loaded into the same view, so the last loaded
        // URL is it.
        return shadowOf(view).getLastLoadedUrl();
    }

    /** the answer's message in the JavaScript sent back to the page (null when there is none) */
    public static JSONObject answer(String js) throws JSONException {
        // The whole string must match. Example:
        // javascript:cordova.callbackFromNative('cb',true,1,[{"data":{}}],false); gives
        // {"data":{}}. Anything in the brackets other than one JSON object fails to parse.
        Matcher message = Pattern.compile("^javascript:cordova\\.callbackFromNative\\('[^']*',\\w+,\\d+,\\[(.*)\\],\\w+\\);$").matcher(js);
        return message.find() ? new JSONObject(message.group(1)) : null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's threads run until the condition holds (5 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks every 20 ms or so after running the main looper; the 5000 ms are real time. An
        // exception from the condition ends the wait at once.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("still waiting after 5 s");
    }

    /** the web pages shown by the activity on top */
    public static List<CommonWebFragment> webPages() {
        List<CommonWebFragment> pages = new ArrayList<>();
        PageManager pageManager = HybridCore.getInstance().getPageManager();
        for (int i = 0; i < pageManager.getPageCount(); i++) {
            Object page = pageManager.getPageAt(i);
            // Keeps only visible web fragments of the top activity; pages of activities below, and
            // non-web pages, are skipped.
            if (page instanceof CommonWebFragment && ((CommonWebFragment) page).isVisible() && ((CommonWebFragment) page).getActivity() == top()) {
                pages.add((CommonWebFragment) page);
            }
        }
        return pages;
    }

    /**
     * The browser's part: the page last asked for by the web page has loaded (started, its title, finished).
     *
     * @return its address
     */
    public static String pageLoaded(CommonWebFragment page) throws ReflectiveOperationException {
        // The address the fragment last asked its view to load, read from its private field.
        Field field = CommonWebFragment.class.getDeclaredField("mUrl");
        field.setAccessible(true);
        String url = (String) field.get(page);
        WebView view = page.getWebView();
        // Callbacks in a browser's order: started, title, finished. The looper runs only after all
        // three.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        // The first <title> on one line; "." does not cross line breaks. Without a match no title
        // is reported.
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(read(url));
        if (title.find()) {
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, title.group(1));
        }
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        idle();
        return url;
    }

    private static String read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An unreadable address reads as empty, so the page still loads, just without a title.
            return "";
        }
    }

    /** the texts on the screen, from top to bottom */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree. A TextView with text is a leaf; an empty one adds
        // nothing.
        if (view.isShown()) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Draws the activity's window into a PNG. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View window = activity.getWindow().getDecorView();
        // At least 1x1, as a bitmap cannot have a zero side; a window not yet laid out gives a 1x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
