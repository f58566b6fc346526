/*
 * Base for statistics events: each subclass fixes its type in its constructor, callers fill fields
 * through setters, and getEvent turns the whole object into one JSON text.
 */
package com.dorvalia.countly;

import com.google.gson.Gson;

/**
 * 统计事件基类, 事件以 JSON 对象的形式入库和上报
 *
 */
public abstract class CountlyBase {

	/**
	 * 事件类型(PAGE, RUNTIME, CLIENT, USERINFO, INCIDENT)
	 */
	private String type;

	/**
	 * 事件时间
	 */
	private long time;

	private String deviceId;

	private String userId;

	private String sessionId;

	private String consumerId;

	public void setType(String type) {
		this.type = type;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setConsumerId(String consumerId) {
		this.consumerId = consumerId;
	}

	/**
	 * @return 事件的 JSON 对象字符串
	 */
	public String getEvent() {
		// Gson reflects over the runtime class and its superclasses, so subclass fields appear
		// alongside these; by default null fields are left out.
		return new Gson().toJson(this);
	}
}
