/*
 * Background service that uploads queued analytics records. When created, it reads the settings
 * NetworksCountly.init saved in the "networks-countly" preferences. It registers a receiver that
 * turns uploading on or off as connectivity changes. It also starts a timer that, while uploading
 * is on, takes up to twenty of the oldest rows from the store, posts them as one form request and
 * deletes them after an HTTP 200 reply. The timer thread and the receiver share only the sendable
 * flag, and onDestroy tears both down.
 */
package com.dorvalia.countly;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorvalia.countly.NetworksCountly.SendingStrategyEnum;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NetworksCountlyService extends Service {
	private static final String platform = "android";
	/**
	 * Batch size per tick. A backlog of 50 rows takes three ticks (20, 20, 10) if every post
	 * succeeds.
	 */
	private static final int SEND_COUNT = 20;
	private NetworksCountlyStore store;
	private static final String TAG = "NetworksCountlyService";
	/**
	 * Written by the receiver on the main thread and read by the timer thread. It starts false, so
	 * nothing is sent until a connectivity broadcast arrives.
	 */
	private boolean sendable = false;
	private Timer mTimer;
	private NetworkReceiver mReceiver;
	
	private String appKey, secretCode, ss_network, url;
	
	private static boolean isDebug = false;//控制是否显示日志 
	protected static void DebugLog(String tag,String msg){
		if(isDebug) Log.d(tag, msg);
	}
	@Override
	public void onCreate() {
		DebugLog(TAG,"service onCreate()");
		// Runs once per service instance. Settings changed in the preferences later are not reread
		// until the service is created again.
		sendingInfo();
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog(TAG,"service onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		DebugLog(TAG,"onDestroy()");
		// Cancels the timer and unregisters the receiver set up in sendingInfo. Both are nulled so
		// a repeated call skips them.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}
	
	protected void sendingInfo() {
		SharedPreferences sp_countly = getSharedPreferences("networks-countly",
				Context.MODE_PRIVATE);
		appKey = sp_countly.getString("appKey", "");
		secretCode = sp_countly.getString("secretCode", "");
		// Falls back to NetworksCountly.URL when the key is absent.
		url = sp_countly.getString("url", NetworksCountly.URL);//上报地址, 默认 NetworksCountly.URL
		ss_network = sp_countly.getString("networks", SendingStrategyEnum.WHOLE_NETWORK.name());
		// A missing key gives 180/6 = 30 seconds.
		int ss_timeInterval = sp_countly.getInt("timeInterval", 180/6);
		isDebug = sp_countly.getBoolean("isDebug", false);
		DebugLog(TAG,"appKey ["+appKey+"] secretCode ["+secretCode+"] ss_network ["+ss_network+"] ss_timeInterval ["+ss_timeInterval+"]");
		IntentFilter mFilter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		mReceiver = new NetworkReceiver();
		registerReceiver(mReceiver, mFilter); 
		mTimer = new Timer(); 
		// Opens the same per-appKey table that NetworksCountly writes to, as long as both see the
		// same appKey.
		store = new NetworksCountlyStore(this,appKey);
		TimerTask mTimerTask = new TimerTask() {
			private List<StoreEntity> list = null;
			
			@Override
			public void run() {
				if(sendable){
					try {
						// Takes at most SEND_COUNT rows, lowest ids first; list is a field of the
						// task and is overwritten each tick.
						list = store.select(SEND_COUNT);
						try {
							post(list);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}; 
		// 延迟5秒，每隔ss_timeInterval秒执行一次  
		mTimer.schedule(mTimerTask, 5 * 1000, ss_timeInterval * 1000);
	}
	private class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String netType = NetworkStatus.networkType(context);
			// Every broadcast recomputes the flag, so leaving Wi-Fi under WIFE_ONLY turns sending
			// off again.
			sendable = ss_network.equals(SendingStrategyEnum.WHOLE_NETWORK.name()) 
				|| (ss_network.equals(SendingStrategyEnum.WIFE_ONLY.name()) && netType.equals(NetworkStatus.NETWORK_WIFE));
			DebugLog(TAG,"change sendable : "+ sendable);
		}
	}
	private Map<String, String> toEvents(List<StoreEntity> list) {
		Map<String, String> map = new HashMap<String, String>();
		// {"event" : [...], "ids" : "..."}
		String events = "[";
		String ids = "";
		for (StoreEntity bean : list) {
			ids += bean.getId() + ",";
			if (bean.getEvent() != null && bean.getEvent().startsWith("{") && bean.getEvent().endsWith("}")) 
				events += bean.getEvent() + ",";
		}
		if (events.endsWith(","))
			events = events.substring(0, events.length() - 1);
		if (ids.endsWith(",")) 
			ids = ids.substring(0, ids.length() - 1);
		map.put("event", events+"]");
		map.put("ids", ids);
		DebugLog(TAG,"event : "+events+"]");
		DebugLog(TAG,"ids : "+ids);
		return map;
	}
	
	private void post(List<StoreEntity> list) throws IOException {
		// The timer hands over an empty list whenever the table is empty; nothing is sent then.
		if (list == null || list.size() == 0) {
			DebugLog(TAG,"sending : 0");
			return;
		}
		DebugLog(TAG, "sending : " + list.size());
		Map<String, String> map = toEvents(list);
        StringBuilder buf = new StringBuilder();

        // Each value is URL-encoded as UTF-8 and the pairs are joined with "&".
        buf.append("appKey=" + URLEncoder.encode(appKey, "UTF-8") + "&");
        buf.append("platform=" + URLEncoder.encode(platform, "UTF-8") + "&");
        buf.append("secretCode=" + URLEncoder.encode(secretCode, "UTF-8") + "&");
        buf.append("event=" + URLEncoder.encode(map.get("event"), "UTF-8"));

        byte[] data = buf.toString().getBytes("UTF-8");
        
        DebugLog(TAG,buf.toString());
        
        URL url = new URL(this.url+NetworksCountly.API);
    	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    	conn.setRequestMethod("POST");
    	conn.setDoOutput(true);

    	OutputStream out = conn.getOutputStream();
    	out.write(data);
    	// Only a 200 reply deletes the batch. Any other code keeps the rows, and the next tick
    	// selects the same ones again.
    	if (conn.getResponseCode() == 200) {
    		// 提交成功之后删除数据库旧数据
    		DebugLog(TAG,"POST提交成功");
    		int d = store.delete(map.get("ids"));
    		DebugLog(TAG,"删除成功"+d);
    	}else{
    		DebugLog(TAG,"POST提交失败");
    	}
	}
	private static class NetworkStatus {
		protected static final String NETWORK_2G = "2g";
		protected static final String NETWORK_3G = "3g";
		protected static final String NETWORK_4G = "4g";
		protected static final String NETWORK_WIFE = "wife";
		protected static final String NO_NETWORK = "none";
		private static String networkType (Context context) {
			ConnectivityManager conMan = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo info = conMan.getActiveNetworkInfo();
		    if (info == null) {
		    	return NO_NETWORK;
		    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			    // Maps the mobile subtype to a generation label. Subtypes not listed fall to
			    // "none" even while connected. Only the Wi-Fi label affects sendable.
			    switch (info.getSubtype()) {
		    	  	case TelephonyManager.NETWORK_TYPE_UMTS:
		    	  	case TelephonyManager.NETWORK_TYPE_HSPAP:
				  	case TelephonyManager.NETWORK_TYPE_HSDPA:
				  	case TelephonyManager.NETWORK_TYPE_HSPA:
				  	case TelephonyManager.NETWORK_TYPE_HSUPA:
				  	case TelephonyManager.NETWORK_TYPE_EHRPD:
				  	case TelephonyManager.NETWORK_TYPE_EVDO_0:
				  	case TelephonyManager.NETWORK_TYPE_EVDO_A:
				  	case TelephonyManager.NETWORK_TYPE_EVDO_B:
				  		return NETWORK_3G;
				  	
			  	    case TelephonyManager.NETWORK_TYPE_LTE:
			  	    	return NETWORK_4G;
		
				  	case TelephonyManager.NETWORK_TYPE_EDGE:
				  	case TelephonyManager.NETWORK_TYPE_GPRS:
				  	case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_IDEN:
				  	case TelephonyManager.NETWORK_TYPE_1xRTT:
			  	    	return NETWORK_2G;
					default:
						return NO_NETWORK;
		  		}
		    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
		    	return NETWORK_WIFE;
		    } else {
		    	return NO_NETWORK;
		    }
		}
	}
}
