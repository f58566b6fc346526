/*
 * Parses the query part of a URL into a JSON object of decoded texts.
 */
package com.wellebex.hybrid.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本工具
 */
public class StringUtil {

	/**
	 * 将url中的参数(?之后、#之前)转为JSON对象
	 *
	 * @return 参数对象，url没有参数时返回null
	 */
	public static JSONObject urlToJSON(String url) {
		// Only the first question mark starts the query.
		int start = url == null ? -1 : url.indexOf('?');
		if (start == -1) {
			return null;
		}
		String query = url.substring(start + 1);
		int end = query.indexOf('#');
		if (end != -1) {
			query = query.substring(0, end);
		}
		JSONObject json = new JSONObject();
		try {
			for (String pair : query.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				// A key without = gets empty text, and a later duplicate overwrites the earlier
				// one: p.html?a=1&b&a=2#x gives {a: 2, b: empty}.
				String key = eq == -1 ? pair : pair.substring(0, eq);
				String value = eq == -1 ? "" : pair.substring(eq + 1);
				json.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		} catch (JSONException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (IllegalArgumentException e) {
			// A malformed percent escape throws here, and the whole URL then gives null.
			return null;
		}
		return json;
	}
}
