/*
 * Stand-in for Apache Cordova Android 3.x (org.apache.cordova), a library no registry serves as a
 * jar. Written from this project's callers, with only the members they use: the host of a
 * CordovaWebView (HybridView here).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    /** Starts an activity; its result goes to onActivityResult of the given plugin. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    Activity getActivity();

    /** A message from the web view (page started/finished, title ...) offered to the host. */
    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();
}
