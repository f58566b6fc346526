/*
 * Base activity that passes each pause and resume to the shared NetworksCountly instance and then
 * to overridable hooks, and can check whether the app's own process is in the foreground.
 */
package com.dorvalia.countly;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CountlyBaseActivity extends Activity
{

	private boolean isActive = true;

	private NetworksCountly networksCountly = null ;
	
	public CountlyBaseActivity(){
		// The singleton is fetched once at construction and used by both lifecycle callbacks.
		this.networksCountly = NetworksCountly.getInstance();
	}
	
	@Override
	protected void onPause()
	{
		//sdk上报
		super.onPause();
		networksCountly.onPause(this);
		// The hook runs after super.onPause and the SDK call, so a subclass sees the SDK already
		// notified.
		doSomethingOnPause();
	}

	@Override
	protected void onResume()
	{
		//sdk上报
		super.onResume();
		networksCountly.onResume(this);
		doSomethingOnResume();
	}

	protected void doSomethingOnResume()
	{

	}

	protected void doSomethingOnPause()
	{

	}

	public boolean isAppOnForeground() {

		boolean isOnForeground = false;

		ActivityManager activityManager = (ActivityManager) getApplicationContext()

				.getSystemService(Context.ACTIVITY_SERVICE);

		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager

				.getRunningAppProcesses();

		// With no process list to scan, the method reports false.
		if (appProcesses == null)

			return isOnForeground;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

			// A match needs both the package name as process name and foreground importance; the
			// first match ends the scan.
			if (appProcess.processName.equals(packageName)

					&& appProcess.importance

					== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

				isOnForeground = true;

				break;

			}

		}

		return isOnForeground;

	}
}
