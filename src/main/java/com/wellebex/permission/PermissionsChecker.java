/*
 * Reports whether any of the given permissions is missing for this process or its caller. It keeps
 * the application context, so a checker does not hold on to an activity.
 */
package com.wellebex.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查应用是否已获得权限
 */
public class PermissionsChecker {

	private final Context mContext;

	public PermissionsChecker(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * @return 有任一权限未获得时返回true
	 */
	public boolean lacksPermissions(String... permissions) {
		// Stops at the first permission not granted; an empty argument list returns false.
		for (String permission : permissions) {
			if (mContext.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}
		return false;
	}
}
