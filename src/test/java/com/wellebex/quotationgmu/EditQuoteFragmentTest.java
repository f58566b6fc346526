/*
 * Opens the quote home against local quote servers, enters its tab editor and drags the 分类 row by
 * its handle from the bottom to just under the 自选 row. Tapping 完成 returns to the home activity,
 * which rebuilds its tab bar in the new order. Tapping the moved tab then waits for that tab's own
 * page to load. The servers start before each test and are closed after it.
 */
package com.wellebex.quotationgmu;

import static com.wellebex.quotationbase.QuoteServers.waitFor;
import static com.wellebex.quotationgmu.QuoteScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import com.wellebex.application.base.Phone;
import com.wellebex.quotationbase.QuoteServers;
import com.wellebex.quotewidget.widget.QiiButtonGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing the order of the quote home's tabs (editquote). */
@RunWith(RobolectricTestRunner.class)
public class EditQuoteFragmentTest {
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
	 * Reads each tab's button_text label, left to right.
	 */
	private static List<String> tabNames(QuotationGmuFragment home) {
		QiiButtonGroup tabs = (QiiButtonGroup) home.getView().findViewById(R.id.qii_quote_bar);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.add(((TextView) tabs.getChildAt(i).findViewById(com.hs.net.hopesspecial.R.id.button_text)).getText().toString());
		}
		return names;
	}

	@Test(timeout = 60000)
	public void aTabDraggedUpIsSavedAndTheHomeRebuildsItsTabsInThatOrder() throws Exception {
		QuotationGmuFragment home = QuoteScreens.openQuoteHome();
		Phone.tap(home.getView().findViewById(R.id.edit_quota));
		EditQuoteFragment edit = QuoteScreens.page(EditQuoteFragment.class);
		QiiEditQuoListView list = (QiiEditQuoListView) edit.getView().findViewById(R.id.MyquoteEditList);
		// There are five rows, with 分类 last at index 4.
		assertEquals(5, list.getChildCount());
		// 自选 stays first, shown above the list; 分类 is dragged by its handle above 沪深
		View from = list.getChildAt(4);
		View handle = from.findViewById(R.id.dragId);
		float x = handle.getLeft() + handle.getWidth() / 2f;
		float y = from.getTop() + from.getHeight() / 2f;
		// Ending 2 px below the top of row 1 drops 分类 at index 1, right after 自选.
		QuoteScreens.drag(list, x, y, list.getChildAt(1).getTop() + 2 - y);
		assertEquals(Arrays.asList("自选", "分类", "沪深", "板块", "沪深港通"), ((com.wellebex.quotationgmu.adapter.EditQuoListAdapter) list.getAdapter()).getItemNames());

		Phone.tap(view(edit.getActivity().getWindow().getDecorView(), "完成"));
		// 完成 closes the editor and leaves the home's activity on top.
		assertSame(home.getActivity(), Phone.top());
		assertEquals(Arrays.asList("自选", "分类", "沪深", "板块", "沪深港通"), tabNames(home));
		// each tab keeps its page
		Phone.tap(((QiiButtonGroup) home.getView().findViewById(R.id.qii_quote_bar)).getChildAt(1));
		// The tab moved to position 1 opens the 分类 page, whose section title carries four leading
		// spaces.
		waitFor(() -> QuoteScreens.texts(home).contains("    分类排名"));
	}
}
