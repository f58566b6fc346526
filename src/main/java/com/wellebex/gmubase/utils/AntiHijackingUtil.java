/*
 * Holds one shared instance bound to the application context and answers, through
 * GmuManager.isAppForeground, whether this app is in the foreground.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;

import com.wellebex.gmubase.manager.GmuManager;

/**
 * 防界面劫持：页面停止时检查前台显示的是否还是本程序
 */
public class AntiHijackingUtil {

    private static AntiHijackingUtil instance;

    private Context mContext;

    private AntiHijackingUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AntiHijackingUtil getInstance(Context context) {
        // A caller with a different application context replaces the cached instance rather than
        // reusing it.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new AntiHijackingUtil(context);
        }
        return instance;
    }

    /**
     * @return 前台是本程序的页面时返回true
     */
    public boolean checkActivity() {
        return GmuManager.isAppForeground(mContext);
    }
}
