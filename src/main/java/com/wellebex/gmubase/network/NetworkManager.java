/*
 * Sorts the device's current connection into integer codes and can also watch for connectivity
 * changes. A code combines the bearer (WiFi or mobile), an APN label and whether the mobile radio
 * counts as fast. The constructor registers a NetworkWatcherReceiver for CONNECTIVITY_CHANGE
 * broadcasts. closeNetWorkStatWatcher drops that receiver, and setNetWorkStatWatcher registers a
 * new one if needed before handing it a callback. checkNetworkType does the classification, and
 * checkNetworkType2 and checkAndPreferenceSettingNetwork build on its result. One shared instance
 * sits in a static field, set by getInstance and by every constructor call.
 */
package com.wellebex.gmubase.network;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.wellebex.hybrid.manager.HybridApplication;

/** 
 * NetworkManager is responsible for check and monitor network status, we can get current network type & detailed network info and check if network is available using methods of this class. 
 */

public class NetworkManager {
	/**
	 * Preferred-APN content URI queried by checkNetworkType; the "user" column of its first row is
	 * prefix-matched against CTWAP and CTNET.
	 */
	public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	// 当前无网络
	public static final int TYPE_NET_WORK_DISABLED = 0;
	// wap网络
	public static final int TYPE_CT_WAP = 5;
	/**
	 * Each mobile label has a pair of codes: the plain value when isFastMobileNetwork is true, the
	 * _2G value otherwise, e.g. CT_NET 6 versus CT_NET_2G 8.
	 */
	public static final int TYPE_CT_NET = 6;
	// 电信2g
	public static final int TYPE_CT_WAP_2G = 7;
	public static final int TYPE_CT_NET_2G = 8;
	// wlan网络
	public static final int TYPE_WIFI = 4;
	/**
	 * Codes 9 to 12 come from the cmwap/cmnet APN names and 13 to 16 from the
	 * 3gnet/uninet/3gwap/uniwap names, all read from the active network's extra info.
	 */
	public static final int TYPE_CM_WAP = 9;
	public static final int TYPE_CM_NET = 10;
	// wap网络
	public static final int TYPE_CM_WAP_2G = 11;
	public static final int TYPE_CM_NET_2G = 12;
	public static final int TYPE_CU_WAP = 13;
	public static final int TYPE_CU_NET = 14;
	public static final int TYPE_CU_WAP_2G = 15;
	public static final int TYPE_CU_NET_2G = 16;
	/**
	 * Returned for an available connection that matches no rule, for bearers other than WiFi and
	 * mobile, and when classification throws.
	 */
	public static final int TYPE_OTHER = 17;
	/**
	 * Used for every system-service lookup and for registering and unregistering the receiver.
	 */
	private Context mContext;

	private static NetworkManager instance = null;

	/**
	 * CTWAP and CTNET are matched as prefixes of the APN user; the other APN strings are compared
	 * for equality with the lowercased extra info.
	 */
	public final static String CTWAP = "ctwap";

	public final static String CTNET = "ctnet";

	public final static String CMWAP = "cmwap";

	public final static String CMNET = "cmnet";

	public final static String NET_3G = "3gnet";

	public final static String WAP_3G = "3gwap";

	public final static String UNIWAP = "uniwap";

	public final static String UNINET = "uninet";
	

	/**
	 * Compared case-sensitively with NetworkInfo.getTypeName() in isWiFiConnected.
	 */
	public final static String WIFI = "WIFI";

	public final static String MOBILE = "MOBILE";
	
