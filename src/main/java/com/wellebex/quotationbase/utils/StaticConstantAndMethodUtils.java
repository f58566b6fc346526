/*
 * Maps cache field names to a Realtime getter name plus a kind flag, and rebuilds Realtime and
 * K-line items from cached text. fillValueToRealtime turns the getter name into a setter name and
 * finds that setter by reflection. It converts the text to the setter's parameter type, calls the
 * setter, then copies the identity fields into the Realtime's Stock. fillValueToStockKlineItem
 * matches a fixed set of keys by hand instead. The map's insertion order is the order that
 * getALL_KEY returns.
 */
package com.wellebex.quotationbase.utils;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.kline.StockKline;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 行情缓存(innerDB)的字段：字段名 -> "Realtime的取值方法#类型"，类型 0 直接转文本，1 价格(按证券精度格式化)，
 * 2 买卖档位列表("价格,数量,笔数,"依次排列)；以及把缓存中的字段值填回 Realtime、K线的方法
 */
public class StaticConstantAndMethodUtils {

	/**
	 * Public and mutable. The LinkedHashMap keeps the order of the static block below, and each
	 * value has the form "getter#flag".
	 */
	public static LinkedHashMap<String, String> filedNameToMethodNameHashMap = new LinkedHashMap<String, String>();

	static {
		filedNameToMethodNameHashMap.put("prod_code", "getCode#0");
		filedNameToMethodNameHashMap.put("prod_name", "getName#0");
		filedNameToMethodNameHashMap.put("hq_type_code", "getCodeType#0");
		filedNameToMethodNameHashMap.put("special_marker", "getSpecialMarker#0");
		// Flag 1 gets no special handling when values are read back; fillValueToRealtime treats it
		// like flag 0.
		filedNameToMethodNameHashMap.put("last_px", "getNewPrice#1");
		filedNameToMethodNameHashMap.put("preclose_px", "getPreClosePrice#1");
		filedNameToMethodNameHashMap.put("open_px", "getOpenPrice#1");
		filedNameToMethodNameHashMap.put("high_px", "getHighPrice#1");
		filedNameToMethodNameHashMap.put("low_px", "getLowPrice#1");
		filedNameToMethodNameHashMap.put("close_px", "getClosePrice#1");
		filedNameToMethodNameHashMap.put("avg_px", "getAveragePrice#1");
		filedNameToMethodNameHashMap.put("up_px", "getHighLimitPrice#1");
		filedNameToMethodNameHashMap.put("down_px", "getLowLimitPrice#1");
		filedNameToMethodNameHashMap.put("px_change", "getPriceChange#0");
		filedNameToMethodNameHashMap.put("px_change_rate", "getPriceChangePrecent#0");
		filedNameToMethodNameHashMap.put("business_amount", "getTotalVolume#0");
		filedNameToMethodNameHashMap.put("business_balance", "getTotalMoney#0");
		filedNameToMethodNameHashMap.put("current_amount", "getCurrent#0");
		filedNameToMethodNameHashMap.put("turnover_ratio", "getTurnoverRatio#0");
		filedNameToMethodNameHashMap.put("vol_ratio", "getVolumeRatio#0");
		filedNameToMethodNameHashMap.put("amplitude", "getAmplitude#0");
		filedNameToMethodNameHashMap.put("entrust_rate", "getEntrustRate#0");
		filedNameToMethodNameHashMap.put("entrust_diff", "getEntrustDiff#0");
		filedNameToMethodNameHashMap.put("business_amount_in", "getInside#0");
		filedNameToMethodNameHashMap.put("business_amount_out", "getOutside#0");
		filedNameToMethodNameHashMap.put("shares_per_hand", "getHand#0");
		filedNameToMethodNameHashMap.put("trade_status", "getTradeStatus#0");
		filedNameToMethodNameHashMap.put("trade_mins", "getTradeMinutes#0");
		filedNameToMethodNameHashMap.put("data_timestamp", "getTimestamp#0");
		filedNameToMethodNameHashMap.put("money_type", "getCurrency#0");
		filedNameToMethodNameHashMap.put("amount", "getFuturesAmount#0");
		// Flag 2 values are bid or ask levels flattened into repeating price,volume,count triples.
		filedNameToMethodNameHashMap.put("bid_grp", "getBuyPriceList#2");
		filedNameToMethodNameHashMap.put("offer_grp", "getSellPriceList#2");
	}

