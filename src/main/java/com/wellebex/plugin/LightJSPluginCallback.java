/*
 * Sends a module's result back to the JavaScript callback of one Cordova call. Success wraps the
 * payload as `{"data": ...}` with status OK. Failure sends `{"info": {"errorcode",
 * "errormessage"}}` with status ERROR. Each result keeps the callback registered, and every
 * instance sits in a static list from construction until it sends a result.
 */
package com.wellebex.plugin;

import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p><b>说明:</b>适用于极简开发模式的插件返回结果包装类</p>
 */
public class LightJSPluginCallback implements IPluginCallback{

	private String callbackId;
	private CordovaWebView webView;
	/**
	 * Holds each callback from construction until a result is sent; an instance that never sends
	 * stays in the list.
	 */
	private static List<LightJSPluginCallback> mInstances = new ArrayList<LightJSPluginCallback>();
	
	public LightJSPluginCallback(String callbackId, CordovaWebView webView){
		this.callbackId = callbackId;
		this.webView = webView;
		mInstances.add(this);
	}
	
	@Override
	public void sendSuccessInfoJavascript(JSONObject json) {
		JSONObject result = new JSONObject();
		try {
			// The payload is nested under `data`, for example `{"data": {"result": "success"}}`.
			result.put("data", json);
			if (!TextUtils.isEmpty(callbackId)) {
				PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
				// Keeps the JavaScript callback registered after this result, so it is not
				// discarded after one delivery.
				pluginResult.setKeepCallback(true);

				webView.sendPluginResult(pluginResult, callbackId);
				mInstances.remove(this);
				
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public void sendSuccessInfoJavascript(JSONArray json) {
		JSONObject result = new JSONObject();
		try {
			result.put("data", json);
			if (!TextUtils.isEmpty(callbackId) && webView != null) {
				PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
				pluginResult.setKeepCallback(true);
				webView.sendPluginResult(pluginResult, callbackId);

				mInstances.remove(this);
			}
		} catch (JSONException exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public void sendFailInfoJavascript(JSONObject resultData,
			String errorCode, String errorMsg) {
		JSONObject result = new JSONObject();
		try {
			JSONObject info = new JSONObject();
			// Only the code and message are sent; the result is `{"info": {"errorcode": ...,
			// "errormessage": ...}}`.
			info.put("errorcode", errorCode);
			info.put("errormessage", errorMsg);
			result.put("info", info);
			if (!TextUtils.isEmpty(callbackId)  && webView != null) {
				PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, result);
				pluginResult.setKeepCallback(true);
				webView.sendPluginResult(pluginResult, callbackId);
				
				mInstances.remove(this);
			}
		} catch (JSONException exc) {
			exc.printStackTrace();
		}
	}

}
