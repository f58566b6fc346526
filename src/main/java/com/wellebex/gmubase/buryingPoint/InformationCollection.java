package com.wellebex.gmubase.buryingPoint;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据采集接口
 */
public abstract class InformationCollection {
	/**
	 * The single registered implementation. It is null until setInstance is called, and each call
	 * replaces the previous one.
	 */
	private static InformationCollection instance;
	//某些统计引擎底层通用参数需要自定义模块将通用参数存入此处
	private static HashMap<String,String> map;


	/**
	 * Shared parameters for the statistics engine. The map is null until setMap is called, and the
	 * caller's map is stored as given.
	 */
	public static HashMap<String, String> getMap() {
		return map;
	}

	public static void setMap(HashMap<String, String> Map) {
		map = Map;
	}


	/**
	 * 设置统计实例
	 * @param informationCollection
     */
	public  static void setInstance(InformationCollection informationCollection){
		instance = informationCollection;
	}

	/**
	 * 获取统计实例
	 * @return
     */
	public static InformationCollection getInstance(){
		return instance;
	}

	/**
	 * onResume
	 * @param activity
	 */
	public abstract void onResume(Context activity);
	/**
	 * onPause
	 * @param activity
     */
	public abstract void onPause(Context activity);

	/**
	 * 初始化接口
	 * @param activity
	 */
	public abstract void init(Context activity);

	/**
	 * 发送事件
	 * @param eventId
	 * @param attributes
	 */
	public abstract void sendEvent(String eventId,Map<String,String> attributes);

	/**
	 * 打开页面
	 * @param appId
	 * @param attributes
	 */
	public abstract void openPage(String appId,Map attributes);

	/**
	 * 关闭页面
	 * @param appId
	 * @param attributes
	 */
	public abstract void closePage(String appId,Map attributes);

	/**
	 * 上传用户信息
	 * @param userInfo
     */
	public abstract void sendUserInfo(String userInfo);

}
