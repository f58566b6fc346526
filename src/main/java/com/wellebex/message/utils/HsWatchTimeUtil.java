/*
 * Prints a message to standard output, prefixed by epoch milliseconds.
 */
package com.wellebex.message.utils;

/**
 * 调试用: 打印带时间戳的通道跟踪信息
 */
public class HsWatchTimeUtil {

	public static void printMessage(String msg) {
		System.out.println(System.currentTimeMillis() + " " + msg);
	}
}