	/**
	 * Returns a new list on each call, so callers can change it without touching the map.
	 */
	public static ArrayList<String> getALL_KEY() {
		return new ArrayList<String>(filedNameToMethodNameHashMap.keySet());
	}

	/**
	 * 把缓存中的一个字段值填回 Realtime：按取值方法找到同名的设值方法，文本按其参数类型转换；代码、类型、名称同时填入其 Stock
	 */
	public static void fillValueToRealtime(Realtime realtime, String fieldName, Object value) throws Exception {
		// The field name must be a key of the map; an unknown name makes get return null, and the
		// split then throws NullPointerException.
		String[] methodAndFlag = filedNameToMethodNameHashMap.get(fieldName).split("#");
		String text = String.valueOf(value);
		// Empty text, "--" and "null" mean no data (a null value becomes "null" here). In each of
		// these cases both the Realtime and its Stock are left untouched.
		if (text.length() == 0 || "--".equals(text) || "null".equals(text)) {
			return;
		}
		// The setter name comes from swapping the getter's first letter, so "getNewPrice" becomes
		// "setNewPrice".
		String setterName = "s" + methodAndFlag[0].substring(1);
		Method setter = null;
		// Keeps the last public method with that name and a single parameter. If none exists,
		// setter stays null and the next line throws NullPointerException.
		for (Method method : Realtime.class.getMethods()) {
			if (method.getName().equals(setterName) && method.getParameterTypes().length == 1) {
				setter = method;
			}
		}
		Class<?> type = setter.getParameterTypes()[0];
		// Flag 2 ignores the setter's parameter type and always passes a list.
		if ("2".equals(methodAndFlag[1])) {
			ArrayList<Realtime.PriceVolumeItem> list = new ArrayList<Realtime.PriceVolumeItem>();
			String[] values = text.split(",");
			// Reads complete triples only. Example: "10.5,300,4,10.4,200,2," splits into six
			// values, because trailing empty strings are dropped, and gives two items. A "--"
			// price becomes 0, but volume and count must parse as ints.
			for (int i = 0; i + 2 < values.length; i += 3) {
				Realtime.PriceVolumeItem item = new Realtime.PriceVolumeItem();
				item.price = "--".equals(values[i]) ? 0 : Float.parseFloat(values[i]);
				item.volume = Integer.parseInt(values[i + 1]);
				item.entrustCount = Integer.parseInt(values[i + 2]);
				list.add(item);
			}
			setter.invoke(realtime, list);
		} else if (type == float.class) {
			setter.invoke(realtime, Float.parseFloat(text));
		} else if (type == long.class) {
			setter.invoke(realtime, Long.parseLong(text));
		} else if (type == int.class) {
			setter.invoke(realtime, Integer.parseInt(text));
		} else {
			setter.invoke(realtime, text);
		}
		// Runs after every successful set: the Stock is created on first use and then follows the
		// Realtime's code, type, name, marker and previous close.
		if (realtime.getStock() == null) {
			realtime.setStock(new Stock());
		}
		Stock stock = realtime.getStock();
		stock.setStockCode(realtime.getCode());
		stock.setCodeType(realtime.getCodeType());
		stock.setStockName(realtime.getName());
		stock.setSpecialMarker(realtime.getSpecialMarker());
		stock.setPreClosePrice(realtime.getPreClosePrice());
	}

	/**
	 * 把缓存中K线的一个字段值填回 K线条目
	 */
	public static void fillValueToStockKlineItem(String key, String value, StockKline.Item item) {
		// Unknown keys are ignored. The known keys need parsable text: date and min_time are ints,
		// the prices and settlement are floats, and money and volume are longs; otherwise
		// NumberFormatException is thrown.
		if ("date".equals(key)) {
			item.setDate(Integer.parseInt(value));
		} else if ("min_time".equals(key)) {
			item.setTime(Integer.parseInt(value));
		} else if ("open_px".equals(key)) {
			item.setOpenPrice(Float.parseFloat(value));
		} else if ("high_px".equals(key)) {
			item.setHighPrice(Float.parseFloat(value));
		} else if ("low_px".equals(key)) {
			item.setLowPrice(Float.parseFloat(value));
		} else if ("close_px".equals(key)) {
			item.setClosePrice(Float.parseFloat(value));
		} else if ("settlement".equals(key)) {
			item.setSettlement(Float.parseFloat(value));
		} else if ("business_balance".equals(key)) {
			item.setMoney(Long.parseLong(value));
		} else if ("business_amount".equals(key)) {
			item.setVolume(Long.parseLong(value));
		}
	}
}
