/*
 * Bridges page scripts to the native hybrid app. execute matches the action name against a fixed
 * set, reads arguments by position from the JSONArray, forwards most of them to the shared
 * HybridApplication instance, and sends one PluginResult back. Reflective calls go through
 * execMethodForResult, which looks for a one-String-argument method marked @JavascriptInterface,
 * first on the activity and then on the fragment in its container. URLs carrying a template open a
 * native page instead of loading, and isSynch reports true for a fixed subset of action names.
 */
package com.wellebex.hybrid.plugins;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.wellebex.hybrid.app.HybridBroadCast;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.utils.LogUtils;
import com.wellebex.hybrid.utils.ResUtil;
import com.wellebex.hybrid.utils.StringUtil;

import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; it relies on the inherited webView and cordova fields and on the
 * HybridApplication and HybridBroadCast singletons.
 */
public class CorePlugin
		extends CordovaPlugin
{
	/**
	 * Every path ends in exactly one sendPluginResult and a true return, so an action with no
	 * matching branch is answered with status OK and no payload rather than being reported as
	 * unhandled.
	 */
	@Override
	public boolean execute(final String action,
	                       final JSONArray args,
	                       final CallbackContext callbackContext)
	{
		callbackContext.getCallbackId();
		HybridApplication app = HybridApplication.getInstance();
		// status is only used when no branch built result itself; it stays OK unless a branch or
		// the JSON catch changes it.
		PluginResult.Status status = PluginResult.Status.OK;
		PluginResult result = null;

		try
		{
			if ("openPage".equals(action))
			{
				String data = args.getString(0);
				JSONObject params = args.getJSONObject(1);
				app.openPage(data, params);
				// NO_RESULT is set only after openPage returns, so a failure inside openPage still
				// replies with OK, or JSON_EXCEPTION for bad arguments.
				status = PluginResult.Status.NO_RESULT;
			}
			else if ("overrideBackbutton".equals(action))
			{
				if (this.webView != null)
				{
					// Without a webView the action does nothing but is still answered OK.
					this.webView.bindButton(true);
				}
			}
			else if ("back".equals(action))
			{
				Object o = null;
				// The request id is optional: an empty array passes null to back, and a value such
				// as the number 7 is passed as the string "7".
				if (args.length() > 0)
				{
					o = args.get(0);
				}
				String requestId = null;
				if (o != null)
				{
					requestId = o.toString();
				}
				app.back(requestId);
			}
			else if ("execMethod".equals(action))
			{
				// Shares the helper with execMethodForResult; passing NO_RESULT makes it drop
				// whatever the invoked method returns.
				result = execMethodForResult(app, args, PluginResult.Status.NO_RESULT);
			}
			else if ("changeTheme".equals(action))
			{
				// accepted, no effect
			}
			else if ("switchToTab".equals(action))
			{
				final int index = args.getInt(0);
				final Activity activity = cordova.getActivity();
				// The click must happen on the UI thread, so index and activity are captured as
				// finals; the reply sent below does not wait for the click.
				cordova.getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						View target = activity.findViewById(ResUtil.getID(activity, "framework_tab_bar"));
						if (target != null && ViewGroup.class.isInstance(target))
						{
							ViewGroup host = ViewGroup.class.cast(target);
							// Out-of-range indexes are ignored, e.g. index 3 on a bar with 3
							// children does nothing.
							if (index > -1 && index < host.getChildCount())
							{
								target = host.getChildAt(index);
								if (target != null)
								{
									target.performClick();
								}
							}
						}
					}
				});
			}
			else if ("getThemes".equals(action))
			{
				// accepted, no effect
			}
			else if ("getCurrentTheme".equals(action))
			{
				// accepted, no effect
			}
			else if ("getEncryptValue".equals(action))
			{
				String part = args.getString(0);
				String key = args.getString(1);
				String value = app.getEncryptValue(part, key);
				result = new PluginResult(status, value);
			}
			else if ("saveEncryptValue".equals(action))
			{
				String part = args.getString(0);
				String key = args.getString(1);
				String value = args.getString(2);
				// The call takes value before key, unlike the argument order part, key, value.
				value = app.saveEncryptValue(part, value, key);
				result = new PluginResult(status, value);
			}
			else if ("setEncryptKey1".equals(action))
			{
				String key = args.getString(0);
				app.setEncryptKey1(key);
				result = new PluginResult(status);
			}
			else if ("setEncryptKey2".equals(action))
			{
				String key = args.getString(0);
				app.setEncryptKey2(key);
				result = new PluginResult(status);
			}
			else if ("readConfig".equals(action))
			{
				String key = args.getString(0);
				String value = app.readConfig(key);
				result = new PluginResult(status, value);
			}
			else if ("writeConfig".equals(action))
			{
				String key = args.getString(0);
				String value = args.getString(1);
				app.writeConfig(key, value);
				result = new PluginResult(status);
			}
			else if ("readDataSet".equals(action))
			{
				String key = args.getString(0);
				String path = args.getString(1);
				Object o = app.readDataSet(key, path);
				// String.valueOf turns a null lookup into the text "null" rather than an empty
				// reply.
				String value = String.valueOf(o);
				result = new PluginResult(status, value);
			}
			else if ("writeDataSet".equals(action))
			{
				String key = args.getString(0);
				String path = args.getString(1);
				String value = args.getString(2);
				app.writeDataSet(key, path, value);
				result = new PluginResult(status);
			}
			else if ("execMethodForResult".equals(action))
			{
				result = execMethodForResult(app, args, PluginResult.Status.OK);
			}
			else if ("sendHybridBroadcast".equals(action))
			{
				result = sendHybridBroadcast(args);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// Missing or mistyped arguments land here, and the reply still goes out with
			// JSON_EXCEPTION; other exceptions keep the current status.
			status = PluginResult.Status.JSON_EXCEPTION;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (result == null)
		{
			result = new PluginResult(status);
		}

		callbackContext.sendPluginResult(result);

		return true;
	}

	/**
	 * The second argument is optional; a JSON error is only logged, and the reply is OK either
	 * way.
	 */
	private PluginResult sendHybridBroadcast(JSONArray args)
	{
		HybridBroadCast broadCast = HybridBroadCast.getInstance();
		try
		{
			JSONObject arg = null;
			if(args.length() > 1){
				arg = args.getJSONObject(1);
			}
			broadCast.sendHybridBroadcast(args.getString(0), arg);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return new PluginResult(PluginResult.Status.OK);
	}

	private Method reflectMethod(Object target, String method)
	{
		Method result = null;
		if (method != null && target != null)
		{
			try
			{
				Class cls = target.getClass();
				result = cls.getMethod(method, String.class);
				// 页面脚本只能调用标注了@JavascriptInterface的方法
				if (!result.isAnnotationPresent(JavascriptInterface.class))
					result = null;
				if (result != null)
					result.setAccessible(true);
			}
			catch (Exception e)
			{
				LogUtils.d(
						CorePlugin.class.getName(),
						String.format(
								" method '%s' not found in %s.", method
								                       , target.getClass().getName())
				);
			}
		}

		return result;
	}


	/**
	 * If no method is found or the call throws, o stays null, so an OK reply carries a null
	 * payload.
	 */
	private PluginResult execMethodForResult(HybridApplication app,
	                                         JSONArray args,
	                                         PluginResult.Status status)
	{
		PluginResult result;
		try
		{
			String method = args.getString(0);
			String key = args.getString(1);
			final Activity activity = cordova.getActivity();

			Object o = null;
			Object target = activity;
			Method m = reflectMethod(activity, method);
			// fall back to the fragment hosted in the activity's container
			if (m == null && activity instanceof Activity)
			{
				// The container id comes from the launching intent; without that extra it is 0,
				// and a null fragment makes reflectMethod return null.
				int container = activity.getIntent().getIntExtra("intent_key_fragment_container_id", 0);
				target = activity.getFragmentManager().findFragmentById(container);
				m = reflectMethod(target, method);
			}
			if (m != null)
			{
				try
				{
					o = m.invoke(target, key);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (status == PluginResult.Status.NO_RESULT)
			{
				result = new PluginResult(status);
			}
			else
			{
				result = new PluginResult(status, (JSONObject) o);
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// A missing method name or key still produces a reply with the caller's status.
			result = new PluginResult(status);
		}
		return result;
	}

	/**
	 * overrideUrlLoading
	 */
	@Override
	public boolean onOverrideUrlLoading(String url)
	{
		JSONObject json;
		boolean result = false;
		// Only URLs that StringUtil parses into JSON with a template field are taken over: the
		// template and optional args open a page and true reports the URL as handled; any other
		// URL returns false.
		json = StringUtil.urlToJSON(url);
		if (json != null)
		{
			String template = JsonUtils.getStr(json, "template");
			if (template != null)
			{
				JSONObject argument = JsonUtils.getJSON(json, "args");
				HybridApplication.getInstance().openPage(template, argument);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Lists seven actions; execMethodForResult, the encryption and config-free calls such as
	 * sendHybridBroadcast are not among them.
	 */
	public boolean isSynch(final String action)
	{
		return "execMethod".equals(action)
		       || "openPage".equals(action)
		       || "back".equals(action)
		       || "readConfig".equals(action)
		       || "readDataSet".equals(action)
		       || "writeConfig".equals(action)
		       || "writeDataSet".equals(action)
				;
	}

}
