/*
 * Shows one indicator's help page from fragment arguments: a title, up to three parameter names,
 * and up to three description and usage entries, each with a heading and body. onInitPage reads
 * the string arrays from the Bundle, and showRows fills or hides each of the three fixed row
 * groups. Each id array lists three rows in display order, so index i of a rows array pairs with
 * index i of its title and text arrays.
 */
package com.wellebex.quotationgmu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.gmubase.widget.GMUBaseFragment;

/**
 * K线指标说明页(gmu://kline_settings)：EditKlineListAdapter.openKlineSettings传入指标名(title)、
 * 说明(KlineDestitle/StringKlineDes)、用法(KlineUseDestitle/StringKlineUseDes)与参数名(nameDes)
 */
public class KlineSetFragment extends GMUBaseFragment {
	/**
	 * Parallel arrays: entry i of every array belongs to the same row.
	 */
	private static final int[] NAME_ROWS = { R.id.rela_1, R.id.rela_2, R.id.rela_3 };
	private static final int[] NAME_TEXTS = { R.id.text_1, R.id.text_2, R.id.text_3 };
	private static final int[] DES_ROWS = { R.id.rela_des_1, R.id.rela_des_2, R.id.rela_des_3 };
	private static final int[] DES_TITLES = { R.id.text_KlineDes_name_1, R.id.text_KlineDes_name_2, R.id.text_KlineDes_name_3 };
	private static final int[] DES_TEXTS = { R.id.text_KlineDes_1, R.id.text_KlineDes_2, R.id.text_KlineDes_3 };
	private static final int[] USE_ROWS = { R.id.rela_desuse_1, R.id.rela_desuse_2, R.id.rela_desuse_3 };
	private static final int[] USE_TITLES = { R.id.text_KlineDesuse_name_1, R.id.text_KlineDesuse_name_2, R.id.text_KlineDesuse_name_3 };
	private static final int[] USE_TEXTS = { R.id.text_KlineDesuse_1, R.id.text_KlineDesuse_2, R.id.text_KlineDesuse_3 };

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(inflater.getContext(), R.layout.hlqg_kline_set_fragment, null);
	}

	@Override
	protected void onInitPage() {
		// An absent array under any of the keys below just hides its rows.
		Bundle bundle = getArguments();
		String title = bundle.getString("title");
		setTitle(title);
		((TextView) findViewById(R.id.text_name)).setText(title);
		// Parameter names have no body text, so textIds is null and only titles are set.
		showRows(bundle.getStringArray("nameDes"), null, NAME_ROWS, NAME_TEXTS, null);
		showRows(bundle.getStringArray("KlineDestitle"), bundle.getStringArray("StringKlineDes"), DES_ROWS, DES_TITLES, DES_TEXTS);
		showRows(bundle.getStringArray("KlineUseDestitle"), bundle.getStringArray("StringKlineUseDes"), USE_ROWS, USE_TITLES, USE_TEXTS);
	}

	// 有几项显示几行，其余行隐藏
	private void showRows(String[] titles, String[] texts, int[] rows, int[] titleIds, int[] textIds) {
		for (int i = 0; i < rows.length; i++) {
			// A row shows only while the titles array has an entry for it; e.g. two titles show
			// rows 1 and 2 and hide row 3. Entries past the third are not shown.
			boolean shown = titles != null && i < titles.length;
			findViewById(rows[i]).setVisibility(shown ? View.VISIBLE : View.GONE);
			if (shown) {
				((TextView) findViewById(titleIds[i])).setText(titles[i]);
				// texts is read at the same index, so it needs at least as many entries as titles.
				if (texts != null) {
					((TextView) findViewById(textIds[i])).setText(texts[i]);
				}
			}
		}
	}
}
