/*
 * Static access point for app-wide values: a synchronized in-memory key/value map, plus device,
 * app and user identifiers read from Android settings, the package, SharedPreferences and
 * UserManager. Methods that need a Context take it from HybridCore, so the hybrid framework must
 * be initialized before they are called.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.hs.net.hopesspecial.BuildConfig;
import com.wellebex.hybrid.manager.HybridCore;

import java.util.HashMap;
import java.util.UUID;

/**
 * 应用级的配置：进程内的键值(如push_extra、角标showbadge*)，以及设备、应用、用户的标识
 */
public class AppConfig {

    private static final HashMap<String, String> sConfigs = new HashMap<String, String>();

    /**
     * @return 配置值，不存在时返回空文本
     */
    public static synchronized String getConfig(String key) {
        // hsid and user_token are never read from the map; they always come live from the
        // logged-in user, so setConfig on those keys has no effect on getConfig.
        if ("hsid".equals(key)) return getHsid();
        if ("user_token".equals(key)) return getToken();
        String value = sConfigs.get(key);
        // A missing key and a stored null both come back as an empty string, never null.
        return value == null ? "" : value;
    }

    public static synchronized void setConfig(String key, String value) {
        sConfigs.put(key, value);
    }

    private static Context getContext() {
        return HybridCore.getInstance().getContext();
    }

    /**
     * 设备标识(ANDROID_ID)
     */
    public static String getDeviceID() {
        String id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty or missing ANDROID_ID falls back to the persisted UUID.
        return TextUtils.isEmpty(id) ? getDeviceUUID() : id;
    }

    /**
     * 本机安装后生成并保存的唯一标识
     */
    public static synchronized String getDeviceUUID() {
        SharedPreferences sp = getContext().getSharedPreferences("gmu", Context.MODE_PRIVATE);
        String uuid = sp.getString("device_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously and the method is synchronized, so concurrent first
            // calls cannot produce two different UUIDs, and the value is stored before it is
            // returned.
            sp.edit().putString("device_uuid", uuid).commit();
        }
        return uuid;
    }

    /**
     * 登录用户的id，未登录时为空
     */
    public static String getAuthID() {
        return UserManager.getUid();
    }

    public static String getUserName() {
        return UserManager.getNickname();
    }

    public static String getAppId() {
        return getContext().getPackageName();
    }

    /**
     * 应用名称(清单中的label)
     */
    public static String getAppName() {
        return getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
    }

    public static String getChannelName() {
        return "";
    }

    /** 行情的本地数据目录(应用文件目录下的data，www资源拷贝于此) */
    public static final String QII_LOCAL_PATH = "/data/data/" + BuildConfig.APPLICATION_ID + "/files/data/";

    /**
     * 登录用户的恒生id(用户id)，未登录时为空
     */
    public static String getHsid() {
        // Same source as getAuthID: both return UserManager.getUid.
        return UserManager.getUid();
    }

    /**
     * 登录用户的令牌
     */
    public static String getToken() {
        return UserManager.getToken();
    }

    public static String getPhoneNo() {
        return UserManager.getMobile();
    }

    public static String getSysVersionInfo() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty string instead of an exception.
            return "";
        }
    }

    /**
     * 用户是否已登录
     */
    public static boolean checkLoginAuth(Context context) {
        return UserManager.userHasLogin();
    }
}
