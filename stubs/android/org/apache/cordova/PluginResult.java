/*
 * Stand-in for Apache Cordova Android 3.x (org.apache.cordova), a library no registry serves as a
 * jar. Written from this project's callers, with only the members they use: a plugin's answer,
 * kept as the JSON text that CordovaWebView hands to the page.
 */
package org.apache.cordova;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {

    /** The ordinal is the status number the page receives. */
    public enum Status {
        NO_RESULT("No result"),
        OK("OK"),
        CLASS_NOT_FOUND_EXCEPTION("Class not found"),
        INVALID_ACTION("Invalid action"),
        JSON_EXCEPTION("JSON error"),
        ERROR("Error");

        private final String text;

        Status(String text) {
            this.text = text;
        }
    }

    private final Status status;
    private final String message;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this(status, status.text);
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message == null ? "null" : JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status;
        this.message = String.valueOf(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = String.valueOf(message);
    }

    public PluginResult(Status status, int i) {
        this.status = status;
        this.message = String.valueOf(i);
    }

    public PluginResult(Status status, float f) {
        this.status = status;
        this.message = String.valueOf(f);
    }

    public PluginResult(Status status, boolean b) {
        this.status = status;
        this.message = String.valueOf(b);
    }

    public PluginResult(Status status, byte[] data) {
        this(status, data, false);
    }

    /** Bytes travel as Base64 text; binaryString only says how the page should read them. */
    public PluginResult(Status status, byte[] data, boolean binaryString) {
        this(status, Base64.encodeToString(data, Base64.NO_WRAP));
    }

    public void setKeepCallback(boolean b) {
        this.keepCallback = b;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public int getStatus() {
        return status.ordinal();
    }

    /** The message as JSON text. */
    public String getMessage() {
        return message;
    }
}
