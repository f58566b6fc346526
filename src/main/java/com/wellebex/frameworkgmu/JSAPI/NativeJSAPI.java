/*
 * Exposes native Android actions to web pages: each public method takes the JSON arguments sent
 * from JavaScript, does one job (device and app info, a key-value store, clipboard, badges, tab
 * switching, page navigation, an HTTP fetch, reading contacts) and reports back through the stored
 * plugin callback. The callback must be set with setPluginCallback before any method that reports
 * a result is called. Most methods find the foreground activity through the hybrid page manager.
 * Navigation and tab work is posted to the main looper, while the other methods run on the calling
 * thread. Failures mostly use code 10005 for bad parameters and 10000 for exceptions.
 */
package com.wellebex.frameworkgmu.JSAPI;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.webgmu.WebImageClickManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NativeJSAPI {
	/**
	 * Receives every success or failure result. It stays null until setPluginCallback runs, and
	 * only fetchURL checks it for null, and only on its parameter errors.
	 */
	private IPluginCallback mPluginCallback = null;
    
    /** 读取文件内容 */
	public static String readFileContentStr(String filePath) {
		// Joins all lines with their line breaks dropped, so a file holding {"udid": "a"} split
		// over two lines comes back as one line. An empty file gives an empty string, and any
		// IOException, including a missing file, gives null.
		String returnPath = "";
		try {
			BufferedReader reader = new BufferedReader(
					new FileReader(filePath));
			String line = "";
			while ((line = reader.readLine()) != null) {
				returnPath += line;
			}
			reader.close();
		} catch (IOException e) {
			returnPath = null;
		}
		return returnPath;
	}
	
	
	public void setPluginCallback(IPluginCallback pluginCallback)
    {
    	// Replaces any earlier callback, so later results from every method go to the new one.
    	mPluginCallback = pluginCallback;
    }
	
	/** deviceInfo */
	/**
	 * 获取系统信息
	 * 
	 * @param params
	 *            get system info
	 */
	public void getSystemInfo(JSONObject params) {
		try {
			JSONObject jsonResultinfo = new JSONObject();
			Activity activity = HybridApplication.getInstance().getPageManager().getCurrentActivity();

			// pixelRatio is the display density factor, for example 2.0 on a screen with twice the
			// baseline density.
			jsonResultinfo.put("model", android.os.Build.MODEL);
			jsonResultinfo.put("pixelRatio", activity.getResources()
					.getDisplayMetrics().density);

			//获取屏幕
            Object object = activity.getSystemService(Context.WINDOW_SERVICE);
            android.view.WindowManager window = (android.view.WindowManager) object;
            android.view.Display display = window.getDefaultDisplay();
            android.graphics.Point size = new android.graphics.Point();
            // getSize fills the point with the default display's width and height in pixels, which
            // become windowWidth and windowHeight.
            display.getSize(size);
			int width = size.x;
			int height = size.y;

			jsonResultinfo.put("windowWidth", width);
			jsonResultinfo.put("windowHeight", height);

			// A NameNotFoundException here is caught by the generic handler below and reported as
			// 10000.
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			String version = pInfo.versionName;

			jsonResultinfo.put("version", version);
			jsonResultinfo.put("systemVersion", Build.VERSION.RELEASE);
			jsonResultinfo.put("platform", "Android");
			String filePath = "";
			// The status file is a dot-named file at the root of external storage when it is
			// mounted, otherwise in the download cache directory.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				filePath = android.os.Environment.getExternalStorageDirectory()
						.toString() + File.separator + ".com.wellebex.status.txt";
			} else {
				filePath = android.os.Environment
						.getDownloadCacheDirectory().toString()
						+ File.separator
						+ ".com.wellebex.status.txt";
			}
			// The UDID is resolved in order: the system setting com.wellebex.status.GUID if it is
			// non-empty, else the "udid" field of the status file, else AppConfig.getDeviceID().
			// For example, with the setting empty and the file holding {"udid":"abc"}, UDID is
			// "abc". If the file holds text that is not JSON, the JSONObject constructor throws
			// and the call fails with 10000.
			if (TextUtils.isEmpty(android.provider.Settings.System.getString(
					activity.getContentResolver(),
					"com.wellebex.status.GUID"))
					&& TextUtils.isEmpty(readFileContentStr(filePath))) {
				jsonResultinfo.put("UDID", AppConfig.getDeviceID());
			} else {
				if (TextUtils.isEmpty(android.provider.Settings.System.getString(
						activity.getContentResolver(),
						"com.wellebex.status.GUID"))) {
					jsonResultinfo.put("UDID", new JSONObject(
							readFileContentStr(filePath))
							.getString("udid"));
				} else {
					jsonResultinfo.put("UDID",
							android.provider.Settings.System.getString(
									activity.getContentResolver(),
									"com.wellebex.status.GUID"));
				}
			}

			mPluginCallback.sendSuccessInfoJavascript(jsonResultinfo);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Catches every exception, including a NullPointerException when no current activity
			// exists, and passes the message to JavaScript.
			mPluginCallback.sendFailInfoJavascript(null, "10000", ex.getMessage());			
		}
	}

	/**
	 * 
	 * @param args
	 *            get system UDID.
	 */

	public void getUDID(JSONObject args) {
		Activity activity = HybridApplication.getInstance().getPageManager().getCurrentActivity();
		try {
			JSONObject jsonResultinfo = new JSONObject();
			String filePath = "";

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				filePath = android.os.Environment.getExternalStorageDirectory()
						.toString() + File.separator + ".com.wellebex.status.txt";
			} else {
				filePath = android.os.Environment
						.getDownloadCacheDirectory().toString()
						+ File.separator
						+ ".com.wellebex.status.txt";
			}
			// Same three-step lookup as getSystemInfo. The two copies must stay in step, or the
			// two calls will report different IDs for one device.
			if (TextUtils.isEmpty(android.provider.Settings.System.getString(
					activity.getContentResolver(),
					"com.wellebex.status.GUID"))
					&& TextUtils.isEmpty(readFileContentStr(filePath))) {
				jsonResultinfo.put("UDID", AppConfig.getDeviceID());
			} else {
				if (TextUtils.isEmpty(android.provider.Settings.System.getString(
						activity.getContentResolver(),
						"com.wellebex.status.GUID"))) {
					jsonResultinfo.put("UDID", new JSONObject(
							readFileContentStr(filePath))
							.getString("udid"));
				} else {
					jsonResultinfo.put("UDID",
							android.provider.Settings.System.getString(
									activity.getContentResolver(),
									"com.wellebex.status.GUID"));
				}
			}
			mPluginCallback.sendSuccessInfoJavascript(jsonResultinfo);			
		} catch (Exception ex) {
			ex.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10000", ex.getMessage());			
		}

	}	
	
    /** fileStorage */
	/**
	 * 
	 * @param args
	 *            write data
	 */
	public void writeData(JSONObject args) {
		try {
			JSONObject jsonResultinfo = new JSONObject();

			// A missing key or value makes getString or get throw, which is reported as 10000, not
			// as the 10005 parameter error.
			String key = args.getString("key");
			Object object  = args.get("value");
			// A non-empty scope is appended to the key, so key "token" with scope "user" is stored
			// as "token_user". readData and deleteData build the same composite key, so callers
			// must pass the same scope to all three.
			String scope = args.optString("scope", "");
			String domain = "file";
			
			if(!TextUtils.isEmpty(scope)) {
				key += "_" + scope;
			}

			// Only "memory" (any case) selects the in-memory store. Any other domain value, or
			// none, uses the persistent config.
			if (args.has("domain")) {
				domain = args.getString("domain");
			}
			// The empty check runs after the scope is appended, so an empty key with scope "x"
			// becomes "_x" and passes.
			if(TextUtils.isEmpty(key) || object == null)
			{
				mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
				return;
			}
			if("memory".equalsIgnoreCase(domain)) {
				
				HybridApplication.getInstance().writeMemoryConfig(key, object.toString());
			} else {
				// The value is stored as its toString text, so an object {"a":1} is saved as the
				// text {"a":1}.
				HybridApplication.getInstance().writeConfig(key, object.toString());
			}

			jsonResultinfo.put("result", "success");
			mPluginCallback.sendSuccessInfoJavascript(jsonResultinfo);
		} catch (JSONException ex) {
			ex.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10000", ex.getMessage());
		}
	}

	/**
	 * 
	 * @param args
	 *            read data
	 */
	public void readData(JSONObject args) {
		try {

			String key = args.getString("key");
			String scope = args.optString("scope", "");
			String value = null;
			
			if(!TextUtils.isEmpty(scope)) {
				key += "_" + scope;
			}
			
			if(TextUtils.isEmpty(key))
			{
				mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
				return;
			}
			
			String domain = "file";
			if (args.has("domain")) {
				domain = args.getString("domain");
			}
			if("memory".equalsIgnoreCase(domain)) {
				value = HybridApplication.getInstance().readMemoryConfig(key);
			} else {
				value = HybridApplication.getInstance().readConfig(key);
			}
			// A key with nothing stored is reported as a parameter error (10005), not as an empty
			// result.
			if(value == null){
				mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
				return ;
			}

			// Stored text that parses as a JSON object is returned as that object. Anything else
			// is returned as the raw stored text, so a saved number 42 or an array comes back as a
			// string.
			JSONTokener jsonParser = new JSONTokener(value);
			Object obj = jsonParser.nextValue();
			JSONObject jsonResultinfo = new JSONObject();
			if(obj instanceof JSONObject)
			{
				jsonResultinfo.put("result", obj);
			}
			else
			{
				jsonResultinfo.put("result", value);
			}
			mPluginCallback.sendSuccessInfoJavascript(jsonResultinfo);
			
		} catch (JSONException ex) {
			ex.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10000", ex.getMessage());
		}
	}

	/**
	 * 
	 * @param args
	 *            delete data
	 */
	public void deleteData(JSONObject args) {
		try {
			String key = args.getString("key");
			String scope = args.optString("scope", "");
			
			if(!TextUtils.isEmpty(scope)) {
				key += "_" + scope;
			}
			// As in writeData, the empty check follows the scope suffix.
			if(TextUtils.isEmpty(key))
			{
				mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
				return;
			}
			
			String domain = "file";
			if (args.has("domain")) {
				domain = args.getString("domain");
			}
			
			if("memory".equalsIgnoreCase(domain)) {
				HybridApplication.getInstance().deleteMemoryConfig(key);
			} else {
				HybridApplication.getInstance().deleteConfig(key);
			}

			// Success is reported whether or not the key existed.
			JSONObject res = new JSONObject();
			res.put("result", "success");
			mPluginCallback.sendSuccessInfoJavascript(res);
			
		} catch (JSONException ex) {
			ex.printStackTrace();			
			mPluginCallback.sendFailInfoJavascript(null, "10000", ex.getMessage());
		}

	}
	


	/** badgeAction */
	/**
	 * 监听角标动作
	 * 
	 * @param args
	 *            badge action.
	 */
    public void badge(JSONObject args) {
		final Activity activity = HybridApplication.getInstance().getPageManager().getCurrentActivity();
		// Without both badgeId and type nothing happens. This method never calls the plugin
		// callback, and JSON errors are only logged.
		if (args.has("badgeId") && args.has("type")) {
			try {
				// For "show", the id is saved under "showbadge" and under "showbadge" plus the
				// text after the last underscore. For example, "tab_3" writes showbadge and
				// showbadge3, both set to "tab_3". With no underscore, lastIndexOf gives -1 and
				// the whole id is the suffix, so "home" writes showbadgehome.
				if (args.getString("type").equals("show")) {
					AppConfig.setConfig("showbadge",
							args.getString("badgeId"));
					AppConfig.setConfig("showbadge"
							+ (args.getString("badgeId").substring(args.getString("badgeId").lastIndexOf("_")+1)),
							args.getString("badgeId"));
					// The local broadcast lets receivers in this process re-read the badge config
					// after it is written.
					Intent intent = new Intent();
					intent.setAction("change.navi.redpoint");
					LocalBroadcastManager.getInstance(activity).sendBroadcast(
							intent);

				} else {
					// Any type other than "show" writes only the suffix key, with the value
					// prefixed by "hiden": "tab_3" sets showbadge3 to "hidentab_3" and leaves
					// showbadge unchanged.
					AppConfig.setConfig("showbadge"
							+ (args.getString("badgeId").substring(args.getString("badgeId").lastIndexOf("_")+1)),
							"hiden" + args.getString("badgeId"));
					Intent intent = new Intent();
					intent.setAction("change.navi.redpoint");
					LocalBroadcastManager.getInstance(activity).sendBroadcast(
							intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** switchTab */
	/**
	 * 
	 * @param args
	 *            switch tab action.
	 */
	public void switchTab(final JSONObject params) {
		// The switch is posted to the main thread because it changes views. The result is sent
		// from that thread after the switch.
		Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					int index=params.getInt("index");
					Activity activity = PageManager.getInstance().getCurrentActivity();
					// If the foreground activity is not a GMUActivity, no tab changes but success
					// is still reported. A missing or non-integer index is reported as 10000.
					if(activity instanceof GMUActivity)
					{
						((GMUActivity)activity).switchTab(index);
					}
					JSONObject jsonResultinfo = new JSONObject();
					jsonResultinfo.put("result", "success");
					mPluginCallback.sendSuccessInfoJavascript(jsonResultinfo);
				} catch (JSONException e) {
					e.printStackTrace();
					mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());					
				}				
			}
		});
		
	}
	
	/** 剪切板复制粘贴 */
	/**
	 * 将内容截取到剪切板
	 * 
	 * @param args
	 *            set content to clipboard.
	 */

	public void setClipBoardContent(JSONObject args) {
		try {
			// A missing value throws and is reported as 10000, and an empty string is reported as
			// 10005.
			String value = args.getString("value");
			if(TextUtils.isEmpty(value)) {
				mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
				return;
			}
			Activity activity = HybridApplication.getInstance().getPageManager().getCurrentActivity();
			ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text", value);
			cmb.setPrimaryClip(clip);
            JSONObject jsonResultinfo = new JSONObject();
            jsonResultinfo.put("result", "success");			
			mPluginCallback.sendSuccessInfoJavascript(jsonResultinfo);
		} catch (JSONException e) {
			e.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
		}

	}

	/**
	 * 
	 * @param args
	 *            get content from clipboard.
	 */
	public void getClipBoardContent(JSONObject args) {
        // The clipboard is read outside the try block, so a failure here is not turned into a
        // callback result.
        Activity activity = HybridApplication.getInstance().getPageManager().getCurrentActivity();
        ClipboardManager clipboard = (ClipboardManager) activity
                .getSystemService(activity.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        ClipDescription clipDescription = clipboard
                .getPrimaryClipDescription();
        String resultStr = "";
        try {
            JSONObject jsonResultinfo = new JSONObject();
            // Only the first clip item is read. An empty clipboard, or a clip that is not plain
            // text, still reports success with an empty result.
            if (clipData != null && clipData.getItemCount() != 0) {
                android.content.ClipData.Item item = clipboard
                        .getPrimaryClip().getItemAt(0);
                // 只支持纯文本内容，其他类型返回空串
                if (clipDescription != null && clipDescription.hasMimeType("text/plain")) {
                    resultStr = item.getText() != null ? item.getText().toString() : "";
                }
            }
            jsonResultinfo.put("type", "text");
            jsonResultinfo.put("result", resultStr);
			mPluginCallback.sendSuccessInfoJavascript(jsonResultinfo);
        } catch (JSONException e) {
            // This failure uses code 20204 rather than the 10000 used elsewhere.
            mPluginCallback.sendFailInfoJavascript(null, "20204", e.getMessage());
            e.printStackTrace();
        }		
	}
	
	/** image */
	public void imageAction(JSONObject params) {
		// Without an "image" key the call is ignored. No callback result is sent either way.
		if(params.has("image"))
		{
			WebImageClickManager.ImageClick(params);
		}
	}
	
	/** version */
	/**
	 * 获取app本地版本信息
	 * 
	 * @param args
	 *            version
	 */
	public void version(JSONObject args) {
		try {
			Activity activity = HybridApplication.getInstance().getPageManager().getCurrentActivity();
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			String version = pInfo.versionName;
			JSONObject retInfo = new JSONObject();
			retInfo.put("version", version);
			mPluginCallback.sendSuccessInfoJavascript(retInfo);			
		} catch (Exception ex) {
			ex.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10000", ex.getMessage());
		}
	}	
	
	/** window.back and endCallback */
	/**
	 * 回退
	 * 
	 * @param params
	 *            go back to former hybrid page
	 */
	public void back(final JSONObject params) {
		// Success is sent before the navigation runs, so JavaScript learns of success before any
		// page has actually closed.
		try {
			JSONObject retInfo = new JSONObject();
			retInfo.put("result", "success");
			mPluginCallback.sendSuccessInfoJavascript(retInfo);
			Handler handler = new Handler(Looper.getMainLooper());
			//保证在主线程执行
			handler.post(new Runnable() {
				@Override
				public void run() {
					PageManager pageManager = HybridCore.getInstance().getPageManager();
					int toSteps;
					// Starting from the page count, each requested step subtracts one, or two when
					// the top page at that position is a Fragment, to count its host activity as
					// well. For example, with 5 pages, number 2 and two activity pages on top,
					// toSteps goes 5, 4, 3 and back(3) is called. With 2 pages and number 1,
					// toSteps is 1, so back(2) is called. With 1 page and number 1, toSteps is 0,
					// which equals 1 minus 1, so plain back() is called.
					if (params != null && params.has("number")) {
						toSteps = pageManager.getPageCount();
						// optInt returns 0 for a value that is not numeric, so the loop is skipped
						// and toSteps stays at the full page count.
						int steps = params.optInt("number");
						//如果画面全部用Activity实现的话，直接返回steps个即可
						//但目前有部分使用fragment实现，所以要考虑这种情况
						for (int i = 0; i < steps; i++) {
							if (pageManager.getPageAt(toSteps - 1) instanceof Fragment) {
								toSteps--;//如果是Fragment的话，我们多计算一个Activity宿主
								toSteps--;
							} else {
								toSteps--;
							}
						}
						if (toSteps == 1 - steps) {
							pageManager.back();
						} else if (toSteps < 2) {
							pageManager.back(2);
						} else {
							pageManager.back(toSteps);
						}
					} else {
						pageManager.back();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
		}
	}
	
	/** fetchURL */
	/**
	 * 外网请求
	 * 
	 * @param params
	 *            fetchurl
	 */
	public void fetchURL(JSONObject params) {
		try {
			// These parameter checks guard against a null callback, but the calls after them do
			// not.
			if (!params.has("url")) {
				if(mPluginCallback != null)
				{
					mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
				}
				return;
			}
			String strUrl = params.getString("url");
			if(TextUtils.isEmpty(strUrl))
			{
				if(mPluginCallback != null)
				{
					mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
				}
				return;
			}
			try {
				URL url = new URL(strUrl);
				String protocol = url.getProtocol();
				// Only http and https URLs are fetched. Other schemes such as file or ftp get
				// 10005.
				if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
					mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
					return;
				}
				URLConnection conn = url.openConnection();
				// The connection is opened and read on the calling thread, and the whole body is
				// buffered in memory.
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				try {
					// An IOException while reading is only logged, and the bytes received so far
					// are still returned as success.
					while ((len = inputStream.read(buffer)) > 0) {
						bos.write(buffer, 0, len);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					JSONObject retInfo = new JSONObject();
					retInfo.put("MIMEType", conn.getContentType());
					// The body is decoded with the platform default charset, whatever charset the
					// Content-Type header names.
					retInfo.put("result", bos.toString());
					mPluginCallback.sendSuccessInfoJavascript(retInfo);
				} catch (JSONException e) {
					mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
					e.printStackTrace();
				}
				
			} catch (Exception e) {
				// A malformed URL and connection or HTTP errors end up here as 10000.
				mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
				e.printStackTrace();
			}
		} catch (JSONException e) {
			mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/** window.close */
	public void close(final JSONObject params) {
		try {
			JSONObject retInfo = new JSONObject();
			retInfo.put("result", "success");
			// As in back, success is reported first, then a single back step is posted to the main
			// thread.
			mPluginCallback.sendSuccessInfoJavascript(retInfo);
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					PageManager pageManager = PageManager.getInstance();
					pageManager.back();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
		}
	}
	
	/** 获取通讯录信息*/
	public void getContactInfo(JSONObject params)
	{
		Activity activity = HybridApplication.getInstance().getPageManager().getCurrentActivity();
		try {
			JSONArray jsonResultList = new JSONArray();
			// Each phone row gives one entry, so a contact with two numbers appears twice in the
			// array. Missing contacts permission raises a SecurityException, which is reported as
			// 10000.
			Cursor phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null, null, null, null);
			while (phones.moveToNext()) {
				JSONObject contactJSonObj = new JSONObject();
				String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				String singlePhoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

				// If a put fails, the error is only logged and the entry is still added, possibly
				// incomplete.
				try {
					contactJSonObj.put("contactName",name);
					contactJSonObj.put("contactTelphone",singlePhoneNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonResultList.put(contactJSonObj);
			}
			// The result is a JSON array of objects with contactName and contactTelphone, unlike
			// the object results of the other methods.
			mPluginCallback.sendSuccessInfoJavascript(jsonResultList);
		} catch (Exception ex) {
			ex.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10000", ex.getMessage());
		}
	}
}