	/**
	 * Null after closeNetWorkStatWatcher, which is the signal setNetWorkStatWatcher uses to create
	 * and register a fresh receiver.
	 */
	private NetworkWatcherReceiver mNetWatcher;
	/**
	 * Creates the instance lazily from the application context, so the first call also registers
	 * the connectivity receiver as a side effect.
	 */
	public static NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager(HybridApplication.getInstance().getContext());
		}
		return instance;
	}
	/**
	 * Every construction replaces the shared instance and registers its own receiver, so building
	 * a second object leaves the first object's receiver registered.
	 */
	public NetworkManager(Context context) {
		mContext = context;
		instance = this ;
		//注册通信状况接收器
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		mNetWatcher = new NetworkWatcherReceiver();
		mContext.registerReceiver(mNetWatcher, filter);
	}
	
	/**
	 * set network stat watcher.
	 * @param callBack
	 */
	public void setNetWorkStatWatcher(NetWorlStateCallBack callBack)
	{
		//如果网络状态接受器意外销毁后，重新初始化
		if(mNetWatcher == null){
			// The callback lives on the receiver object, so after a close a new receiver starts
			// without the earlier callback until this method sets it again.
			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			mNetWatcher = new NetworkWatcherReceiver();
			mContext.registerReceiver(mNetWatcher, filter);
		}
		mNetWatcher.setNetworlStateCallBack(callBack);
	}
	
	/**
	 * close NetworkStat Watcher.
	 */
	public void closeNetWorkStatWatcher()
	{
		if(mNetWatcher != null){
			// Nulling the field after unregistering makes a repeated close a no-op; Android throws
			// IllegalArgumentException when a receiver that is not registered is unregistered.
			mContext.unregisterReceiver(mNetWatcher);
			mNetWatcher = null;
		}
	}
	
	/**
	 * check network type  
	 * @return networkType int 
	 */
	public int checkNetworkType() {
		// The checks run in order: active-network availability, then bearer type, then the
		// preferred-APN user prefix, then the extra-info APN name. The first match wins.
		try {
			final ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();
			// No active network, or one that reports itself unavailable, yields
			// TYPE_NET_WORK_DISABLED (0).
			if (mobNetInfo != null && mobNetInfo.isAvailable()) {
				int netType = mobNetInfo.getType();
				if (netType == ConnectivityManager.TYPE_WIFI) {
					return TYPE_WIFI;
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {

					// The speed flag is computed once, before either APN check, because every
					// mobile return picks between a fast code and a _2G code.
					boolean is3G = isFastMobileNetwork();

					Cursor c = mContext.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
					if (c != null) {
						try {
						c.moveToFirst();
						// Example: user "ctwap..." with a fast radio returns 5, and with a slow
						// radio returns 7. A user matching neither prefix falls through to the
						// extra-info check below.
						String user = c.getString(c.getColumnIndex("user"));
						if (!TextUtils.isEmpty(user)) {
							if (user.startsWith(CTWAP)) {
								return is3G ? TYPE_CT_WAP : TYPE_CT_WAP_2G;
							} else if (user.startsWith(CTNET)) {
								return is3G ? TYPE_CT_NET : TYPE_CT_NET_2G;
							}
						}
						} finally {
							// The finally block closes the cursor on both the early returns and
							// the fall-through path.
							c.close();
						}
					}

					String netMode = mobNetInfo.getExtraInfo();
					Log.i("", "==================netmode:" + netMode);
					if (netMode != null) {
						// 通过apn名称判断是否是联通和移动wap
						netMode = netMode.toLowerCase();
						if (netMode.equals(CMWAP)) {
							return is3G ? TYPE_CM_WAP : TYPE_CM_WAP_2G;
						} else if (netMode.equals(CMNET)) {
							return is3G ? TYPE_CM_NET : TYPE_CM_NET_2G;
						} else if (netMode.equals(NET_3G) || netMode.equals(UNINET)) {
							return is3G ? TYPE_CU_NET : TYPE_CU_NET_2G;
						} else if (netMode.equals(WAP_3G) || netMode.equals(UNIWAP)) {
							return is3G ? TYPE_CU_WAP : TYPE_CU_WAP_2G;
						}
					}
				}
				// A mobile connection whose APN matched nothing, or any other bearer type, ends
				// here with 17.
				return TYPE_OTHER;
			} else {
				return TYPE_NET_WORK_DISABLED;
			}
		} catch (Exception ex) {
			// Any exception, such as a failed APN query, is printed, and the method then returns
			// TYPE_OTHER below.
			ex.printStackTrace();
		}

		return TYPE_OTHER;
	}

	/**
	 * EVDO (0, A, B), HSDPA, HSUPA, HSPA, HSPAP, UMTS, EHRPD and LTE count as fast. 1xRTT, CDMA,
	 * EDGE, GPRS, IDEN and UNKNOWN count as slow, and any radio type not listed keeps the initial
	 * false.
	 */
	private boolean isFastMobileNetwork() {
		boolean is3G = false;
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			is3G = false;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			is3G = false;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			is3G = false;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			is3G = false;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			is3G = false;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			is3G = false;
			break;
		}
		return is3G;
	}

	/**
	 * Only ConnectivityManager.TYPE_MOBILE and TYPE_WIFI are passed on; any other value does
	 * nothing.
	 */
	public void setPreferredNetwork(int networkType) {
		ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (networkType == ConnectivityManager.TYPE_MOBILE) {
			connMgr.setNetworkPreference(ConnectivityManager.TYPE_MOBILE);
		} else if (networkType == ConnectivityManager.TYPE_WIFI) {
			connMgr.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
		}
	}

	/**
	 * pre may be "g2g3", "wifi" or "wifi_g2g3". The result is true only when checkNetworkType
	 * returns a mobile or WiFi code, so both TYPE_OTHER and disabled give false.
	 */
	public boolean checkAndPreferenceSettingNetwork(String pre) {
		boolean hasSettignPre = false;
		boolean netNormal = false;
		int networkType = checkNetworkType();
		switch (networkType) {
		case TYPE_CT_WAP:
		case TYPE_CT_NET:
		case TYPE_CT_WAP_2G:
		case TYPE_CT_NET_2G:
		case TYPE_CM_WAP:
		case TYPE_CM_NET:
		case TYPE_CM_WAP_2G:
		case TYPE_CM_NET_2G:
		case TYPE_CU_WAP:
		case TYPE_CU_NET:
		case TYPE_CU_WAP_2G:
		case TYPE_CU_NET_2G:
			netNormal = true;
			if (!TextUtils.isEmpty(pre) && "g2g3".equals(pre)) {
				setPreferredNetwork(ConnectivityManager.TYPE_MOBILE);
				hasSettignPre = true;
			}
			break;
		case TYPE_WIFI:
			netNormal = true;
			if (!TextUtils.isEmpty(pre) && "wifi".equals(pre)) {
				setPreferredNetwork(ConnectivityManager.TYPE_WIFI);
				hasSettignPre = true;
			}
			break;
		case TYPE_NET_WORK_DISABLED:
			netNormal = false;
			break;
		default:
			break;
		}

		// "wifi_g2g3" never sets hasSettignPre in the switch, so it is always handled here.
		// Example: with TYPE_OTHER (17) it sets the mobile preference, yet the method still
		// returns false.
		if (!hasSettignPre && !TextUtils.isEmpty(pre) && "wifi_g2g3".equals(pre)) {
			if (networkType == TYPE_WIFI) {
				setPreferredNetwork(ConnectivityManager.TYPE_WIFI);
			} else {
				setPreferredNetwork(ConnectivityManager.TYPE_MOBILE);
			}
		}

		return netNormal;
	}

	/**
	 * 检测网络连接
	 * 
	 * @return
	 */
	public boolean isNetworkAvailable() {
		// Scans every network interface rather than only the active one and stops at the first in
		// state CONNECTED.
		boolean bIsConnected = false;

		ConnectivityManager connect = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connect != null) {
			NetworkInfo[] info = connect.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						bIsConnected = true;
						break;
					}
				}
			}
		}
		return bIsConnected;
	}

	/**
	 * Maps each code from checkNetworkType to a lowercase label and logs it; an empty string is
	 * returned only for a code outside the listed cases.
	 */
	public String checkNetworkType2() {
		String networkType = "";
		int temp = checkNetworkType();
		switch (temp) {
		case TYPE_CT_WAP:
			Log.i("NetType", "================ctwap");
			networkType = "ctwap";
			break;
		case TYPE_CT_NET:
			Log.i("NetType", "================ctnet");
			networkType = "ctnet";
			break;
		case TYPE_CT_WAP_2G:
			Log.i("NetType", "================ctwap_2g");
			networkType = "ctwap_2g";
			break;
		case TYPE_CT_NET_2G:
			Log.i("NetType", "================ctnet_2g");
			networkType = "ctnet_2g";
			break;
		case TYPE_WIFI:
			Log.i("NetType", "================wifi");
			networkType = "wifi";
			break;
		case TYPE_CM_WAP:
			Log.i("NetType", "================cmwap");
			networkType = "cmwap";
			break;
		case TYPE_CM_NET:
			Log.i("NetType", "================cmnet");
			networkType = "cmnet";
			break;
		case TYPE_CM_WAP_2G:
			Log.i("NetType", "================cmwap_2g");
			networkType = "cmwap_2g";
			break;
		case TYPE_CM_NET_2G:
			Log.i("NetType", "================cmnet_2g");
			networkType = "cmnet_2g";
			break;
		case TYPE_CU_WAP_2G:
			Log.i("NetType", "================cuwap_2g");
			networkType = "cuwap_2g";
			break;
		case TYPE_CU_NET_2G:
			Log.i("NetType", "================cunet_2g");
			networkType = "cunet_2g";
			break;
		case TYPE_CU_WAP:
			Log.i("NetType", "================cuwap");
			networkType = "cuwap";
			break;
		case TYPE_CU_NET:
			Log.i("NetType", "================cunet");
			networkType = "cunet";
			break;
		case TYPE_NET_WORK_DISABLED:
			Log.i("NetType", "================no network");
			networkType = "no network";
			break;
		case TYPE_OTHER:
			Log.i("NetType", "================other");
			networkType = "other";
			break;
		default:
			break;
		}
		return networkType;
	}

	/**
	 * 是否是WiFi网络
	 * 
	 * @return
	 */
	public boolean isWiFiConnected() {
		// True as soon as an interface whose type name is exactly "WIFI" reports isConnected.
		boolean bIsConnected = false;

		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals(WIFI) && info[i].isConnected()) {
						bIsConnected = true;
						break;
					}
				}
			}
		}
		return bIsConnected;
	}

	/***
	 * 判断网络是否连接
	 * 
	 * @return
	 */
	public boolean isNetworkConnected() {
		// Uses only the active network and its isAvailable flag, so it can disagree with
		// isNetworkAvailable, which scans all interfaces for CONNECTED.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}
}
