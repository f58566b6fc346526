/*
 * Collects analytics records on the device and queues them in a local SQLite table so the upload
 * service can send them later. A caller gets the single instance and runs one of the init
 * overloads once. After that it drives sessions through onResume and onPause and adds pages,
 * events and user data. Each of these builds a record object and stamps it with the device id,
 * user id, session id and, when set, the consumer id. The serialized record then goes into the
 * shared store. init also saves its settings to the "networks-countly" preferences and starts the
 * service that reads them and uploads the queue. Calls made before a successful init find store
 * and countlyUser null, so the exception is caught and printed and nothing is recorded.
 */
package com.dorvalia.countly;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

public class NetworksCountly {

	private static final String COUNTLY_SDK_VERSION_STRING = "0.4.1";// 本sdk版本号
	
	/**
	 * Process-wide settings filled in by init and read by every send method. They are static, so
	 * they are shared by all callers and keep their values until the process ends.
	 */
	protected static class CountlyInfo{// 初始化配置信息
		public static String appKey = "";// 集成代码（应用的唯一标示）
		public static String resolution = "0x0";// 设备分辨率
		public static String secretCode = "";// 包名
		public static String version = "0.0.0";// 应用版本
		public static String location = "";// 用户地址
		public static String netOpr = ""; // 运营商
		public static String deviceId = "";// 设备Id
		public static String channel = "";// 推广渠道
		public static long deviation = 0;// 时间偏差（客户端与服务器端的时间差）
		public static boolean isDebug = false;//控制是否显示日志
	}
	
	protected static final String PAGE = "PAGE"; // page header (页面类型)
	protected static final String RUNTIME = "RUNTIME"; // runtime header (运行状态类型)
	protected static final String CLIENT = "CLIENT"; // client header (应用启动类型)
	protected static final String USERINFO = "USERINFO"; // user header (用户信息类型)
	protected static final String INCIDENT = "INCIDENT"; // incident header (点击事件类型)
	protected static final String OPEN_PAGE = "0"; // page mode open
	protected static final String CLOSE_PAGE = "1"; // page mode close
	public static final String MALE = "m"; // 系统上传参数（男）
	public static final String FEMALE = "f"; // 系统上传参数（女）
	
	private static final String TAG = "NetworksCountly";
	/**
	 * Gap in milliseconds (30,000) between onPause and the next onResume; a longer gap makes
	 * onResume start a new session.
	 */
	public static final long PAUSE_DURATION = 30 * 1000; // 满足该时间产生新的session
	private Context context = null;
	/**
	 * Set only at the end of a full init pass. While it is false, a later init call repeats the
	 * setup; once it is true, init changes nothing except clearing consumerId.
	 */
	private boolean inited = false;//是否已初始化
	/**
	 * Replaced with a random UUID by onResume when a new session starts. It is null until then, so
	 * records sent before the first onResume carry a null session id.
	 */
	private String sessionId = null;//sessionId
	private String consumerId = null;//消费者id
	/**
	 * Zero at start, so the first onResume always sees a gap far above PAUSE_DURATION and opens a
	 * session.
	 */
	private long lastPauseTime = 0;//上次应用进入后台时间时间戳
	private String lastPageId = "";
	
	/**
	 * Static and shared across the class. init replaces all three on its single pass, and
	 * sendUserInfo replaces countlyUser again later.
	 */
	protected static SendingStrategy sendingStrategy = null;//设置同步策略信息
	protected static CountlyUser countlyUser= null;//用户信息
	protected static NetworksCountlyStore store = null;//sqlite缓存
	
