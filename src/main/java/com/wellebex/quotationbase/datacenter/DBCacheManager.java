/*
 * Caches quote data as JSON text in a private SQLite database with one table per HsCacheDataType.
 * Each row is keyed by an upper-cased query index and stamped with the time it was last accessed.
 * A single shared instance opens the database and creates the tables. Queries read a row, rebuild
 * a quote object through the utility parsers and refresh the row's access time in the same
 * transaction. Updates insert or replace a row and trim the table once it grows past 1000 rows.
 * The database handle and the type-to-table map are static and shared by every caller.
 */
package com.wellebex.quotationbase.datacenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.quotationbase.RealtimeFactory;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.utils.SortListUtils;
import com.wellebex.quotationbase.utils.TrendUtils;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.kline.StockKline;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBCacheManager {

	private Context mContext;
	/**
	 * Created by the first getInstance call; the Context passed to later calls is ignored.
	 */
	private static DBCacheManager mdb = null;

	// 用于保证缓存服务中SqliteDataBase的操作同步
	private static Object queryCacheLock = new Object();
	/**
	 * Each public operation has its own lock, so a lock only serialises calls to the same method,
	 * not queries against updates.
	 */
	private static Object queryListCacheLock = new Object();
	private static Object updateCacheLock = new Object();

	/**
	 * Stays null if opening fails, and then every cache method returns early.
	 */
	private static SQLiteDatabase sqliteDatabase;
	/**
	 * Filled by the constructor, so lookups rely on getInstance having run first.
	 */
	public static HashMap<HsCacheDataType, String> cacheDataTypeToTableNameHashMap = new HashMap<HsCacheDataType, String>();

	public static void init() {
	}

	private DBCacheManager(Context context) {
		mContext = context;
		// 将数据类型和表名添加到hash表中，便于查询
		cacheDataTypeToTableNameHashMap.put(HsCacheDataType.REALTIME, "realtime");
		cacheDataTypeToTableNameHashMap.put(HsCacheDataType.KLINE, "kline");
		cacheDataTypeToTableNameHashMap.put(HsCacheDataType.TREND, "trend");
		cacheDataTypeToTableNameHashMap.put(HsCacheDataType.SORTLIST, "sortlist");

		try {
			// All four tables share one layout. queryindex is the primary key, so a second write
			// with the same key replaces the row. lastaccesstime holds milliseconds, and quotedata
			// holds the JSON text, read back as column 2.
			sqliteDatabase = context.openOrCreateDatabase("hopescache.db", Context.MODE_PRIVATE, null);
			String sql_t = "create table if not exists realtime(\n" +
							"    queryindex   varchar(100)  primary key  not null,\n" +
							"\tlastaccesstime\t  int     not null,\n" +
							"\tquotedata    text not null\n" +
							")";
			String sql_tre = "create table if not exists trend(\n" +
							"    queryindex   varchar(100)  primary key  not null,\n" +
							"\tlastaccesstime\t  int     not null,\n" +
							"\tquotedata    text not null\n" +
							")";
			String sql_kl = "create table if not exists kline(\n" +
							"    queryindex   varchar(100)  primary key  not null,\n" +
							"\tlastaccesstime\t  int     not null,\n" +
							"\tquotedata    text not null\n" +
							")";
			String sql_sort = "create table if not exists sortlist(\n" +
							"    queryindex   varchar(100)  primary key  not null,\n" +
							"\tlastaccesstime\t  int     not null,\n" +
							"\tquotedata    text not null\n" +
							")";

			sqliteDatabase.execSQL(sql_t);
			sqliteDatabase.execSQL(sql_tre);
			sqliteDatabase.execSQL(sql_kl);
			sqliteDatabase.execSQL(sql_sort);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取DBCacheManager实例
	 */
	public static DBCacheManager getInstance(Context context) {
		if (mdb == null) {
			mdb = new DBCacheManager(context);
		}
		return mdb;
	}

	/**
	 * 从缓存中根据基础信息和查询条件查询相应的数据
	 */
	public Object queryCache(String queryIndex, HsCacheDataType dataType) {
		if (sqliteDatabase == null)
			return null;

		synchronized (queryCacheLock) {
			Cursor cursor = null;
			try {
				// 获取查询条件对应的表名
				String tableName = cacheDataTypeToTableNameHashMap.get(dataType);
				// The transaction groups the read with the access-time update. It is marked
				// successful only after a row is found and parsed, so a miss or a parse error
				// rolls back and writes nothing.
				sqliteDatabase.beginTransaction();
				// 从缓存中查询数据
				String sql = "select * from " + tableName + " where queryindex =?";
				// updateCache stores keys upper-cased, so "ab#c" and "AB#C" hit the same row.
				String queryIndexCopy = queryIndex.toUpperCase();// 转成大写，查询时统一按大写查询
				String sqlParams[] = { queryIndexCopy };
				cursor = sqliteDatabase.rawQuery(sql, sqlParams);

				// 游标中没有数据时，返回空
				if (!cursor.moveToFirst()) {
					return null;
				}

				// 实时行情
				if (dataType == HsCacheDataType.REALTIME) {
					// With select *, column 2 is quotedata.
					String reatimeJsonString = cursor.getString(2);
					// The Realtime is built from the index in its original case with '#' replaced
					// by '.', so "ab#c" becomes "ab.c".
					Realtime realtime = QuoteUtils.generateRealtimeFromDB(queryIndex.replaceAll("#", "."), reatimeJsonString);
					// 更新对应数据的访问时间
					String updatesql = "update " + tableName + " set lastaccesstime" + " = " + System.currentTimeMillis() + " where queryindex" + " = ?";
					String updateparams[] = { queryIndexCopy };
					sqliteDatabase.execSQL(updatesql, updateparams);
					sqliteDatabase.setTransactionSuccessful();
					return realtime;
					// 监视行情列表
				} else if (dataType == HsCacheDataType.SORTLIST) {
					String resultJsonString = cursor.getString(2);
					List<Realtime> ralist = SortListUtils.generateRealtimeListFromDB(resultJsonString);
					// 更新对应数据的访问时间
					String updatesql = "update " + tableName + " set lastaccesstime" + " = " + System.currentTimeMillis() + " where queryindex" + " = ?";
					String updateparams[] = { queryIndexCopy };
					sqliteDatabase.execSQL(updatesql, updateparams);
					sqliteDatabase.setTransactionSuccessful();
					return ralist;
				} else if (dataType == HsCacheDataType.KLINE) {// K线
					String klineJsonString = cursor.getString(2);
					StockKline.Data kline = QuoteUtils.generateKlineFromDB(klineJsonString);
					// 更新对应数据的访问时间
					String updatesql = "update " + tableName + " set lastaccesstime" + " = " + System.currentTimeMillis() + " where queryindex" + " = ?";
					String updateparams[] = { queryIndexCopy };
					sqliteDatabase.execSQL(updatesql, updateparams);
					sqliteDatabase.setTransactionSuccessful();
					return kline;
				} else if (dataType == HsCacheDataType.TREND) {// 分时
					String trendJsonString = cursor.getString(2);
					StockTrend.Data trend = TrendUtils.generateTrendFromDB(trendJsonString);
					// 更新对应数据的访问时间
					String updatesql = "update " + tableName + " set lastaccesstime" + " = " + System.currentTimeMillis() + " where queryindex" + " = ?";
					String updateparams[] = { queryIndexCopy };
					sqliteDatabase.execSQL(updatesql, updateparams);
					sqliteDatabase.setTransactionSuccessful();

					return trend;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 关闭游标，提交事务
				if (cursor != null)
					cursor.close();
				if (sqliteDatabase != null)
					sqliteDatabase.endTransaction();
			}
		}
		// Reached when dataType matches no branch or an exception was caught.
		return null;

	}

	public ArrayList<Realtime> queryListCache(ArrayList<String> queryIndexList) {
		if (sqliteDatabase == null)
			return null;

		synchronized (queryListCacheLock) {
			Cursor cursor = null;
			ArrayList<Realtime> ralist = new ArrayList<Realtime>();
			try {
				sqliteDatabase.beginTransaction();
				// 从缓存中查询数据
				String sql;
				// Indexes with no cached row are skipped, so the result can be shorter than the
				// input and its positions need not line up with queryIndexList.
				for (String queryIndex : queryIndexList) {
					sql = "select * from realtime where queryindex =?";
					String queryIndexCopy = queryIndex.toUpperCase();// 转成大写，查询时统一按大写查询
					String sqlParams[] = { queryIndexCopy };
					if (cursor != null)
						cursor.close();
					cursor = sqliteDatabase.rawQuery(sql, sqlParams);
					if (cursor.moveToFirst()) {
						String realtimeJsonString = cursor.getString(2);
						Realtime realtime = QuoteUtils.generateRealtimeFromDB(queryIndex.replaceAll("#", "."), realtimeJsonString);
						String updatesql = "update realtime set lastaccesstime" + " = "
								+ System.currentTimeMillis() + " where queryindex" + " = ?";
						String updateparams[] = { queryIndexCopy };
						sqliteDatabase.execSQL(updatesql, updateparams);
						ralist.add(realtime);
						cursor.close();
						cursor = null;
					}
				}

				sqliteDatabase.setTransactionSuccessful();

			} catch (Exception e) {
				e.printStackTrace();
				// On any exception the partial list is discarded and null is returned. The
				// transaction, including access-time updates already made, rolls back.
				ralist = null;
			} finally {
				// 关闭游标，提交事务
				if (cursor != null)
					cursor.close();
				sqliteDatabase.endTransaction();
			}
			return ralist;

		}

	}

	public void updateCache(String queryIndex, HsCacheDataType dataType, String jsonString) {

		if (sqliteDatabase == null)
			return;

		synchronized (updateCacheLock) {
			Cursor cursor = null;
			try {
				// 获取查询条件对应的表名
				String tableName = cacheDataTypeToTableNameHashMap.get(dataType);
				sqliteDatabase.beginTransaction();
				// 实例化ContentValues
				ContentValues values = new ContentValues();
				String queryIndexCopy = queryIndex.toUpperCase();// 转换成大写后保存，查询时也是全部转换成大写后查询
				// 将数据加入ContentValues
				values.put("queryindex", queryIndexCopy);
				// The write time counts as an access, so a freshly written row is the newest one
				// for eviction.
				values.put("lastaccesstime", System.currentTimeMillis());
				values.put("quotedata", jsonString);
				// 替换数据
				sqliteDatabase.replace(tableName, null, values);
				// 从缓存表中查询数据数量
				String sql = "select count(*) from " + tableName;
				cursor = sqliteDatabase.rawQuery(sql, null);
				if (cursor.moveToFirst()) {
					// 超过1000条数据时，删除最久未访问的记录
					int countInt = cursor.getInt(0);
					// Each call adds at most one row, so trimming starts at 1001 rows. The delete
					// removes every row sharing the smallest access time, which is usually one row
					// but can be several.
					if (countInt > 1000) {
						String deletesql = "delete from " + tableName + " where lastaccesstime=(select min(lastaccesstime) from "
								+ tableName + ")";
						sqliteDatabase.execSQL(deletesql);
					}
				}
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqliteDatabase.endTransaction();
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	public void clearAllCacheData() {
		if (sqliteDatabase == null)
			return;

		// The work runs on a new thread and takes none of the lock objects, so the tables may
		// still hold data when this method returns.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// RealtimeFactory's in-memory map and list are cleared first. The four tables
					// are then emptied in one transaction, so either all deletes apply or none do.
					RealtimeFactory.realtimeHashMap.clear();
					RealtimeFactory.codeAndTypeLinkedList.clear();
					sqliteDatabase.beginTransaction();
					String sql = "delete from realtime";
					sqliteDatabase.execSQL(sql);
					sql = "delete from trend";
					sqliteDatabase.execSQL(sql);
					sql = "delete from kline";
					sqliteDatabase.execSQL(sql);
					sql = "delete from sortlist";
					sqliteDatabase.execSQL(sql);
					sqliteDatabase.setTransactionSuccessful();
					LogUtils.d("DBCacheManager.java", "数据库清空完毕......");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sqliteDatabase.endTransaction();
				}
			}

		}).start();

	}

	/**
	 * Returns the byte count that FileInputStream.available reports for a freshly opened stream of
	 * the database file, or 0 when the file can't be opened.
	 */
	public long cacheSize(Context context) {
		File dbfile = context.getDatabasePath("hopescache.db");
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(dbfile);
			return fis.available();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

}
