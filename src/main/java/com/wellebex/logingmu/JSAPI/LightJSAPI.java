/*
 * Exposes login, logout, setInfo and getInfo to web pages. Each reads a JSON parameter, calls the
 * matching static UserManager method and replies through one shared IPluginCallback. The callback
 * is static, so setPluginCallback must run before replies can reach JavaScript, and one
 * registration serves every instance. With no callback the calls still change UserManager state
 * but send no reply. Failures carry code "10000", except the empty-parameter case of setInfo.
 */
package com.wellebex.logingmu.JSAPI;

import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LightJSAPI {
	
	/**
	 * Shared by all instances and null until setPluginCallback runs; every reply site checks it
	 * first.
	 */
	private static IPluginCallback mPluginCallback = null;
	
	public static void setPluginCallback(IPluginCallback callback) {
		mPluginCallback = callback;
	}
	
	public void login(JSONObject param) {
		// Keys absent from param stay null, or false for logoutWhenExit, and go to
		// UserManager.userLogin as they are. A null param, or a logoutWhenExit that can't be read
		// as a boolean, throws inside the try and is reported as failure 10000.
		String uid = null,mobile = null,token = null,nickname = null,photoURL = null;
		boolean logoutWhenExit = false;
		try {
			if(param.has("uid")) {
				uid = param.getString("uid");
			}
			if(param.has("mobile")) {
				mobile = param.getString("mobile");
			}
			if(param.has("token")) {
				token = param.getString("token");
			}
			if(param.has("nickname")) {
				nickname = param.getString("nickname");
			}
			if(param.has("photoURL")) {
				photoURL = param.getString("photoURL");
			}
			if(param.has("logoutWhenExit")) {
				logoutWhenExit = param.getBoolean("logoutWhenExit");
			}
			
			// Success is sent only after userLogin returns; if it throws, the catch sends the fail
			// reply instead.
			UserManager.userLogin(uid, token, mobile, nickname, photoURL,logoutWhenExit);
			JSONObject result = new JSONObject();
			result.put("result", "success");
			
			if(mPluginCallback != null) {
				mPluginCallback.sendSuccessInfoJavascript(result);
			}
		} catch (Exception e) {
			if(mPluginCallback!=null) {
				mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
			}
			e.printStackTrace();
		}
	}
	
	public void logout(JSONObject param){
		
		// Logout runs before and outside the try, so the user is logged out even if building the
		// reply fails.
		UserManager.userLogout();
		
    	try {
			JSONObject result = new JSONObject();
			result.put("result", "success");
			
			if(mPluginCallback!=null){
				mPluginCallback.sendSuccessInfoJavascript(result);
			}
		} catch(JSONException e) {
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
			}
		}
	}
	
	
	public void setInfo(JSONObject param) {
		if(param==null || TextUtils.isEmpty(param.toString())){
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "Param error, see doc for more info", "Params are empty!");
			}
			return;
		}
		// optString returns an empty string for a missing key, so the equals("") checks below skip
		// keys the page didn't send and leave those stored values untouched. For example,
		// {"uid":"7"} updates only the uid. A missing logoutWhenExit reads as false and is passed
		// to every setter.
		String uid = param.optString("uid");
		String mobile = param.optString("mobile");
		String token = param.optString("token");
		String nickname = param.optString("nickname");
		String photourl = param.optString("photoURL");
		JSONObject extra = param.optJSONObject("extraInfo");
		boolean logoutwhenexit = param.optBoolean("logoutWhenExit");
		
		if(!uid.equals("")) {
			UserManager.setUid(uid,logoutwhenexit);
		}
		
		if(!mobile.equals("")) {
			UserManager.setMobile(mobile,logoutwhenexit);
		}
		
		if(!token.equals("")) {
			UserManager.setToken(token,logoutwhenexit);
		}
		
		if(!nickname.equals("")) {
			UserManager.setNickname(nickname,logoutwhenexit);
		}
		
		if(!photourl.equals("")) {
			UserManager.setPhotoURL(photourl,logoutwhenexit);
		}
		
		// An empty extraInfo object serializes to "{}" and is skipped like a missing one.
		if(extra!=null && !extra.toString().equals("{}")) {
			UserManager.setExtraInfo(extra,logoutwhenexit);
		}
		
		if(mPluginCallback!=null){
			JSONObject result = new JSONObject();
			try {
				result.put("result", "setUserInfo success");
			} catch (Exception e) {
				e.printStackTrace();
				
				if(mPluginCallback!=null){
					mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
				}
			}
			mPluginCallback.sendSuccessInfoJavascript(result);
		}
	}
	
	public void getInfo(JSONObject param) {		
		JSONObject info = new JSONObject();
		try {
			String uid = UserManager.getUid();
			String mobile = UserManager.getMobile();
			String token = UserManager.getToken();
			String nickname = UserManager.getNickname();
			String photoURL = UserManager.getPhotoURL();
			JSONObject extraInfo = UserManager.getExtraInfo();
			
			// Only non-null, non-empty values are copied into info, so fields never set are left
			// out of the reply rather than sent as empty strings.
			if(uid!=null && !uid.equals("")) {
				info.put("uid", uid);
			}
			
			if(mobile!=null && !mobile.equals("")) {
				info.put("mobile", mobile);
			}
			
			if(token!=null && !token.equals("")) {
				info.put("token", token);
			}
			
			if(nickname!=null && !nickname.equals("")) {
				info.put("nickname", nickname);
			}
			
			if(photoURL!=null && !photoURL.equals("")) {
				info.put("photoURL", photoURL);
			}
			
			if(extraInfo!=null && !extraInfo.toString().equals("{}")) {
				info.put("extraInfo", extraInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
			}
		}
		
		// If no field was set, info is still "{}" and the page gets the fail reply "User info is
		// empty!". Otherwise the reply is {"result": info}.
		if(info!=null && !info.toString().equals("{}")) {
			JSONObject result = new JSONObject();
			try {
				result.put("result", info);
				
				if(mPluginCallback!=null){
					mPluginCallback.sendSuccessInfoJavascript(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
				if(mPluginCallback!=null){
					mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
				}
			}
		}else{
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10000", "User info is empty!");
			}
		}
	}
}
