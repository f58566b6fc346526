/*
 * Static facade over one shared IHLPushManager. getInstance picks the implementation once from
 * manifest meta-data and caches it. It also records in AppConfig under "push_extra" the intent
 * extra that carries the clicked notification's payload. Every other static method forwards to the
 * cached instance and only logs when none exists. So getInstance, or setPushManagerInstance, must
 * come before initPushService and the rest. initPushService hands the implementation the context
 * from the most recent getInstance call.
 */
package com.wellebex.pushgmu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.Interface.HLPushRegisterCallBack;
import com.wellebex.gmubase.Interface.IHLPushManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.utils.LogUtils;

import java.util.Set;

public class HLPushManager {
    private static final String TAG = HLPushManager.class.getSimpleName();

    /**
     * The context from the last getInstance call; initPushService passes it to the implementation.
     */
    private static Context mContext;

    private static IHLPushManager mHLPushManager;

    private static final String JPUSHKEY = "JPUSH_APPKEY";
    private static final String HSPUSHKEY = "HSPUSH_APPKEY";

    public static final int JPUSH = 0;
    public static final int JXPUSH = 1;
    /**
     * -1 means not yet determined; once getPushType has run, the value is kept for the process
     * lifetime.
     */
    private static int PUSH_KIND = -1;
    /**
     * Key under which the implementations put the alias or tag result code in their callback
     * Bundle.
     */
    public static String STATUS_CODE = "sc";

    private HLPushManager() {
    }

    public static IHLPushManager getInstance(Context context) {
        // Updated even when a cached instance is returned, so initPushService uses the latest
        // context.
        mContext = context;

        // Once created, the instance is reused whatever the manifest or the context says.
        if (mHLPushManager != null)
            return mHLPushManager;

        if (PUSH_KIND == -1)
            PUSH_KIND = getPushType(context);

        // JPush clicks carry their payload under JPushInterface.EXTRA_EXTRA, Hs push clicks under
        // "intent_notification_extra"; AppConfig keeps the matching key.
        if (PUSH_KIND == JPUSH) {
            AppConfig.setConfig("push_extra", JPushInterface.EXTRA_EXTRA);
            mHLPushManager = new HLJPUSHManager();
        } else if (PUSH_KIND == JXPUSH) {
            AppConfig.setConfig("push_extra", "intent_notification_extra");
            mHLPushManager = new HLJXPUSHManager();
        } else {
            mHLPushManager = new HLJPUSHManager();
        }
        return mHLPushManager;
    }

    /**
     * 接入更换推送的时候需要设置推送提取消息字段，以便正常打开
     * @param extra 推送消息，点击时携带的额外字段
     */
    public static void setPushManagerInstance(IHLPushManager pushManager, String extra) {
        // Each argument applies independently: a null manager keeps the current instance, and a
        // null extra keeps the stored push_extra key. A non-null manager is then returned by later
        // getInstance calls.
        if (pushManager != null)
            mHLPushManager = pushManager;

        if (extra != null)
            AppConfig.setConfig("push_extra", extra);
    }


    /**
     * Returns "" when the package is not found or has no meta-data bundle; a bundle without the
     * key yields null.
     */
    public static String getMetaDataByKey(Context mContext, String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            value = appInfo.metaData == null ? "" : appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * TextUtils.isEmpty treats null as empty. Example: JPUSH_APPKEY unset and HSPUSH_APPKEY "abc"
     * gives JXPUSH. Both set, or neither set, gives JPUSH.
     */
    public static int getPushType(Context context) {
        String jpush = getMetaDataByKey(context, JPUSHKEY);
        String hspush = getMetaDataByKey(context, HSPUSHKEY);
        if (TextUtils.isEmpty(jpush) && !TextUtils.isEmpty(hspush))
            return JXPUSH;
        return JPUSH;
    }

    /**
     * The context used is whatever the most recent getInstance call stored.
     */
    public static void initPushService(int ResId) {
        if (mHLPushManager != null)
            mHLPushManager.initPushService(mContext, ResId);
        else
            LogUtils.e(TAG, "未创建推送实例，初始化失败!");
    }

    public static void registerPush(HLPushRegisterCallBack c) {
        if (mHLPushManager != null)
            mHLPushManager.registerPush(c);
        else
            LogUtils.e(TAG, "未创建推送实例，注册推送服务失败!");
    }

    public static void setReceivePushCallBack(HLPushReceiveCallBack c) {
        if (mHLPushManager != null)
            mHLPushManager.setReceivePushCallBack(c);
        else
            LogUtils.e(TAG, "未创建推送实例，注册推送接受回调失败!");
    }

    /**
     * Returns null, after logging, when no instance exists.
     */
    public static String getRegistrationID() {
        if (mHLPushManager != null)
            return mHLPushManager.getRegistrationID();
        else {
            LogUtils.e(TAG, "未创建推送实例，注册推送接受回调失败!");
            return null;
        }

    }

    public static void stopPushService() {
        if (mHLPushManager != null)
            mHLPushManager.stopPushService();
        else
            LogUtils.e(TAG, "未创建推送实例，没有可以停止的推送服务!");
    }

    public static void startPushService() {
        if (mHLPushManager != null)
            mHLPushManager.startPushService();
        else
            LogUtils.e(TAG, "未创建推送实例，不能创建推送服务!");
    }

    /**
     * With no instance, push is reported as stopped.
     */
    public static boolean isStop() {
        if (mHLPushManager != null)
            return mHLPushManager.isStop();
        else
            return true;
    }

    public static void setAlias(String alias, HLPushReceiveCallBack c) {
        if (mHLPushManager != null)
            mHLPushManager.setAlias(alias, c);
        else
            LogUtils.e(TAG, "未创建推送实例，不能设置别名!");
    }

    public static void setTags(Set<String> tags, HLPushReceiveCallBack c) {
        if (mHLPushManager != null)
            mHLPushManager.setTags(tags, c);
        else
            LogUtils.e(TAG, "未创建推送实例，不能设置标签!");
    }
}
