/*
 * Stand-in for Apache Cordova Android 3.x (org.apache.cordova), a library no registry serves as a
 * jar. Written from this project's callers, with only the members they use: one page call's way
 * back to the page.
 */
package org.apache.cordova;

public class CallbackContext {

    private final String callbackId;
    private final CordovaWebView webView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        // Unlike Cordova, finished callbacks still send.
        webView.sendPluginResult(pluginResult, callbackId);
    }
}
