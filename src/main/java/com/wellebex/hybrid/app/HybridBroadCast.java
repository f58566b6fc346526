/*
 * Carries named page events through the app-local broadcast: sendHybridBroadcast packs an event
 * name and JSON text into an intent for ACTION, and each HybridBroadcastReceiver registered for
 * that action fires the event as a Cordova document event in its own web view.
 */
package com.wellebex.hybrid.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.wellebex.hybrid.manager.HybridApplication;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

/**
 * 应用内的hybrid广播：页面发出的事件通过本地广播送达每个HybridView，并在其页面中触发同名的document事件
 */
public class HybridBroadCast {

	/**
	 * Sender and receiver share the action and both extra keys, so changing one side alone stops
	 * delivery.
	 */
	public static final String ACTION = "com.wellebex.hybrid.web.broadcast";
	public static final String KEY_EVENT_NAME = "eventName";
	public static final String KEY_DATA = "data";

	private static HybridBroadCast instance = new HybridBroadCast();

	public static HybridBroadCast getInstance() {
		return instance;
	}

	public static LocalBroadcastManager getLocalBroadcastManager(Context context) {
		return LocalBroadcastManager.getInstance(context);
	}

	/**
	 * @param eventName 事件名
	 * @param data 事件数据，可为null
	 */
	public void sendHybridBroadcast(String eventName, JSONObject data) {
		Intent intent = new Intent(ACTION);
		intent.putExtra(KEY_EVENT_NAME, eventName);
		// A null payload becomes an empty object, so the receiver always has a JavaScript object
		// literal to pass.
		intent.putExtra(KEY_DATA, data == null ? "{}" : data.toString());
		getLocalBroadcastManager(HybridApplication.getInstance().getContext()).sendBroadcast(intent);
	}

	public static class HybridBroadcastReceiver extends BroadcastReceiver {

		private final CordovaWebView mWebView;

		public HybridBroadcastReceiver(CordovaWebView webView) {
			mWebView = webView;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String eventName = intent.getStringExtra(KEY_EVENT_NAME);
			if (eventName == null || eventName.isEmpty() || mWebView == null) {
				return;
			}
			// The try/catch keeps a page without cordova loaded from raising a script error.
			mWebView.loadUrl("javascript:try{cordova.fireDocumentEvent(" + toJsString(eventName) + ","
					+ intent.getStringExtra(KEY_DATA) + ");}catch(e){}");
		}

		/**
		 * Every character except ASCII letters and digits becomes a backslash-u escape with four
		 * hex digits, so the name cannot end the quoted literal; for a-b, '-' is 0x2d, OR with
		 * 0x10000 gives 1002d, dropping the first digit leaves 002d, and the result is 'a', a
		 * backslash, u, 002d, then 'b'.
		 */
		private static String toJsString(String s) {
			StringBuilder sb = new StringBuilder("'");
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c < 128 && Character.isLetterOrDigit(c)) {
					sb.append(c);
				} else {
					sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
				}
			}
			return sb.append('\'').toString();
		}
	}
}
