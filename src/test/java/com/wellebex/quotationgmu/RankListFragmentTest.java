/*
 * Runs the quote home under Robolectric against a fresh QuoteServers and checks how its rank list
 * shows a given set of stocks. The test first stores five codes in the "mystocks_config"
 * preferences, so the home's rank list fragment loads them in that order. A header tap then has
 * the server sort them, and direct calls to loadCustomStockListData replace the set, first
 * unsorted and then sorted with paging. Each wait polls the table's names, since rows arrive from
 * the servers asynchronously.
 */
package com.wellebex.quotationgmu;

import static com.wellebex.quotationbase.QuoteServers.waitFor;
import static com.wellebex.quotationgmu.RankFragmentTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Fragment;
import android.widget.TextView;

import com.wellebex.application.base.Phone;
import com.wellebex.quotationbase.QuoteServers;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableRefreshListWidget;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ranking of a given stock list: the my-stock collapse of the quote home (the mystock template). */
@RunWith(RobolectricTestRunner.class)
public class RankListFragmentTest {
	/**
	 * Created before every test and closed after it, so each test gets its own servers and none of
	 * their state carries over.
	 */
	private QuoteServers servers;

	@Before
	public void setUp() throws Exception {
		servers = new QuoteServers();
	}

	@After
	public void tearDown() throws Exception {
		servers.close();
	}

	@Test(timeout = 60000)
	public void myStocksListedInTheirOrderSortedByTheServerAndPagedOnTheClient() throws Exception {
		// Written and committed before the home opens, so the fragment finds these codes on its
		// first load; the names asserted below follow this same order.
		RuntimeEnvironment.getApplication().getSharedPreferences("mystocks_config", 0).edit()
				.putString("my_stocks", "XSHG.ESA-600000,XSHE.ESA-000002,XSHG.ESA-600570,XSHE.ESA-000858,XSHE.ESA-300059").commit();
		QuotationGmuFragment home = QuoteScreens.openQuoteHome();
		RankListFragment list = null;
		// Keeps the last of the home's child fragments, which this test expects to be the rank
		// list; the cast fails if it is of another type.
		for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
			list = (RankListFragment) fragment;
		}
		QwScrollTableListWidget table = (QwScrollTableListWidget) list.getView().findViewById(R.id.combining_table_view);
		// Waits for all five rows before comparing, since a partial load would fail the order
		// check.
		waitFor(() -> names(table).size() == 5);
		assertEquals(Arrays.asList("浦发银行", "万科A", "恒生电子", "五粮液", "东方财富"), names(table));

		// the header's 涨跌幅: sorted by the server
		Phone.tap(QuoteScreens.view(table.getmScrollTableListHeadWidget(), "涨跌幅"));
		// Only the top row is checked; it moves away from the first stored code once the server's
		// order applies.
		waitFor(() -> names(table).get(0).equals("五粮液"));

		// given again unsorted: the header's sort mark goes, the list in its own order
		Stock[] stocks = new Stock[] { new Stock("600036", "XSHG.ESA"), new Stock("600570", "XSHG.ESA"), new Stock("000001", "XSHE.ESA"),
				new Stock("000002", "XSHE.ESA"), new Stock("002415", "XSHE.ESA") };
		// SORT.NO with -1 keeps the array's order, so the first row becomes the first stock of the
		// array.
		list.loadCustomStockListData(stocks, QWQuoteBase.SORT.NO, -1);
		waitFor(() -> names(table).get(0).equals("招商银行"));
		// Index 2 of getCompoundDrawables is the right-hand drawable, where the header keeps its
		// sort mark; null means the mark was removed.
		assertNull(((TextView) QuoteScreens.view(table.getmScrollTableListHeadWidget(), "涨跌幅")).getCompoundDrawables()[2]);

		// two a page: each pull up shows the next page below, a pull down goes back
		list.loadCustomStockListData(stocks, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1, 2);
		waitFor(() -> names(table).equals(Arrays.asList("恒生电子", "海康威视")));
		QwScrollTableRefreshListWidget refresh = table.getScrollTableRefreshView();
		// Started 10 px above the bottom edge with a negative distance, this drag is the pull up
		// that loads the next page.
		QuoteScreens.drag(refresh, 100, refresh.getHeight() - 10, -400);
		waitFor(() -> names(table).size() == 4);
		QuoteScreens.drag(refresh, 100, refresh.getHeight() - 10, -400);
		waitFor(() -> names(table).size() == 5);
		assertEquals(Arrays.asList("恒生电子", "海康威视", "招商银行", "平安银行", "万科A"), names(table));
		// Started near the top with a positive distance, this is the pull down, which drops the
		// last page and leaves four rows.
		QuoteScreens.drag(refresh, 100, 10, 400);
		waitFor(() -> names(table).size() == 4);
	}
}
