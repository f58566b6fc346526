package com.wellebex.quotationgmu;

import static com.wellebex.quotationbase.QuoteServers.waitFor;
import static com.wellebex.quotationgmu.QuoteScreens.texts;
import static com.wellebex.quotationgmu.QuoteScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.widget.pullrefresh.XScrollView;
import com.wellebex.quotationbase.QuoteServers;
import com.wellebex.quotewidget.widget.QiiButtonGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quote home (globalquote), from the app's 行情 tab. */
@RunWith(RobolectricTestRunner.class)
public class QuotationGmuFragmentTest {
	private QuoteServers servers;

	@Before
	public void setUp() throws Exception {
		servers = new QuoteServers();
	}

	@After
	public void tearDown() throws Exception {
		servers.close();
	}

	/**
	 * Titles are padded with leading spaces. Trimming lets them be found by their bare text.
	 */
	private static List<String> trimmed(List<String> texts) {
		List<String> result = new ArrayList<>();
		for (String text : texts) {
			result.add(text.trim());
		}
		return result;
	}

	@Test(timeout = 90000)
	public void homeLoadsEachCollapseOfItsTabsRefreshesAndOpensTheRankPages() throws Exception {
		// the user's my stocks, kept by an earlier run
		RuntimeEnvironment.getApplication().getSharedPreferences("mystocks_config", 0).edit()
				.putString("my_stocks", "XSHG.ESA-600570,XSHE.ESA-000001").commit();
		QuotationGmuFragment home = QuoteScreens.openQuoteHome();
		QiiButtonGroup tabs = (QiiButtonGroup) home.getView().findViewById(R.id.qii_quote_bar);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.add(((TextView) tabs.getChildAt(i).findViewById(com.hs.net.hopesspecial.R.id.button_text)).getText().toString());
		}
		assertEquals(Arrays.asList("自选", "沪深", "板块", "沪深港通", "分类"), names);
		// 自选: the my-stock list embedded
		waitFor(() -> texts(home).containsAll(Arrays.asList("恒生电子", "平安银行")));

		// 沪深: index tiles, the rank lists as the server sorts them, a realtime list, a block's stocks
		Phone.tap(tabs.getChildAt(1));
		// lastIndexOf is used because 平安银行 also shows above the block, in the rank lists.
		waitFor(() -> texts(home).contains("2929.18") && texts(home).contains("万科A") && texts(home).lastIndexOf("平安银行") > texts(home).indexOf("    银行板块"));
		List<String> shown = trimmed(texts(home));
		// The first row's name sits two texts after the list's title.
		assertEquals("五粮液", shown.get(shown.indexOf("涨幅榜") + 2));
		assertEquals("万科A", shown.get(shown.indexOf("跌幅榜") + 2));
		assertTrue(shown.contains("8961.75"));
		assertTrue(shown.lastIndexOf("招商银行") > shown.indexOf("银行板块"));

		// the timer and a pull on the tab ask for its collapses again
		int asked = servers.level1.received.size();
		QuoteScreens.tick();
		waitFor(() -> servers.level1.received.size() >= asked + 5);
		XScrollView content = QuoteScreens.shown(home.getView(), XScrollView.class);
		int ticked = servers.level1.received.size();
		// Dragging down from y 10 by 600 px pulls the content to refresh.
		QuoteScreens.drag(content, 100, 10, 600);
		waitFor(() -> servers.level1.received.size() >= ticked + 5);

		// 板块 and 沪深港通: the blocks by the server's rank, the remaining Stock Connect quotas
		Phone.tap(tabs.getChildAt(2));
		waitFor(() -> texts(home).contains("软件服务"));
		Phone.tap(tabs.getChildAt(3));
		waitFor(() -> texts(home).contains("519.80亿") && texts(home).contains("521.00亿"));

		// taps open the rank pages: a list's 更多, the index collapse's 沪深排名
		Phone.tap(tabs.getChildAt(1));
		Phone.tap(view(home.getView(), "更多"));
		RankFragment rise = QuoteScreens.page(RankFragment.class);
		assertNotNull(rise);
		assertEquals("[\"XSHG.ESA\",\"XSHE.ESA\"]", rise.getGMUInputParam().getJSONArray("markets").toString());
		assertEquals("COL_PRICE_CHANGE_PERCENT", rise.getGMUInputParam().getString("sortId"));
		Phone.back();
		// The label's parent is the clickable tile.
		Phone.tap((View) view(home.getView(), "沪深排名").getParent());
		JSONArray markets = QuoteScreens.page(RankFragment.class).getGMUInputParam().getJSONArray("markets");
		assertEquals("XSHG.esa", markets.getString(0));
	}
}
