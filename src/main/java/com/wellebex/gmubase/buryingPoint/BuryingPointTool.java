/*
 * Builds analytics records as one-element JSON arrays, URL-encodes each one into a GET query on a
 * configurable stats address, and sends it from a new worker thread. The app-close record is the
 * exception: it is built in advance and sent on the caller's thread. Every record draws shared
 * fields from the getter methods, such as auth id, device UUID, client time and session id. The
 * session id is shared state: getSessionId creates it on first use, and getClientTime replaces it
 * when more than thirty minutes pass between records. prepareAppCloseBuryingPointInfo must run
 * before appCloseBuryingPoint, which fills in the session id and sends the stored record.
 */
package com.wellebex.gmubase.buryingPoint;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.HttpManager;
import com.wellebex.hybrid.app.SingletonManagerApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so the object can only be obtained through getInstance. The session
 * and timing fields are shared by every record it builds.
 */
public class BuryingPointTool {

	/**
	 * Page ids for the runtime open and close records; both records share the RUNTIME type and are
	 * told apart by page id and mode.
	 */
	private static final String AppOpenEvent = "AppOpen";
	private static final String AppCloseEvent = "AppClose";
	/// 第一种：基础格式key定义
	public static final String APP_KEY = "appKey";
	public static final String PLATFORM = "platform";
	public static final String SDK_VERSION = "sdkVersion";
	public static final String SECRETCODE = "secretCode";
	/// 其中运行埋点时，传输数据需要：
	public static final String TYPE = "type";
	public static final String IP_ADDR = "ipAddr";
	public static final String NET_OPR = "netOpr";
	public static final String TIME = "time";
	public static final String USER_ID = "userId";
	public static final String DEVICE_ID = "deviceId";
	public static final String PAGE_ID = "pageId";
	public static final String MODE = "mode";
	public static final String OTHER = "other";
	public static final String SESSION_ID = "sessionId";

	/// 第二种：客户端信息埋点key定义(基础格式key)：
	public static final String CHANNEL = "channel";
	// 关闭APP时上传的数据，由prepareAppCloseBuryingPointInfo预先生成
	static private String AppCloseInfo;
	public static final String BRAND = "brand";
	public static final String DEVICE_TYPE = "deviceType";
	public static final String VERSION = "version";
	public static final String OPER_SYSTEM = "operSystem";
	public static final String RESOLUTION = "resolution";

	/// 第三种： 事件埋点key定义:(基础格式key)：
	public static final String EVENTID = "eventId";
	public static final String DURATION = "duration";

	/// / 第四种： 用户信息埋点key定义(基础格式key)：
	public static final String USER_NAME = "userName";
	public static final String AGE = "age";
	public static final String GENDER = "gender";

	private static BuryingPointTool instance = null;
	/**
	 * The encoded JSON array is appended directly after this address, followed by the "&key=value"
	 * pairs. The default therefore ends with a query parameter whose value becomes the array.
	 */
	private String buryingPointUrl;
	private String channelName = "";

	/**
	 * Public and writable. A null or empty value makes getSessionId generate a fresh UUID, and
	 * getClientTime overwrites it after a long gap.
	 */
	public String sessionID = null;
	/**
	 * Millisecond time of the last getClientTime call. Zero means no record has been timed yet, so
	 * the first call never renews the session.
	 */
	private long lastSendTime = 0;
	private Handler crashExceptionHandler = null;
	/**
	 * Context captured at crash-handler registration and later used by that handler to build its
	 * report.
	 */
	private Context mContext = null;

	private BuryingPointTool() {
		buryingPointUrl = "http://stats.example/lightapp/stat.gif?userinfo=";
	}

