/*
 * Runs the app, opens the K-line indicator editor through its GMU address, and checks what leaving
 * it saves. A local broadcast receiver is registered before the page opens, so it can catch the
 * change broadcast sent later. The test opens one indicator's settings page and returns. It then
 * switches RSI off, drags RSI by its handle, picks 不复权 and turns all indicators off. The gmu
 * preferences are read after Phone.back, once the page has been left.
 */
package com.wellebex.quotationgmu;

import static com.wellebex.quotationgmu.QuoteScreens.texts;
import static com.wellebex.quotationgmu.QuoteScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.manager.GmuManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Editing the K-line indicators (editkline) and the indicator page it opens (kline_settings). */
@RunWith(RobolectricTestRunner.class)
public class EditKlineFragmentTest {

	@Test(timeout = 60000)
	public void indicatorsReorderedSwitchedAndThePriceAdjustmentAreSavedAndBroadcastOnLeaving() throws Exception {
		Activity main = Phone.start();
		List<String> broadcasts = new ArrayList<>();
		LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, new IntentFilter("qii.change.my.kline.list.Action"));
		assertEquals(0, GmuManager.getInstance().openGmu(main, "gmu://editkline"));
		Phone.follow();
		EditKlineFragment edit = QuoteScreens.page(EditKlineFragment.class);
		QiiEditKlineListView list = (QiiEditKlineListView) edit.getView().findViewById(R.id.MyklineEditList);
		// rows in the style's cell colours, pressed or not
		assertTrue(list.getChildAt(0).getBackground() instanceof StateListDrawable);

		// a row's settings icon opens the indicator's page
		Phone.tap(list.getChildAt(1).findViewById(R.id.kline_set));
		// Row 1 is MACD, so its settings page lists MACD's parameters and description.
		KlineSetFragment macd = QuoteScreens.page(KlineSetFragment.class);
		assertTrue(texts(macd).containsAll(Arrays.asList("MACD", "短期", "长期", "M", "名称", "指数平滑异同平均线", "1.")));
		Phone.back();

		// RSI switched off and dragged by its handle under 成交量; 不复权; all indicators off
		View rsi = list.getChildAt(3);
		Phone.tap(rsi.findViewById(R.id.view_switch));
		View handle = rsi.findViewById(R.id.dragId);
		// The finger ends 2 px below the top of row 1, so RSI lands at index 1, under 成交量.
		float y = rsi.getTop() + rsi.getHeight() / 2f;
		QuoteScreens.drag(list, handle.getLeft() + handle.getWidth() / 2f, y, list.getChildAt(1).getTop() + 2 - y);
		Phone.tap(view(edit.getView(), "不复权"));
		Phone.tap(edit.getView().findViewById(R.id.kline_view_switch));

		Phone.back();
		SharedPreferences gmu = RuntimeEnvironment.getApplication().getSharedPreferences("gmu", Context.MODE_PRIVATE);
		// RSI now comes second in the list string. The index string keeps each indicator's old
		// position, so RSI's 3 comes second, and the boolean string records RSI as off.
		assertEquals("<>成交量<>RSI<>MACD<>KDJ<>BOLL<>W%R<>BIAS<>ASI<>VR<>DMA<>PSY<>OBV<>CCI", gmu.getString("mKlineList", ""));
		assertTrue(gmu.getString("mKlineListIndex", "").startsWith("<>0<>3<>1<>2<>4"));
		assertTrue(gmu.getString("mKlineListBoolean", "").startsWith("<>true<>false<>true<>true<>true"));
		// 不复权 is stored as 0 under qianfuquan, and the all-indicators switch as off.
		assertEquals("0", gmu.getString("qianfuquan", ""));
		assertEquals("off", gmu.getString("mKlineOnOrOff", ""));
		assertTrue(broadcasts.contains("qii.change.my.kline.list.Action"));
	}
}