	/**
	 * The service compares the stored name of the chosen value. Only WHOLE_NETWORK, or WIFE_ONLY
	 * while on Wi-Fi, turns uploading on; the other two values never do. Renaming a value changes
	 * the stored string and breaks that match.
	 */
	public static enum SendingStrategyEnum{
		WIFE_ONLY,//路由模式,wifi下同步信息
		WHOLE_NETWORK,//全网模式，全网络下同步信息
		WHOLE_LIFE, //不出库
		STOP_WITH_DESTROY;//不出库
	}//数据同步模式
	/*** api***/
	public static final String URL= "http://logs.example/logstorage/";
	/**
	 * Appended by the service to its base URL to form the POST target.
	 */
	public static final String API= "log/handleWithValid.hsn";
	private NetworksCountly() {
	}
	/**
	 * Holder idiom: the JVM creates instance once, on first access to SingletonHolder, with
	 * class-initialization locking, so no synchronization is needed here.
	 */
	public static NetworksCountly getInstance() {
		return SingletonHolder.instance;
	}
	protected static void DebugLog(String tag,String msg){
		if(NetworksCountly.CountlyInfo.isDebug) Log.d(tag, msg);
	}
	// 单例模式
	private static class SingletonHolder {
		static final NetworksCountly instance = new NetworksCountly();
	}
	/**
	 * 获取设备Id.
	 * @param context - the context
	 * @return the deviceId 当前设备唯一标识(IMEI优先，其次WiFi Mac地址)
	 */
	public String getDeviceId(Context context) {
		// A cached value under "deviceId" wins. Only a blank or missing one triggers the hardware
		// lookup, which caches its own result. A null context yields null.
		String deviceId = null;
		if (context != null) {
			SharedPreferences sp_countly = context.getSharedPreferences("networks-countly",
					Context.MODE_PRIVATE);
			deviceId = sp_countly.getString("deviceId", null);
			if (isDeepEmpty(deviceId))
				deviceId = getDeviceInfo(context);
		}
		return deviceId;
	}
	/**
	 * 获取设备Id.-具体实现.
	 * @param context - the context
	 * @return the deviceId 当前设备唯一标识(IMEI优先，其次WiFi Mac地址)
	 */
	private static String getDeviceInfo(Context context) {
		// Order of preference: telephony device id, then Wi-Fi MAC address, then ANDROID_ID when
		// both are blank or made only of zeros. The Wi-Fi lookup runs even when a telephony id was
		// found, so an exception there also sends control to the catch. The catch returns
		// ANDROID_ID without caching it, so the next getDeviceId call repeats the whole lookup.
		String deviceId = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId(); //Imei
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			String macAddress = info.getMacAddress(); //WiFi MAC address
			deviceId = (deviceId == null || deviceId.trim().length() == 0) ? macAddress
					: deviceId;
			if (deviceId == null || deviceId.trim().length() == 0
					|| isEmptyDeviceId(deviceId)) {
				deviceId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID); //系统自动生成的手机标识
			}
			SharedPreferences sp_countly = context.getSharedPreferences(
					"networks-countly", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor_countly = sp_countly.edit();
			editor_countly.putString("deviceId", deviceId);//缓存deviceId
			editor_countly.apply();
		} catch (Exception e) {
			e.printStackTrace();
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);//系统自动生成的手机标识
		}
		return deviceId;
	}
	/**
	 * 判断deviceId是否有效（空或全为0视为无效）.
	 * @param deviceId, string, 当前手机标识
	 * @return true:无效, false:有效
	 */
	private static boolean isEmptyDeviceId(String deviceId) {
		if (deviceId == null || deviceId.trim().length() == 0) {
			return true;
		} else {
			// Example: "000000" becomes "" and counts as invalid, while "00a0" becomes "a" and
			// counts as valid.
			String tmpStr = deviceId.trim().replaceAll("0", ""); //去掉所有0后为空即视为无效
			if (tmpStr.trim().length() == 0) {
				return true;
			} else {
				return false;
			}
		}
	}
	/**
	 * 初始化.
	 * @param context 上下文
	 * @param appKey 集成应用识别标识
	 * @param sendingStrategy_network 发送策略（wifi / 全网络 / 不出库）
	 * @param sendingStrategy_timeInterval 发送间隔（秒）
	 * @param channel 推广渠道
	 * @param isDebug 日志开关(true开启)
	 * @return NetworksCountly 
	 */
	public synchronized NetworksCountly init(Context context,String appKey ,SendingStrategyEnum sendingStrategy_network,int sendingStrategy_timeInterval,String channel, boolean isDebug) {
		//重置consumerId
		consumerId=null;
		// The consumerId reset above runs on every call, even after init has already run, so a
		// plain init call drops a consumer id set earlier. The seven-argument overload sets it
		// again after this returns.
		try {
			if(!inited){
				DebugLog(TAG,"["+appKey+"],["+sendingStrategy_network+"],["+isDebug+"]");
				// Both early returns leave inited false, so a later call with valid arguments can
				// still complete setup.
				if(context==null){//必要参数校验
					DebugLog(TAG,"valid context is required");
					return this;
				}else{
					this.context = context;
				}
				if(appKey==null||"".equals(appKey)){//必要参数校验
					DebugLog(TAG,"valid appKey is required");
					return this;
				}else
				CountlyInfo.appKey = appKey;
				if(null==channel) channel = "";//channel可空
				CountlyInfo.channel = channel;
				// secretCode holds the package name, which is also the lookup key for the version
				// just below.
				CountlyInfo.secretCode = context.getPackageName();
				CountlyInfo.isDebug=isDebug;
				PackageManager pckManager = context.getPackageManager();
				try {
					PackageInfo packageInfo = pckManager
							.getPackageInfo(CountlyInfo.secretCode, 0);
					CountlyInfo.version = packageInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				CountlyInfo.deviceId = getDeviceId(context);
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String operatorString = telephonyManager.getSimOperator();
				// A null operator becomes "0"; an empty string is kept as it is.
				operatorString = operatorString == null ? "0"
						: operatorString;
				CountlyInfo.netOpr = operatorString;
				countlyUser = new CountlyUser();//初始化预设User类
				// The shorter overloads pass null for the network choice and 180 for the interval,
				// with WHOLE_LIFE going in as the third argument. getNetwork() and
				// getTimeInterval() then supply the values saved below for the service.
				sendingStrategy = new SendingStrategy(sendingStrategy_network,sendingStrategy_timeInterval,SendingStrategyEnum.WHOLE_LIFE);
				//初始化缓存数据库
				store = new NetworksCountlyStore(context,CountlyInfo.appKey);
				// These keys are the service's whole configuration. It reads them in its onCreate,
				// so they are written before startService.
				SharedPreferences sp_countly = context.getSharedPreferences("networks-countly",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor_countly = sp_countly.edit();
				editor_countly.putString("appKey", CountlyInfo.appKey);
				editor_countly.putString("secretCode", CountlyInfo.secretCode);
				editor_countly.putString("networks", sendingStrategy.getNetwork().name());
				editor_countly.putInt("timeInterval", sendingStrategy.getTimeInterval());
				editor_countly.putBoolean("isDebug", isDebug);
				editor_countly.apply();
				Intent intent=new Intent(context,NetworksCountlyService.class);
				context.startService(intent);
				// Reached only when every step above succeeded. An exception anywhere leaves
				// inited false, though fields set before it keep their new values.
				inited = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
	
	
	// overloads
	public NetworksCountly init(Context context, String appKey, boolean isDebug) {
		// Defaults: no network choice, a 180-second interval, and a null channel that init turns
		// into "".
		return init(context, appKey, null, 180, null, isDebug);
	}
	
	public NetworksCountly init(Context context, String appKey, SendingStrategyEnum sendingStrategy_network,String channel,boolean isDebug) {
		return init(context, appKey, sendingStrategy_network, 180, channel,isDebug);
	}
	public NetworksCountly init(Context context, String appKey,String channel,boolean isDebug) {
		return init(context, appKey, null, 180, channel, isDebug);
	}
	public synchronized NetworksCountly init(Context context, String appKey, SendingStrategyEnum sendingStrategy_network,int sendingStrategy_timeInterval,String channel) {
		return init(context, appKey, sendingStrategy_network, sendingStrategy_timeInterval, channel, false);
	}
	/**
	 * 初始化并设置消费者id.
	 * @param context 上下文
	 * @param appKey 集成应用识别标识
	 * @param sendingStrategy_network 发送策略（wifi / 全网络 / 不出库）
	 * @param sendingStrategy_timeInterval 发送间隔（秒）
	 * @param channel 推广渠道
	 * @param isDebug 日志开关(true开启)
	 * @param consumerId 消费者id
	 * @return NetworksCountly 
	 */
	public synchronized NetworksCountly init(Context context, String appKey, SendingStrategyEnum sendingStrategy_network,int sendingStrategy_timeInterval,String channel, boolean isDebug,String consumerId) {
		// Sets consumerId after the inner init, which clears it, so this value takes effect even
		// when init had already run.
		NetworksCountly initObj = init(context, appKey, sendingStrategy_network,sendingStrategy_timeInterval, channel, isDebug);
		this.consumerId=consumerId;
		return initObj;
	}
	
	/**
	 * 提交应用启动信息（设备、分辨率、版本等）.
	 * @param context
	 */
	public void sendAppClient(Context context) {
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display=wm.getDefaultDisplay();
			Point point=new Point();
			// getSize needs API 13. The check is >13, so API 13 itself takes the older
			// getWidth/getHeight branch.
			if(android.os.Build.VERSION.SDK_INT>13){
				// API level 13
				display.getSize(point);
				// Example: a 1080 by 1920 display gives "1080x1920". The value is kept in
				// CountlyInfo.
				CountlyInfo.resolution = point.x+"x"+point.y;
			}else {
				int width=display.getWidth();
				int height=display.getHeight();
				CountlyInfo.resolution = width+"x"+height;
			}
			//从这里入缓存
			StoreEntity storeEntity = new StoreEntity(this.getCalibrationTime());
			CountlyClient clientEvent = new CountlyClient();
			clientEvent.setTime(this.getCalibrationTime());
			clientEvent.setChannel(CountlyInfo.channel);
			clientEvent.setBrand(android.os.Build.BRAND);
			clientEvent.setDeviceType(android.os.Build.MODEL);
			clientEvent.setOperSystem(android.os.Build.VERSION.RELEASE);
			clientEvent.setResolution(CountlyInfo.resolution);
			clientEvent.setVersion(CountlyInfo.version);
			clientEvent.setDeviceId(CountlyInfo.deviceId);
			clientEvent.setUserId(countlyUser.getUserId());
			clientEvent.setSessionId(sessionId);
			// The consumer id is attached only when it is non-blank; every send method follows the
			// same rule.
			if(!isDeepEmpty(consumerId))clientEvent.setConsumerId(consumerId);
			storeEntity.setEvent(clientEvent.getEvent());
			store.insert(storeEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交应用运行状态.
	 * @param pageId, string, 页面标识（"AppOpen"或"AppClose"或自定义页面标识）
	 * @param mode, string, 进入(前台)/退出(后台)模式（"0":打开, "1": 关闭）
	 */
	public void sendAppRuntime(String pageId, String mode) {
		try {
			// mode is "0" from onResume and "1" from onPause. Runtime records are the only ones
			// that carry the SDK version.
			StoreEntity storeEntity = new StoreEntity(this
					.getCalibrationTime());
			CountlyRuntime runtime_obj = new CountlyRuntime();
			runtime_obj.setTime(this.getCalibrationTime());
			runtime_obj.setPageId(pageId);
			runtime_obj.setMode(mode);
			runtime_obj.setNetOpr(CountlyInfo.netOpr);
			runtime_obj.setLocation(CountlyInfo.location);
			runtime_obj.setSourceDomain("");
			runtime_obj.setDeviceId(CountlyInfo.deviceId);
			runtime_obj.setUserId(countlyUser.getUserId());
			runtime_obj.setSessionId(sessionId);
			if(!isDeepEmpty(consumerId))runtime_obj.setConsumerId(consumerId);
			runtime_obj.setSdkVersion(COUNTLY_SDK_VERSION_STRING);
			storeEntity.setEvent(runtime_obj.getEvent());
			store.insert(storeEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自定义用户信息.
	 * @param userId - 当前用户唯一标记符,如果有自己的注册openID,用openID
	 * @param userName - 用户昵称
	 * @param age - 年龄
	 * @param gender - 性别 m:男  f:女
	 * @param other - 额外的数据
	 */
	public synchronized void sendUserInfo(String userId, String userName,
			Integer age, String gender, Map other) {
		// A blank userId is only logged. The record is still built and stored, with "" as the id.
		try {
				//初始化用户信息(userId不能空)
				if(userId==null||"".equals(userId)){
					//必要参数校验
					DebugLog(TAG,"valid appKey is required");
				}
				// Replaces the shared user, so every later record takes its userId from here.
				countlyUser= new CountlyUser();
				countlyUser.setTime(this.getCalibrationTime());
				countlyUser.setUserName(userName==null?"":userName);
				countlyUser.setUserId(userId==null?"":userId);
				// A null age becomes 0, and a null name, id or gender becomes "". other is passed
				// through as given, possibly null.
				countlyUser.setAge(age==null?0:age);
				countlyUser.setGender(gender==null?"":gender);
				countlyUser.setOther(other);
				countlyUser.setDeviceId(CountlyInfo.deviceId);
				countlyUser.setUserId(countlyUser.getUserId());
				countlyUser.setSessionId(sessionId);
				if(!isDeepEmpty(consumerId))countlyUser.setConsumerId(consumerId);
			StoreEntity storeEntity = new StoreEntity(this
					.getCalibrationTime());
			storeEntity.setEvent(countlyUser.getEvent());
			store.insert(storeEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交页面信息.
	 * @param pageId - 页面唯一标识
	 * @param mode - 页面开始 / 结束 0：开始，1：结束
	 * @param other - 额外的数据
	 */
	private void pageEvent(String pageId, int mode, Map other) {
		// A null or empty pageId is logged and recorded as "". A whitespace-only id passes
		// unchanged because the check does not trim.
		try {
			if(pageId==null||"".equals(pageId)){
				//必要参数校验
				DebugLog(TAG,"valid pageId is required");
				pageId= "";
			}
			StoreEntity storeEntity = new StoreEntity(this
					.getCalibrationTime());
			CountlyPage pageEvent = new CountlyPage();
			pageEvent.setTime(this.getCalibrationTime());
			pageEvent.setMode(mode);
			pageEvent.setPageId(pageId);
			pageEvent.setDeviceId(CountlyInfo.deviceId);
			pageEvent.setUserId(countlyUser.getUserId());
			pageEvent.setOther(other);
			pageEvent.setSessionId(sessionId);
			if(!isDeepEmpty(consumerId))pageEvent.setConsumerId(consumerId);
			storeEntity.setEvent(pageEvent.getEvent());
			store.insert(storeEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交页面打开 / 关闭信息.
	 * @param pageId - 页面唯一标识
	 * @param other - 额外的数据
	 */
	public void openPage(String pageId) {
		this.openPage(pageId,null);
	}
	public void openPage(String pageId, Map other) {
		this.pageEvent(pageId, 0, other);
		lastPageId=pageId;
	}
	public void closePage(String pageId) {
		this.closePage(pageId,null);
	}
	public void closePage(String pageId, Map other) {
		this.pageEvent(pageId, 1, other);
	}
	public void onResume(Context context){
		this.onResume(context, null);
	}
	public void onPause(Context context){
		this.onPause(context, null);
	}
	/**
	 * 应用回到前台时判断是否需要新的session.
	 * @param context context
	 * @param pageId 页面标识，空时为"AppOpen"
	 */
	public synchronized void onResume(Context context, String pageId){
		// A null context does nothing. Example with PAUSE_DURATION 30,000: paused at t and resumed
		// at t+20 s gives 20,000, which is not above the limit, so the session stays and only a
		// runtime record is added. Resumed at t+45 s, a new UUID is made first and a client record
		// is written before the runtime record, so both carry the new session id.
		if(context!=null) {
			boolean needNewSessionId= (System.currentTimeMillis() - lastPauseTime) > NetworksCountly.PAUSE_DURATION;
			if (needNewSessionId) {
				sessionId = UUID.randomUUID().toString();
				sendAppClient(context);
			}
			sendAppRuntime(isDeepEmpty(pageId)?"AppOpen":pageId, "0");
		}
	}
	/**
	 * app onPause时记录当前时间
	 * @param context
	 * @param pageId 页面标识，空时为"AppClose"
	 */
	public synchronized void onPause(Context context,String pageId){
		if(context!=null) {
			// The next onResume measures against this timestamp. A pause with a null context is
			// not recorded here, so it cannot lead to a new session.
			lastPauseTime = System.currentTimeMillis();
			sendAppRuntime(isDeepEmpty(pageId)?"AppClose":pageId, "1");//提交程序进入后台状态
		}
	}
	/**
	 * 提交应用事件信息
	 * @param eventId 事件id-事件唯一标识符
	 * @param duration 与事件相关数值
	 * @param other 其它可以放到hash表的数据
	 */
	public void sendEvent(String eventId) {
		this.sendEvent(eventId,null);
	}
	public void sendEvent(String eventId, Map other) {
		// Overloads without a duration send 0.
		this.sendEvent(eventId,0,other);
	}
	public void sendEvent(String eventId, long duration) {
		this.sendEvent(eventId,duration,null);
	}
	public void sendEvent(String eventId, long duration, Map other) {
		try {
			// A blank eventId is only logged; the event is still stored.
			if(eventId==null||"".equals(eventId))DebugLog(TAG,"valid eventId is required");//必要参数校验
			StoreEntity storeEntity = new StoreEntity(this.getCalibrationTime());
			CountlyEvent customEvent = new CountlyEvent();
			customEvent.setTime(this.getCalibrationTime());
			customEvent.setDeviceId(CountlyInfo.deviceId);
			customEvent.setUserId(countlyUser.getUserId());
			customEvent.setEventId(eventId);
			customEvent.setDuration(duration);
			customEvent.setOther(other);
			customEvent.setSessionId(sessionId);
			if(!isDeepEmpty(consumerId))customEvent.setConsumerId(consumerId);
			storeEntity.setEvent(customEvent.getEvent());
			store.insert(storeEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//获取预处理的时间
	private long getCalibrationTime() {
		// Returns the device clock in milliseconds as it is.
		Calendar calendar = Calendar.getInstance();
		long timeMillis = calendar.getTimeInMillis();
		long serverTimeMillis = timeMillis;
		return serverTimeMillis;
	}
	public static boolean isDeepEmpty(String str){
		// Treats null, empty and whitespace-only strings alike, so "  " counts as empty.
		if(str==null||str.trim().length()==0){
			return true;
		}else{
			return false;
		}
	}
}
