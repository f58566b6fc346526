/*
 * Custom incident event: an id, a numeric value and a free-form map, typed INCIDENT at
 * construction and serialized as JSON by getEvent.
 */
package com.dorvalia.countly;

import java.util.Map;

/**
 * 自定义事件
 *
 */
public class CountlyEvent extends CountlyBase {

	private String eventId;

	/**
	 * 与事件相关的数值
	 */
	private long duration;

	private Map other;

	protected CountlyEvent()
	{
		setType(NetworksCountly.INCIDENT);
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOther(Map other) {
		this.other = other;
	}
}
