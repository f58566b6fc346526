/*
 * Checks the quote sorting comparator, the round trip of a realtime list through its cache JSON,
 * and the rank scroll table, which has a fixed name column beside a moveable data column. Rows
 * come from model, which the accordion test also imports. The four models are rebuilt for every
 * test instance, so sorting in one test never reorders another's. The table test wires sort,
 * row-tap and refresh listeners and fills the table. It then drives the table with clicks and
 * synthetic touch drags and checks what each listener recorded.
 */
package com.wellebex.quotationbase.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.application.base.Phone;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.utils.SortListUtils;
import com.wellebex.quotationbase.utils.SortUtils;
import com.wellebex.quotationbase.utils.StaticConstantAndMethodUtils;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableRefreshListWidget;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWQuoteBase.SORT;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sorting quote rows, the cached list format, and the rank table: header sort, row tap, pull to refresh, load more. */
@RunWith(RobolectricTestRunner.class)
public class ScrollTableTest {

	/**
	 * Fills both the Stock and the Realtime code fields, and formats the change as two-decimal
	 * percent text: 31.42 against 30.5 gives 3.02%, and 9.35 against 9.4 gives -0.53%.
	 */
	static RealtimeViewModel model(String code, String type, String name, float price, float preClose, long volume) {
		Realtime realtime = new Realtime();
		Stock stock = new Stock(code, type);
		stock.setStockName(name);
		realtime.setStock(stock);
		realtime.setCode(code);
		realtime.setCodeType(type);
		realtime.setName(name);
		realtime.setNewPrice(price);
		realtime.setPreClosePrice(preClose);
		realtime.setTotalVolume(volume);
		realtime.setPriceChangePrecent(String.format("%.2f%%", (price - preClose) / preClose * 100));
		RealtimeViewModel model = new RealtimeViewModel();
		model.setRealtime(realtime);
		return model;
	}

	/**
	 * Collects the codes in list order, so an order can be compared in one assertion.
	 */
	private static List<String> codes(List<RealtimeViewModel> models) {
		List<String> codes = new ArrayList<>();
		for (RealtimeViewModel model : models) {
			codes.add(model.getStock().getStockCode());
		}
		return codes;
	}

	private final List<RealtimeViewModel> models = new ArrayList<>(Arrays.asList(
			model("600570", "XSHG.ESA", "恒生电子", 31.42f, 30.5f, 18250000),
			model("000001", "XSHE.ESA", "平安银行", 9.35f, 9.4f, 90000000),
			model("600000", "XSHG.ESA", "浦发银行", 7.18f, 7.2f, 21000000),
			model("002415", "XSHE.ESA", "海康威视", 9.35f, 9.2f, 33500000)));

	@Test
	public void sortsByTheFieldAndOrderAndEqualRowsKeepTheirPlace() throws Exception {
		SortUtils sort = SortUtils.getInstance();
		// Order type 1 sorts high to low: prices 31.42, 9.35, 9.35, 7.18.
		sort.setmSortType(SORT.NEW_PRICE);
		sort.setmOrderType(1);
		Collections.sort(models, sort);
		// 000001 and 002415 both price 9.35; Collections.sort is stable, so they keep their
		// starting order, and compare reports them equal.
		assertEquals(Arrays.asList("600570", "000001", "002415", "600000"), codes(models));
		assertEquals(0, sort.compare(models.get(1), models.get(2)));
		sort.setmSortType(SORT.PRICE_CHANGE_PERCENT);
		// Order type 0 sorts low to high: changes -0.53%, -0.28%, 1.63%, 3.02%.
		sort.setmOrderType(0);
		Collections.sort(models, sort);
		assertEquals(Arrays.asList("000001", "600000", "002415", "600570"), codes(models));
		sort.setmSortType(SORT.TOTAL_VOLUME);
		// The order type set above stays in force, so this sort is ascending by volume, and
		// 600570's 18,250,000 is the smallest.
		Collections.sort(models, sort);
		assertEquals("600570", models.get(0).getStock().getStockCode());

		// the list as the cache keeps it, and back
		ArrayList<Realtime> realtimes = new ArrayList<>();
		for (RealtimeViewModel model : models) {
			realtimes.add(model.getRealtime());
		}
		// The code array names two stocks. Index 1 of the volume-sorted list is 浦发银行, so 海康威视 at
		// index 1 after the round trip shows that the rows restored are those named, in that
		// order.
		List<Realtime> back = SortListUtils.generateRealtimeListFromDB(SortListUtils.generateRealtimeListJSONObjectForDB(
				StaticConstantAndMethodUtils.getALL_KEY(), new JSONArray(Arrays.asList("600570.SS", "002415.SZ")), realtimes).toString());
		assertEquals("海康威视", back.get(1).getName());
		assertEquals(9.35f, back.get(1).getNewPrice(), 0.001f);
		assertEquals(33500000, back.get(1).getTotalVolume());
	}

