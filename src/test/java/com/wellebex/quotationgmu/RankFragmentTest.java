package com.wellebex.quotationgmu;

import static com.wellebex.quotationbase.QuoteServers.waitFor;
import static com.wellebex.quotationgmu.QuoteScreens.texts;
import static com.wellebex.quotationgmu.QuoteScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.application.base.Phone;
import com.wellebex.message.HsCommRecord;
import com.wellebex.quotationbase.QuoteServers;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableRefreshListWidget;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.widget.QiiButtonGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The stock rank (stock_rank), opened by a rank list's 更多 on the quote home, or as the page saved for the start. */
@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {
	private QuoteServers servers;
	/** the rank requests */
	private List<HsCommRecord> ranks;

	@Before
	public void setUp() throws Exception {
		servers = new QuoteServers();
		// Recording starts in setUp, before any page opens, so the first rank requests are kept
		// too.
		ranks = QuoteScreens.requests(servers.level1, 5001);
	}

	@After
	public void tearDown() throws Exception {
		servers.close();
	}

	/** the names in the table's fixed column, top to bottom */
	static List<String> names(QwScrollTableListWidget table) {
		ViewGroup rows = table.getScrollTableContentWidget().getFixedContentLl();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.add(Phone.texts(rows.getChildAt(i)).get(0));
		}
		return names;
	}

	@Test(timeout = 60000)
	public void viewTabsSortByTheServerLoadMoreShowTheRelatedIndexAndOpenAStock() throws Exception {
		QuotationGmuFragment home = QuoteScreens.openQuoteHome();
		Phone.tap(((QiiButtonGroup) home.getView().findViewById(R.id.qii_quote_bar)).getChildAt(1));
		waitFor(() -> texts(home).contains("五粮液"));
		Phone.tap(view(home.getView(), "更多"));
		RankFragment rank = QuoteScreens.page(RankFragment.class);
		QwScrollTableListWidget table = (QwScrollTableListWidget) rank.getView().findViewById(R.id.combining_table_view);
		// The first page shows 10 rows, along with the related index's price.
		waitFor(() -> names(table).size() == 10 && texts(rank).contains("2929.18"));
		assertEquals(Arrays.asList("五粮液", "东方财富", "恒生电子"), names(table).subList(0, 3));
		assertEquals("上证指数", ((TextView) rank.getView().findViewById(R.id.summary_stockName)).getText().toString());
		assertTrue(texts(rank).containsAll(Arrays.asList("沪A", "深A")));

		// the header's 涨跌幅 again: ascending, sorted by the server
		Phone.tap(view(table.getmScrollTableListHeadWidget(), "涨跌幅"));
		// A second tap on 涨跌幅 flips it to ascending. The new order comes from the server, so it is
		// awaited.
		waitFor(() -> names(table).get(0).equals("万科A"));

		// pulled up at the bottom: 20 more asked for
		QwScrollTableRefreshListWidget refresh = table.getScrollTableRefreshView();
		// ScrollView clamps scrollTo to its range, so 100000 just means the bottom.
		refresh.getScrollView().scrollTo(0, 100000);
		// A drag up by 400 px from 10 px above the bottom pulls up for more.
		QuoteScreens.drag(refresh, 100, refresh.getHeight() - 10, -400);
		// The test waits both for a rank request with 40 in field 20047 and for the refresh to
		// end.
		waitFor(() -> ranks.stream().anyMatch(r -> r.getIntValue(20047) == 40) && !refresh.isRefreshing());
		// the next page in, the refresh timer asks again
		int asked = ranks.size();
		QuoteScreens.tick();
		waitFor(() -> ranks.size() > asked);

		// the second view tab: its own related index
		Phone.tap((View) view(rank.getView(), "深A").getParent());
		waitFor(() -> texts(rank).contains("8961.75") && !names(table).isEmpty());
		assertEquals("深证成指", ((TextView) rank.getView().findViewById(R.id.summary_stockName)).getText().toString());

		// a row opens the stock's page by name, the table's stocks as its previous/next list
		ShadowLog.clear();
		Phone.tap(table.getScrollTableContentWidget().getFixedContentLl().getChildAt(0));
		// The tap sets the stocks the detail page steps through.
		List<Stock> stocks = ApplicationTool.getInstance().getStockLists();
		assertEquals(names(table).get(0), stocks.get(0).getStockName());
		assertTrue(ShadowLog.getLogsForTag("GmuManager").get(0).msg.contains("gmu://stock_detail"));
	}

	@Test(timeout = 60000)
	public void aColdStartOntoTheRankShowsItsRowsOnceTheConnectionIsUp() throws Exception {
		// a push opened while the app was not running saved its page; the launcher opens it before the quote connection is up
		RuntimeEnvironment.getApplication().getSharedPreferences("gmu", Context.MODE_PRIVATE).edit().putString("jumpto", "gmu://stock_rank").commit();
		Phone.start();
		RankFragment rank = QuoteScreens.page(RankFragment.class);
		QwScrollTableListWidget table = (QwScrollTableListWidget) rank.getView().findViewById(R.id.combining_table_view);
		// its first answers were empty; the refresh timer asks again
		waitFor(() -> {
			// Each poll advances the timer one tick, so empty first answers are asked for again.
			QuoteScreens.tick();
			return names(table).size() == 5 && texts(rank).contains("2929.18");
		});
		assertEquals(Arrays.asList("恒生电子", "招商银行"), names(table).subList(0, 2));
	}
}
