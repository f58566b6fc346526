/*
 * One cached event row: the JSON event text, a count, a time and the row id; getContentValues
 * turns it into the column values for an insert.
 */
package com.dorvalia.countly;

import android.content.ContentValues;

/**
 * 缓存表中的一条事件记录
 *
 */
public class StoreEntity {

	private long id;

	private String event;

	private int count;

	private long time;

	public StoreEntity() {
	}

	public StoreEntity(long time) {
		this.time = time;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * @return 入库的值(id 自增)
	 */
	public ContentValues getContentValues() {
		// The id is not put, so the database supplies it and this object only learns it through
		// setId.
		ContentValues values = new ContentValues();
		values.put("event", event);
		values.put("count", count);
		values.put("time", time);
		return values;
	}
}