	/**
	 * Creates the instance on first use and rereads the server.stats setting on every call, so the
	 * constructor's default is replaced before getInstance returns.
	 */
	public static BuryingPointTool getInstance() {
		if (instance == null) {
			instance = new BuryingPointTool();
		}
		// 统计地址可由配置项server.stats改写
		instance.buryingPointUrl = HttpManager.getServerAddress("server.stats", "http://stats.example/lightapp/stat.gif?userinfo=");
		return instance;
	}

	// 将参数拼接成字符串
	private String extraParamsConvert(HashMap<String, String> extraParams) {

		// Prefixes every pair with "&" and appends keys and values as they are, in HashMap order,
		// which is unspecified. For example, {platform=android} gives "&platform=android", and an
		// empty map gives an empty string.
		Set<Map.Entry<String, String>> encryParamsSet = extraParams.entrySet();
		Iterator<Map.Entry<String, String>> iter = encryParamsSet.iterator();

		StringBuilder extraParamsJsonStr = new StringBuilder();
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iter.next();
			// 获取key
			String key = (String) entry.getKey();
			// 获取value
			String val = (String) entry.getValue();
			extraParamsJsonStr.append("&" + key + "=" + val);
		}

		return extraParamsJsonStr.toString();
	}

	/**
	 * 发送app的打开数据
	 *
	 * @param context
	 */
	public void appOpenBuryingPoint(Context context) {

		// The object is put at index 0 before it is filled. The array keeps the reference, so the
		// later puts are still serialized when the worker thread runs.
		try {
			final JSONArray runParamsJsonArray = new JSONArray();
			JSONObject runParamsJsonObject = new JSONObject();

			runParamsJsonArray.put(0, runParamsJsonObject);

			runParamsJsonObject.put(TYPE, getType("RUNTIME"));
			runParamsJsonObject.put(IP_ADDR, getIPAddress());
			runParamsJsonObject.put(NET_OPR, getNetOperation(context));
			// getClientTime runs before getSessionId below, so a session renewed after a gap of
			// over thirty minutes is the one recorded here.
			runParamsJsonObject.put(TIME, getClientTime());
			runParamsJsonObject.put(USER_ID, getAuthId());
			runParamsJsonObject.put(DEVICE_ID, getDevicedId());
			runParamsJsonObject.put(PAGE_ID, getPageId(AppOpenEvent));
			// 状态：0.事件开始；1.事件结束(0:开始；1：结束)
			runParamsJsonObject.put(MODE, getMode(0));
			JSONObject otherJsonObject = new JSONObject();
			runParamsJsonObject.put(OTHER, getOtherInfo(otherJsonObject));
			runParamsJsonObject.put(SESSION_ID, getSessionId());
			// 第三方库版本号
			runParamsJsonObject.put(SDK_VERSION, getSDKVersion());

			// These pairs travel as plain query parameters after the encoded JSON, not inside it;
			// the package name is sent as secretCode.
			final HashMap<String, String> extraParams = new HashMap<String, String>();
			extraParams.put(APP_KEY, getAppKey());
			extraParams.put(PLATFORM, "android");
			extraParams.put(SECRETCODE, context.getPackageName());

			final String appendParams = this.extraParamsConvert(extraParams);

			// URLEncoder turns colons into %3A and the replace restores them, so
			// [{"type":"RUNTIME"}] becomes %5B%7B%22type%22:%22RUNTIME%22%7D%5D. buryingPointUrl
			// is read when run executes, so a getInstance call made in between changes the target.
			Runnable runnable = new Runnable() {
				public void run() {
					HttpManager.syncGet(
							buryingPointUrl + URLEncoder.encode(runParamsJsonArray.toString()).replace("%3A", ":") + appendParams);
				}
			};
			Thread thread = new Thread(runnable);
			// One new thread per record; the caller neither waits for the request nor sees what
			// syncGet returns.
			thread.start();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发送用户登录信息
	 *
	 * @param context
	 */
	public void appUserLoginBuryingPoint(Context context) {
		// Unlike the runtime records, this one has no IP, network, page or SDK fields, and TYPE is
		// set directly rather than through getType.
		try {
			final JSONArray runParamsJsonArray = new JSONArray();
			JSONObject userParamsJsonObject = new JSONObject();
			runParamsJsonArray.put(0, userParamsJsonObject);

			userParamsJsonObject.put(TYPE, "USERINFO");
			userParamsJsonObject.put(USER_ID, getAuthId());
			userParamsJsonObject.put(USER_NAME, getUserName());
			userParamsJsonObject.put(TIME, getClientTime());
			userParamsJsonObject.put(AGE, getAge());
			userParamsJsonObject.put(GENDER, getGender());

			JSONObject otherJsonObject = new JSONObject();
			userParamsJsonObject.put(OTHER, getOtherInfo(otherJsonObject));
			userParamsJsonObject.put(DEVICE_ID, getDevicedId());
			userParamsJsonObject.put(SESSION_ID, getSessionId());

			final HashMap<String, String> extraParams = new HashMap<String, String>();
			extraParams.put(APP_KEY, getAppKey());
			extraParams.put(PLATFORM, "android");
			extraParams.put(SECRETCODE, context.getPackageName());

			final String appendParams = this.extraParamsConvert(extraParams);

			Runnable runnable = new Runnable() {
				public void run() {
					HttpManager.syncGet(
							buryingPointUrl + URLEncoder.encode(runParamsJsonArray.toString()).replace("%3A", ":") + appendParams);
				}
			};
			Thread thread = new Thread(runnable);
			thread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送客户端信息
	 *
	 * @param context
	 */
	public void appClientInfoBuryingPoint(Context context) {

		// Carries channel from AppConfig, the package version name, Build brand and model, the OS
		// release and the screen size, alongside the common identity fields.
		try {
			final JSONArray runParamsJsonArray = new JSONArray();
			JSONObject clientParamsJsonObject = new JSONObject();
			runParamsJsonArray.put(0, clientParamsJsonObject);

			clientParamsJsonObject.put(TYPE, "CLIENT");
			clientParamsJsonObject.put(CHANNEL, getChannelName());
			clientParamsJsonObject.put(VERSION, getAppVersion(context));
			clientParamsJsonObject.put(BRAND, getBrand());
			clientParamsJsonObject.put(DEVICE_TYPE, getDeviceType());
			clientParamsJsonObject.put(OPER_SYSTEM, getOperSystem());
			clientParamsJsonObject.put(RESOLUTION, getResolution(context));
			clientParamsJsonObject.put(TIME, getClientTime());
			clientParamsJsonObject.put(USER_ID, getAuthId());
			clientParamsJsonObject.put(DEVICE_ID, getDevicedId());
			JSONObject otherJsonObject = new JSONObject();
			clientParamsJsonObject.put(OTHER, getOtherInfo(otherJsonObject));
			clientParamsJsonObject.put(SESSION_ID, getSessionId());

			final HashMap<String, String> extraParams = new HashMap<String, String>();
			extraParams.put(APP_KEY, getAppKey());
			extraParams.put(PLATFORM, "android");
			extraParams.put(SECRETCODE, context.getPackageName());

			final String appendParams = this.extraParamsConvert(extraParams);

			Runnable runnable = new Runnable() {
				public void run() {
					HttpManager.syncGet(
							buryingPointUrl + URLEncoder.encode(runParamsJsonArray.toString()).replace("%3A", ":") + appendParams);
				}
			};
			Thread thread = new Thread(runnable);
			thread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 准备数据：准备关闭APP时发送数据所对应的数据
	 *
	 * @param context
	 */
	public void prepareAppCloseBuryingPointInfo(Context context) {

		// Builds the same runtime record as appOpenBuryingPoint but with the close page id and
		// mode 1. It stores the encoded result instead of sending it.
		try {
			final JSONArray runParamsJsonArray = new JSONArray();
			JSONObject runParamsJsonObject = new JSONObject();
			runParamsJsonArray.put(0, runParamsJsonObject);

			runParamsJsonObject.put(TYPE, getType("RUNTIME"));
			runParamsJsonObject.put(IP_ADDR, getIPAddress());
			runParamsJsonObject.put(NET_OPR, getNetOperation(context));
			// The time is taken now, at preparation, so the close record carries this moment
			// rather than the moment it is sent. This call also updates lastSendTime.
			runParamsJsonObject.put(TIME, getClientTime());
			runParamsJsonObject.put(USER_ID, getAuthId());
			runParamsJsonObject.put(DEVICE_ID, getDevicedId());
			runParamsJsonObject.put(PAGE_ID, getPageId(AppCloseEvent));
			// 状态：0.事件开始；1.事件结束(0:开始；1：结束)
			runParamsJsonObject.put(MODE, getMode(1));
			JSONObject otherJsonObject = new JSONObject();
			runParamsJsonObject.put(OTHER, getOtherInfo(otherJsonObject));
			// A letters-only placeholder passes through URLEncoder unchanged. appCloseBuryingPoint
			// can therefore find it in the encoded string and put in the session id current at
			// close time.
			String TempString = "sessionIDReplacePosition";
			runParamsJsonObject.put(SESSION_ID, TempString);
			// 第三方库版本号
			runParamsJsonObject.put(SDK_VERSION, getSDKVersion());

			final HashMap<String, String> extraParams = new HashMap<String, String>();
			extraParams.put(APP_KEY, getAppKey());
			extraParams.put(PLATFORM, "android");
			extraParams.put(SECRETCODE, context.getPackageName());

			final String appendParams = this.extraParamsConvert(extraParams);

			// Kept in a static field, so each prepare call replaces the previous record. The base
			// address is left out and added at send time.
			AppCloseInfo = URLEncoder.encode(runParamsJsonArray.toString()).replace("%3A", ":") + appendParams;

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发送app的关闭数据
	 *
	 */
	public void appCloseBuryingPoint() {
		// Needs a prior prepareAppCloseBuryingPointInfo call, because AppCloseInfo is used
		// directly. The request runs on the calling thread.
		String SessionID = getSessionId();
		// 将占位符替换为当前的sessionID
		AppCloseInfo = AppCloseInfo.replace("sessionIDReplacePosition", SessionID);
		HttpManager.syncGet(buryingPointUrl + AppCloseInfo);
	}

	/**
	 * 发送事件
	 *
	 * @param context
	 * @param eventID
	 */
	public void appEventBuryingPoint(Context context, final String eventID) {

		// Records a named event with a fixed duration of "1"; a null eventID is sent as an empty
		// string.
		try {
			final JSONArray runParamsJsonArray = new JSONArray();
			JSONObject runParamsJsonObject = new JSONObject();
			runParamsJsonArray.put(0, runParamsJsonObject);

			runParamsJsonObject.put(TYPE, "INCIDENT");
			runParamsJsonObject.put(EVENTID, eventID == null ? "" : eventID);
			runParamsJsonObject.put(DURATION, "1");
			runParamsJsonObject.put(USER_ID, getAuthId());
			runParamsJsonObject.put(TIME, getClientTime());
			runParamsJsonObject.put(DEVICE_ID, getDevicedId());
			runParamsJsonObject.put(SESSION_ID, getSessionId());

			final HashMap<String, String> extraParams = new HashMap<String, String>();
			extraParams.put(APP_KEY, getAppKey());
			extraParams.put(PLATFORM, "android");
			extraParams.put(SECRETCODE, context.getPackageName());

			final String appendParams = this.extraParamsConvert(extraParams);

			Runnable runnable = new Runnable() {
				public void run() {
					HttpManager.syncGet(
							buryingPointUrl + URLEncoder.encode(runParamsJsonArray.toString()).replace("%3A", ":") + appendParams);
				}
			};
			Thread thread = new Thread(runnable);
			thread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发送页面打开
	 *
	 * @param context
	 * @param pageID
	 */
	public void appOpenPageBuryingPoint(Context context, final String pageID) {

		try {
			final JSONArray runParamsJsonArray = new JSONArray();
			JSONObject runParamsJsonObject = new JSONObject();
			runParamsJsonArray.put(0, runParamsJsonObject);

			// Mode is the string "0" here, while runtime records store getMode's int, so the JSON
			// holds "0" for pages and 0 for runtime records.
			runParamsJsonObject.put(TYPE, "PAGE");
			runParamsJsonObject.put(PAGE_ID, pageID == null ? "" : pageID);
			runParamsJsonObject.put(MODE, "0");

			runParamsJsonObject.put(USER_ID, getAuthId());
			runParamsJsonObject.put(TIME, getClientTime());
			runParamsJsonObject.put(DEVICE_ID, getDevicedId());
			runParamsJsonObject.put(SESSION_ID, getSessionId());

			final HashMap<String, String> extraParams = new HashMap<String, String>();
			extraParams.put(APP_KEY, getAppKey());
			extraParams.put(PLATFORM, "android");
			extraParams.put(SECRETCODE, context.getPackageName());

			final String appendParams = this.extraParamsConvert(extraParams);

			Runnable runnable = new Runnable() {
				public void run() {
					HttpManager.syncGet(
							buryingPointUrl + URLEncoder.encode(runParamsJsonArray.toString()).replace("%3A", ":") + appendParams);
				}
			};
			Thread thread = new Thread(runnable);
			thread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发送页面关闭
	 *
	 * @param context
	 * @param pageID
	 */
	public void appClosePageBuryingPoint(Context context,final String pageID) {

		try {
			final JSONArray runParamsJsonArray = new JSONArray();
			JSONObject runParamsJsonObject = new JSONObject();
			runParamsJsonArray.put(0, runParamsJsonObject);

			// Identical to the page-open record except for mode "1".
			runParamsJsonObject.put(TYPE, "PAGE");
			runParamsJsonObject.put(PAGE_ID, pageID == null ? "" : pageID);
			runParamsJsonObject.put(MODE, "1");

			runParamsJsonObject.put(USER_ID, getAuthId());
			runParamsJsonObject.put(TIME, getClientTime());
			runParamsJsonObject.put(DEVICE_ID, getDevicedId());
			runParamsJsonObject.put(SESSION_ID, getSessionId());

			final HashMap<String, String> extraParams = new HashMap<String, String>();
			extraParams.put(APP_KEY, getAppKey());
			extraParams.put(PLATFORM, "android");
			extraParams.put(SECRETCODE, context.getPackageName());

			final String appendParams = this.extraParamsConvert(extraParams);

			Runnable runnable = new Runnable() {
				public void run() {
					HttpManager.syncGet(
							buryingPointUrl + URLEncoder.encode(runParamsJsonArray.toString()).replace("%3A", ":") + appendParams);
				}
			};
			Thread thread = new Thread(runnable);
			thread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 注册app崩溃异常回调
	 *
	 * @param context
	 */
	public void registerAppCrashExceptionHandler(Context context){
		// new Handler() binds to the calling thread's Looper. On a thread without one the
		// constructor throws, the catch absorbs it, and setCrashExceptionHandler is never reached.
		try {
			mContext = context;
			crashExceptionHandler = new Handler() {
				// Messages are ignored; the object only carries sendCrashException to
				// SingletonManagerApplication.
				@Override
				public void handleMessage(Message msg) {
				}

				// 崩溃时上报异常信息
				public void sendCrashException(Throwable e) {
					// Reports with the context captured at registration, not one supplied at crash
					// time.
					appCrashExceptionBuryingPoint(mContext, e);
				}
			};
			SingletonManagerApplication.setCrashExceptionHandler(crashExceptionHandler);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * app崩溃异常发送
	 *
	 * @param context
	 * @param throwable
	 */
	public void appCrashExceptionBuryingPoint(Context context,Throwable throwable) {

		try {
			final JSONArray runParamsJsonArray = new JSONArray();
			JSONObject runParamsJsonObject = new JSONObject();
			runParamsJsonArray.put(0, runParamsJsonObject);

			runParamsJsonObject.put(TYPE, "INCIDENT");
			// Crash reports are INCIDENT records with a fixed event id; the exception details go
			// into the other object.
			runParamsJsonObject.put(EVENTID, "APP_UNCAUGHT_EXCEPTION_HANDLED");

			runParamsJsonObject.put(USER_ID, getAuthId());
			runParamsJsonObject.put(TIME, getClientTime());
			runParamsJsonObject.put(DEVICE_ID, getDevicedId());
			runParamsJsonObject.put(SESSION_ID, getSessionId());

			final HashMap<String, String> extraParams = new HashMap<String, String>();
			extraParams.put(APP_KEY, getAppKey());
			extraParams.put(PLATFORM, "android");
			extraParams.put(SECRETCODE, context.getPackageName());

			final String appendParams = this.extraParamsConvert(extraParams);

			JSONObject otherInfo = new JSONObject();
			// The empty object is attached before its keys are added, and the same reference is
			// later serialized, so the keys set below appear in the record.
			runParamsJsonObject.put(OTHER,otherInfo);

			String exception_reason_value = "";
			String exception_name_value = "";
			String exception_callStackSymbols_value = "";

			// With a null throwable all three details stay empty strings. getMessage itself may
			// return null, and JSONObject.put with a null value removes the key, so
			// exception_reason can be missing.
			if(throwable != null){
				exception_reason_value = throwable.getMessage();
				// Class.toString gives "class " plus the qualified name, e.g. "class
				// java.lang.IllegalStateException".
				exception_name_value = throwable.getClass().toString();
				exception_callStackSymbols_value = getTraceString(throwable);
			}

			otherInfo.put("exception_reason",exception_reason_value);
			otherInfo.put("exception_name",exception_name_value);
			otherInfo.put("exception_callStackReturnAddresses","");
			otherInfo.put("exception_userInfo","");
			otherInfo.put("exception_callStackSymbols",exception_callStackSymbols_value);

			Runnable runnable = new Runnable() {
				public void run() {
					HttpManager.syncGet(
							buryingPointUrl + URLEncoder.encode(runParamsJsonArray.toString()).replace("%3A", ":") + appendParams);
				}
			};
			Thread thread = new Thread(runnable);
			thread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Captures the whole printed trace, including any "Caused by" sections, as one string. It ends
	 * up URL-encoded inside the query.
	 */
	private String getTraceString(Throwable e){
		StringWriter buf = new StringWriter();
		PrintWriter writer = new PrintWriter(buf);
		e.printStackTrace(writer);
		StringBuffer error = buf.getBuffer();
		return error.toString();
	}

	//	 第一种：运行事件相关
	public String getType(String type) {

		return type;
	}

	// 获取客户端IP
	public String getIPAddress() {
		// Checks only interfaces named eth0 or wlan0, ignoring case, and skips loopback. Returns
		// the first address without "::". If every candidate contains "::", it returns the last
		// one seen. It returns an empty string when there are none or listing fails.
		String ipaddress="";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				if(intf.getName().toLowerCase().equals("eth0") || intf.getName().toLowerCase().equals("wlan0")){
					Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
					while (enumIpAddr.hasMoreElements()) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							ipaddress = inetAddress.getHostAddress().toString();
							if(!ipaddress.contains("::")){//ipV6的地址
								return ipaddress;
							}
						}
					}
				}

			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}

		return ipaddress;
	}


	// 获取客户端网络情况
	public String getNetOperation(Context context) {

		// Maps the SIM operator code to one of three fixed labels covering five listed codes; any
		// other code gives an empty string.
		String netOperation = "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = telephonyManager.getSimOperator();
		if (null != simOperator) {
			if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
				netOperation = "中国移动";
			} else if (simOperator.equals("46001")) {
				netOperation = "中国联通";
			} else if (simOperator.equals("46003")) {
				netOperation = "中国电信";
			}
		}
		return netOperation;
	}

	// 客户端的时间
	public long getClientTime() {
		// Also drives session renewal. With lastSendTime 1,000,000 and now 2,900,000 the gap of
		// 1,900,000 ms exceeds 1,800,000, so a new UUID replaces sessionID. A gap of exactly
		// 1,800,000 keeps it.
		long returnTime = 0;
		if (0 == lastSendTime) {
			lastSendTime = System.currentTimeMillis();
			returnTime = lastSendTime;
		} else {
			long nowTime = System.currentTimeMillis();
			// 大于30分钟则sessionID需要重新生成，否则sessionID不需要重新生成
			if (nowTime - lastSendTime > 1800000) {
				sessionID = UUID.randomUUID().toString();
			}
			lastSendTime = nowTime;
			returnTime = nowTime;
		}

		return returnTime;
	}

	/**
	 * A null or empty auth id from AppConfig becomes an empty string, so the userId key always
	 * carries a string.
	 */
	public String getAuthId() {

		// 获取authid
		String authId = AppConfig.getAuthID();
		if (TextUtils.isEmpty(authId))
			return "";

		return authId;
	}

	/**
	 * Returned as AppConfig gives it, without the empty-string fallback used for the auth id.
	 */
	public String getDevicedId() {
		return AppConfig.getDeviceUUID();
	}

	/**
	 * Returns its argument unchanged, as getType, getMode and getOtherInfo also do.
	 */
	public String getPageId(String pageId) {

		return pageId;
	}

	// 状态：0.事件开始；1.事件结束
	public int getMode(int modeType) {

		return modeType;
	}

	// other为额外的参数
	public JSONObject getOtherInfo(JSONObject jsonObjectInfo) {

		return jsonObjectInfo;
	}

	/**
	 * Creates a random UUID when the id is null or empty. The same value is returned until
	 * getClientTime or a caller replaces it.
	 */
	public String getSessionId() {
		if (null == sessionID || "".equals(sessionID)) {
			sessionID = UUID.randomUUID().toString();
		}
		return sessionID;
	}

	public String getSDKVersion() {
		// Uses the device API level, so API 28 gives "androidSDK-28".
		return "androidSDK-" + Build.VERSION.SDK_INT;
	}

	public String getAppKey() {

		return AppConfig.getAppId();
	}

	// 第二种：客户端信息相关的字段
	public String getBrand(){

		return Build.BRAND;
	}

	public String getDeviceType(){

		return Build.MODEL;
	}

	public String getOperSystem(){

		return "Android " + Build.VERSION.RELEASE;
	}

	/**
	 * Joins width and height with an uppercase X, so a 1080 by 1920 size gives "1080X1920".
	 */
	public String getResolution(Context context){

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int intScreenWidth = size.x;
		int intScreenHeight = size.y;

		return intScreenWidth + "X" + intScreenHeight;
	}

	public String getChannelName(){
		return AppConfig.getChannelName();
	}

	public String getAppVersion(Context context){
		// Stays empty when the package manager cannot find this package.
		String version="";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0x4000);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public String getConsumerId(){
		return "";
	}

	// 用户登录事件单独需要的参数
	public String getUserName(){
		return AppConfig.getUserName();
	}

	/**
	 * Age and gender are fixed empty strings, so login records send both keys with empty values.
	 */
	public String getAge(){
		return "";
	}

	public String getGender(){
		return "";
	}

}
