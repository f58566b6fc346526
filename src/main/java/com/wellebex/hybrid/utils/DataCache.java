/*
 * Holds two static JSON objects for the life of the process: app data by key, and named data sets
 * that usually map keys to values. Every public method locks the class, and reads hand back the
 * stored objects themselves, not copies.
 */
package com.wellebex.hybrid.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内存中的应用数据及数据集，不做持久化
 */
public class DataCache {

	private static final JSONObject sAppData = new JSONObject();

	private static final JSONObject sDataSets = new JSONObject();

	/**
	 * @param key 为空时返回所有应用数据
	 */
	public static synchronized Object readAppDataForKey(String key) {
		return TextUtils.isEmpty(key) ? sAppData : sAppData.opt(key);
	}

	public static synchronized void writeAppDataForKey(String key, Object data) {
		if (!TextUtils.isEmpty(key)) {
			// On Android's JSONObject, putting null removes the key.
			put(sAppData, key, data);
		}
	}

	/**
	 * @param dataSet 为空时返回所有数据集
	 * @param key 为空时返回整个数据集
	 */
	public static synchronized Object readDataSetWithSet(String dataSet, String key) {
		if (TextUtils.isEmpty(dataSet)) {
			return sDataSets;
		}
		Object set = sDataSets.opt(dataSet);
		if (TextUtils.isEmpty(key)) {
			return set;
		}
		// A set stored as a plain value through an empty key has no fields, so this gives null.
		return set instanceof JSONObject ? ((JSONObject) set).opt(key) : null;
	}

	/**
	 * @param key 为空时以data替换整个数据集
	 */
	public static synchronized void writeDataSet(String dataSet, String key, Object data) {
		if (TextUtils.isEmpty(dataSet)) {
			return;
		}
		if (TextUtils.isEmpty(key)) {
			put(sDataSets, dataSet, data);
			return;
		}
		Object set = sDataSets.opt(dataSet);
		// A set that is not an object is replaced: if set s holds abc, then writing s, k, 1 leaves
		// s as {k: 1}.
		if (!(set instanceof JSONObject)) {
			set = new JSONObject();
			put(sDataSets, dataSet, set);
		}
		put((JSONObject) set, key, data);
	}

	public static synchronized void removeDataSet(String dataSet) {
		if (!TextUtils.isEmpty(dataSet)) {
			sDataSets.remove(dataSet);
		}
	}

	private static void put(JSONObject json, String key, Object data) {
		try {
			json.put(key, data);
		} catch (JSONException e) {
			// A NaN number, for example, throws here; the value is logged and dropped.
			LogUtils.e(DataCache.class.getName(), "can't keep '%s': %s", key, e.getMessage());
		}
	}
}
