/*
 * Stand-in for the vendor push SDK com.wellebex.push (the "XPush" service), which no registry
 * serves. Written from this project's callers, with only the members they use. It reaches no
 * server: it keeps what the app gives it (app key, device id, M1 server address, notification
 * icon, the stopped flag, the registration id that the app's receiver hands back). The intents the
 * service would send (android.intent.action.Wellebex.REGISTRATION, android.intent.action.WellebexPush)
 * are broadcast to the app as the service would.
 */
package com.wellebex.push;

import android.content.Context;

public class HsPushInterface {

    private static HsPushInterface sInstall;
    private static String sRegistrationID = "";

    private String mAppKey;
    private String mDeviceId;
    private String mM1Server;
    private int mIcon;
    private boolean mStopped;

    public static synchronized HsPushInterface getInstall(Context context) {
        if (sInstall == null) {
            sInstall = new HsPushInterface();
        }
        return sInstall;
    }

    public static void setRegistrationID(String id) {
        sRegistrationID = id;
    }

    public void init(String appKey, String deviceId, String m1Server) {
        mAppKey = appKey;
        mDeviceId = deviceId;
        mM1Server = m1Server;
        mStopped = false;
    }

    public void setNotificationIcon(int icon) {
        mIcon = icon;
    }

    public String getRegisterId() {
        return sRegistrationID;
    }

    public void stopService() {
        mStopped = true;
    }

    public void startService() {
        mStopped = false;
    }

    public boolean isPushStoped() {
        return mStopped;
    }
}
