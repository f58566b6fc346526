package com.wellebex.webgmu;

import android.text.TextUtils;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.hybrid.manager.HybridApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * 用于自定义CordovaPlugin
 *
 */
public class WebGMUPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		// Returning true reports every action as handled, though args and callbackContext are
		// never used.
		return true;
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public boolean onOverrideUrlLoading(String url) {
		//检测是否gmu协议连接
		boolean result = false;
		if(url!=null&&url.startsWith("gmu://")){
			GmuManager.getInstance().openGmu(HybridApplication.getInstance().getPageManager().getCurrentActivity(), url);
			result = true;
		}else if (url.startsWith("http")) {
			//检测是否为 H5 资源更新内容，如果是则开始检测是否需要进行更新操作，不拦截该uri；
			String widgetID = H5ResourceUpdateSessionManager.getInstance().getWidgetIDFromMatchedURI(url, H5ResourceUpdateSessionManager.urlMatchedHostString);

			if (!TextUtils.isEmpty(widgetID)) {
				//查找本地文件中匹配的H5资源
				String localURL = H5ResourceUpdateSessionManager.getInstance().getMatchedUrlFromLoaclFiles(widgetID, url);

				if (!TextUtils.isEmpty(localURL)) {
					//本地已有匹配的资源，开始资源更新检测
					H5ResourceUpdateSessionManager.getInstance().startH5ResourceUpdateTask(widgetID);

				} else {
					//当前没有，则资源内容不进行任何跳转，当做普通资源进行处理
					//开始进行页面更新，而且不拦截，继续访问页面，也就是用原内容加载。
					H5ResourceUpdateSessionManager.getInstance().startH5ResourceUpdateTask(widgetID);
				}

			}
		}


		return result;
	}
}
