/*
 * Reads values out of a JSONObject, returning null instead of throwing for absent, null or
 * unparseable values.
 */
package com.wellebex.hybrid.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON取值工具
 */
public class JsonUtils {

	/**
	 * @return key对应的文本，不存在时返回null
	 */
	public static String getStr(JSONObject json, String key) {
		// An explicit JSON null gives null rather than the text null; other values come back as
		// text, so the number 5 comes back as the text 5.
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		return json.optString(key);
	}

	/**
	 * @return key对应的JSON对象，文本形式的值会被解析；不存在或无法解析时返回null
	 */
	public static JSONObject getJSON(JSONObject json, String key) {
		Object value = json == null || key == null ? null : json.opt(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		// Text holding an object, such as a value saved with toString, is parsed into a new
		// object.
		if (value instanceof String) {
			try {
				return new JSONObject((String) value);
			} catch (JSONException e) {
				LogUtils.d(JsonUtils.class.getName(), "'%s' is not a JSON object", key);
			}
		}
		return null;
	}
}
