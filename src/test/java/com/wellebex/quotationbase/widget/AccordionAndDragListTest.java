/*
 * Drives the quote home's collapsible section widget and the two reorderable list adapters
 * directly inside a Robolectric activity, with no server. The first test feeds a section three
 * realtime models built by ScrollTableTest.model. It checks that only the section's display count
 * of rows appears, then taps a row, the header and the header's last child. It also fills a
 * separate custom Stock Connect section and reads its amounts. The second test reorders and ticks
 * rows of the stock and cell drag adapters, calling copyList, exchangeCopy and pastList in that
 * order, as a drag does. The shared config supplies the stock name colour that the rows are
 * checked against.
 */
package com.wellebex.quotationbase.widget;

import static com.wellebex.quotationbase.widget.ScrollTableTest.model;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.quotationbase.R;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.widget.draglist.DragListAdapter;
import com.wellebex.quotationbase.widget.draglist.DragListCollectAdapter;
import com.wellebex.quotewidget.item.CellInfo;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The quote home's collapsible sections, and the lists whose rows are dragged into a new order. */
@RunWith(RobolectricTestRunner.class)
public class AccordionAndDragListTest {
	/**
	 * JUnit builds a fresh instance for each test method, so each test gets its own started
	 * activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final GmuConfig config;

	public AccordionAndDragListTest() throws Exception {
		// The JSONObject constructor throws a checked JSONException, hence the throwing
		// constructor; #112233 reaches the row text as the opaque colour 0xff112233 asserted
		// below.
		config = new GmuConfig(new JSONObject("{\"style\":{\"stockNameColor\":\"#112233\"}}"));
	}

	/**
	 * Builds a section config with a visible title, a more link holding an empty action page, and
	 * a display count of 2, so a section given three models shows two rows.
	 */
	private static TabItem.WidgetItem section(String title, String type, String className) {
		TabItem.WidgetItem item = new TabItem.WidgetItem();
		item.title = title;
		item.showTitle = true;
		item.hasMore = true;
		item.actionPage = new TabItem.ActionPage();
		item.display = new TabItem.Display();
		item.display.displayType = type;
		item.display.className = className;
		item.display.displayCount = 2;
		return item;
	}

	@Test
	public void sectionShowsItsRowsCollapsesAndOpensMore() {
		QiiAccordionWidget accordion = new QiiAccordionWidget(activity, config);
		TabItem.WidgetItem item = section("涨幅榜", "lists", "");
		accordion.setConfig(item);
		activity.setContentView(accordion);
		List<TabItem.ActionPage> more = new ArrayList<>();
		List<Integer> clicked = new ArrayList<>();
		accordion.setOnOpenMoreClickListener((actionPage, widget) -> more.add(actionPage));
		accordion.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
		accordion.setRealtimeViewModels(new ArrayList<>(Arrays.asList(model("600570", "XSHG.ESA", "恒生电子", 31.42f, 30.5f, 1),
				model("300059", "XSHE.ESA", "东方财富", 14.63f, 14.2f, 1), model("002415", "XSHE.ESA", "海康威视", 35.68f, 35.1f, 1))), "COL_PRICE_CHANGE_PERCENT");
		// Lets the posted list updates run before the views are read.
		shadowOf(Looper.getMainLooper()).idle();

		// The section's children are read by position: the header at 0 and the row list at 1.
		ListView list = (ListView) accordion.getChildAt(1);
		assertEquals(2, list.getAdapter().getCount());
		// The title carries four leading spaces; +3.02% matches 恒生电子's change, (31.42 − 30.5) /
		// 30.5 × 100 ≈ 3.016, rounded to two places.
		assertTrue(Phone.texts(accordion).containsAll(Arrays.asList("    涨幅榜", "恒生电子", "东方财富", "+3.02%")));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(Arrays.asList(1), clicked);

		ViewGroup header = (ViewGroup) accordion.getChildAt(0);
		header.performClick();
		// The collapse is checked only after 500 ms of main-looper time, while reopening is
		// asserted at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, list.getVisibility());
		header.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		// The header's last child is the control that hands the section's own action page object
		// to the more listener, the same instance, not a copy.
		header.getChildAt(header.getChildCount() - 1).performClick();
		assertSame(item.actionPage, more.get(0));

		QiiAccordionWidget balance = new QiiAccordionWidget(activity, config);
		balance.setConfig(section("沪港通", "custom", "HLHGTBalanceView"));
		// These rows pass a previous close of 0, so model's float division gives NaN and the
		// percent text becomes NaN%; only their futures amounts are read here.
		RealtimeViewModel north = model("SH2HK", "SS.M", "沪股通", 0, 0, 0);
		north.getRealtime().setFuturesAmount(51980000000L);
		RealtimeViewModel south = model("HK2SH", "SS.M", "港股通(沪)", 0, 0, 0);
		south.getRealtime().setFuturesAmount(41520000000L);
		balance.setShOrSz2HkRealtimeViewModels(new ArrayList<>(Arrays.asList(north, south)));
		// 51,980,000,000 divided by 10^8 gives 519.80, shown with the unit 亿.
		assertEquals("519.80亿", ((TextView) balance.findViewById(R.id.hgtRemainderVal)).getText().toString());
		assertEquals("415.20亿", ((TextView) balance.findViewById(R.id.ggtRemainderVal)).getText().toString());
	}

