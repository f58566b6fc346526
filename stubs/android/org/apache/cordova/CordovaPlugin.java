/*
 * Stand-in for Apache Cordova Android 3.x (org.apache.cordova), a library no registry serves as a
 * jar. Written from this project's callers, with only the members they use: the base class of the
 * plugins named in res/xml/config.xml. CordovaWebView creates them and sets both fields.
 */
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Unlike Cordova's base class, this one has no initialize, pause, resume or destroy callbacks.
 */
public class CordovaPlugin {

    public CordovaInterface cordova;

    public CordovaWebView webView;

    /**
     * A page's call. Answer through the callback context.
     *
     * @return false when the action is unknown (the page then gets INVALID_ACTION)
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** A message posted by the web view; a non-null answer is handed back to the sender. */
    public Object onMessage(String id, Object data) {
        return null;
    }

    /** @return true when the plugin handled the URL and the web view must not load it */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
