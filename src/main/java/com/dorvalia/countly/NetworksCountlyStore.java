/*
 * SQLite queue of analytics records, with one table per appKey in a single database file.
 * NetworksCountly inserts serialized records. The upload service reads the oldest ones in id order
 * and deletes them by id after a successful send.
 */
package com.dorvalia.countly;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class NetworksCountlyStore extends SQLiteOpenHelper {
	
	private static final String TAG = "NetworksCountlyStore";
	private static final String DATABASE_NAME = "Networks";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Instance field; the appKey constructor adds the key before building the table, so appKey
	 * "abc" gives "countly_abc".
	 */
	private String TABLE_NAME = "countly_";
	public NetworksCountlyStore(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Without an appKey the table is plain "countly_".
		onCreate(getWritableDatabase());
	}
	public NetworksCountlyStore(Context context,String appKey) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		TABLE_NAME+=appKey;//每个appKey一张缓存表
		// onCreate is called directly because SQLiteOpenHelper runs it only when the database file
		// is first made, so a store for a new appKey would otherwise find no table. CREATE TABLE
		// IF NOT EXISTS makes the repeated call harmless.
		onCreate(getWritableDatabase());
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "( id INTEGER primary key autoincrement,  event VARCHAR(2000) NOT NULL, count INTEGER, time INTEGER)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops only this instance's table; tables for other appKeys stay.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}
	public long insert(StoreEntity bean) {
		NetworksCountly.DebugLog(TAG,bean.getEvent());
		SQLiteDatabase db = getWritableDatabase();
		long result = db.insert(TABLE_NAME, null, bean.getContentValues());
		return result;
	}
	public List<StoreEntity> select(Integer limit) {
		// A null limit means 10; rows come oldest first by id.
		limit = limit == null ? 10 : limit;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "id ASC", String.valueOf(limit));
		List<StoreEntity> list = new ArrayList<StoreEntity>();
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				StoreEntity bean = new StoreEntity();
				bean.setId(cursor.getLong(0));
				bean.setEvent(cursor.getString(1));
				bean.setCount(cursor.getInt(2));
				bean.setTime(cursor.getLong(3));
				list.add(bean);
				cursor.moveToNext();
			}
		}
		return list;
	}
	// 删除指定id，格式为'1,3,6'
	public int delete(String ids) {
		// ids is a comma-separated list such as "4,5,6", placed into the IN clause as given. A
		// null or empty list deletes nothing and returns 0.
		if (ids != null && ids.length() != 0) {
			SQLiteDatabase db = getWritableDatabase();
			return db.delete(TABLE_NAME, "id IN (" + ids + ")", null); 
		}
		return 0;
	}
}
