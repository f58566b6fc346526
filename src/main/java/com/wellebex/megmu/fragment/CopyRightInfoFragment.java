package com.wellebex.megmu.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.megmu.R;
import com.wellebex.megmu.utils.Tool;

import org.json.JSONArray;
import org.json.JSONException;

public class CopyRightInfoFragment extends GMUBaseFragment {
	private GmuConfig gmuConfig;
	/**
	 * Cached call dialog; it is rebuilt only when no dialog exists yet or the tapped number
	 * differs from mTelNumber.
	 */
	protected AlertDialog mTelDialog;
	private String mTelNumber;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public String getGMUName() {
		return "about_us";
	}

	@Override
	protected View onCreateContentView(final LayoutInflater layoutInflater, final ViewGroup viewGroup,
			final Bundle bundle) {
		// The view is inflated without a parent, so its root layout parameters are not resolved
		// against a container.
		View view = View.inflate(layoutInflater.getContext(), R.layout.activity_qii_other_copy_right, null);
		return view;
	}

	@Override
	protected void onInitPage() {
		setTitle("关于");
		this.loadView();
	}

	/**
	 * 加载界面
	 */
	private void loadView() {
		gmuConfig = mGmuConfig;

		TextView tv = (TextView) findViewById(R.id.app_version_tv);
		TextView versionN = (TextView) findViewById(R.id.versionNumbers);
		TextView FeedBackDescriptionTV = (TextView) findViewById(R.id.FeedBackDescriptionTV);
		LinearLayout copyrightInfoLayout = (LinearLayout) findViewById(R.id.copyrightInfoLayout);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		// The try covers the app name and version lines below too. If the config exists but has no
		// "menus" array, getJSONArray throws, and those texts are never set.
		try {
			if (gmuConfig != null) {
				//背景
				int backgroundColor = gmuConfig.getStyleColor("backgroundColor");
				if (backgroundColor != Integer.MIN_VALUE) {
					copyrightInfoLayout.setBackgroundColor(backgroundColor);
				}

				//appName
				int appNameColor = gmuConfig.getStyleColor("appNameColor");
				if (appNameColor != Integer.MIN_VALUE) {
					tv.setTextColor(appNameColor);
				}

				int appVersionColor = gmuConfig.getStyleColor("appVersionColor");
				if (appVersionColor != Integer.MIN_VALUE) {
					versionN.setTextColor(appVersionColor);
				}

				int copyrightColor = gmuConfig.getStyleColor("copyrightColor");
				if (copyrightColor != Integer.MIN_VALUE) {
					FeedBackDescriptionTV.setTextColor(copyrightColor);
				}

				//配置文件中的内容
				FeedBackDescriptionTV.setText(gmuConfig.getConfig().optString(
						"copyright"));

				// getJSONArray throws JSONException when "menus" is missing or is not an array,
				// unlike the optString call above.
				final JSONArray jsonArray = gmuConfig.getConfig().getJSONArray(
						"menus");
				//配置文件中的内容
				final int copryrightButtonCount = jsonArray.length();
				// An empty array adds no rows; each entry inflates its own row layout and appends
				// it to contentLayout in array order.
				if (copryrightButtonCount > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						View v = View.inflate(getActivity(),
								R.layout.activity_qii_other_copy_right_button_gmu, null);
						TextView disclaimer_tv = (TextView) v
								.findViewById(R.id.disclaimer_tv);
						final TextView desc_tv = (TextView) v
								.findViewById(R.id.description_tv);

						int textColor = gmuConfig.getStyleColor("textColor");
						if (textColor != Integer.MIN_VALUE){
							disclaimer_tv.setTextColor(textColor);
						}

						//背景颜色
						int tableCellBackgroundColor = gmuConfig.getStyleColor("tableCellBackgroundColor");
						if (tableCellBackgroundColor != Integer.MIN_VALUE) {
							disclaimer_tv.setBackgroundColor(tableCellBackgroundColor);
						}

						// 点击之后的颜色
						int tableCellHighlightedColor = gmuConfig
								.getStyleColor("tableCellHighlightedColor");
						// The selector is used only when both colours are configured, and it then
						// replaces the plain background set just above.
						if (tableCellBackgroundColor != Integer.MIN_VALUE
								&& tableCellHighlightedColor != Integer.MIN_VALUE) {
							disclaimer_tv.setBackgroundDrawable(Tool.createSelector(tableCellBackgroundColor, tableCellHighlightedColor));
						}

						disclaimer_tv.setText(jsonArray.getJSONObject(i)
								.optString("title", ""));
						//具体调转界面的内容
						v.setTag(i);
						v.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							try {
								int position = (Integer) view.getTag();
								// getString throws when "action" is missing; the catch below
								// swallows it, so such a row does nothing when tapped.
								String openUrl = jsonArray.getJSONObject(position)
								        .getString("action");
								if (openUrl != null) {
									if (openUrl.startsWith("tel:")) {
										showCallDialog(openUrl);
									} else {
										GmuManager.getInstance().openGmu(getActivity(), openUrl, null, null);

									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}});
						// A description is shown only when "desc" is non-empty; otherwise desc_tv
						// keeps whatever the layout gives it.
						if (!"".equals(jsonArray.getJSONObject(i).optString(
								"desc", ""))) {
							desc_tv.setText(jsonArray.getJSONObject(i).optString(
									"desc", ""));
							int telcolor = gmuConfig
									.getStyleColor("tableCellSubTextColor");
							if (telcolor != Integer.MIN_VALUE)
								desc_tv.setTextColor(telcolor);
						}
						contentLayout.addView(v);
					}
				}
			}

			// This runs even when there is no config, as long as nothing above threw.
			tv.setText(AppConfig.getAppName());
			// Falls back to "9999" when the meta-data is absent. With version name "1.2.0" and
			// build 105, the line reads "1.2.0(Build 105)".
			String buildversion = getMetaDataValue("BUILD_VERSION", "9999");
			versionN.setText(Tool.getVersionName() + "(Build " + buildversion
					+ ")");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private void showCallDialog(final String mostarchPhone) {
		if (this.mTelDialog == null || !mostarchPhone.equals(this.mTelNumber)) {
			this.mTelNumber = mostarchPhone;
			final View dialogmain = View.inflate(getActivity(), R.layout.qii_level2_infotip, null);
			final TextView infoContent = (TextView) dialogmain.findViewById(R.id.level2_infotip);
			final TextView yesbtn = (TextView) dialogmain.findViewById(R.id.buyButton);
			final TextView nobtn = (TextView) dialogmain.findViewById(R.id.continueButton);
			infoContent.setText(mostarchPhone.replaceFirst("^tel:(//)?", ""));
			final AlertDialog.Builder sStockDlg = new AlertDialog.Builder(getActivity());
			// setContentView is called after show so the custom view replaces the content the
			// builder installs when the dialog is created.
			mTelDialog = sStockDlg.show();
			mTelDialog.setContentView(dialogmain);
			yesbtn.setText("确定");
			yesbtn.setTextColor(0xFFFF0000);
			nobtn.setText("取消");
			nobtn.setTextColor(Color.parseColor("#696969"));

			yesbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_CALL);
						String stringTemp = "tel:" + mostarchPhone.replaceFirst("^tel:(//)?", "");
						intent.setData(Uri.parse(stringTemp));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LogUtils.e("1", "Error dialing : " + e.toString());
					}
					// The dialog is dismissed whether or not starting the call succeeded.
					mTelDialog.dismiss();
				}
			});

			nobtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTelDialog.dismiss();
				}
			});
		} else {
			mTelDialog.show();
		}
	}

	/**
	 * Returns def whenever the lookup yields null, which covers both a missing key and a failed
	 * package lookup.
	 */
	private String getMetaDataValue(String name, String def) {
		String value = getMetaDataValue(name);
		return value != null ? value : def;

	}

	private String getMetaDataValue(String name) {
		Object value = null;
		PackageManager packageManager = getActivity()
				.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(getActivity()
							.getPackageName(), 128);
			if ((applicationInfo != null) && (applicationInfo.metaData != null))
				value = applicationInfo.metaData.get(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (value == null)
			return null;

		// Meta-data values can be non-strings; a numeric value such as 105 is stored as an
		// Integer, so toString turns it into text.
		return value.toString();
	}
}
