/*
 * Web login page that, once the user logs in, sends the app back to where the login was asked for.
 * onInitPage takes the login URL from the module config and moves the callback settings out of the
 * input parameters before the parent's setup runs. onMessage watches for UserManager's login
 * message and runs onLoginSuccess. That method finds the page beneath this one and, in that order
 * of precedence, opens a target module, loads a callback URL as callbackMode directs, or returns
 * to the previous page.
 */
package com.wellebex.logingmu;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.UserManager;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.webgmu.WebGMUFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWebGmuFragment extends WebGMUFragment {
	
	/**
	 * Set from the "callback" input parameter; null selects the return-to-previous-page path in
	 * onLoginSuccess.
	 */
	private String callbackUrl = null;
	/**
	 * Used only when callbackUrl is set; it keeps this default unless the input gives a
	 * callbackMode.
	 */
	private CallbackMode callbackMode = CallbackMode.CallbackOpenInNewWebView;
	
	private static boolean isMenuFragment = false;
	
	enum CallbackMode {
		//使用当前webView打开回调url，默认
		CallbackOpenInNewWebView,
		//使用前一个webView打开回调url，并关闭当前webView
		CallbackOpenInPrevWebView,
		//在前一个webView中替换原来的html
		CallbackReplaceHrefInPrevWebView,
	}
	
	@Override
	protected void onInitPage() {
		if (mGmuConfig != null && mInputParam != null) {
			//取出登陆url，或callbackMode、callbackUrl三个参数
			try {
				String loginUrl = null;
				// A loginUrl in the config's input params wins over one in the plain config; if
				// neither has it, startPage is set to null.
				if (mGmuConfig.getInputParams() != null && mGmuConfig.getInputParams().has("loginUrl")) {
					loginUrl = mGmuConfig.getInputParams().getString("loginUrl");
				} else if (mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("loginUrl")) {
					loginUrl = mGmuConfig.getConfig().getString("loginUrl");
				}
				// These keys are taken out of mInputParam, so the input left for the page holds
				// startPage and the remaining caller parameters.
				mInputParam.remove("loginUrl");
				if (mInputParam.has("callbackMode")) {
					try {
						// The integer is an enum ordinal: 0 opens the callback in this web view, 1
						// in the previous one, and 2 replaces the previous page's location.
						callbackMode = CallbackMode.values()[mInputParam.getInt("callbackMode")];
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mInputParam.remove("callbackMode");
				}
				if (mInputParam.has("callback")) {
					try {
						callbackUrl = mInputParam.getString("callback");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mInputParam.remove("callback");
				}
				mInputParam.put("startPage", loginUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Called only after mInputParam has been rewritten above.
		super.onInitPage();
	}
	@Override
	public Object onMessage(String id, Object data) {
		// Login handling runs first, and the message is still passed on to the parent afterwards.
		if (UserManager.USER_LOGIN_MESSAGE.equals(id)) {
			onLoginSuccess();
		}
		return super.onMessage(id, data);
	}

	private void onLoginSuccess() {
		//登录成功后，返回到上一个页面，或打开目标GMU、回调url
		Fragment targetFragment = null;
		Activity targetActivity = null;
		Bundle bundle = getArguments();
		// Starts one below the top of the page stack and stops at the first Fragment, or at an
		// Activity other than the current one. With one page or none, the loop doesn't run and
		// both targets stay null.
		for (int i=PageManager.getInstance().getPageCount()-2; i>=0; i--) {
			Object obj = PageManager.getInstance().getPageAt(i);
			if (obj instanceof Fragment) {
				targetFragment = (Fragment)obj;
				break;
			} else if (obj instanceof Activity && obj != PageManager.getInstance().getCurrentActivity()) {
				//GMUActivity
				targetActivity = (Activity)obj;
				break;
			}
		}
		
		// A target module in the fragment arguments takes precedence over any callback URL.
		String targetGmuName = bundle.getString("targetGmuName");
		if (!TextUtils.isEmpty(targetGmuName)) {
			String targetPageId = bundle.getString("targetPageId");
			Bundle targetArguments = bundle.getBundle("targetArguments");
			JSONObject targetExtraParams = null;
			String targetExtraParamsStr = bundle.getString("targetExtraParams");
			if (!TextUtils.isEmpty(targetExtraParamsStr)) {
				try {
					targetExtraParams = new JSONObject(targetExtraParamsStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}					
			}
			
			// This page is popped first. The module then opens in the found fragment's activity,
			// or in the found activity, which is sent "onLoginSuccess" if it is a GMUActivity.
			PageManager.getInstance().back();
			if (targetFragment != null) {
				targetActivity = targetFragment.getActivity();
			}
			GmuManager.getInstance().openGmu(targetActivity, targetGmuName, targetPageId, targetExtraParams, targetArguments);
			if (targetActivity instanceof GMUActivity) {
				((GMUActivity)targetActivity).onMessage("onLoginSuccess", null);
			}
			return;
		} else if (callbackUrl == null) {
			// Without a callback, a previous web page is reloaded and this page popped; a previous
			// native module fragment instead finishes this whole activity.
			if (targetFragment instanceof CommonWebFragment) {
				((CommonWebFragment)targetFragment).getWebView().reload();					
				PageManager.getInstance().back();
			} else if (targetFragment instanceof GMUBaseFragment) {
				getActivity().finish();
			}
			return;
		} else {
			// GmuManager fills the URL's placeholders before any mode uses it.
			callbackUrl = GmuManager.getInstance().replaceParamsForString(callbackUrl);
			
			Fragment reloadFragment = null;
			switch (callbackMode) {
			case CallbackOpenInPrevWebView:
				if (targetFragment instanceof CommonWebFragment) {
					((CommonWebFragment)targetFragment).getWebView().loadUrl(callbackUrl);					
					PageManager.getInstance().back();
				} else {
					getWebView().loadUrl(callbackUrl);
				}
				break;
			case CallbackOpenInNewWebView:
				getWebView().loadUrl(callbackUrl);
				break;
			case CallbackReplaceHrefInPrevWebView:
				if (targetFragment instanceof CommonWebFragment) {
					// JSONObject.quote turns the URL into a JavaScript string literal, e.g. a"b
					// becomes "a\"b", so location.replace receives it intact and swaps the history
					// entry instead of adding one.
					reloadFragment = (CommonWebFragment)targetFragment;
					((CommonWebFragment)reloadFragment).getWebView().loadUrl("javascript:window.location.replace("
							+ JSONObject.quote(callbackUrl)
							+ ")");
					PageManager.getInstance().back();
				} else if (targetFragment instanceof GMUBaseFragment) {
					// With a native module below, the callback string is opened as a module, and
					// this activity is closed.
					GmuManager.getInstance().openGmu(getActivity(), callbackUrl, null, null);
					getActivity().finish();
				}
				break;
			default:
				break;
			}
		}
	}
}
