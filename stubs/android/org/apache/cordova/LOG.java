/*
 * Stand-in for Apache Cordova Android 3.x (org.apache.cordova), a library no registry serves as a
 * jar. Written from this project's callers, with only the members they use.
 */
package org.apache.cordova;

import android.util.Log;

public class LOG {

    /**
     * Always logs, while Cordova's LOG drops debug lines below its set level.
     */
    public static void d(String tag, String s) {
        Log.d(tag, s);
    }
}
