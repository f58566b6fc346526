/*
 * Sends each kind of H5DataCenter request with a main-looper Handler and checks the decoded
 * answers from the test servers of QuoteServers. setUp waits until the free XSHG session is ready
 * and market types are loaded, since requests need both. Handler callbacks copy each message into
 * messages; answer polls that list for a matching what and userInfo, removes the match and unpacks
 * its data. Requests that fail, time out or name an unknown market are expected to answer with
 * null data.
 */
package com.wellebex.quotationbase.datacenter;

import static com.wellebex.quotationbase.QuoteServers.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.quotationbase.QuoteServers;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.UnderlyingData;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWQuoteBase.SORT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each request of the data centre, answered by the quote server replacement, arrives on the caller's Handler. */
@RunWith(RobolectricTestRunner.class)
public class H5DataCenterTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Message> messages = new ArrayList<>();
	/**
	 * The Message is copied because the looper recycles the original after dispatch; the callback
	 * returns true from add, marking it handled.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
	private final Stock hs = new Stock("600570", "XSHG.ESA");
	private QuoteServers servers;
	private H5DataCenter center;

	@Before
	public void setUp() throws Exception {
		servers = new QuoteServers();
		center = (H5DataCenter) DataCenterFactory.getDataCenter(app);
		IH5Session session = ConnectionManager.getInstance(app).getSession("free", "XSHG");
		waitFor(() -> session.getStatus() == IH5Session.SessionStatus.INITIATED && QWQuoteBase.sMarketTypeMap.containsKey("XBHS.HY"));
	}

	@After
	public void tearDown() throws Exception {
		servers.close();
	}

	/** the next answer with this what (and this userInfo) */
	private <T> T answer(int what, Object userInfo) throws InterruptedException {
		// A one-element array lets the lambda hand back the match.
		Message[] found = new Message[1];
		waitFor(() -> {
			for (Message message : messages) {
				QiiDataCenterMessage data = (QiiDataCenterMessage) message.obj;
				// A null userInfo matches any answer with that what.
				if (message.what == what && (userInfo == null || userInfo.equals(data.getUserInfo()))) {
					found[0] = message;
					return true;
				}
			}
			return false;
		});
		// Removing the match keeps a later wait on the same what, such as the three 3001 answers,
		// from finding it again.
		messages.remove(found[0]);
		// getMessageData returns whatever the message holds, cast to the type the caller assigns
		// it to.
		return ((QiiDataCenterMessage) found[0].obj).getMessageData(null);
	}

	private static String[] codes(List<Realtime> realtimes) {
		String[] codes = new String[realtimes.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = realtimes.get(i).getCode();
		}
		return codes;
	}

	@Test(timeout = 90000)
	public void answersEachRequestOnTheCallersHandler() throws Exception {
		center.loadRealtime(hs, handler, "one");
		// 3001 answers realtime quotes; the values asserted here are those expected from the test
		// server for 600570.
		Realtime realtime = answer(3001, "one");
		assertEquals("恒生电子", realtime.getName());
		assertEquals(31.42f, realtime.getNewPrice(), 0.001f);
		assertEquals("3.02%", realtime.getPriceChangePrecent());
		assertEquals(33.55f, realtime.getHighLimitPrice(), 0.001f);
		assertEquals(52000, realtime.getBuyPriceList().get(0).volume);
		assertEquals(31.43f, realtime.getSellPriceList().get(0).price, 0.001f);

		// all A shares by change, down, from the second on, three of them
		center.loadRankingStocksData(new String[] {"XSHG.ESA", "XSHE.ESA"}, 1, 3, SORT.PRICE_CHANGE_PERCENT, 1, handler, "rank");
		assertArrayEquals(new String[] {"300059", "600570", "002415"}, codes(answer(5001, "rank")));
		// A list of chosen stocks, sorted by new price with order 0, also answers with 5001.
		center.loadRankingStocksData(new Stock[] {new Stock("600519", "XSHG"), new Stock("000001", "XSHE"), hs},
				SORT.NEW_PRICE, 0, handler, "mine");
		assertArrayEquals(new String[] {"000001", "600570", "600519"}, codes(answer(5001, "mine")));

		BlockItem bank = new BlockItem();
		bank.setStockCode("BK0475");
		bank.setCodeType("XBHS.HY");
		center.loadBlockRankingStocksData(bank, 0, 10, SORT.PRICE_CHANGE_PERCENT, 1, handler, "bank");
		// 8001 answers block members, here sorted by change with order 1.
		assertArrayEquals(new String[] {"600036", "600000", "000001"}, codes(answer(8001, "bank")));
		center.loadStockRelatedBlocks(hs, handler, "blocks");
		List<Realtime> blocks = answer(8002, "blocks");
		assertEquals("软件服务", blocks.get(0).getName());
		assertEquals(3, blocks.get(0).getRiseCount());
		assertEquals("300059", blocks.get(0).getRiseLeading().get(0).getCode());

		center.queryStocks("平安", 0, handler, "search", 0);
		List<Stock> found = answer(3002, "search");
		assertEquals("601318", found.get(0).getStockCode());
		assertEquals("平安银行", found.get(1).getStockName());

		center.loadTrends(hs, 0, 0, handler, "trend");
		StockTrend.Data trend = answer(6001, "trend");
		assertEquals(20240105, trend.getDate());
		assertEquals(10, trend.getItems().size());
		assertEquals(30.6f, trend.getItems().get(0).getPrice(), 0.001f);
		// Five-day trends answer with 6007, 18 points in all, each carrying its display day.
		center.load5DayTrends(hs, 0, 0, handler, "5days");
		StockTrend.Data days = answer(6007, "5days");
		assertEquals(20240103, days.getItems().get(0).getDay5TrendDipPlayDate());
		assertEquals(18, days.getItems().size());

		// PEROID_DAY with a count of 3 gives three daily bars, the last closing at 31.42.
		center.loadKline(hs, 0, 0, QWQuoteBase.KLinePeroid.PEROID_DAY, 3, handler, "day");
		StockKline.Data kline = answer(6002, "day");
		assertEquals(3, kline.getKlineDatas().size());
		assertEquals(20240105, kline.getKlineDatas().get(2).getDate());
		assertEquals(31.42f, kline.getKlineDatas().get(2).getClosePrice(), 0.001f);

		// Without userInfo the answer is found by what 6005 alone.
		center.loadStockTick(hs, 0, 2, handler, null);
		DealDetails ticks = answer(6005, null);
		assertEquals(2, ticks.getDealDetails().size());
		assertEquals(31.42f, ticks.getDealDetails().get(1).getPrice(), 0.001f);

		center.loadUnderlyingCode(hs, handler, "underlying");
		UnderlyingData[] underlying = answer(2010, "underlying");
		assertEquals(1, underlying[0].getUnderlyingList().size());
		assertEquals("恒生电子购6月32", underlying[0].getUnderlyingList().get(0).name);

		center.loadF10StockInfoTitleList(hs, handler);
		List<HashMap<String, Object>> titles = answer(2006, null);
		assertEquals("主要指标", titles.get(1).get("title"));
		// The file key comes from the second title, so the title list must be loaded first.
		center.loadF10StockInfo(hs, handler, (Long) titles.get(1).get("filepk"));
		List<String> texts = answer(2007, null);
		assertEquals("每股收益0.76元，每股净资产4.20元。", texts.get(0));

		center.loadSZIndexPrice(handler);
		// loadSZIndexPrice takes no userInfo; its answer carries SZINDEXPRICE instead.
		Realtime shenzhen = answer(3001, "SZINDEXPRICE");
		assertEquals(8961.75f, shenzhen.getNewPrice(), 0.01f);
		center.loadShangHaiSharesBalance(new Stock[] {new Stock("SH2HK", "SS.M"), new Stock("HK2SH", "SS.M")}, new int[] {95},
				null, "XSHG", handler, "quota");
		// The balance answer also arrives under 3001, with the amount read from the second code.
		List<Realtime> quota = answer(3001, "quota");
		assertEquals(41520000000L, quota.get(1).getFuturesAmount());

		// a subscription: the server pushes the next snapshot
		center.addSubscriber(handler, hs, 4001);
		Realtime pushed = answer(4001, null);
		assertEquals(31.43f, pushed.getNewPrice(), 0.001f);
	}

	@Test(timeout = 60000)
	public void failedOrUnansweredRequestsAnswerWithoutData() throws Exception {
		BlockItem unknown = new BlockItem();
		unknown.setStockCode("BK9999");
		unknown.setCodeType("XBHS.HY");
		center.loadBlockRankingStocksData(unknown, 0, 10, SORT.NEW_PRICE, 0, handler, "unknown");
		// An unknown block still gets an answer, with null data.
		assertNull(answer(8001, "unknown"));

		// The level1 server now leaves 8001 unanswered, and a timeout of 1 on the XBHS session
		// makes the request end without data.
		servers.level1.handlers.put(8001, (request, answer, client) -> false);
		ConnectionManager.getInstance(app).getSession("free", "XBHS").getSessionSettings().setTimeout(1);
		BlockItem bank = new BlockItem();
		bank.setStockCode("BK0475");
		bank.setCodeType("XBHS.HY");
		center.loadBlockRankingStocksData(bank, 0, 10, SORT.NEW_PRICE, 0, handler, "late");
		assertNull(answer(8001, "late"));

		// no server has the market
		center.loadListRealtime(new Stock[] {new Stock("AAPL", "XNAS.ES")}, handler, "nowhere");
		// The request is still answered, with null data.
		assertNull(answer(3001, "nowhere"));
	}
}
