/*
 * Writes a list of trend items plus a date into the cache JSON shape and reads it back, field by
 * field, with the same keys. Errors are printed and not rethrown. Writing returns the outer
 * object, which lacks "data" if anything failed. Reading returns a Data whose later setters were
 * never called once a field was missing or had the wrong type.
 */
package com.wellebex.quotationbase.utils;

import com.wellebex.quotewidget.item.StockTrend;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分时数据与缓存(innerDB)的JSON互转：{"data":{"trend":[{min_time,last_px,avg_px,wavg_px,business_amount,business_balance,date}],"date":n}}
 */
public class TrendUtils {

	public static JSONObject generateTrendJSONObjectForDB(ArrayList<StockTrend.Item> items, int date) {
		JSONObject finalValue = new JSONObject();
		try {
			JSONArray trendJSONArray = new JSONArray();
			for (StockTrend.Item item : items) {
				JSONObject one = new JSONObject();
				one.put("min_time", item.getTime());
				// A NaN or infinite price, average or money makes put throw; the catch then
				// returns finalValue without "data".
				one.put("last_px", item.getPrice());
				one.put("avg_px", item.getAvg());
				one.put("wavg_px", item.getWavg());
				one.put("business_amount", item.getVol());
				one.put("business_balance", item.getMoney());
				one.put("date", item.getDay5TrendDipPlayDate());
				trendJSONArray.put(one);
			}
			JSONObject trend = new JSONObject();
			trend.put("trend", trendJSONArray);
			trend.put("date", date);
			finalValue.put("data", trend);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return finalValue;
	}

	public static StockTrend.Data generateTrendFromDB(String content) {
		StockTrend.Data trend = new StockTrend.Data();
		try {
			// A missing key or wrong type throws JSONException and stops here. Items are set only
			// after the whole array has been read, so one bad element leaves the Data without
			// items.
			JSONObject data = new JSONObject(content).getJSONObject("data");
			JSONArray trendJSONArray = data.getJSONArray("trend");
			ArrayList<StockTrend.Item> items = new ArrayList<StockTrend.Item>();
			for (int i = 0; i < trendJSONArray.length(); i++) {
				JSONObject one = trendJSONArray.getJSONObject(i);
				StockTrend.Item item = new StockTrend.Item();
				item.setTime(one.getInt("min_time"));
				// Values are read as double and narrowed to float, so digits beyond float
				// precision are lost; the volume and the per-item date stay long.
				item.setPrice((float) one.getDouble("last_px"));
				item.setAvg((float) one.getDouble("avg_px"));
				item.setWavg((float) one.getDouble("wavg_px"));
				item.setVol(one.getLong("business_amount"));
				item.setMoney((float) one.getDouble("business_balance"));
				item.setDay5TrendDipPlayDate(one.getLong("date"));
				items.add(item);
			}
			trend.setItems(items);
			trend.setDate(data.getInt("date"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trend;
	}
}
