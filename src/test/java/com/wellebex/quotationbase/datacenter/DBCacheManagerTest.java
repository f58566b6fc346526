/*
 * Runs the SQLite quote cache singleton through one long test. Each data type is written as a JSON
 * string built by the app's own utility classes, then read back as a typed object through
 * queryCache and checked field by field. After that the table is filled to its row limit to show
 * that the row read least recently is evicted, and finally everything is cleared. The snapshot is
 * written under "600570#XSHG" and read as "600570#xshg", so the test expects that key lookup
 * ignores case.
 */
package com.wellebex.quotationbase.datacenter;

import static com.wellebex.quotationbase.QuoteServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.utils.SortListUtils;
import com.wellebex.quotationbase.utils.StaticConstantAndMethodUtils;
import com.wellebex.quotationbase.utils.TrendUtils;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.kline.StockKline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SQLite quote cache: snapshots, lists, K-lines and trends stored and read back, the least used evicted, cleared. */
@RunWith(RobolectricTestRunner.class)
public class DBCacheManagerTest {

	/**
	 * Builds a snapshot with a single bid level at the given price. The previous close, volume and
	 * percent are fixed, so only code, type, name and price differ between calls.
	 */
	static Realtime realtime(String code, String type, String name, float price) {
		Realtime realtime = new Realtime();
		realtime.setStock(new Stock(code, type));
		realtime.setCode(code);
		realtime.setCodeType(type);
		realtime.setName(name);
		realtime.setNewPrice(price);
		realtime.setPreClosePrice(30.5f);
		realtime.setTotalVolume(18250000);
		realtime.setPriceChangePrecent("3.02%");
		Realtime.PriceVolumeItem bid = new Realtime.PriceVolumeItem();
		bid.price = price;
		bid.volume = 52000;
		bid.entrustCount = 53;
		realtime.setBuyPriceList(new ArrayList<>(Arrays.asList(bid)));
		return realtime;
	}

	@Test(timeout = 120000)
	public void storesReadsBackEvictsTheLeastUsedAndClears() throws Exception {
		DBCacheManager cache = DBCacheManager.getInstance(RuntimeEnvironment.getApplication());
		ArrayList<String> keys = StaticConstantAndMethodUtils.getALL_KEY();
		cache.updateCache("600570#XSHG", HsCacheDataType.REALTIME, QuoteUtils.generateRealtimeJSONObjectForDB(keys,
				realtime("600570", "XSHG.ESA", "恒生电子", 31.42f), "600570.XSHG").toString());
		// The market part of the key is lowercase here, yet the assertions below expect the row
		// written just above.
		Realtime back = (Realtime) cache.queryCache("600570#xshg", HsCacheDataType.REALTIME);
		assertEquals("恒生电子", back.getName());
		assertEquals(31.42f, back.getNewPrice(), 0.001f);
		assertEquals(18250000, back.getTotalVolume());
		assertEquals(52000, back.getBuyPriceList().get(0).volume);
		assertEquals("XSHG.ESA", back.getStock().getCodeType());

		ArrayList<Realtime> list = new ArrayList<>(Arrays.asList(realtime("600570", "XSHG.ESA", "恒生电子", 31.42f),
				realtime("000001", "XSHE.ESA", "平安银行", 9.35f)));
		// The code array is passed in the same order as the list, so index 1 of the list read back
		// is 000001.
		cache.updateCache("XSHG.ESA#PRICE_CHANGE_PERCENT#1", HsCacheDataType.SORTLIST, SortListUtils.generateRealtimeListJSONObjectForDB(
				keys, new JSONArray(Arrays.asList("600570.SS", "000001.SZ")), list).toString());
		@SuppressWarnings("unchecked")
		List<Realtime> sorted = (List<Realtime>) cache.queryCache("XSHG.ESA#PRICE_CHANGE_PERCENT#1", HsCacheDataType.SORTLIST);
		assertEquals("平安银行", sorted.get(1).getName());
		assertEquals(9.35f, sorted.get(1).getNewPrice(), 0.001f);

		StockKline.Item bar = new StockKline.Item();
		bar.setDate(20240105);
		bar.setClosePrice(31.42f);
		bar.setVolume(18250000);
		// The 6 given to the K-line generator matches the fifth part of the key.
		cache.updateCache("600570#XSHG#0#0#6#1", HsCacheDataType.KLINE,
				QuoteUtils.generateKlineJSONObjectForDB(Arrays.asList(bar), 6).toString());
		StockKline.Item barBack = ((StockKline.Data) cache.queryCache("600570#XSHG#0#0#6#1", HsCacheDataType.KLINE)).getKlineDatas().get(0);
		assertEquals(20240105, barBack.getDate());
		assertEquals(18250000, barBack.getVolume());

		StockTrend.Item minute = new StockTrend.Item();
		minute.setTime(1500);
		minute.setPrice(31.42f);
		// This uses the same key as the snapshot but a different data type. The later reads of the
		// snapshot under this key still find it, so the two rows do not replace each other.
		cache.updateCache("600570#XSHG", HsCacheDataType.TREND,
				TrendUtils.generateTrendJSONObjectForDB(new ArrayList<>(Arrays.asList(minute)), 20240105).toString());
		StockTrend.Data trend = (StockTrend.Data) cache.queryCache("600570#XSHG", HsCacheDataType.TREND);
		assertEquals(20240105, trend.getDate());
		assertEquals(1500, trend.getItems().get(0).getTime());

		// 1000 rows at most: the row read least recently goes
		String json = QuoteUtils.generateRealtimeJSONObjectForDB(keys, realtime("1", "XSHG.ESA", "x", 1f), "1.XSHG").toString();
		// The 2 ms sleeps after the first three writes give "0#XSHG" a time strictly earlier than
		// every later row, so the row chosen for eviction is unambiguous.
		for (int i = 0; i < 999; i++) {
			cache.updateCache(i + "#XSHG", HsCacheDataType.REALTIME, json);
			Thread.sleep(i < 3 ? 2 : 0);
		}
		// Reading the snapshot refreshes its time of use. Although it was written before all 999
		// rows, it therefore survives the eviction that the next write triggers, while "0#XSHG",
		// never read, is removed.
		cache.queryCache("600570#XSHG", HsCacheDataType.REALTIME);
		cache.updateCache("999#XSHG", HsCacheDataType.REALTIME, json);
		assertNull(cache.queryCache("0#XSHG", HsCacheDataType.REALTIME));
		assertNotNull(cache.queryCache("600570#XSHG", HsCacheDataType.REALTIME));
		assertNotNull(cache.queryCache("999#XSHG", HsCacheDataType.REALTIME));

		cache.clearAllCacheData();
		// The clear may finish off the calling thread, so the test polls. Once the snapshot is
		// gone, the K-line row is expected to be gone too.
		waitFor(() -> cache.queryCache("600570#XSHG", HsCacheDataType.REALTIME) == null);
		assertNull(cache.queryCache("600570#XSHG#0#0#6#1", HsCacheDataType.KLINE));
	}
}
