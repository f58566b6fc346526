/*
 * Base64 through Android's coder without line breaks; encode returns a char array, and decode
 * throws IllegalArgumentException on bad input.
 */
package com.wellebex.quotationbase.utils;

import android.util.Base64;

/**
 * Base64 编码/解码，用于在 SharedPreferences 中保存序列化的对象
 */
public class Base64Coder {
	public static char[] encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}
