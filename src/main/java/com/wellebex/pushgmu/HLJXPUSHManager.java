/*
 * Adapts the Hs push SDK (HsPushInterface) to IHLPushManager, fetching the SDK object from
 * HsPushInterface.getInstall(mContext) on each call. Only the two-argument initPushService sets it
 * up. It reads the HSPUSH_APPKEY manifest meta-data and the device UUID, looks up the push server
 * under M1_SERVER_CONFIG_KEY with M1Server as fallback, and sets the notification icon. It must
 * run before the other SDK calls, because they need mContext. Received pushes reach the app
 * through MyReceiver's static callback.
 */
package com.wellebex.pushgmu;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.Interface.HLPushRegisterCallBack;
import com.wellebex.gmubase.Interface.IHLPushManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.HttpManager;
import com.wellebex.push.HsPushInterface;

import java.util.Set;

public class HLJXPUSHManager implements IHLPushManager {
    private String tag = "JXPUSH";
    private Context mContext;
    private static final String M1Server = "http://203.0.113.10:2802/frontend/getM1Server.json";
    /** 配置项：M1服务器地址，未配置时为M1Server */
    public static final String M1_SERVER_CONFIG_KEY = "server.push";

    private IntentFilter filter;

    private String registrationID;

    @Override
    public void initPushService(Context context) {
        // Only logs; mContext stays unset, so the SDK is set up only through the overload that
        // takes a resource id.
        Log.e(tag, "该API 恒生推送不使用，请使用initPushService(Context context, int ResId)接口");
    }

    @Override
    public void initPushService(Context context, int ResId) {
        mContext = context.getApplicationContext();
        // The device UUID is handed to the SDK's init together with the app key.
        String deviceId = AppConfig.getDeviceUUID();
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without any meta-data bundle the key is "", and with a bundle lacking HSPUSH_APPKEY,
        // getString yields null.
        String appKey = appInfo.metaData == null ? "" : appInfo.metaData.getString("HSPUSH_APPKEY");
        Log.e("initPushService", " appKey == " + appKey);
        // The server address is read from configuration key server.push, and M1Server is used when
        // that key is unset.
        HsPushInterface.getInstall(mContext).init(appKey, deviceId, HttpManager.getServerAddress(M1_SERVER_CONFIG_KEY, M1Server));

        // ResId becomes the icon the SDK shows on notifications.
        HsPushInterface.getInstall(mContext).setNotificationIcon(ResId);
    }

    @Override
    public void registerPush(HLPushRegisterCallBack c) {

    }

    @Override
    public void setReceivePushCallBack(HLPushReceiveCallBack c) {
        MyReceiver.setCallBack(c);
    }

    @Override
    public String getRegistrationID() {
        // Asked fresh from the SDK on every call, unlike the JPush manager's cached value.
        registrationID = HsPushInterface.getInstall(mContext).getRegisterId();
        return registrationID;
    }

    @Override
    public void stopPushService() {
        HsPushInterface.getInstall(mContext).stopService();
    }

    @Override
    public void startPushService() {
        Log.e("HLJXPUSHManager", "startPushService");
        HsPushInterface.getInstall(mContext).startService();
    }

    @Override
    public boolean isStop() {
        Log.e("HLJXPUSHManager", "isStop");
        // The SDK method name is spelled isPushStoped as it stands.
        return HsPushInterface.getInstall(mContext).isPushStoped();
    }

    @Override
    public void setAlias(String alias, HLPushReceiveCallBack c) {

    }

    @Override
    public void setTags(Set<String> tags, HLPushReceiveCallBack c) {
    }
}
