/*
 * Exposes two JavaScript actions: `openURL` opens a URL with an `ACTION_VIEW` intent, and
 * `appPreview` starts a custom action with `appId`, `appName` and `appIcon` extras. Both launch
 * from the page manager's current activity. Both report a missing key as `10005`, an empty value
 * as `10000` and a thrown exception as `20204`. Success is sent as `{"result": "success"}`.
 */
package com.wellebex.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONObject;

public class SystemJSAPI {
	private IPluginCallback mPluginCallback = null;
	/**
	 * The same parameter-error message is sent for both actions.
	 */
	private final String URL_EMPTY = "Param error, see doc for more info";
	public void setPluginCallback(IPluginCallback callback) {
		mPluginCallback = callback;
	}

	public void openURL(JSONObject params){
		try{
			// A null `params` throws here and is reported through the catch as `20204`.
			if (!params.has("url")) {
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null, "10005", URL_EMPTY);
				}
				return;
			}
			String url = params.getString("url");
			if (TextUtils.isEmpty(url)) {
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null, "10000", URL_EMPTY);
				}
				return;
			}
			
			// The URL string is parsed as given; the system chooses the app that handles it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			HybridApplication.getInstance().getPageManager().getCurrentActivity().startActivity(intent);
			JSONObject resultObject = new JSONObject();
			resultObject.put("result", "success");
			mPluginCallback.sendSuccessInfoJavascript(resultObject);
		
		}catch(Exception e){
			e.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "20204", e.getMessage());
		}
	}
	
	public void appPreview(JSONObject params){
		try{
			if (!params.has("appId")) {
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null, "10005", URL_EMPTY);
				}
				return;
			}
			
			String appId = params.getString("appId");
			if (TextUtils.isEmpty(appId)) {
				
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null, "10000", URL_EMPTY);
				}
				
				return;
			}
			// Optional fields default to an empty string when absent.
			String appName = "";
			if (params.has("appName")) {
				appName =  params.getString("appName");
			}
			String appIcon = "";
			if (params.has("appIcon")) {
				appIcon = params.getString("appIcon");
			}
			
			// If no activity handles this action, `startActivity` throws and the error is reported
			// as `20204`.
			Intent intent = new Intent("android.intent.action.startAppPreview");			
			intent.putExtra("appId", appId);
			intent.putExtra("appName", appName);
			intent.putExtra("appIcon", appIcon);
			HybridApplication.getInstance().getPageManager().getCurrentActivity().startActivity(intent);
			
			JSONObject resultObject = new JSONObject();
			resultObject.put("result", "success");
			
			if (mPluginCallback != null) {
				mPluginCallback.sendSuccessInfoJavascript(resultObject);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			
			if (mPluginCallback != null) {
				mPluginCallback.sendFailInfoJavascript(null, "20204", e.getMessage());
			}
		}
	}
}
