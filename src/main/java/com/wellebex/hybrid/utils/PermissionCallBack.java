/*
 * Receives the outcome of PermissionsHelper.checkPermission, success or failure, with a bundle.
 */
package com.wellebex.hybrid.utils;

import android.os.Bundle;

/**
 * 权限申请结果回调，bundle中带有申请的权限(permissions)及结果(grantResults)
 */
public interface PermissionCallBack {

	void onSucessed(Bundle bundle);

	void onFailed(Bundle bundle);
}
