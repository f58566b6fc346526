/*
 * Sends formatted messages to android.util.Log at debug, info and error levels.
 */
package com.wellebex.hybrid.utils;

import android.util.Log;

/**
 * 日志工具，msg可带String.format格式的参数
 */
public class LogUtils {

	public static void d(String tag, String msg, Object... args) {
		Log.d(tag, format(msg, args));
	}

	public static void i(String tag, String msg, Object... args) {
		Log.i(tag, format(msg, args));
	}

	public static void e(String tag, String msg, Object... args) {
		Log.e(tag, format(msg, args));
	}

	private static String format(String msg, Object... args) {
		// Without arguments, msg is logged as it is, so a percent sign in it can't break
		// formatting; a null msg logs as the text null.
		return (args == null || args.length == 0) ? String.valueOf(msg) : String.format(msg, args);
	}
}
