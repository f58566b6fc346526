/*
 * Hosts a hybrid web page inside a pull-to-refresh container, wiring a Cordova-based web view to
 * the native title bar, pull-down refresh, file picking and page lifecycle. Native code calls page
 * JavaScript through javascript: URLs, and the page answers through methods exposed under the name
 * callnativemethod, which post their work back to the UI thread. Page-start and page-finish
 * messages arriving through onMessage drive the loading indicator, cookie setup, title updates and
 * script injection. Per-page overrides of the pull background colour and pull switch are flagged
 * so they can be undone when a different URL starts loading.
 */
package com.wellebex.webgmu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.network.NetWorlStateCallBack;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.hybrid.app.HybridView;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.hybrid.page.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebGMUFragment extends CommonWebFragment implements HybridView.IHybridViewListener {

    /**
     * Created in onCreateContentView; most methods dereference it without a null check, so they
     * assume the content view already exists.
     */
    private HybridView mHybridView;
    /**
     * Set only when a page script successfully changed the pull background, so
     * recoverBackgroundColor knows there is something to undo.
     */
    private boolean mIsModifyPullBackgroundColor;
    /**
     * Set whenever a page script toggles pull-to-refresh, so recoverPulldonwRfreshSwitch restores
     * the default mPullRefreshEnabled on the next new URL.
     */
    private boolean mIsModifyPullSwitch;
    /**
     * Becomes true after the bundled scripts are injected on a finished page; onVisible and
     * onInVisible only notify the page of appear and disappear once this is set.
     */
    private boolean mInjectHybridJs = false;
    /**
     * Spinning default loading indicator, added on page start and removed on page finish when no
     * preload_icon is configured.
     */
    private ImageView imageView;
    /**
     * Loading indicator built from the configured preload_icon asset, added and removed instead of
     * the default spinner.
     */
    private ImageView gifimageView;

    /**
     * Title, icon and action tag for the custom left button; the action is what
     * restoreCustomButton checks to decide whether to show it.
     */
    private String mCustomLeftButtonTitle;
    private Bitmap mCustomLeftButtonBitmap;
    private String mCustomLeftButtonAction;
    /**
     * State for the first custom right button, filled when the right button slot is still hidden.
     */
    private String mCustomRightButtonTitle;
    private Bitmap mCustomRightButtonBitmap;
    private String mCustomRightButtonAction;
    /**
     * State for the second custom right button, used once the first right slot is already visible.
     */
    private String mCustomRightButtonTitle2;
    private Bitmap mCustomRightButtonBitmap2;
    private String mCustomRightButtonAction2;

    /**
     * URL of the page currently considered active; onPageStarted compares new URLs against it to
     * detect a page change.
     */
    private String mCurNewUrl;
    /**
     * Last reported connectivity state; a reconnect after DISCONNECT triggers a reload of the web
     * view.
     */
    private int mLastNetWorkStat = NEWCONNECT;
    private final static int NEWCONNECT =0;
    private final static int DISCONNECT =1;
    /**
     * Guards against adding a second loading indicator while one is already shown; reset on page
     * finish.
     */
    private Boolean AddploadFlag = false;
    /**
     * File callback handed over by the older openFileChooser overloads, answered with a single Uri
     * or null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * File callback from onShowFileChooser, answered with an array of Uris or null; it takes
     * priority over uploadMessage.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code shared by openImageChooserActivity and onActivityResult to recognise the
     * picker's result.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    /**
     * 获取判断是否在顶部的状态
     * @return
     */
    @Override
    public Boolean computeScrollVerticalDistance(){
        // Reports true when the web content is scrolled to its top or above, and false once any
        // vertical scroll offset exists.
        if (mHybridView.getWebView().getScrollY()<=0){
            return true;
        }else{
            return false;
        }

    }
    private void openImageChooserActivity() {
        // Opens a system chooser for openable image content; the result comes back through
        // onActivityResult with FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Ignores results for other requests and does nothing when no multi-file callback is
        // waiting.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // Stays null when the user cancels or no data is returned, which tells the web view that
        // no file was chosen.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selections arrive as ClipData; each item's Uri is copied into the
                // result array in order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A single data Uri, when present, replaces any array built from ClipData, so the
                // callback then receives exactly one Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered exactly once and then cleared, so a later result cannot be
        // delivered to a stale callback.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the surrounding layout, including mXPullRefreshView, which must
        // exist before the hybrid view is placed inside it.
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        CookieManager.getInstance().setAcceptCookie(true);

        mHybridView = new HybridView(getActivity());
        mWebView = mHybridView.getWebView();
        ((CordovaWebView)mWebView).setWebChromeClient(new MyCordovaChromeClient(mHybridView, (CordovaWebView)mWebView));
        mHybridView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mHybridView.setBackgroundColor(Color.WHITE);
        // Registers this fragment to receive page events, which arrive in onMessage.
        mHybridView.setHybirdViewListener(this);

        mXPullRefreshView.setContentView(mHybridView);

        // Exposes this object to page scripts as window.callnativemethod, which every injected
        // bridge call relies on.
        mWebView.addJavascriptInterface(this, "callnativemethod");
        // Fixing text zoom at 100 keeps page text from following the system font scale.
        mWebView.getSettings().setTextZoom(100);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        // Extends the default user agent with device model, OS name and release, device id,
        // framework version and screen size; for example a 1080 by 1920 display appends "
        // rt/1080*1920".
        StringBuffer ua = new StringBuffer(mWebView.getSettings().getUserAgentString());
        ua.append(" dev/"+Build.MODEL);
        ua.append(" sys/android");
        ua.append(" sysv/"+Build.VERSION.RELEASE);
        ua.append(" did/"+ AppConfig.getDeviceUUID());
        ua.append(" fwv/1.0.0");  // 框架版本
        ua.append(" rt/"+getActivity().getWindowManager().getDefaultDisplay().getWidth()+"*"+getActivity().getWindowManager().getDefaultDisplay().getHeight());
        mWebView.getSettings().setUserAgentString(ua.toString());

        // Mixed content and third-party cookie settings exist only from Lollipop, so older devices
        // keep the web view defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView,true);
        }
        mWebView.setOnKeyListener( new View.OnKeyListener(){
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent ev ) {

                // Acts on the key-up of the back key only; action 1 is KeyEvent.ACTION_UP, so the
                // key-down is not consumed here and passes on.
                if(( keyCode == KeyEvent.KEYCODE_BACK ) && ( 1 == ev.getAction() ))
                {
                    if(getHeader() != null) {
                        onBackButtonClicked(getHeader().getBackBtn());
                    }
                    // The back key is always consumed, so navigation goes through the page's own
                    // pageShouldBack decision instead of the default web view handling.
                    return true;
                }
                return false;
            }
        } );
        return view;
    }

    @Override
    public void loadUrl(String new_url) {
        // URLs ending in a document extension, compared case-insensitively, are handed to
        // donwloadFile instead of being displayed.
        if(new_url.toLowerCase().endsWith(".pdf")|| new_url.toLowerCase().endsWith(".doc")||
                new_url.toLowerCase().endsWith(".docx")|| new_url.toLowerCase().endsWith(".xls")||
                new_url.toLowerCase().endsWith(".xlsx")){
            donwloadFile(new_url);
        }else {
            mUrl = new_url;
            // An empty widget id means the URL does not belong to any locally updatable H5 bundle.
            String widgetID = H5ResourceUpdateSessionManager.getInstance().getWidgetIDFromMatchedURI(mUrl, H5ResourceUpdateSessionManager.urlMatchedHostString);
            if (!TextUtils.isEmpty(widgetID)) {
                //匹配有效URI
                String localURL = H5ResourceUpdateSessionManager.getInstance().getMatchedUrlFromLoaclFiles(widgetID, new_url);
                // When an updated local copy exists it is loaded from the file system; in both
                // cases an update task for the widget is started.
                if (!TextUtils.isEmpty(localURL)) {
                    //有更新包
                    //读取更新包中的html，打开新页面
                    mHybridView.loadUrl("file://" + localURL);
                    //设置bundle更新flag
                    H5ResourceUpdateSessionManager.getInstance().startH5ResourceUpdateTask(widgetID);
                } else {
                    //无更新包
                    //设置bundle更新flag
                    H5ResourceUpdateSessionManager.getInstance().startH5ResourceUpdateTask(widgetID);
                    //使用原有方式打开新页面
                    mHybridView.loadUrl(mUrl);
                }
            } else {
                //使用原有方式打开新页面
                mHybridView.loadUrl(mUrl);

            }
        }
    }

    public void loadOtherScheme(String new_url) {
        try {
            // Opens non-web schemes through any app that can view them; when nothing resolves the
            // call silently does nothing, and parse or launch errors are only logged.
            Uri content_url = Uri.parse(new_url);
            Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
            if (isIntentAvailable(getActivity(), intent)) {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when at least one activity can handle the intent with the default category.
     */
    public boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    /**
     * 左上角返回按钮点击
     *
     * @param v
     */
    @Override
    public void onBackButtonClicked(View v) {
        //执行js方法，调用结果在handleBackButtonEvent()中返回

        mHybridView.getWebView().loadUrl("javascript:try{window.callnativemethod.handleBackButtonEvent(LightJSBridge.pageShouldBack());}catch(e){if(e instanceof ReferenceError){window.callnativemethod.handleBackButtonEvent('true');}else{window.callnativemethod.handleBackButtonEvent('false');}}");
    }

    /**
     * Asks the page for document.subtitle; any script error is reported as 'undefined', which
     * setSubtitle then ignores.
     */
    public void fetchSubtitle() {
        if (mHybridView != null) {
            mHybridView.getWebView().loadUrl("javascript:try{window.callnativemethod.setSubtitle(document.subtitle);}catch(e){if(e instanceof ReferenceError){window.callnativemethod.setSubtitle('undefined');}else{window.callnativemethod.setSubtitle('undefined');}}");
        }
    }


    /**
     * js回调该方法，设置副标题
     *
     * @param subtitle
     */
    @JavascriptInterface
    public void setSubtitle(final String subtitle) {
        // Rejects the literal strings "undefined" and "null" as well as empty values, since the
        // script reports missing subtitles that way; the header update is posted because bridge
        // calls do not run on the UI thread.
        if (!"undefined".equals(subtitle) && !"null".equals(subtitle) && !TextUtils.isEmpty(subtitle)) {
            getHeader().post(new Runnable() {
                @Override
                public void run() {
                    getHeader().setSecondTitle(subtitle);
                }
            });
        }

    }

    /**
     * js回到该方法，根据返回值判断是否执行back操作
     *
     * @param result
     */
    @JavascriptInterface
    public void handleBackButtonEvent(final String result) {
        //在UI线程上执行js回调安全
        Log.d("js返回结果","js返回结果"+result);
        // Bridge calls arrive off the UI thread, so the decision is posted to the web view; it is
        // dropped if the fragment is no longer visible.
        mHybridView.getWebView().post(new Runnable() {
            @Override
            public void run() {
                if(isVisible()) {
                    // "true" means the page allows going back: a page with its own Cordova
                    // backbutton handler receives that event, otherwise the base class performs
                    // the native back.
                    if (result.equals("true")) {
                        CordovaWebView cordova = mHybridView.getWebView();
                        if (cordova.isBackButtonBound()) {
                            cordova.loadUrl("javascript:cordova.fireDocumentEvent('backbutton');");
                        } else {
                            if(getHeader() != null) {
                                WebGMUFragment.super.onBackButtonClicked(getHeader().getBackBtn());
                            }
                        }
                    } else if (result.equals("false")) {
                        //不做操作
                    }
                }
            }
        });
    }


    /**
     * js下拉刷新回调
     *
     * @param result
     */
    @JavascriptInterface
    public void handlePulldownRefreshEvent(final String result) {
        //在UI线程上执行js回调安全
        Log.d("webGmuFragment","onPulldownRefresh="+result);
        // Runs on the UI thread; "true" means the page defines LightJSBridge.onPulldownRefresh and
        // is given stopPulldownRefresh as its completion callback, anything else falls back to
        // reloading.
        mHybridView.getWebView().post(new Runnable() {
            @Override
            public void run() {
                if (result.equals("true")) {
                    mWebView.loadUrl(
                            "javascript:try{LightJSBridge.onPulldownRefresh(function(){window.callnativemethod.stopPulldownRefresh();})}catch(e){console.log('no defined onPulldownRefresh() function.'); };");
                } else {
                    //webview重新载入页面
                    mWebView.reload();
                }
            }
        });
    }

    /**
     * js回调该方法，结束下拉刷新和加载更多
     */
    @JavascriptInterface
    public void stopPulldownRefresh() {
        // Called by the page once its own refresh work is done, ending both the pull-down and
        // load-more states.
        Log.d("webGmuFragment","stopPulldownRefresh=");
        mHybridView.getWebView().post(new Runnable() {
            @Override
            public void run() {
                mXPullRefreshView.stopRefresh();
                mXPullRefreshView.stopLoadMore();
            }
        });
    }

    @JavascriptInterface
    public void setPulldownRefreshBGColor(final String color) {
        // The colour string comes straight from the page and is parsed on the UI thread by
        // setPullBackgroundColor.
        Log.d("webGmuFragment","setPulldownRefreshBGColor="+color);
        mHybridView.getWebView().post(new Runnable() {
            @Override
            public void run() {
                setPullBackgroundColor(color);
            }
        });
    }

    @JavascriptInterface
    public void enablePulldownRefresh(final String enable) {
        // Only the exact strings "true" and "false" change the pull switch; any other value is
        // ignored.
        Log.d("webGmuFragment","enablePulldownRefresh="+enable);
        mHybridView.getWebView().post(new Runnable() {
            @Override
            public void run() {
                if ("true".equals(enable)) {
                    setPullRefreshSwitch(true);
                } else if ("false".equals(enable)) {
                    setPullRefreshSwitch(false);
                }
            }
        });
    }

    @JavascriptInterface
    public void deviceready(final String enable) {
        // Sends onPageAppear to the page once, on the first deviceready call; later calls only
        // log.
        Log.d("webGmuFragment","deviceready="+enable);
        mHybridView.getWebView().post(new Runnable() {
            @Override
            public void run() {
                if (mIsFirstLoad) {
                    mIsFirstLoad = false;
                    notityPageAppear();
                }
            }
        });
    }

    /**
     * Cleared by the first deviceready call so the page-appear notification is not repeated.
     */
    private boolean mIsFirstLoad = true;

    /**
     * 恢复PULL的背景色
     */
    private void recoverBackgroundColor() {
        // Colour 0 is fully transparent, so the pull container goes back to showing what lies
        // behind it.
        if (mIsModifyPullBackgroundColor) {
            mIsModifyPullBackgroundColor = false;
            mXPullRefreshView.setBackgroundColor(0);
        }
    }

    private void setPullBackgroundColor(String color) {
        // Skips null and the literal "undefined" or "null"; Color.parseColor accepts forms such as
        // "#ff0000" or named colours, and an unparseable value leaves colour and flag unchanged.
        if (color != null && !"undefined".equals(color) && !"null".equals(color)) {
            int parsedColor;
            try {
                parsedColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            mIsModifyPullBackgroundColor = true;
            mXPullRefreshView.setBackgroundColor(parsedColor);
        }
    }

    private void recoverPulldonwRfreshSwitch() {
        if (mIsModifyPullSwitch) {
            mIsModifyPullSwitch = false;
            // Restores the fragment's configured pull default rather than simply re-enabling it.
            mXPullRefreshView.setPullRefreshEnable(mPullRefreshEnabled);
        }
    }

    private void setPullRefreshSwitch(boolean on) {
        mIsModifyPullSwitch = true;
        mXPullRefreshView.setPullRefreshEnable(on);
    }

    @Override
    public void onRefresh() {
        // After a load error the failed URL is retried; otherwise the page is asked whether it
        // handles refresh itself, and the answer arrives in handlePulldownRefreshEvent.
        if (mFailingUrl != null) {
            //加载原来失败的地址
            mWebView.loadUrl(mFailingUrl);
        } else {
            mHybridView.getWebView().loadUrl(
                    "javascript:try{" +
                            "if (typeof(LightJSBridge) !== \"undefined\" && LightJSBridge.onPulldownRefresh != undefined ){" +
                            "window.callnativemethod.handlePulldownRefreshEvent(\"true\");" +
                            "}else{" +
                            "window.callnativemethod.handlePulldownRefreshEvent(\"false\");" +
                            "}"+
                            "}catch(e){" +
                            "window.callnativemethod.handlePulldownRefreshEvent(\"false\");"+
                            "}");
        }
    }

    /**
     * Names of the bundled scripts injected after each page finishes; onMessage maps each name to
     * a JSFileConstants string, and a name without a mapping injects an empty script.
     */
    String[] mJsToInject = {
            "hybrid-API.js",
            "lightJS.js",
            "image-longPress.js",
    };

    /**
     * Reads a whole asset into a UTF-8 string, returning an empty string when the asset cannot be
     * opened or read.
     */
    private String readJs(String path) {
        String res = "";
        try {
            //得到资源中的asset数据流
            InputStream in = getActivity().getAssets().open(path);
            int length = in.available();
            //创建byte数组
            byte[] buffer = new byte[length];
            //将文件中的数据读到byte数组中
            in.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * PageManager-->onMessage接口的回调
     *
     * @param sender
     * @param object
     * @return
     */
    @Override
    public Object onMessage(String sender, Object object) {
        // Events arriving after the fragment is detached are passed straight to the base class so
        // nothing touches views or the activity.
        if(!isAdded()){
            return super.onMessage(sender, object);
        }
        // On page finish the loading indicator is removed and any refresh state is ended before
        // the title and scripts are handled.
        if ("onPageFinished".equals(sender)) {
            //处理动画
            processPageFinishedAnimation();
            mXPullRefreshView.stopRefresh();
            mXPullRefreshView.stopLoadMore();
            WebView webView = mHybridView.getWebView();

            String titleNameString = webView.getTitle();
            if (!isUseCustomTitle) {
                if( webView.getUrl()!=null && !TextUtils.isEmpty(titleNameString) && !webView.getUrl().contains(titleNameString) && !isUseCustomTitle){
                    Log.e("tracer 3", "onPageFinished, titleNameString=" + titleNameString);
                    setTitle(titleNameString);
                    save2GmuConfig("title", titleNameString);
                }
                fetchSubtitle();
            }
            try {
                // Injection is on by default: it is skipped only when the config exists, contains
                // injectHybridJs and that value is false.
                if (mGmuConfig.getConfig() == null || !mGmuConfig.getConfig().has("injectHybridJs")
                        || mGmuConfig.getConfig().getBoolean("injectHybridJs")) {
                    for (int i = 0; i < mJsToInject.length; i++) {
                        String scriptStr = "";
                        if (mJsToInject[i].equals("hybrid-API.js")) {
                            scriptStr = JSFileConstants.HybridAPIJS;
                        } else if (mJsToInject[i].equals("lightJS.js")) {
                            scriptStr = JSFileConstants.lightJS;
                        } else if (mJsToInject[i].equals("image-longPress.js")) {
                            scriptStr = JSFileConstants.imageLongPress;
                        }

                        // evaluateJavascript exists from KitKat; older versions run the script
                        // through a javascript: URL instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(scriptStr, null);
                        } else {
                            webView.loadUrl("javascript:" + scriptStr);
                        }
                    }
                    mInjectHybridJs = true;
                }

                // Remote script loading is also on by default and requires input parameters; the
                // append_script value becomes the src of a script element added to the page body.
                if ((mGmuConfig.getConfig() == null || !mGmuConfig.getConfig().has("enableInjectRemoteScript")
                        || mGmuConfig.getConfig().getBoolean("enableInjectRemoteScript"))
                        && mGmuConfig.getInputParams() != null) {
                    if (mGmuConfig.getInputParams().has("append_script")) {
                        String jsFromServer = "var newscript = document.createElement(\"script\");";
                        jsFromServer += "newscript.src=\"" + mGmuConfig.getInputParams().optString("append_script") + "\";";
                        jsFromServer += "document.body.appendChild(newscript);";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(jsFromServer, null);
                        } else {
                            webView.loadUrl("javascript:" + jsFromServer);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("onPageStarted".equals(sender)) {
            //开始动画
            processPageStartedAnimation();
            //重新关联cookies
            if(!AppConfig.checkLoginAuth(getActivity())){
                // Without a login, only the device id is sent as a cookie; with one, auth id, user
                // token and device id are combined into a JSON cookie value.
                CookieManager.getInstance().setCookie(".hybridapp.example", "device_uid=" + AppConfig.getDeviceUUID());
            }else{
                String[] keys = {"auth_id","user_token","device_uid"};
                String[] values = {AppConfig.getConfig("hsid"),AppConfig.getConfig("user_token"),AppConfig.getDeviceUUID()};
                JSONObject cookieJsonobject = CookieUtils.setCookie(keys,values);
                CookieManager.getInstance().setCookie(".hybridapp.example", "light.auth="+ cookieJsonobject.toString());
            }

            // The first start only records the initial URL; later starts with a different URL undo
            // page-specific pull colour and switch changes before recording it.
            if (mCurNewUrl == null) {
                mCurNewUrl = mUrl;
            } else if (mCurNewUrl != null && !mCurNewUrl.equals((String) object)) {
                //说明有新的页面
                //恢复之前所有设置
                recoverBackgroundColor();
                recoverPulldonwRfreshSwitch();
                mCurNewUrl = (String) object;
            }
            // The redirect warning is considered only when hosted in a BaseActivity, visible, and
            // the config turns show3rdRedirectWarning on.
            if(getActivity() instanceof BaseActivity && isVisible()) {
                try {
                    if (mGmuConfig != null && mGmuConfig.getConfig() != null
                            && mGmuConfig.getConfig().has("show3rdRedirectWarning") && mGmuConfig.getConfig().getBoolean("show3rdRedirectWarning")) {
                        show3rdRedirectWarning();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if("onReceivedError".equals(sender)){
            // Stops refresh indicators on load errors so the pull view does not stay spinning.
            mXPullRefreshView.stopRefresh();
            mXPullRefreshView.stopLoadMore();

        } else if ("exit".equals(sender)) {
            // An exit event from the page pops the current page off the page stack.
            PageManager.getInstance().back(0);
        } else if (("onReceivedTitle").equals(sender)) {
            if(!isUseCustomTitle){
                Log.e("tracer 4", "onReceivedTitle, titleNameString=" + (String) object);
                setTitle((String) object);
                save2GmuConfig("title", (String) object);
            }
        }

        return super.onMessage(sender, object);
    }

    /**
     * 设置加载开始显示的等待动画
     * 1.加载配置的preload_icon图片
     * 2.加载默认的旋转动画
     */
    private void processPageStartedAnimation() {
        // Adds at most one indicator per load cycle; processPageFinishedAnimation clears the flag
        // so the next page start can add one again.
        if (!AddploadFlag) {
            AddploadFlag = true;
            if (mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("preload_icon")) {
                //设置gif图片
                gifimageView = new ImageView(getActivity());

                try {
                    // Names containing ".gif" load as animated gifs; names containing ".png" load
                    // as given; any other name gets ".png" appended, always from the gmu/gmu_icon
                    // asset folder.
                    if (mGmuConfig.getConfig().getString("preload_icon").contains(".gif")) {
                        String gifPath = "file:///android_asset/gmu/gmu_icon/" + mGmuConfig.getConfig().getString("preload_icon");
                        Glide.with(this).load(gifPath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifimageView);
                    } else {
                        String gifPath;
                        if (mGmuConfig.getConfig().getString("preload_icon").contains(".png")) {
                            gifPath = "file:///android_asset/gmu/gmu_icon/" + mGmuConfig.getConfig().getString("preload_icon");
                        } else {
                            gifPath = "file:///android_asset/gmu/gmu_icon/" + mGmuConfig.getConfig().getString("preload_icon") + ".png";
                        }
                        Glide.with(this).load(gifPath).into(gifimageView);
                    }

                    try {
                        FrameLayout.LayoutParams param;
                        if (mGmuConfig.getConfig().getString("preload_icon").contains(".gif")) {
                            // A gif indicator is sized to the gif's own pixel width and height.
                            InputStream inputReader = getActivity().getAssets().open("gmu/gmu_icon/" + mGmuConfig.getConfig().getString("preload_icon"));
                            Movie mMovie = Movie.decodeStream(inputReader);
                            param = new FrameLayout.LayoutParams(mMovie.width(), mMovie.height());
                        } else {
                            InputStream inputReader;
                            if (mGmuConfig.getConfig().getString("preload_icon").contains(".png")) {
                                inputReader = getActivity().getAssets().open("gmu/gmu_icon/" + mGmuConfig.getConfig().getString("preload_icon"));
                            } else {
                                inputReader = getActivity().getAssets().open("gmu/gmu_icon/" + mGmuConfig.getConfig().getString("preload_icon") + ".png");
                            }
                            Bitmap image = BitmapFactory.decodeStream(inputReader);
                            int originalWidth = image.getWidth();
                            int originalHeight = image.getHeight();
                            int width = originalWidth;
                            int height = originalHeight;
                            //宽高都没有超过50dp时，设置成原来尺寸，否则宽度设为50dp并按原图宽高比例计算高度
                            int baseValue = GmuUtils.dip2px(getActivity(), 50);
                            // With a 50dp base of 100px, a 300 by 150 image becomes 100 by 50,
                            // while an 80 by 60 image keeps its size because both sides are below
                            // the base.
                            if (originalWidth < baseValue && originalHeight < baseValue) {
                                width = originalWidth;
                                height = originalHeight;
                            } else {
                                width = baseValue;
                                height = (int) ((float) originalHeight / originalWidth * baseValue);
                            }
                            param = new FrameLayout.LayoutParams(width, height);
                        }
                        // Centres the indicator inside the pull container's frame.
                        param.gravity = Gravity.CENTER;
                        gifimageView.setLayoutParams(param);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Added even when sizing failed with an IOException, in which case the view
                    // keeps default layout parameters.
                    mXPullRefreshView.addView(gifimageView);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    // The default spinner is shown unless disableShowLoading is present and equals
                    // the string "true".
                    if (mGmuConfig == null || mGmuConfig.getConfig() == null
                            || !mGmuConfig.getConfig().has("disableShowLoading")
                            || !mGmuConfig.getConfig().getString("disableShowLoading").equals("true")) {
                        imageView = new ImageView(getActivity());
                        imageView.setImageResource(R.drawable.circle_loading);
                        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        param.gravity = Gravity.CENTER;
                        imageView.setLayoutParams(param);
                        // A linear interpolator keeps the loaded rotation animation turning at
                        // constant speed.
                        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
                        LinearInterpolator lin = new LinearInterpolator();
                        operatingAnim.setInterpolator(lin);
                        if (operatingAnim != null) {
                            imageView.startAnimation(operatingAnim);
                        }
                        mXPullRefreshView.addView(imageView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 移除加载等待动画
     */
    private void processPageFinishedAnimation() {
        // Clearing the flag first allows the next page start to add a new indicator.
        AddploadFlag = false;
        // Uses the same config tests as processPageStartedAnimation to pick which indicator view
        // to remove.
        if (mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("preload_icon")) {
            mXPullRefreshView.removeView(gifimageView);
        } else {
            try {
                if (mGmuConfig == null || mGmuConfig.getConfig() == null
                        || !mGmuConfig.getConfig().has("disableShowLoading")
                        || !mGmuConfig.getConfig().getString("disableShowLoading").equals("true")) {
                    imageView.clearAnimation();
                    mXPullRefreshView.removeView(imageView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void setTitle(String titleName) {
        // Ignores null titles, the fixed page-not-found title, and titles that are themselves
        // URLs.
        if(titleName != null && !"找不到网页".equals(titleName) && !titleName.startsWith("http") && !titleName.startsWith("https")) {
            if(null != mWebView && mWebView.getUrl() != null) {
                if(mWebView.getUrl().equals("http://" + titleName) || mWebView.getUrl().equals("https://" + titleName)){
                    super.setTitle("");
                    return;
                }else if(mWebView.getUrl().startsWith("file://") && mWebView.getUrl().endsWith(titleName)){
                    super.setTitle("");
                    return;
                }
            }
            super.setTitle(titleName);
        }
    }

    public void showCloseButton(boolean open) {
        if (getHeader() != null) {
            if (open) {
                // Uses the first left slot as a close button, hiding it completely when turned
                // off.
                getHeader().getLeftBtn1().setText("关闭");
                getHeader().getLeftBtn1().setVisibility(View.VISIBLE);
            } else {
                getHeader().getLeftBtn1().setVisibility(View.GONE);
            }
        }
    }

    public void showShareButton(boolean open) {
        if (getHeader() != null) {
            // The share text is set even when the button is being hidden.
            getHeader().getRightBtn1().setText("分享");
            if (open) {
                getHeader().getRightBtn1().setVisibility(View.VISIBLE);
            } else {
                getHeader().getRightBtn1().setVisibility(View.GONE);
            }
        }
    }


    public void show3rdRedirectWarning() {
        if (NetworkManager.getInstance().isNetworkConnected() && mGmuConfig != null
                && mGmuConfig.getInputParams() != null
                && mGmuConfig.getInputParams().has("3rdRedirectWhiteList")) {
            try {
                // Only the part before any "[" is parsed; a host containing any whitelist entry,
                // such as host "news.abc" and entry "abc", returns without a warning.
                String host = URI.create(mUrl.split("\\[")[0]).getAuthority();
                //如果当前页面不是目标界面，提示
                JSONArray jsonArray = mGmuConfig.getInputParams().getJSONArray("3rdRedirectWhiteList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (!TextUtils.isEmpty(host) && host.contains(jsonArray.get(i).toString())) {
                        return;
                    }
                }
                // Shown only when the connection is up, the whitelist is present and no entry
                // matched; any parsing failure skips the toast.
                Toast.makeText(getActivity(), "正在跳转第三方网站...", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 实现公共标题栏的自定义左一按钮的点击事件
     * 支持http(s)、gmu、javascript三种动作，无动作时返回上一页
     */
    @Override
    public void onLeft1ButtonClicked(View v) {
        String actionString = (String) v.getTag();
        if (!TextUtils.isEmpty(actionString)) {
            if (actionString.startsWith("http:") || actionString.startsWith("https://")) {
                mHybridView.getWebView().loadUrl(actionString);
            }else if(actionString.startsWith("gmu://")){
                GmuManager.getInstance().openGmu(PageManager.getInstance().getCurrentActivity(), actionString, null, null);
            }else if (actionString.startsWith("javascript:")) {
                mHybridView.getWebView().loadUrl(actionString);
            }

        } else {
            // Without an action the button goes back one page.
            PageManager.getInstance().back();
        }
    }

    /**
     * 实现公共标题栏的自定义右一按钮的点击事件
     * 支持http(s)、gmu、javascript三种动作，无动作时分享当前页面
     */
    @Override
    public void onRight1ButtonClicked(View v) {
        String actionString = (String) v.getTag();
        if (!TextUtils.isEmpty(actionString)) {
            if (actionString.startsWith("http:") || actionString.startsWith("https://")) {
                mHybridView.getWebView().loadUrl(actionString);
            }else if(actionString.startsWith("gmu://")){
                GmuManager.getInstance().openGmu(PageManager.getInstance().getCurrentActivity(), actionString, null, null);
            }else if (actionString.startsWith("javascript:")) {
                mHybridView.getWebView().loadUrl(actionString);
            }

        } else {
            // Without an action the page is shared, using the header title, current URL and a
            // screenshot of the visible area.
            String title = getHeader().getTitle().toString();
            String url = mHybridView.getWebView().getUrl();
            String desc = "";
            Bitmap bmp = Bitmap.createBitmap(mHybridView.getWebView().getWidth(), mHybridView.getWebView().getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            // Shifting the canvas by the negative scroll offset draws the part currently on screen
            // rather than the top of the document.
            c.translate(-mHybridView.getWebView().getScrollX(), -mHybridView.getWebView().getScrollY());
            mHybridView.getWebView().draw(c);
            try {
                // The share module is looked up by reflection; if it is absent a toast asks for
                // it, and any other failure is swallowed.
                Class<?> clazz = Class.forName("com.wellebex.sharegmu.manager.ShareManager");
                // 获取getInstance方法
                Method getInstanceMethod = clazz.getMethod("getInstance");

                // 调用getInstance方法获取实例
                Object shareManagerInstance = getInstanceMethod.invoke(null);

                // 设置分享参数的方法
                Method setShareParamsMethod = clazz.getMethod("setShareParams", Context.class, String.class, String.class, String.class, Bitmap.class);
                setShareParamsMethod.invoke(shareManagerInstance, getActivity(), title, url, desc, bmp);

                // 显示分享对话框的方法
                Method showShareDialogMethod = clazz.getMethod("showShareDialog");
                showShareDialogMethod.invoke(shareManagerInstance);

            } catch (ClassNotFoundException e) {
                Toast.makeText(getActivity(), "请加载分享组件才能进行分享", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (Exception e) {
                // 忽略其他异常
            }
        }
    }


    /**
     * 初始化结束
     */
    @Override
    protected void onInitPage() {
        super.onInitPage();

        // Tracks connectivity so that coming back online after a disconnect reloads the page once.
        NetworkManager.getInstance().setNetWorkStatWatcher(new NetWorlStateCallBack() {
            @Override
            public void onConnect(String netType) {
                if(mLastNetWorkStat == DISCONNECT){
                    mHybridView.getWebView().reload();
                }
                mLastNetWorkStat = NEWCONNECT;
            }

            @Override
            public void onDisConnect(String netType) {
                mLastNetWorkStat = DISCONNECT;
            }
        });
        try {
            // 按配置默认展示“关闭”按钮
            if(PageManager.getInstance().canGoBack() && mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("showCloseButton")
                    && mGmuConfig.getConfig().getBoolean("showCloseButton")){
                JSONObject param = new JSONObject();
                try {
                    param.putOpt("title", "关闭");
                    ((WebGMUFragment) PageManager.getInstance().getCurrentPage()).save2GmuConfig("left_item", param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A share button from config is saved as right_item on the current page regardless of
            // back history.
            try {
                // 按配置默认展示“分享”按钮
                if(mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("showShareButton")
                        && mGmuConfig.getConfig().getBoolean("showShareButton")){
                    JSONObject param = new JSONObject();
                    param.putOpt("title", "分享");
                    ((WebGMUFragment) PageManager.getInstance().getCurrentPage()).save2GmuConfig("right_item", param);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Subtitle fetch and page-appear notification happen only under a BaseActivity; the appear
        // event also needs injected scripts and a host that is not starting another activity.
        if (getActivity() instanceof BaseActivity) {
            if (!isUseCustomTitle) {
                fetchSubtitle();
            }

            if (mInjectHybridJs && getActivity() instanceof PageBaseActivity && !((PageBaseActivity)getActivity()).isStartedActivity() ) {
                notityPageAppear();
            }
        }
        if(mHybridView!=null){
            // The back button is shown when either the web history or the page stack has somewhere
            // to return to.
            if((mHybridView.getWebView() != null && mHybridView.getWebView().canGoBack()) || PageManager.getInstance().canGoBack()){
                getHeader().getBackBtn().setVisibility(View.VISIBLE);
            }else {
                getHeader().getBackBtn().setVisibility(View.GONE);
                getHeader().getBackBtn().requestLayout();
            }
        }

    }



    private void notityPageAppear() {
        // Errors are caught in the page so a page without LightJSBridge only logs to its console.
        mHybridView.getWebView().loadUrl("javascript:try{LightJSBridge.onPageAppear();}catch(e){console.log('no defined LightJSBridge.onPageAppear()');}");
    }

    @Override
    public void onInVisible() {

        try {
            // With noWebCache set to "true", leaving the page rewinds the web history to its first
            // entry, preferring cached content; for example a history size of 4 gives
            // goBackOrForward(-3).
            if (mGmuConfig != null && mGmuConfig.getInputParams() != null && mGmuConfig.getInputParams().has("noWebCache")) {
                if (mGmuConfig.getInputParams().getString("noWebCache").equals("true") && mHybridView != null && mHybridView.getWebView() != null) {
                    if (mHybridView.getWebView().canGoBack()) {
                        mHybridView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        int size = mHybridView.getWebView().copyBackForwardList().getSize();
                        mHybridView.getWebView().goBackOrForward(-(size - 1));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Page-disappear is sent only when the scripts were injected and this page is not hidden
        // in the page stack.
        if(getActivity() instanceof BaseActivity && !PageManager.getInstance().isHiddenPage(this) && mInjectHybridJs) {
            if (getActivity() instanceof PageBaseActivity && !((PageBaseActivity)getActivity()).isStartedActivity() )
                mHybridView.getWebView().loadUrl("javascript:LightJSBridge.onPageDisappear();");
        }
        super.onInVisible();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 将结果转发给HybridView中的插件
        mHybridView.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage&&null==uploadMessageAboveL)
                return;
            // A cancelled pick or missing intent gives null, which tells the single-file callback
            // that nothing was chosen.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            // The multi-file callback takes priority; the single-file callback is answered only
            // when no multi-file one is waiting.
            if (null != uploadMessageAboveL) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (null != uploadMessage) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        }
    }

    @Override
    public void onDestroy() {
        // The image dialog is dismissed before teardown, and the Cordova view's own destroy
        // handling runs after the base class.
        WebImageClickManager.destoryDialog();
        super.onDestroy();
        if (mHybridView != null) {
            mHybridView.getWebView().handleDestroy();
        }
    }

    public void addLeftButton(String titleString, Bitmap IconBitmap, String actionString) {
        // Setting a left button clears both right button actions before showing the left one.
        mCustomRightButtonAction = null;
        mCustomRightButtonAction2 = null;

        mCustomLeftButtonTitle = titleString;
        mCustomLeftButtonBitmap = IconBitmap;
        mCustomLeftButtonAction = actionString;
        restoreCustomButton();
    }

    public void addRightButton(String titleString, Bitmap IconBitmap, String actionString) {
        // Fills the first right slot while it is hidden, otherwise the second; an icon takes
        // priority over a title, and the action goes into the tag read by the click handlers.
        mCustomLeftButtonAction = null;
        if (getHeader().getRightBtn1().getVisibility() == View.GONE) {
            getHeader().getRightBtn1().setVisibility(View.VISIBLE);

            mCustomRightButtonTitle = titleString;
            mCustomRightButtonBitmap = IconBitmap;
            mCustomRightButtonAction = actionString;
            if (mCustomRightButtonBitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(mCustomRightButtonBitmap);
                getHeader().getRightBtn1().setBackgroundDrawable(bitmapDrawable);
                getHeader().getRightBtn1().setText(null);
            } else if (mCustomRightButtonTitle != null) {
                getHeader().getRightBtn1().setText(mCustomRightButtonTitle);
                getHeader().getRightBtn1().setBackgroundDrawable(null);
            }
            getHeader().getRightBtn1().setTag(mCustomRightButtonAction);
            getHeader().getRightBtn1().requestLayout();
        } else {
            getHeader().getRightBtn2().setVisibility(View.VISIBLE);
            mCustomRightButtonTitle2 = titleString;
            mCustomRightButtonBitmap2 = IconBitmap;
            mCustomRightButtonAction2 = actionString;
            if (mCustomRightButtonBitmap2 != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(mCustomRightButtonBitmap2);
                getHeader().getRightBtn2().setBackgroundDrawable(bitmapDrawable);
                getHeader().getRightBtn2().setText(null);
            } else if (mCustomRightButtonTitle2 != null) {
                getHeader().getRightBtn2().setText(mCustomRightButtonTitle2);
                getHeader().getRightBtn2().setBackgroundDrawable(null);
            }
            getHeader().getRightBtn2().setTag(mCustomRightButtonAction2);
            getHeader().getRightBtn2().requestLayout();
        }
    }

    private void restoreCustomButton() {
        // With no left action nothing is shown; otherwise the second left slot is used when the
        // first is already visible, for example as a close button.
        if (mCustomLeftButtonAction != null) {
            if (getHeader().getLeftBtn1().getVisibility() == View.VISIBLE) {
                getHeader().getLeftBtn2().setVisibility(View.VISIBLE);
                if (mCustomLeftButtonBitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(mCustomLeftButtonBitmap);
                    getHeader().getLeftBtn2().setBackgroundDrawable(bitmapDrawable);
                    getHeader().getLeftBtn2().setText(null);
                } else if (mCustomLeftButtonTitle != null) {
                    getHeader().getLeftBtn2().setText(mCustomLeftButtonTitle);
                    getHeader().getLeftBtn2().setBackgroundDrawable(null);
                }
                getHeader().getLeftBtn2().setTag(mCustomLeftButtonAction);
                getHeader().getLeftBtn2().requestLayout();
            } else {
                getHeader().getLeftBtn1().setVisibility(View.VISIBLE);
                if (mCustomLeftButtonBitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(mCustomLeftButtonBitmap);
                    getHeader().getLeftBtn1().setBackgroundDrawable(bitmapDrawable);
                    getHeader().getLeftBtn1().setText(null);
                } else if (mCustomLeftButtonTitle != null) {
                    getHeader().getLeftBtn1().setText(mCustomLeftButtonTitle);
                    getHeader().getLeftBtn1().setBackgroundDrawable(null);
                }
                getHeader().getLeftBtn1().setTag(mCustomLeftButtonAction);
                getHeader().getLeftBtn1().requestLayout();
            }
        }
    }

    @Override
    public void onLeft2ButtonClicked(android.view.View v) {
        String actionString = (String) v.getTag();
        // A null tag defers to the base class; a tag with an unknown prefix does nothing.
        if (actionString != null) {
            if (actionString.startsWith("http:") || actionString.startsWith("https://")) {
                mHybridView.getWebView().loadUrl(actionString);
            }else if(actionString.startsWith("gmu://")){
                GmuManager.getInstance().openGmu(PageManager.getInstance().getCurrentActivity(), actionString, null, null);
            }else if (actionString.startsWith("javascript:")) {
                mHybridView.getWebView().loadUrl(actionString);
            }
        } else {
            super.onLeft2ButtonClicked(v);
        }
    }

    @Override
    public void onRight2ButtonClicked(android.view.View v) {
        String actionString = (String) v.getTag();
        // Unlike the left handler, a tag with an unknown prefix also falls back to the base class.
        if (actionString != null) {
            if (actionString.startsWith("http:") || actionString.startsWith("https://")) {
                mHybridView.getWebView().loadUrl(actionString);
            }else if(actionString.startsWith("gmu://")){
                GmuManager.getInstance().openGmu(PageManager.getInstance().getCurrentActivity(), actionString, null, null);
            }else if (actionString.startsWith("javascript:")) {
                mHybridView.getWebView().loadUrl(actionString);
            }
            else {
                super.onRight2ButtonClicked(v);
            }
        } else {
            super.onRight2ButtonClicked(v);
        }
    }

    public void removeLeftButton() {
        // The second left slot is removed first; the first left slot is removed only if it carries
        // an action, and removed left slots stay INVISIBLE so they keep their space.
        if (getHeader().getLeftBtn2().getVisibility() == View.VISIBLE) {
            getHeader().getLeftBtn2().setVisibility(View.INVISIBLE);
            getHeader().getLeftBtn2().setText(null);
            getHeader().getLeftBtn2().setBackgroundDrawable(null);
            mCustomLeftButtonTitle = null;
            mCustomLeftButtonBitmap = null;
            mCustomLeftButtonAction = null;
            getHeader().getRightBtn1().requestLayout();
        } else {
            String actionString = (String) getHeader().getLeftBtn1().getTag();
            if (actionString != null) {
                getHeader().getLeftBtn1().setVisibility(View.INVISIBLE);
                getHeader().getLeftBtn1().setText(null);
                getHeader().getLeftBtn1().setBackgroundDrawable(null);
                mCustomLeftButtonTitle = null;
                mCustomLeftButtonBitmap = null;
                mCustomLeftButtonAction = null;
            }
        }
    }

    public void removeRightButton() {
        // Removes the most recently filled right slot first, the second before the first, and both
        // collapse with GONE.
        if (getHeader().getRightBtn2().getVisibility() == View.VISIBLE) {
            getHeader().getRightBtn2().setVisibility(View.GONE);
            getHeader().getRightBtn2().setText(null);
            getHeader().getRightBtn2().setBackgroundDrawable(null);
            mCustomRightButtonTitle2 = null;
            mCustomRightButtonBitmap2 = null;
            mCustomRightButtonAction2 = null;
            getHeader().getRightBtn2().requestLayout();
        } else if (getHeader().getRightBtn1().getVisibility() == View.VISIBLE) {
            getHeader().getRightBtn1().setVisibility(View.GONE);
            getHeader().getRightBtn1().setText(null);
            getHeader().getRightBtn1().setBackgroundDrawable(null);
            mCustomRightButtonTitle = null;
            mCustomRightButtonBitmap = null;
            mCustomRightButtonAction = null;
            getHeader().getRightBtn1().requestLayout();
        }
    }

    public HybridView getHyBirdView() {
        return mHybridView;
    }

    @Override
    public WebView getWebView() {
        // Returns null until the hybrid view has been created.
        return mHybridView != null ? mHybridView.getWebView() : null;
    }

    @Override
    public Map<String, String> outputParams() {
        // Adds the current URL's query parameters to the base output, decoding each value; for
        // "p?a=1&b" the result gains a mapped to "1" and b mapped to an empty string.
        Map<String, String> result = super.outputParams();
        String[] arr = getWebView().getUrl().split("\\?");
        String[] params;
        if (arr.length > 1) {
            params = arr[1].split("&");
            for (String s : params) {
                String kv[] = s.split("=");
                if (kv.length > 1) {
                    result.put(kv[0], URLDecoder.decode(kv[1]));
                } else {
                    result.put(kv[0], "");
                }
            }
        }
        return result;
    }

    /**
     * Stores each file chooser callback in the fragment and opens the image picker; the reply is
     * delivered later from onActivityResult.
     */
    class MyCordovaChromeClient extends CordovaChromeClient {

        public MyCordovaChromeClient(CordovaInterface cordova){
            super(cordova);
        }

        public MyCordovaChromeClient(CordovaInterface ctx, CordovaWebView app){
            super(ctx,app);
        }

        /**
         * These openFileChooser overloads are the file chooser entry points used by web views
         * before Lollipop.
         */
        @Override
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String acceptType, String capture) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            // Returning true tells the web view this client will answer filePathCallback itself.
            return true;
        }
    }

}
