/*
 * Applies a status bar color to an activity's window when the color and the platform level allow
 * it.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 系统状态栏：color不为0时把状态栏设为该颜色(Android 5.0及以上)
 */
public class SystemBarSetting {

    public static void setSystemBar(Activity activity, View contentView, int color) {
        // setStatusBarColor exists only from API 21.
        if (color != 0 && activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
