/*
 * Base fragment for web pages shown inside a pull-to-refresh XScrollView. onCreateContentView
 * makes this fragment the scroll listener and applies the config flags, then onInitPage loads the
 * start page; refresh, top detection and back navigation all act on mWebView. onMessage tracks the
 * last failing URL from page events, and donwloadFile fetches a document on a background thread
 * and reports the outcome as a toast.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.GmuKeys;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.widget.pullrefresh.XScrollView;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.update.HsFileTool;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 网页GMU的基类：网页放在下拉刷新视图(mXPullRefreshView)中，初始化时打开inputParams的startPage
 * (相对地址以www的本地目录为参考)。config: enablePulldownRefresh 是否可下拉刷新，disableHTMLTitle 不用网页标题。
 */
public abstract class CommonWebFragment extends GMUBaseFragment implements XScrollView.IXScrollViewListener {

    private static final String TAG = "CommonWebFragment";

    protected WebView mWebView;
    protected XScrollView mXPullRefreshView;
    protected String mUrl;
    /** 加载出错的地址，下拉刷新时重新加载 */
    protected String mFailingUrl;
    /** 是否不用网页的标题 */
    protected boolean isUseCustomTitle = false;
    protected boolean mPullRefreshEnabled = false;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hlgb_web_gmu, container, false);
        mXPullRefreshView = (XScrollView) view.findViewById(R.id.webgmu_scrollview);
        mXPullRefreshView.setIXScrollViewListener(this);
        // Without a GMU config, both flags keep their false defaults.
        JSONObject config = mGmuConfig == null ? null : mGmuConfig.getConfig();
        if (config != null) {
            mPullRefreshEnabled = config.optBoolean(GmuKeys.JSON_KEY_ENABLE_PULL_DOWN_REFRESH, false);
            isUseCustomTitle = config.optBoolean(GmuKeys.JSON_KEY_DISABLEHTMLTITLE, false);
        }
        // Applied even without a config, so pull-to-refresh stays off unless enabled; disabling
        // also resets any refresh in progress.
        mXPullRefreshView.setPullRefreshEnable(mPullRefreshEnabled);
        return view;
    }

    @Override
    protected void onInitPage() {
        super.onInitPage();
        // A missing or empty startPage loads nothing; a relative page is resolved by HybridCore
        // before loading.
        String startPage = mInputParam == null ? null : mInputParam.optString(GmuKeys.JSON_KEY_START_PAGE, null);
        if (!TextUtils.isEmpty(startPage)) {
            loadUrl(HybridCore.getInstance().getAbsolutePath(startPage));
        }
    }

    public void loadUrl(String url) {
        mUrl = url;
        mWebView.loadUrl(url);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * @return 网页是否在顶部
     */
    @Override
    public Boolean computeScrollVerticalDistance() {
        // A missing web view counts as being at the top, so the pull gesture is still allowed.
        return mWebView == null || mWebView.getScrollY() <= 0;
    }

    @Override
    public void onRefresh() {
        // The refresh header stays in its loading state until stopRefresh is called on
        // mXPullRefreshView.
        mWebView.reload();
    }

    @Override
    public void onLoadMore() {
        mXPullRefreshView.stopLoadMore();
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("onPageStarted".equals(id)) {
            // A new load clears the failure; an error message carrying a JSONObject records its
            // url, and every message still reaches the superclass.
            mFailingUrl = null;
        } else if ("onReceivedError".equals(id) && data instanceof JSONObject) {
            mFailingUrl = ((JSONObject) data).optString("url", null);
        }
        return super.onMessage(id, data);
    }

    /**
     * 网页能后退时后退，否则返回上一页面
     */
    @Override
    public void onBackButtonClicked(View v) {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackButtonClicked(v);
        }
    }

    /**
     * 下载文档(pdf、doc、xls等)到应用的下载目录
     */
    public void donwloadFile(final String url) {
        // The activity is captured up front, so the worker thread and its toast can use it even if
        // the fragment detaches later.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    // getName keeps only the part after the last separator, so a decoded segment
                    // "a/b.pdf" becomes "b.pdf"; a URL with no path segment makes the File
                    // constructor throw, which ends in the failure toast.
                    String name = new File(Uri.parse(url).getLastPathSegment()).getName();
                    // Rejects names that would resolve to the download directory itself or to its
                    // parent.
                    if (".".equals(name) || "..".equals(name)) {
                        throw new IllegalArgumentException("invalid file name: " + name);
                    }
                    File file = new File(dir, name);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    // Only a connect timeout is set; the message depends on whether HsFileTool
                    // reports the write as successful.
                    message = new HsFileTool().writeToFile(conn.getInputStream(), file.getAbsolutePath())
                            ? "文件已下载到" + file.getAbsolutePath() : "文件下载失败";
                } catch (Exception e) {
                    LogUtils.e(TAG, "download %s failed: %s", url, e.getMessage());
                    message = "文件下载失败";
                }
                final String toast = message;
                // Toasts must be shown from the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
