/*
 * Runs the my-stocks list of RuntimeConfig for user u1 against the replacement app server, where
 * QuoteFunctions.myStocks maps each uid to its JSON stock list. Locally the list is a
 * comma-separated string of "type-code" entries in SharedPreferences, newest first. Both sides
 * store the short market type, such as XSHG, even when the Stock carries XSHG.ESA. Uploads run off
 * the test thread, so cloud state is awaited with waitFor.
 */
package com.wellebex.quotationbase.utils;

import static com.wellebex.quotationbase.QuoteServers.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.manager.UserManager;
import com.wellebex.quotewidget.item.Stock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import replacement.AppServer;
import replacement.QuoteFunctions;

/** My stocks: kept newest first, added and deleted on the server too, downloaded, merged with the server's. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeConfigTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AppServer server;
	private QuoteFunctions functions;
	private RuntimeConfig config;

	@Before
	public void setUp() throws Exception {
		server = new AppServer();
		functions = new QuoteFunctions(server);
		Phone.useServers(server);
		UserManager.setUid("u1", false);
		config = new RuntimeConfig(app);
		config.initConfig();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Renders the server list in the local "type-code" form so the two compare directly; a user
	 * with no list gives an empty list.
	 */
	private List<String> cloud() {
		List<String> stocks = new ArrayList<>();
		for (JSONObject stock : functions.myStocks.getOrDefault("u1", new ArrayList<>())) {
			stocks.add(stock.optString("stock_type") + "-" + stock.optString("stock_code"));
		}
		return stocks;
	}

	@Test(timeout = 60000)
	public void keepsMyStocksAndSyncsThemWithTheServer() throws Exception {
		config.addMyStock(new Stock("600570", "XSHG.ESA"));
		waitFor(() -> cloud().equals(List.of("XSHG-600570")));
		config.addMyStock(new Stock("000001", "XSHE.ESA"));
		// The newer stock comes first, and both types are stored without their ".ESA" part.
		assertArrayEquals(new String[] {"XSHE-000001", "XSHG-600570"}, config.getMyStock());
		assertEquals("自选股已添加", ShadowToast.getTextOfLatestToast());
		waitFor(() -> cloud().equals(List.of("XSHE-000001", "XSHG-600570")));

		// Deleting with the short type finds the entry that was added with XSHG.ESA.
		config.deleteMyStock(new Stock("600570", "XSHG"));
		assertFalse(config.existMyStock(new Stock("600570", "XSHG")));
		assertTrue(config.existMyStock(new Stock("000001", "XSHE")));
		waitFor(() -> cloud().equals(List.of("XSHE-000001")));

		// another phone added a stock: downloading replaces the list here
		functions.myStocks.get("u1").add(0, new JSONObject().put("stock_code", "600036").put("stock_type", "XSHG"));
		config.downlaodMyStocks(true);
		waitFor(() -> "XSHG-600036,XSHE-000001".equals(config.getMyStocksFromConfig()));
		// The list lives in the MYSTOCKS_CONFIG_NAME preferences under the key "my_stocks".
		assertEquals("XSHG-600036,XSHE-000001", app.getSharedPreferences(RuntimeConfig.MYSTOCKS_CONFIG_NAME, 0).getString("my_stocks", ""));

		// merging keeps the stocks of both, uploads the result and tells the lists
		List<String> broadcasts = new ArrayList<>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, new IntentFilter("qii.change.my.stock.list.Action"));
		// 002415 goes to the front locally, and 601318 is appended on the server only. The merge
		// keeps the local entries in their order and then the cloud-only ones, giving 002415,
		// 600036, 000001, 601318.
		config.addMyStock(new Stock("002415", "XSHE.ESA"), false);
		functions.myStocks.get("u1").add(new JSONObject().put("stock_code", "601318").put("stock_type", "XSHG"));
		config.mergeCloudAndLocal(null);
		// The merge ends both by uploading the four stocks and by sending the list-change
		// broadcast.
		waitFor(() -> cloud().size() == 4 && !broadcasts.isEmpty());
		assertEquals("XSHE-002415,XSHG-600036,XSHE-000001,XSHG-601318", config.getMyStocksFromConfig());
		assertEquals(List.of("XSHE-002415", "XSHG-600036", "XSHE-000001", "XSHG-601318"), cloud());
	}

	@Test(timeout = 60000)
	public void mergingAddsTheSameCodeOfAnotherMarketButNotAStockKeptInItsLongForm() throws Exception {
		// The cloud has XSHG-000001 and XSHG-600570. Locally, XSHE-000001 is a different market,
		// so XSHG-000001 is added; local XSHG.ESA-600570 counts as the same stock as XSHG-600570,
		// so it is not added again. downlaodMyStocks(false) merges in the same way, and the result
		// is uploaded.
		List<JSONObject> cloudStocks = List.of(new JSONObject().put("stock_code", "000001").put("stock_type", "XSHG"),
				new JSONObject().put("stock_code", "600570").put("stock_type", "XSHG"));
		config.saveMyStocksToConfig("XSHE-000001,XSHG.ESA-600570");
		functions.myStocks.put("u1", new ArrayList<>(cloudStocks));
		config.downlaodMyStocks(false);
		waitFor(() -> cloud().contains("XSHE-000001"));
		assertEquals("XSHE-000001,XSHG.ESA-600570,XSHG-000001", config.getMyStocksFromConfig());

		// Both sides are reset so the merge starts from the same state as the download did.
		config.saveMyStocksToConfig("XSHE-000001,XSHG.ESA-600570");
		functions.myStocks.put("u1", new ArrayList<>(cloudStocks));
		config.mergeCloudAndLocal(null);
		waitFor(() -> cloud().contains("XSHE-000001"));
		assertEquals("XSHE-000001,XSHG.ESA-600570,XSHG-000001", config.getMyStocksFromConfig());
	}

	@Test
	public void refusesTheFiftyFirstStock() {
		StringBuilder fifty = new StringBuilder();
		// Builds exactly 50 entries: i = 0 gives "XSHG-6000" + 10 = XSHG-600010, and i = 49 gives
		// XSHG-600059.
		for (int i = 0; i < 50; i++) {
			fifty.append(i == 0 ? "" : ",").append("XSHG-6000").append(10 + i);
		}
		config.saveMyStocksToConfig(fifty.toString());
		// At 50 stocks the add returns false and leaves the list unchanged; the refusal toast
		// shows even with false passed.
		assertFalse(config.addMyStock(new Stock("600570", "XSHG.ESA"), false));
		assertEquals(50, config.getMyStock().length);
		assertEquals("添加失败，最多可以加50只股票", ShadowToast.getTextOfLatestToast());
	}
}