	@Test
	public void dragListsShowReorderAndSelectTheirRows() {
		TextView delete = new TextView(activity);
		TextView selectAll = new TextView(activity);
		ArrayList<Stock> stocks = new ArrayList<>();
		for (String[] s : new String[][] {{"600570", "恒生电子"}, {"000001", "平安银行"}, {"600036", "招商银行"}}) {
			Stock stock = new Stock(s[0], s[0].startsWith("6") ? "XSHG.ESA" : "XSHE.ESA");
			stock.setStockName(s[1]);
			stocks.add(stock);
		}
		// The delete and select-all views are plain TextViews that the adapter writes its count
		// and labels into.
		DragListAdapter adapter = new DragListAdapter(activity, stocks, delete, selectAll, config);
		View row = adapter.getView(0, null, null);
		assertEquals("恒生电子", ((TextView) row.findViewById(R.id.stock_name)).getText().toString());
		assertEquals(0xff112233, ((TextView) row.findViewById(R.id.stock_name)).getCurrentTextColor());

		// dragging the first row below the last
		adapter.copyList();
		adapter.setOnExchangeOrderListener(() -> { });
		// exchangeCopy moves rather than swaps: moving index 0 to 2 of [600570, 000001, 600036]
		// gives [000001, 600036, 600570], where a swap would put 600036 first.
		adapter.exchangeCopy(0, 2);
		adapter.pastList();
		assertEquals(Arrays.asList("000001", "600036", "600570"), Arrays.asList(adapter.getItem(0).getStockCode(),
				adapter.getItem(1).getStockCode(), adapter.getItem(2).getStockCode()));

		// ticking a row to delete it counts on the delete button
		adapter.getView(1, null, null).findViewById(R.id.delBtnContainer).performClick();
		// A row built afresh by getView still updates the adapter's shared selectCount and the
		// delete label.
		assertEquals(1, adapter.selectCount);
		assertEquals("删 除(1)", delete.getText().toString());
		assertEquals("全选", selectAll.getText().toString());

		ArrayList<CellInfo> cells = new ArrayList<>();
		for (String name : new String[] {"行情", "资讯", "交易"}) {
			cells.add(new CellInfo(name));
		}
		DragListCollectAdapter collect = new DragListCollectAdapter(activity, cells, delete, config);
		collect.setOnExchangeOrderListener(() -> { });
		// Moving the last cell to the front turns [行情, 资讯, 交易] into [交易, 行情, 资讯].
		collect.exchange(2, 0);
		assertEquals("交易", ((TextView) collect.getView(0, null, null).findViewById(R.id.stock_name)).getText().toString());
		// Cells carry names only, so the code field is hidden.
		assertEquals(View.GONE, collect.getView(0, null, null).findViewById(R.id.stock_code).getVisibility());
		((CheckBox) collect.getView(1, null, null).findViewById(R.id.delBtn)).setChecked(true);
		assertEquals(1, collect.selectCount);
		// Ticking a cell gives the delete view a solid ColorDrawable background of this colour.
		assertEquals(0xffff0000, ((ColorDrawable) delete.getBackground()).getColor());

		// dragging the first row below the last: the ticked row keeps its tick
		collect.copyList();
		// Moving 交易 from 0 to the end restores [行情, 资讯, 交易]; 行情, ticked at index 1 and now at 0,
		// keeps its tick, so ticks follow the cells rather than the positions.
		collect.exchangeCopy(0, 2);
		collect.pastList();
		List<String> names = new ArrayList<>();
		List<Boolean> ticked = new ArrayList<>();
		for (int i = 0; i < collect.getCount(); i++) {
			View cell = collect.getView(i, null, null);
			names.add(((TextView) cell.findViewById(R.id.stock_name)).getText().toString());
			ticked.add(((CheckBox) cell.findViewById(R.id.delBtn)).isChecked());
		}
		assertEquals(Arrays.asList("行情", "资讯", "交易"), names);
		assertEquals(Arrays.asList(true, false, false), ticked);
	}
}
