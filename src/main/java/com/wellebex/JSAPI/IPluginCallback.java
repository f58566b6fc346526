/*
 * Reports a plugin's outcome back to JavaScript: a failure with code and message, or success with
 * JSON data.
 */
package com.wellebex.JSAPI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 供插件完成js回调使用
 */
public interface IPluginCallback {

	public void sendFailInfoJavascript(JSONObject errorObject,String errorCode, String errorMessage) ;
	
	public void sendSuccessInfoJavascript(JSONObject errorObject) ;
	
	public void sendSuccessInfoJavascript(JSONArray errorObject) ;
 
}
