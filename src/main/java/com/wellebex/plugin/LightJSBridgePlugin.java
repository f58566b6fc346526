/*
 * Cordova plugin that maps a JavaScript action string to a module class and calls it by
 * reflection. The action's prefix picks a class name, and `ClassManager` loads and instantiates
 * it. The instance gets a `LightJSPluginCallback` tied to this call's callback id, then the method
 * named by the text after the last dot is called with the first argument as a `JSONObject`.
 */
package com.wellebex.plugin;

import android.text.TextUtils;

import com.wellebex.JSAPI.ClassManager;
import com.wellebex.JSAPI.IPluginCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightJSBridgePlugin extends CordovaPlugin{

	@Override
	public boolean execute(final String action, final JSONArray args, CallbackContext callbackContext) throws JSONException {
		
		if(TextUtils.isEmpty(action)){
			return false;
		}
		
		String className = null;
		
		// Order matters: `native.showDialog` and `native.chooseImage` are tested before the
		// general `native.` prefix. For example, `native.chooseImage` goes to the image class,
		// while `native.vibrate` goes to `NativeJSAPI`.
		if(action.startsWith("native.showDialog")){ //通知框
			className = "com.wellebex.dialoggmu.JSAPI.LightJSAPI";
		} else if(action.startsWith("qrcode.")){ // 二维码
			className = "com.wellebex.scanninggmu.JSAPI.LightJSAPI";
		} else if(action.startsWith("quote.")){ // 行情
			className = "com.wellebex.quotationbase.JSAPI.LightJSAPI";
		} else if(action.equals("native.chooseImage")){ // 获取图片
			className = "com.wellebex.imageacquisition.JSAPI.LightJSAPI";
		} else if(action.startsWith("native.")){ // 其他原生功能
			className = "com.wellebex.frameworkgmu.JSAPI.NativeJSAPI";
		} else if (action.startsWith("media.audio.")){ // 音频录音API
			className = "com.wellebex.plugin.MediaJSAPI";
		} else if(action.startsWith("msbanksct.")){
			className = "com.wellebex.supportsct.LightJSAPI";
		} else if(action.startsWith("social.")){ // 社交分享
			className = "com.wellebex.sharegmu.JSAPI.LightJSAPI";
		} else if(action.startsWith("head.")){ // 头部按钮
			className = "com.wellebex.webgmu.JSAPI.HeadJSAPI";
		} else if(action.startsWith("system.")){ // 系统功能（打开链接、应用预览）
			className = "com.wellebex.plugin.SystemJSAPI";
		} else if(action.startsWith("trade.")){ // 支付
			className = "com.wellebex.paygmu.JSAPI.PayJSAPI";
		} else if(action.startsWith("push.")){ // 推送
			className = "com.wellebex.pushgmu.JSAPI.PushJSAPI";
		} else if (action.startsWith("user")) { // 用户
			className = "com.wellebex.logingmu.JSAPI.LightJSAPI";
		} else if (action.startsWith("face.")) { // 人脸识别
			className = "com.wellebex.view.JSAPI.LightJSAPI";
		} else if (action.startsWith("analytics.")) { // 统计分析
			className = "com.wellebex.analytics.JSAPI.LightJSAPI";
		} else if (action.startsWith("mystock.")) { // 自选股系列
			className = "com.wellebex.mystockgmu.JSAPI.LightJSAPI";
		} else if (action.startsWith("safekeyboard.")) { // 安全键盘
			className = "com.wellebex.safekeyboardgmu.JSAPI.LightJSAPI";
		} else if (action.startsWith("chat.")) { // IM聊天
			className = "com.wellebex.chatgmu.JSAPI.LightJSAPI";
		} else {
			// Fallback builds the name from the first segment: `foo.bar` becomes
			// `com.wellebex.foo.JSAPI.LightJSAPI`. An action with no dot yields no class name.
			int index = action.indexOf('.');
			if(index != -1){
				String strPackage = action.substring(0, index);
				className = "com.wellebex." + strPackage + ".JSAPI.LightJSAPI";
			}
		}
		
		if(className != null){
			Class clazz = ClassManager.getClass(className);
			Object instance = ClassManager.newInstance(clazz);
			// A class that is not present in the app gives a null instance, and the action is
			// reported as unhandled.
			if (instance == null) {
				return false; // 本应用没有该模块
			}
			// The callback is set before the action method runs so the module can reply to this
			// call's callback id.
			ClassManager.invoke(instance, "setPluginCallback", new Object[]{new LightJSPluginCallback(callbackContext.getCallbackId(), webView)}, new Class[]{IPluginCallback.class});
			JSONObject arg = null;
			try{
				// A missing or non-object first argument leaves `arg` null, and the method is
				// invoked with null.
				arg = args.getJSONObject(0);
			}catch(JSONException e){} // 无参数时以null调用
			// For example, `media.audio.startRecord` calls `startRecord`.
			String methodName = action.substring(action.lastIndexOf(".") + 1);
			ClassManager.invoke(instance, methodName, new Object[]{arg}, new Class[]{JSONObject.class});
		}
		
		// Also returned when no class name was derived, so such an action is accepted but does
		// nothing.
		return true;
	}

}
