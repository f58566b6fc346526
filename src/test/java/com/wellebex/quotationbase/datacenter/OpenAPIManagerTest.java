/*
 * Calls the open API through the data centre and parses the raw JSON replies, while the open API
 * replacement records each token it issued, mapped to a device id, and each request line. answer
 * takes the oldest message and checks its what, so each request is awaited before the next is
 * sent.
 */
package com.wellebex.quotationbase.datacenter;

import static com.wellebex.quotationbase.QuoteServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.quotationbase.QuoteServers;
import com.wellebex.quotewidget.item.Stock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The open API (company info, finance, futures contract, fund net worth, fund flow) with its OAuth2 token. */
@RunWith(RobolectricTestRunner.class)
public class OpenAPIManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Message> messages = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
	private final Stock hs = new Stock("600570", "XSHG.ESA");
	private QuoteServers servers;
	private IDataCenter center;

	@Before
	public void setUp() throws Exception {
		servers = new QuoteServers();
		center = DataCenterFactory.getDataCenter(app);
	}

	@After
	public void tearDown() throws Exception {
		servers.close();
	}

	/**
	 * The list is read first in, first out; a reply arriving out of order fails the what check
	 * instead of being skipped.
	 */
	private JSONObject answer(int what) throws InterruptedException {
		waitFor(() -> !messages.isEmpty());
		Message message = messages.remove(0);
		assertEquals(what, message.what);
		return ((QiiDataCenterMessage) message.obj).getMessageData(null);
	}

	@Test(timeout = 60000)
	public void getsTheOpenApiWithItsToken() throws Exception {
		center.loadNewUSStockCompanyInfo(hs, handler, 0);
		// The parser turns the raw reply into a field map, such as chi_name.
		HashMap<String, String> company = center.parserUSStockCompanyInfo(hs, answer(66666));
		assertEquals("恒生电子股份有限公司", company.get("chi_name"));
		// the token was asked for once, for this device, and is sent with each request
		assertEquals(AppConfig.getDeviceUUID(), servers.openApi.tokens.values().iterator().next());
		String token = servers.openApi.tokens.keySet().iterator().next();
		assertTrue(servers.openApi.requests.get(1).endsWith("Bearer " + token));

		center.loadNewUSStockFinance(hs, "1,2,3", 1, 2023, handler, 0);
		ArrayList<HashMap<String, String>> finance = center.parserUSStockCompanyFinace(hs, answer(66667));
		assertEquals("2023-09-30", finance.get(0).get("endDate"));
		assertEquals("5.30亿", finance.get(2).get("净利润"));

		center.loadNewFurtureContractInfo(new Stock("IF2401", "CCFX.FF"), handler);
		assertEquals("300", answer(76666).getJSONObject("data").getString("multiplier"));
		center.loadFundNetWorthData(new Stock("510300", "XSHG.ESA"), handler);
		assertEquals(3, answer(86666).getJSONArray("data").length());
		center.LoadFundFlow(hs, handler);
		assertEquals("152000000", answer(86667).getJSONObject("data").getString("super_in"));
		// Five calls later there is still one token, so the token is reused and not requested
		// again.
		assertEquals(1, servers.openApi.tokens.size());

		// a token the server no longer honours: the request answers with the network error
		servers.openApi.tokens.clear();
		center.LoadFundFlow(hs, handler);
		// With the token no longer known, the reply carries a RequestNetworkException key in place
		// of data.
		assertTrue(answer(86667).has("RequestNetworkException"));
	}
}
