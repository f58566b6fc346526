/*
 * Static helpers: one builds a colour state-list drawable for pressed and enabled states, and the
 * other reads the installed package's version name through the application context that
 * HybridApplication holds.
 */
package com.wellebex.megmu.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import com.wellebex.hybrid.manager.HybridApplication;

public class Tool {
	public static StateListDrawable createSelector(int normalColor,
			int highLightColor) {
		StateListDrawable colorStateList = new StateListDrawable();
		ColorDrawable highLightDrawable = new ColorDrawable(highLightColor);
		ColorDrawable normalColorDrawable = new ColorDrawable(normalColor);
		// A state list uses the first entry whose states all match, so the pressed-and-enabled
		// entry must come before the plain enabled one, or the highlight colour would never show.
		colorStateList.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, highLightDrawable);
		colorStateList.addState(new int[] { android.R.attr.state_enabled },
				normalColorDrawable);
		// The empty state set matches any state, so disabled views also get the normal colour.
		colorStateList.addState(new int[] {}, normalColorDrawable);
		return colorStateList;
	}

	/**
	 * 返回当前程序版本名
	 */
	public static String getVersionName() {
		// If the package lookup throws, this initial empty value is returned instead.
		String versionName = "";
		try {
			Context ctx = HybridApplication.getInstance().getContext();
			// 获取packagemanager的实例
			PackageManager packageManager = ctx.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					ctx.getPackageName(), 0);
			versionName = packInfo.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
