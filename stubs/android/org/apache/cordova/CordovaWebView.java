/*
 * Stand-in for Apache Cordova Android 3.x (org.apache.cordova), a library no registry serves as a
 * jar. Written from this project's callers, with only the members they use, plus the bridge:
 * - the page calls window._cordovaNative.exec(service, action, callbackId, argumentsJSONArray);
 *   the plugin named by service in res/xml/config.xml gets execute(action, args, callbackContext);
 * - answers reach the page as cordova.callbackFromNative(callbackId, success, status, [message],
 *   keepCallback), the events of HybridView as cordova.fireDocumentEvent(name, data);
 * - URLs about to load are offered to the plugins' onOverrideUrlLoading, messages (onPageStarted,
 *   onPageFinished, onReceivedError, onReceivedTitle) to the plugins' and the host's onMessage.
 * Plugins with onload="true" are made with the web view, the others at their first call; only made
 * plugins see URLs and messages.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaWebView extends WebView {

    public static final String TAG = "CordovaWebView";

    private final CordovaInterface cordova;
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();
    private CordovaChromeClient chromeClient;
    private boolean backButtonBound = false;
    boolean clearHistoryOnPageFinished = false;

    public CordovaWebView(Context context, CordovaInterface cordova) {
        super(context);
        this.cordova = cordova;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_cordovaNative");
        for (String service : Config.getOnloadServices()) {
            getPlugin(service);
        }
    }

    private synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        String className = Config.getPluginClass(service);
        if (plugin == null && className != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
                plugin.cordova = cordova;
                plugin.webView = this;
                plugins.put(service, plugin);
            } catch (Exception e) {
                Log.e(TAG, "plugin " + service + " can't be made from " + className, e);
            }
        }
        return plugin;
    }

    private synchronized List<CordovaPlugin> madePlugins() {
        return new ArrayList<CordovaPlugin>(plugins.values());
    }

    /** The page's call. */
    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String arguments) {
        CordovaPlugin plugin = getPlugin(service);
        PluginResult result = null;
        if (plugin == null) {
            result = new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION);
        } else {
            try {
                JSONArray args = new JSONArray(arguments == null ? "[]" : arguments);
                if (!plugin.execute(action, args, new CallbackContext(callbackId, this))) {
                    result = new PluginResult(PluginResult.Status.INVALID_ACTION);
                }
            } catch (JSONException e) {
                result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
            }
        }
        if (result != null) {
            sendPluginResult(result, callbackId);
        }
        return "";
    }

    public void sendPluginResult(PluginResult result, String callbackId) {
        boolean keep = result.getKeepCallback();
        int status = result.getStatus();
        if (status == PluginResult.Status.NO_RESULT.ordinal() && keep) {
            return;
        }
        boolean success = status == PluginResult.Status.OK.ordinal() || status == PluginResult.Status.NO_RESULT.ordinal();
        // Cordova queues results for its bridge to collect; this stub loads each one as a
        // javascript: URL on the UI thread.
        final String js = "javascript:cordova.callbackFromNative('" + callbackId + "'," + success + "," + status
                + ",[" + result.getMessage() + "]," + keep + ");";
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }

    /** @return true when a plugin took the URL */
    boolean onOverrideUrlLoading(String url) {
        for (CordovaPlugin plugin : madePlugins()) {
            if (plugin.onOverrideUrlLoading(url)) {
                return true;
            }
        }
        return false;
    }

    /** Offers a message to the plugins, then to the host; the first answer wins. */
    Object postMessage(String id, Object data) {
        Object answer = null;
        for (CordovaPlugin plugin : madePlugins()) {
            Object o = plugin.onMessage(id, data);
            answer = answer == null ? o : answer;
        }
        Object o = cordova.onMessage(id, data);
        return answer == null ? o : answer;
    }

    public void setWebChromeClient(CordovaChromeClient client) {
        client.appView = this;
        chromeClient = client;
        super.setWebChromeClient(client);
    }

    public void setWebViewClient(CordovaWebViewClient client) {
        client.appView = this;
        super.setWebViewClient(client);
    }

    public CordovaChromeClient getWebChromeClient_2() {
        return chromeClient;
    }

    /** The page takes over the back button (its backbutton event). */
    public void bindButton(boolean override) {
        backButtonBound = override;
    }

    public boolean isBackButtonBound() {
        return backButtonBound;
    }

    public void showWebPage(String url, boolean openExternal, boolean clearHistory, HashMap<String, Object> params) {
        if (openExternal) {
            cordova.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            clearHistoryOnPageFinished = clearHistory;
            loadUrl(url);
        }
    }

    public void handleDestroy() {
        stopLoading();
        loadUrl("about:blank");
    }
}