	/**
	 * Sends one down, one move to the midpoint and one up, all at x = 10, spread over 200 ms of
	 * event time.
	 */
	private static void drag(ViewGroup view, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void tableSortsByItsHeaderReportsTheRowAndRefreshes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A null attribute set builds the widget in code.
		QwScrollTableListWidget table = new QwScrollTableListWidget(activity, null);
		activity.setContentView(table);
		// The two headers whose fourth argument is true share the one fixed title, leaving three
		// moveable titles. Only the price and change headers have a true fifth argument, and the
		// change header starts at ascending 1.
		List<RankHeader> headers = Arrays.asList(
				new RankHeader(QWQuoteBase.SORT_KEY.STOCK_NAME, "名称/代码", "", true, false, SORT.NO, -1, Integer.MIN_VALUE),
				new RankHeader(QWQuoteBase.SORT_KEY.STOCK_CODE, "名称/代码", "", true, false, SORT.NO, -1, Integer.MIN_VALUE),
				new RankHeader(QWQuoteBase.SORT_KEY.NEW_PRICE, "最新价", "", false, true, SORT.NEW_PRICE, -1, Integer.MIN_VALUE),
				new RankHeader(QWQuoteBase.SORT_KEY.PRICE_CHANGE_PERCENT, "涨跌幅", "", false, true, SORT.PRICE_CHANGE_PERCENT, 1, Integer.MIN_VALUE),
				new RankHeader(QWQuoteBase.SORT_KEY.TOTAL_VOLUME, "成交量", "", false, false, SORT.TOTAL_VOLUME, -1, Integer.MIN_VALUE));
		List<String> sorts = new ArrayList<>();
		List<Stock> tapped = new ArrayList<>();
		List<Integer> refreshes = new ArrayList<>();
		table.setScrollTableTitleSortOnClickListener((sortType, orderType) -> sorts.add(sortType + " " + orderType));
		table.setScrollTableListItemOnClickListener(tapped::add);
		QwScrollTableRefreshListWidget refresh = table.getScrollTableRefreshView();
		refresh.setOnRefreshListener(() -> refreshes.add(refresh.getCurrentMode()));
		// Models are passed in their declared order, so row 1 is 平安银行.
		table.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank, models, headers, true, false, false);

		LinearLayout fixed = table.getScrollTableContentWidget().getFixedContentLl();
		LinearLayout moveable = table.getScrollTableContentWidget().getMoveableContentLl();
		assertEquals(4, fixed.getChildCount());
		assertEquals(Arrays.asList("平安银行", "000001"), Phone.texts(fixed.getChildAt(1)));
		// A volume of 90,000,000 shows as 90.00万手: divided by 100 per 手, then by 10,000 for 万.
		assertEquals(Arrays.asList("9.35", "-0.53%", "90.00万手"), Phone.texts(moveable.getChildAt(1)));
		LinearLayout titles = table.getmScrollTableListHeadWidget().getMoveableTitleLl();
		assertEquals(1, table.getmScrollTableListHeadWidget().getFixedTitleLl().getChildCount());
		assertEquals(3, titles.getChildCount());

		// a header: down, up, back to the view's own order; a header that cannot sort does nothing
		titles.getChildAt(0).performClick();
		titles.getChildAt(0).performClick();
		titles.getChildAt(0).performClick();
		titles.getChildAt(2).performClick();
		assertEquals(Arrays.asList("NEW_PRICE 1", "NEW_PRICE 0", "NEW_PRICE -1"), sorts);
		// Sorting by another header reset 涨跌幅 from its starting 1 to -1.
		assertEquals(-1, headers.get(3).ascending);
		titles.getChildAt(0).performClick();
		// Index 2 of getCompoundDrawables is the right-hand drawable, present after the click that
		// starts the cycle again.
		assertTrue(((TextView) titles.getChildAt(0)).getCompoundDrawables()[2] != null);

		// Taps in either column report that row's stock: moveable row 2 is 600000, and fixed row 3
		// is 002415.
		moveable.getChildAt(2).performClick();
		fixed.getChildAt(3).performClick();
		assertEquals(Arrays.asList("600000", "002415"), Arrays.asList(tapped.get(0).getStockCode(), tapped.get(1).getStockCode()));

		// A pull down from the top refreshes in mode 1; onRefreshComplete ends it before the next
		// pull is tried.
		drag(refresh, 10, 400);
		assertTrue(refresh.isRefreshing());
		refresh.onRefreshComplete();
		table.setTurnPage(false);
		// With turn-page off, a pull up starts no refresh; once it is on, the same pull refreshes
		// in mode 2, so the two recorded modes are 1 and 2.
		drag(refresh, 400, 10);
		assertFalse(refresh.isRefreshing());
		table.setTurnPage(true);
		drag(refresh, 400, 10);
		assertEquals(Arrays.asList(1, 2), refreshes);
	}
}
