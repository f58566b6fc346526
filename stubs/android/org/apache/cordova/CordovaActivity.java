/*
 * Stand-in for Apache Cordova Android 3.x (org.apache.cordova), a library no registry serves as a
 * jar. Written from this project's callers, with only the members they use: an activity that
 * keeps the web view a HybridView made for it.
 */
package org.apache.cordova;

import android.app.Activity;

/**
 * Unlike Cordova's, this activity does not implement CordovaInterface.
 */
public class CordovaActivity extends Activity {

    protected CordovaWebView appView;

    public void setAppView(CordovaWebView appView) {
        this.appView = appView;
    }
}
