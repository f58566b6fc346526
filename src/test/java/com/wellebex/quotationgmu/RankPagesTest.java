/*
 * Opens three pages from the quote home and checks both what they show and the requests they send.
 * Before each test, ranks is tied to servers.level1 for requests with id 5001. It fills up as the
 * pages send them, so a test can clear it and then wait for a request with given field values.
 * homeOnTab picks a tab of the home's bar, table finds a page's scroll table, and pullUp moves the
 * table to its end and drags up to load more.
 */
package com.wellebex.quotationgmu;

import static com.wellebex.quotationbase.QuoteServers.waitFor;
import static com.wellebex.quotationgmu.QuoteScreens.texts;
import static com.wellebex.quotationgmu.QuoteScreens.view;
import static com.wellebex.quotationgmu.RankFragmentTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.wellebex.application.base.Phone;
import com.wellebex.message.HsCommRecord;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.quotationbase.QuoteServers;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableRefreshListWidget;
import com.wellebex.quotewidget.widget.QiiButtonGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The block rank (block_rank), the futures/fund rank (futurerank) and the Stock Connect page (hugangtong), from the quote home. */
@RunWith(RobolectricTestRunner.class)
public class RankPagesTest {
	private QuoteServers servers;
	/**
	 * Emptied only by the explicit clear in the future rank test; the block rank checks match any
	 * request sent since setUp.
	 */
	private List<HsCommRecord> ranks;

	@Before
	public void setUp() throws Exception {
		servers = new QuoteServers();
		ranks = QuoteScreens.requests(servers.level1, 5001);
	}

	@After
	public void tearDown() throws Exception {
		servers.close();
	}

	/**
	 * Taps the child at the given index of the home's button group; index 4 leads to the grid of
	 * rank tiles and 3 to the page with the connect entry.
	 */
	private static QuotationGmuFragment homeOnTab(int tab) throws Exception {
		QuotationGmuFragment home = QuoteScreens.openQuoteHome();
		Phone.tap(((QiiButtonGroup) home.getView().findViewById(R.id.qii_quote_bar)).getChildAt(tab));
		return home;
	}

	private static QwScrollTableListWidget table(android.app.Fragment page) {
		return (QwScrollTableListWidget) page.getView().findViewById(R.id.combining_table_view);
	}

	/**
	 * Scrolls to a far offset first, so the drag starts with the list at its end, where the pull
	 * up loads more instead of only scrolling the rows.
	 */
	private static void pullUp(QwScrollTableListWidget table) {
		QwScrollTableRefreshListWidget refresh = table.getScrollTableRefreshView();
		refresh.getScrollView().scrollTo(0, 100000);
		QuoteScreens.drag(refresh, 100, refresh.getHeight() - 10, -400);
	}

	@Test(timeout = 60000)
	public void blockRankOpenedWithoutMarketsShowsItsCategoriesAndLoadsMore() throws Exception {
		QuotationGmuFragment home = homeOnTab(4);
		// Index 4 of the first shown grid is the tile that opens the block rank page.
		QuoteScreens.tapItem(QuoteScreens.shown(home.getView(), GridView.class), 4);
		BlockListFragment blocks = QuoteScreens.page(BlockListFragment.class);
		QwScrollTableListWidget table = table(blocks);
		// the first category's markets on the first load
		waitFor(() -> names(table).equals(Arrays.asList("软件服务", "银行")));
		// The category tabs are checked by text, as texts collects the strings shown under the
		// page.
		assertTrue(texts(blocks).containsAll(Arrays.asList("行业板块", "全部板块")));

		// Taps the label's parent rather than the label's own text view.
		Phone.tap((View) view(blocks.getView(), "全部板块").getParent());
		// Waits until some request's sequence field 20071 carries "XBHS" in string field 167 of
		// its first record, showing that the tap changed what is requested.
		waitFor(() -> ranks.stream().anyMatch(r -> "XBHS".equals(((HsCommSequenceItem) r.getItemByFieldId(20071)).getRecord(0).getStringValue(167))));
		pullUp(table);
		// After the pull up a request must carry 50 in int field 20047; the future rank test
		// expects 100 for the same field.
		waitFor(() -> ranks.stream().anyMatch(r -> r.getIntValue(20047) == 50));
	}

	@Test(timeout = 60000)
	public void aRankTileOpensTheFutureRankOfItsMarketsWithPagingTimerAndRelatedIndex() throws Exception {
		QuotationGmuFragment home = homeOnTab(4);
		QuoteScreens.tapItem(QuoteScreens.shown(home.getView(), GridView.class), 0);
		FutureRankFragment rank = QuoteScreens.page(FutureRankFragment.class);
		QwScrollTableListWidget table = table(rank);
		// Waits for both the five rows and the related index value, as they come from separate
		// loads.
		waitFor(() -> names(table).size() == 5 && texts(rank).contains("2929.18"));
		assertEquals(Arrays.asList("恒生电子", "招商银行", "浦发银行", "中国平安", "贵州茅台"), names(table));
		assertEquals("上证指数", ((TextView) rank.getView().findViewById(R.id.summary_stockName)).getText().toString());

		// the timer asks for the shown stocks again; a pull up for 50 more
		ranks.clear();
		QuoteScreens.tick();
		// The timer's refresh is recognised by field 20070 holding a sequence item.
		waitFor(() -> ranks.stream().anyMatch(r -> r.getItemByFieldId(20070) instanceof HsCommSequenceItem));
		pullUp(table);
		waitFor(() -> ranks.stream().anyMatch(r -> r.getIntValue(20047) == 100));
	}

	@Test(timeout = 60000)
	public void theShanghaiConnectButtonOpensItsQuotaAndListWhoseMoreOpensTheRank() throws Exception {
		QuotationGmuFragment home = homeOnTab(3);
		// The entry appears only after the tab's page has loaded, hence the wait before the tap.
		waitFor(() -> view(home.getView(), "沪港通") != null);
		Phone.tap((View) view(home.getView(), "沪港通").getParent());
		HuGangTongGmuFragment connect = QuoteScreens.page(HuGangTongGmuFragment.class);
		waitFor(() -> texts(connect).contains("519.80亿") && texts(connect).contains("恒生电子"));
		List<String> shown = texts(connect);
		// In the order texts returns, the first row's name sits three entries after the section
		// header, whose text has four leading spaces.
		assertEquals("恒生电子", shown.get(shown.indexOf("    沪股通") + 3));

		// the list's more icon, in its header
		ViewGroup header = (ViewGroup) view(connect.getView(), "沪股通").getParent();
		View more = null;
		for (int i = 0; i < header.getChildCount(); i++) {
			more = header.getChildAt(i).hasOnClickListeners() ? header.getChildAt(i) : more;
		}
		Phone.tap(more);
		RankFragment rank = QuoteScreens.page(RankFragment.class);
		// The marker that the more icon hands to the rank page is checked through the page's input
		// parameters.
		assertEquals("16", rank.getGMUInputParam().getString("specialMarker"));
		waitFor(() -> names(table(rank)).size() == 5);
	}
}
