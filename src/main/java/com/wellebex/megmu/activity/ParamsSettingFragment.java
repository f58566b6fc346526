/*
 * Shows a settings screen with two list preferences, one for the mobile-network refresh time and
 * one for the Wi-Fi refresh time, stored in the "pref_user_info" shared-preferences file. onCreate
 * registers the page, names the preferences file, reads the GmuConfig from the hosting activity's
 * intent, and only then builds the hierarchy, because applyPreferenceStyle reads that config.
 * onVisible re-registers the page and paints the window background from the config. onPause hands
 * QuoteUtils.getRefreshTime() to the shared QWTimer.
 */
package com.wellebex.megmu.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.IGMUPage;
import com.wellebex.hybrid.api.IHybridPage;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.hybrid.page.BasePreferenceFragment;
import com.wellebex.megmu.R;
import com.wellebex.megmu.widget.QiiListPreference;
import com.wellebex.quotationbase.utils.BackgroundCheck;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.utils.QWTimer;

import java.util.HashMap;
import java.util.Map;

public class ParamsSettingFragment extends BasePreferenceFragment implements
		IHybridPage,IGMUPage {
	private GmuConfig gmuConfig;

	/**
	 * Reads the window's current attributes, sets or clears only the translucent-status bit, and
	 * leaves every other flag as it was. setAttributes is needed because changing the copied flags
	 * alone does not update the window.
	 */
	private static void setTranslucentStatus(Activity activity, boolean on) {
			Window win = activity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}

			win.setAttributes(winParams);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		PageManager.getInstance().onPageCreated(this);
		BackgroundCheck.onCreate(getActivity());
		super.onCreate(savedInstanceState);

		// This must run before the preferences are created and attached, so that their keys are
		// read from and written to this file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(
				"pref_user_info");
		int animIn = R.anim.hlgb_slide_in_right;
		int animOut = R.anim.hlgb_slide_out_left;
		getActivity().overridePendingTransition(animIn, animOut);
		// 读取GmuConfig 设置样式
		gmuConfig = (GmuConfig) getActivity().getIntent().getParcelableExtra("bundle_key_gmu_config");
		// The hierarchy is built only after gmuConfig is assigned; otherwise applyPreferenceStyle
		// would find null and skip all styling.
		setPreferenceScreen(createPreferenceHierarchy());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ListView list = (ListView) getView()
				.findViewById(android.R.id.list);

		// A null divider removes the ListView's own row lines. Separator colours are set on each
		// preference through applyPreferenceStyle instead.
		list.setDivider(null);
	}

	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = getPreferenceManager()
				.createPreferenceScreen(getActivity());
		// Inline preferences
		QiiListPreference listPref = new QiiListPreference(getActivity());
		// Entries are the labels shown to the user, and entry values are the strings saved under
		// the key; the two arrays are matched by index.
		listPref.setEntries(R.array.gsm_time);
		listPref.setEntryValues(R.array.gsm_time_value);
		listPref.setKey("qii_settings_quote_refresh_time_gsm");
		listPref.setSummary(R.string.qii_setting_quote_setting_GSM);
		this.applyPreferenceStyle(listPref);
		root.addPreference(listPref);

		root.addPreference(listPref);
		QiiListPreference listPref1 = new QiiListPreference(getActivity());
		listPref1.setEntries(R.array.wifi_time);
		listPref1.setEntryValues(R.array.wifi_time_value);
		listPref1.setKey("qii_settings_quote_refresh_time_wifi");
		listPref1.setSummary(R.string.qii_setting_quote_setting_WIFI);
		root.addPreference(listPref1);
		this.applyPreferenceStyle(listPref1);
		return root;
	}

	/**
	 * Each colour key is looked up in turn and applied if present. For the separator, header
	 * background and text colour, a resource colour is used when the key is missing.
	 */
	private void applyPreferenceStyle(QiiListPreference listPref) {
		// With no config, nothing is applied at all, including the resource fallbacks below.
		if (gmuConfig == null)
			return;
		// Integer.MIN_VALUE is treated as "colour not configured". For example, a config without
		// "headerTextColor" leaves the header text at the preference's own default.
		int tmpStyle = Integer.MIN_VALUE;
		tmpStyle = gmuConfig.getStyleColor("headerTextColor");
		if (tmpStyle != Integer.MIN_VALUE) {
			listPref.setHeaderTextColor(tmpStyle);
		}

		tmpStyle = gmuConfig
				.getStyleColor("tableCellBackgroundColor");
		if (tmpStyle != Integer.MIN_VALUE) {
			listPref.setTableCellBackgroundColor(tmpStyle);
		}
		tmpStyle = gmuConfig.getStyleColor("seperatorLineColor");
		if (tmpStyle != Integer.MIN_VALUE) {
			ColorDrawable seperatorLine = new ColorDrawable(tmpStyle);
			listPref.setSeperatorLineColor(seperatorLine);
		} else {
			// getDrawable on a colour resource yields a ColorDrawable, which is why this cast
			// holds.
			ColorDrawable seperatorLine = (ColorDrawable) getResources().getDrawable(
					R.color.qii_app_accordion_background);
			listPref.setSeperatorLineColor(seperatorLine);
		}

		tmpStyle = gmuConfig
				.getStyleColor("tabViewBackgroundColor");
		if (tmpStyle != Integer.MIN_VALUE) {
			listPref.setHeaderBackgroundColor(tmpStyle);
		} else {
			listPref.setHeaderBackgroundColor(getResources().getColor(
					R.color.qii_app_accordion_background));
		}

		tmpStyle = gmuConfig.getStyleColor("textColor");
		if (tmpStyle != Integer.MIN_VALUE) {
			listPref.setTextColor(tmpStyle);
		} else {
			listPref.setTextColor(getResources().getColor(
					R.color.qii_quote_nomal_text_color));
		}
	}

	@Override
	public void onVisible() {
		super.onVisible();
		BackgroundCheck.onResume(getActivity());

		// Registers with PageManager again each time the page becomes visible, not only at
		// creation.
		PageManager.getInstance().onPageCreated(this);
		// Any exception from reading the config or setting the window background is caught and
		// printed, so becoming visible is never interrupted.
		try {
			// 设置背景色
			if (gmuConfig != null) {
				int tmpStyle = gmuConfig.getStyleColor("backgroundColor");
				if (tmpStyle != Integer.MIN_VALUE) {
					ColorDrawable seperatorLine = new ColorDrawable(tmpStyle);
					getActivity().getWindow().setBackgroundDrawable(
							seperatorLine);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timer interval is reset each time the page pauses, which covers leaving the screen
		// after changing a refresh-time choice.
		QWTimer.getInstance().setTimerInteval(
				QuoteUtils.getRefreshTime());
	}

	@Override
	public void hideGmu() {

	}

	/**
	 * Returns a new empty map on each call, so callers get no output parameters from this page.
	 */
	@Override
	public Map<String, String> outputParams() {
		return new HashMap<String, String>();
	}

	@Override
	public void closeGmu() {

	}

}
