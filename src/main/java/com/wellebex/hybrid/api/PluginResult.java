/*
 * Subclass of Cordova's PluginResult that adds no behavior of its own: each constructor passes its
 * status and payload (boolean, bytes, float, int, JSON array or object, string, or none) unchanged
 * to the matching superclass constructor.
 */
package com.wellebex.hybrid.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult extends org.apache.cordova.PluginResult {

	public PluginResult(Status status, boolean b) {
		super(status, b);
	}

	public PluginResult(Status status, byte[] bytes, boolean b) {
		super(status, bytes, b);
	}

	public PluginResult(Status status, byte[] bytes) {
		super(status, bytes);
	}

	public PluginResult(Status status, float v) {
		super(status, v);
	}

	public PluginResult(Status status, int i) {
		super(status, i);
	}

	public PluginResult(Status status, JSONArray jsonArray) {
		super(status, jsonArray);
	}

	public PluginResult(Status status, JSONObject jsonObject) {
		super(status, jsonObject);
	}

	public PluginResult(Status status, String s) {
		super(status, s);
	}

	public PluginResult(Status status) {
		super(status);
	}

}
