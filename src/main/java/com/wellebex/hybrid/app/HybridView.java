/*
 * A vertical LinearLayout that holds one Cordova web view and also serves as the CordovaInterface
 * that the web view and its plugins call back into. Construction runs init, which sets up the
 * Cordova config and builds the web view with its chrome and web clients. Attaching the view to a
 * window registers a local broadcast receiver bound to the web view, and detaching removes it.
 * Activity results go first to any pending file-chooser callback (request codes 5173 and 5174) and
 * then to the plugin that last asked for a result. Plugin messages are passed on to an optional
 * listener.
 */
package com.wellebex.hybrid.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.LOG;
import org.json.JSONObject;

public class HybridView extends LinearLayout implements CordovaInterface {

    public static final String TAG = HybridView.class.getSimpleName();

    private static int ACTIVITY_STARTING = 0;
    private static int ACTIVITY_RUNNING = 1;
    private static int ACTIVITY_EXITING = 2;

    private int activityState = 0;  // 0=starting, 1=running (after 1st resume), 2=shutting down

    /**
     * The webview for our app
     */
    private CordovaWebView webView;

    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Cleared by startActivityForResult when a plugin asks for a result; the earlier value is
     * saved in activityResultKeepRunning.
     */
    protected boolean keepRunning = true;

    protected boolean activityResultKeepRunning;

    /**
     * Receives every later onActivityResult. It is set by startActivityForResult or
     * setActivityResultCallback and is not cleared after a result is delivered.
     */
    protected CordovaPlugin activityResultCallback = null;

    /**
     * Returned to plugins through getThreadPool; a cached pool creates threads on demand and
     * reuses idle ones.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private Activity mActivity = null;
    private IHybridViewListener mHybirdViewListener = null;

    /**
     * Every constructor calls init, which casts the context to Activity, so any other kind of
     * context throws ClassCastException.
     */
    public HybridView(Context context) {
        super(context);
        init(context);
    }

    public HybridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HybridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * An overridable factory called from init during construction, so an override runs before the
     * subclass's own field initializers.
     */
    protected CordovaWebView makeWebView() {
        return new CordovaWebView(mActivity, this);
    }

    protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
        // API levels below 11 get the base client; level 11 and above get the IceCream client.
        return (Build.VERSION.SDK_INT < 11) ? new CordovaWebViewClient(this, webView) : new IceCreamCordovaWebViewClient(this, webView);
    }

    protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
        return new CordovaChromeClient(this, webView);
    }

    private void init(Context context) {
        // Must be set first, because makeWebView and the client factories build on this Activity.
        mActivity = (Activity) context;
        Config.init(mActivity);

        setOrientation(LinearLayout.VERTICAL);

        webView = makeWebView();
        webView.setWebChromeClient(makeChromeClient(webView));
        webView.setWebViewClient(makeWebViewClient(webView));
        if (getActivity() != null && getActivity() instanceof CordovaActivity) {
            ((CordovaActivity) getActivity()).setAppView(webView);
        }

        // Weight 1.0 with MATCH_PARENT makes the web view fill the layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
        webView.setLayoutParams(layoutParams);

        addView(webView);
    }

    private void registerBroadcast() {
        Context mContext = getContext();
        mLocalBroadcastManager = HybridBroadCast.getLocalBroadcastManager(mContext.getApplicationContext());
        // Builds a new receiver on every attach, bound to the current web view; only intents with
        // this action reach it.
        mBroadcastReceiver = new HybridBroadCast.HybridBroadcastReceiver(webView);
        IntentFilter intentFilter = new IntentFilter("com.wellebex.hybrid.web.broadcast");
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Sends a document event to the page by loading a javascript: URL. For example, eventName
     * "resume" with null data loads
     * javascript:try{cordova.fireDocumentEvent('resume',{});}catch(e){} . A null or empty name
     * does nothing, and the try/catch keeps a page without cordova from raising an error.
     */
    public void fireHybridEvent(String eventName, JSONObject dataJSON) {
        if (eventName == null || eventName.isEmpty()) {
            return;
        }
        if (dataJSON == null) {
            dataJSON = new JSONObject();
        }
        if (this.webView != null) {
            this.webView.loadUrl("javascript:try{cordova.fireDocumentEvent('" + eventName + "'," + dataJSON.toString() + ");}catch(e){}");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerBroadcast();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager and receiver are set only in registerBroadcast, so this relies on
        // onAttachedToWindow having run first.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    public CordovaWebView getWebView() {
        return this.webView;
    }

    public void loadUrl(String url) {
        // A null or empty url is ignored.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void reload() {
        if (this.webView != null) {
            this.webView.reload();
        }
    }

    public void clearCache() {
        // The true argument also clears disk-cached files.
        this.webView.clearCache(true);
    }

    public void clearHistory() {
        this.webView.clearHistory();
    }

    public void showWebPage(String url, boolean openExternal, boolean clearHistory, HashMap<String, Object> params) {
        this.webView.showWebPage(url, openExternal, clearHistory, params);
    }

    /**
     * Receives the messages that onMessage forwards from plugins.
     */
    public interface IHybridViewListener {
        public Object onMessage(String id, Object data);
    }

    public void setHybirdViewListener(IHybridViewListener listener) {
        this.mHybirdViewListener = listener;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.activityResultCallback = command;
        // Saves the current keepRunning so it can be restored once the result is back.
        this.activityResultKeepRunning = this.keepRunning;

        // If multitasking turned on, then disable it for activities that return results
        if (command != null) {
            this.keepRunning = false;
        }
        // The result arrives at the Activity's onActivityResult; it reaches this class only if the
        // Activity passes it on to onActivityResult below.
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.d(TAG, "Incoming Result");
        Log.d(TAG, "Request code = " + requestCode);
        // Code 5173 is the single-URI file chooser callback held by the chrome client.
        if (webView != null && requestCode == 5173) {
            ValueCallback<Uri> mUploadMessage = getWebView().getWebChromeClient_2().getValueCallback();
            Log.d(TAG, "did we get here?");
            // Returning here also skips delivery to the plugin callback at the end of the method.
            if (null == mUploadMessage)
                return;
            Uri result;
            // An OK result with an intent gives its data URI, and any other result gives null. A
            // null intent always falls back to the image content URI, whatever the result code.
            if (intent != null && resultCode == Activity.RESULT_OK)
                result = intent.getData();
            else
                result = null;
            if (intent == null)
                result = CordovaChromeClient.getImageContentUri(getContext());
            Log.d(TAG, "result = " + result);
            mUploadMessage.onReceiveValue(result);
        } else if (webView != null && requestCode == 5174) {
            Uri[] result;
            ValueCallback<Uri[]> mUploadMessages = getWebView().getWebChromeClient_2().getValueCallbackForAndroid5();
            Log.d(TAG, "did we get here?");
            if (null == mUploadMessages)
                return;
            Uri result1;
            if (intent != null && resultCode == Activity.RESULT_OK) result1 = intent.getData();
            else result1 = null;
            // Unlike the 5173 branch, the fallback applies whenever no URI was found, including a
            // cancelled result that carries an intent.
            if (result1 == null) result1 = CordovaChromeClient.getImageContentUri(getContext());
            Log.d(TAG, "result = " + result1);
            if (result1 != null) {
                result = new Uri[1];
                result[0] = result1;
                mUploadMessages.onReceiveValue(result);
            } else {
                mUploadMessages.onReceiveValue(null);
            }
        }

        // This runs for every request code, including 5173 and 5174 when their callback was
        // present.
        CordovaPlugin callback = this.activityResultCallback;
        if (callback != null) {
            LOG.d(TAG, "We have a callback to send this result to");
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public Object onMessage(String id, Object data) {
        if (mHybirdViewListener != null) {
            return mHybirdViewListener.onMessage(id, data);
        }
        // Returns null when no listener is set.
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }


}
