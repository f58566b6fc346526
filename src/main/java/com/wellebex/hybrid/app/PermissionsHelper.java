/*
 * Asks at runtime for the manifest permissions the app does not hold yet, through a headless
 * fragment added to the activity. When none are lacking, the callback gets onSucessed at once;
 * otherwise the fragment requests them in onCreate, reports the system's answer and then removes
 * itself.
 */
package com.wellebex.hybrid.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.wellebex.hybrid.utils.PermissionCallBack;
import com.wellebex.permission.PermissionsChecker;

import java.util.ArrayList;

/**
 * 申请应用在清单中声明而尚未获得的权限，结果交给PermissionCallBack
 */
public class PermissionsHelper {

	private static final String TAG = PermissionsHelper.class.getName();

	public static void checkPermission(Activity activity, PermissionCallBack callBack) {
		ArrayList<String> lacks = new ArrayList<String>();
		try {
			// If the package lookup fails, nothing is marked as lacking and the callback reports
			// success.
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			PermissionsChecker checker = new PermissionsChecker(activity);
			for (String permission : info.requestedPermissions == null ? new String[0] : info.requestedPermissions) {
				if (checker.lacksPermissions(permission)) {
					lacks.add(permission);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (lacks.isEmpty()) {
			// The bundle is empty here, without the permissions and grantResults keys that the
			// fragment adds.
			callBack.onSucessed(new Bundle());
			return;
		}
		RequestFragment fragment = new RequestFragment();
		// The fields are set before the fragment is added because its onCreate reads them; they
		// are not kept in arguments, so a recreated fragment sees null.
		fragment.mPermissions = lacks.toArray(new String[lacks.size()]);
		fragment.mCallBack = callBack;
		activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
	}

	/**
	 * 无界面的Fragment，代所在Activity申请权限并接收结果
	 */
	public static class RequestFragment extends Fragment {

		private String[] mPermissions;
		private PermissionCallBack mCallBack;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (mPermissions == null) { // 被系统重建，没有待申请的权限
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			} else {
				requestPermissions(mPermissions, 1);
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			Bundle bundle = new Bundle();
			bundle.putStringArray("permissions", permissions);
			bundle.putIntArray("grantResults", grantResults);
			// An empty result, as when the request is interrupted, counts as failure; with results
			// {GRANTED, DENIED} the loop ends false and onFailed runs.
			boolean granted = grantResults.length > 0;
			for (int result : grantResults) {
				granted &= result == PackageManager.PERMISSION_GRANTED;
			}
			if (granted) {
				mCallBack.onSucessed(bundle);
			} else {
				mCallBack.onFailed(bundle);
			}
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
