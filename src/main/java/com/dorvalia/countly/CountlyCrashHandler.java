/*
 * Process-wide handler for uncaught exceptions. init installs the singleton as the default
 * handler, and each uncaught throwable is then reported to NetworksCountly as an event carrying
 * its class, message and stack trace, after which the process is shut down. init must be called
 * with an activity before any crash, since the shutdown path goes through that activity's
 * application.
 */
package com.dorvalia.countly;

import android.app.Activity;
import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Description: 异常捕获类
 *
 */
public class CountlyCrashHandler implements UncaughtExceptionHandler
{
	private static CountlyCrashHandler INSTANCE = new CountlyCrashHandler();

	private Context context = null;

	private Activity activity = null;

	// SE默认异常处理
	private UncaughtExceptionHandler mDefaultHandler = null;

	private CountlyCrashHandler()
	{
	}

	public static CountlyCrashHandler getInstance()
	{
		return INSTANCE;
	}

	/**
	 * 异常捕获初始化
	 */
	public void init(Context paContext, Activity context)
	{
		this.activity = context;
		this.context = paContext;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The else branch runs both when the event was reported and when no default handler is
		// found, so either way the application's onTerminate is called and the process exits with
		// status 0.
		if (!handleException(ex) && mDefaultHandler != null)
		{
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		}
		else
		{
			activity.getApplication().onTerminate();
			System.exit(0);
		}
	}

	/**
	 * 上报未捕获异常事件
	 */
	private boolean handleException(Throwable ex)
	{
		boolean handled;
		// A null throwable is not reported and counts as unhandled.
		if (ex == null)
		{
			handled = false;
		}
		else
		{
			Map<String, String> error_event_info = new HashMap<String, String>();

			error_event_info.put("exception_name", ex.getClass().toString());

			error_event_info.put("exception_reason", ex.getMessage());

			error_event_info.put("exception_callStackSymbols", getTraceString(ex));

			NetworksCountly.getInstance().sendEvent("APP_UNCAUGHT_EXCEPTION_HANDLED", error_event_info);

			handled = true;
		}
		return handled;
	}

	/**
	 * 获取异常堆栈信息
	 * 
	 */
	private String getTraceString(Throwable t)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		StringBuffer buffer = sw.getBuffer();
		return buffer.toString();
	}
}
