/*
 * An Application that makes itself the default handler for uncaught exceptions when it is created.
 * On a crash it prints the stack trace, optionally reports the error through a registered Handler,
 * schedules the app to relaunch and ends the process. It also keeps a map of singleton objects
 * keyed by their runtime class.
 */
package com.wellebex.hybrid.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SingletonManagerApplication extends Application implements Thread.UncaughtExceptionHandler {

	/**
	 * Static and optional. Its sendCrashException(Throwable) method is found by reflection with
	 * getMethod, so only a public method with that exact signature is called.
	 */
	private static Handler crashExceptionHandler = null;

	private Map<Class, Object> singletons = new HashMap<Class, Object>();

	public SingletonManagerApplication() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static void setCrashExceptionHandler(Handler exceptionHandler) {
		crashExceptionHandler = exceptionHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		if(crashExceptionHandler!=null) {
			try {
				Method method = crashExceptionHandler.getClass().getMethod("sendCrashException", Throwable.class);
				method.invoke(crashExceptionHandler, ex);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		// NEW_TASK with CLEAR_TASK starts the relaunched activity in a fresh task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 800, restartIntent); // 延迟退出app并重启
		// Exits right after scheduling, so the relaunch happens in a new process about 800 ms
		// later.
		System.exit(0);
	}

	public void addSingleton(Object singleton) {
		if (singleton != null) {
			// Keyed by the exact runtime class, so a second object of the same class replaces the
			// first; null is ignored.
			singletons.put(singleton.getClass(), singleton);
		}
	}


}
