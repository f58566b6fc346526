/*
 * Debug logging wrapper in which every d overload ends in d(level, tag, msg), which calls Log.d
 * only while the debug flag is true and level is at least mLevel. Calls without a tag use "hopes",
 * and calls without a level use 1.
 */
package com.wellebex.qii.tools;

import android.util.Log;

/**
 * Android 调试，使用Log信息进行统一管理，简化打印过程，提高Code的美观性
 */
public class HSLog
{

	/**
	 * 调试开关
	 */
	private static final boolean debug = true;
	private static int mLevel = 1;
	/**
	 * 打印Log的Debug信息，默认Tag
	 */
	public static void d(String msg)
	{
		if (debug)
		{
			d("hopes", msg);
		}
	}

	/**
	 * 打印Log的Debug信息，自定义Tag
	 */
	public static void d(final String tag, final String msg)
	{
		if (debug)
		{
			d(1,tag,msg);
		}
	}

	/**
	 * 打印Log的Debug信息，默认Tag
	 */
	public static void d(final int level,final String msg)
	{
		if (debug)
		{
			d(level,"hopes", msg);
		}
	}

	/**
	 * 打印Log的Debug信息，自定义Tag
	 */
	public static void d(final int level,final String tag, final String msg)
	{
		if (debug)
		{
			// With mLevel 1, a level-0 call is dropped and level 1 or higher is logged.
			if(level>=mLevel){
				Log.d(tag,msg);
			}
		}
	}
	
	public static void println(final int priority,final String tag,final String messge){
		if (debug)
        {
			// Unlike d, this skips the level filter and passes the caller's priority straight to
			// Log.println.
			Log.println(priority, tag, messge);
        }
	}

}
