/*
 * Builds the quote home page: the GMU config is turned into TabItem tabs, which appear as buttons
 * in a QiiButtonGroup, and each tab's XScrollView of QiiAccordionWidget blocks is built on first
 * use. The tab order can come from a reordering saved in the "gmu" SharedPreferences. Each widget
 * is stored under the key tab name + widget name + class name, and loadData passes that same key
 * as user info to IDataCenter requests, so mHandler can route each reply back to its widget. While
 * the page is visible, the QWTimer callback and pull-to-refresh both reload the current tab. Item
 * and button clicks open other GMU pages with JSON parameters and send analytics events, and a
 * local broadcast rebuilds the tab bar after the tabs are reordered.
 */
package com.wellebex.quotationgmu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellebex.gmubase.buryingPoint.BuryingPointTool;
import com.wellebex.gmubase.buryingPoint.InformationCollection;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.gmubase.widget.pullrefresh.XScrollView;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.TemplateItem;
import com.wellebex.hybrid.page.BaseFragment;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.QiiAccordionWidget;
import com.wellebex.quotationbase.widget.adapter.QiiQuoteAdapter;
import com.wellebex.quotationbase.widget.adapter.QiiQuoteIndexAdapter;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;
import com.wellebex.quotewidget.widget.QiiButtonGroup;
import com.wellebex.quotewidget.widget.QiiQuoteItemWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页fragment
 * 
 */
public class QuotationGmuFragment extends GMUBaseFragment implements XScrollView.IXScrollViewListener, QiiAccordionWidget.ICustomViewConfig, QWTimer.ITimerCallback {
	/**
	 * Child fragment for the "HLSelfStocksView" block, created at most once in createCustomView
	 * and reused afterwards. Tab switches and page visibility changes show or hide it, and back
	 * and left-button events are forwarded to it while it is visible.
	 */
	private Fragment mSelfStocksView;
	private LinearLayout mainLayout;

	/**
	 * Tab bar buttons. Each button's id equals the index of its TabItem in mTabConfigs, so a click
	 * can be passed straight to changeTabContent.
	 */
	private QiiButtonGroup mTabBar;

	private QuoteGmuUtils mQuoteGmuUtils;
	/**
	 * 数据中心
	 */
	private IDataCenter mDataCenter;
	/**
	 * 指数块对应的QiiAccordionWidget
	 */
	private HashMap<String, QiiAccordionWidget> mAccordionWidgetMap;
	/**
	 * A new id is generated on every createCustomView call, so the field holds the container of
	 * the most recently created custom view, which the fragment transaction replaces into.
	 */
	private int mCustomViewId;

	private ImageView edit_quota;

	/**
	 * One slot per TabItem index. changeTabContent fills a slot the first time its tab is shown,
	 * and afterwards only toggles its visibility, so each tab's widgets and their data
	 * subscriptions are built once.
	 */
	private XScrollView[] mContents;

	/**
	 * The tab content now on screen. Its tag holds its TabItem, which onTimer reads to know what
	 * to reload and which changeTabContent reads to close the analytics page being left. onLoad
	 * stops its refresh indicators.
	 */
	private XScrollView mCurrentTabContent;

	/**
	 * 首页各Tab页TabItem的集合,会根据配置文件是生成
	 */

	private ArrayList<TabItem> mTabConfigs;

	private View mTabBarBottomLine;
	private HorizontalScrollView scollview_bargroup;

	private RelativeLayout rela_edit_quota;
	/**
	 * Created lazily by register() and kept so that it can be unregistered again in register() and
	 * in onDestroy.
	 */
	private EditQuoteBroadcastReceiver myQuoteBroadcast;

	/**
	 * Id of the last tab button clicked, starting at 0. onVisible re-shows the self-stocks
	 * fragment only while this is 0.
	 */
	private int mCurrentId = 0;

	private int alphaVlaue = 255;
	private boolean isDowning = false;

	/**
	 * The same name is written literally into the tab-enter event id built in changeTabContent.
	 */
	public static String getGMUName() {
		return "globalquote";
	}

	/**
	 * Only inflates the root layout. onInitPage looks up every view through mainLayout, so it
	 * depends on this having run first.
	 */
	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mainLayout = (LinearLayout) View.inflate(inflater.getContext(), R.layout.hlqg_home_quote_fragment, null);

		return mainLayout;
	}

	@Override
	protected void onInitPage() {
		// Sets up data access, the tab bar and its scroll behaviour, then picks the tab order:
		// either config order, or the order saved by the edit page when the config's tab names
		// still match the recorded signature. It shows the first tab of that order.
		Activity activity = this.getActivity();
		mAccordionWidgetMap = new HashMap<String, QiiAccordionWidget>();
		mQuoteGmuUtils = new QuoteGmuUtils(activity);
		mDataCenter = DataCenterFactory.getDataCenter(activity);

		mTabBar = (QiiButtonGroup) mainLayout.findViewById(R.id.qii_quote_bar);
		edit_quota = (ImageView) mainLayout.findViewById(R.id.edit_quota);
		scollview_bargroup = (HorizontalScrollView) mainLayout.findViewById(R.id.scollview_bargroup);
		rela_edit_quota = (RelativeLayout) mainLayout.findViewById(R.id.rela_edit_quota);

		// The bar is given the full display width, so its buttons share the screen width unless
		// scrolling is enabled below.
		WindowManager wm = this.getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		mTabBar.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
		mTabBar.setButtonBackgroundResId(R.drawable.hlqg_selector_top_tabbar_btn_background);

		mTabBarBottomLine = mainLayout.findViewById(R.id.qii_quote_bar_bottomLine);
		// Without a GMU config nothing else is built: mTabConfigs and mContents stay null and no
		// click listeners are attached.
		if (mGmuConfig == null) {
			return;
		}
		try {
			mGmuConfig.getNavigationBar();
			// A missing "tabViewEnableScroll" key is treated like false: the edit button is hidden
			// and the bar is locked.
			if (!mGmuConfig.getConfig().has("tabViewEnableScroll")) {
				rela_edit_quota.setVisibility(View.GONE);
				// Returning true consumes every touch, so the HorizontalScrollView never receives
				// the drag and the bar cannot scroll.
				scollview_bargroup.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			} else {
				if (mGmuConfig.getConfig().getBoolean("tabViewEnableScroll")) {//可滚动
					rela_edit_quota.setVisibility(View.VISIBLE);
					// Returning false passes touches on to the HorizontalScrollView, so the bar
					// scrolls. The edit button is only visible in this branch.
					scollview_bargroup.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
				} else {//不可滚动
					rela_edit_quota.setVisibility(View.GONE);
					scollview_bargroup.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				}
			}
		} catch (JSONException e) {
			// If getBoolean fails because the value is not a boolean, no touch listener is set and
			// the edit button keeps its layout visibility.
			e.printStackTrace();
		}

		// getStyleColor returns Integer.MIN_VALUE for an unset color, and the code treats it as
		// "keep the layout's own background".
		int styleColor = mGmuConfig.getStyleColor("descriptionTextColor");
		if (styleColor != Integer.MIN_VALUE) {
			mainLayout.setBackgroundColor(styleColor);
			mTabBarBottomLine.setBackgroundColor(styleColor);
		}

		// The tab list drives everything below. Its positions are the button ids and the mContents
		// indices.
		mTabConfigs = mQuoteGmuUtils.getQuoteSubViewsSettings(mGmuConfig);
		// Three saved strings describe a user reordering, each a "<>"-prefixed list of equal
		// length: tab names, their original config indices, and their new-function flags. An empty
		// name list means no reordering has been saved.
		SharedPreferences preferences = getActivity().getSharedPreferences("gmu", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String names = preferences.getString("mQuotelist", "");
		String index = preferences.getString("mQuotelistindex", "");
		String newFunctionFlag = preferences.getString("mQuotelistnewFunctionFlag", "");
		// Registered before any tab is built, so a reorder broadcast can rebuild the bar at any
		// time after init.
		this.register();
		// Sized from the config, so a saved index is only usable if it is smaller than the current
		// tab count; changeTabContent checks this bound before creating content.
		mContents = new XScrollView[mTabConfigs.size()];

		// With a single tab the bar is hidden and the saved order is neither read nor written.
		if (mTabConfigs.size() == 1) {
			mTabBar.setVisibility(View.GONE);
			this.changeTabContent(mainLayout, 0);
		} else {
			// Resource defaults are used when the config has no style object; otherwise both
			// colors come from the style's keys.
			int tabViewSelectedTextColor = getResources().getColor(R.color.hlqg_white_c);
			int tabViewTextColor = getResources().getColor(R.color.hlqg_app_navi_bar_font_color);

			JSONObject style = mGmuConfig.getStyle();

			if (style != null) {
				tabViewSelectedTextColor = GmuConfig.getGmuStyleColorValue(style, "tabViewSelectedTextColor");
				tabViewTextColor = GmuConfig.getGmuStyleColorValue(style, "tabViewTextColor");
				mTabBar.setGmuStyle(style);
			}
			// No saved order: buttons follow config order with id i equal to the config position,
			// and the last argument carries newFunctionFlag as the text "true" or "false".
			if ("".equals(names)) {
				int i = 0;

				for (TabItem item : mTabConfigs) {
					if (item.newFunctionFlag) {
						mTabBar.addButton(item.name, i, R.style.hlqg_qii_home_bar_nomal_value, tabViewSelectedTextColor, tabViewTextColor, "true");
					} else {
						mTabBar.addButton(item.name, i, R.style.hlqg_qii_home_bar_nomal_value, tabViewSelectedTextColor, tabViewTextColor, "false");
					}
					i++;
				}

				// Builds a signature of the config's tab names, for example tabs A, B, C give
				// "<>A<>B<>C". It is stored so a later launch can tell whether the configured tabs
				// changed since the order was saved.
				String[] gmuinit = new String[mTabConfigs.size()];
				for (int j = 0; j < mTabConfigs.size(); j++) {
					gmuinit[j] = mTabConfigs.get(j).name;
				}
				StringBuffer strbuf = new StringBuffer();
				for (int a = 0; a < gmuinit.length; a++) {
					strbuf.append("<>" + gmuinit[a]);
				}
				editor.putString("mQuotelistgmuinit", strbuf.toString()).commit();
				//默认显示第一个tab
				changeTabContent(mainLayout, 0);
			} else {

				String[] gmuinit = new String[mTabConfigs.size()];
				for (int j = 0; j < mTabConfigs.size(); j++) {
					gmuinit[j] = mTabConfigs.get(j).name;
				}
				StringBuffer strbuf = new StringBuffer();
				for (int a = 0; a < gmuinit.length; a++) {
					strbuf.append("<>" + gmuinit[a]);
				}
				String strbuf1 = strbuf.toString();
				String gmuinit1 = preferences.getString("mQuotelistgmuinit", "");

				// The saved order is applied only when the current config produces exactly the
				// stored signature, meaning the same names in the same order. Otherwise the
				// indices could point at different tabs.
				if (gmuinit1.equals(strbuf1)) {

					// Removes the leading "<>" so split gives no empty first element: "<>A<>B"
					// becomes "A<>B", then ["A","B"]. The three arrays are read in parallel by
					// position.
					names = names.substring(2, names.length());
					index = index.substring(2, index.length());
					newFunctionFlag = newFunctionFlag.substring(2, newFunctionFlag.length());

					String[] name = names.split("<>");
					String[] number = index.split("<>");
					String[] newfunctionFlag = newFunctionFlag.split("<>");

					// Each button keeps its original config index as its id, not its display
					// position. With a saved index list "<>2<>0<>1", the first button shows config
					// tab 2, and the first saved index is also the tab shown at start.
					for (int i = 0; i < name.length; i++) {
						if (newfunctionFlag[i].equals("true")) {
							mTabBar.addButton(name[i], Integer.parseInt(number[i]), R.style.hlqg_qii_home_bar_nomal_value, tabViewSelectedTextColor, tabViewTextColor,
									"true");
						} else {
							mTabBar.addButton(name[i], Integer.parseInt(number[i]), R.style.hlqg_qii_home_bar_nomal_value, tabViewSelectedTextColor, tabViewTextColor,
									"false");
						}
					}

					//默认显示至上次股票列表拖动后第一个的tab
					changeTabContent(mainLayout, Integer.parseInt(number[0]));
				} else {

					// The config changed since the order was saved: the bar falls back to config
					// order, and the saved lists are cleared so the next launch takes the
					// empty-names branch.
					int i = 0;

					for (TabItem item : mTabConfigs) {
						if (item.newFunctionFlag) {
							mTabBar.addButton(item.name, i, R.style.hlqg_qii_home_bar_nomal_value, tabViewSelectedTextColor, tabViewTextColor, "true");
						} else {
							mTabBar.addButton(item.name, i, R.style.hlqg_qii_home_bar_nomal_value, tabViewSelectedTextColor, tabViewTextColor, "false");
						}
						i++;
					}
					// Records the new signature so the next reordering is checked against the
					// current config.
					editor.putString("mQuotelistgmuinit", strbuf1);
					editor.putString("mQuotelist", "");
					editor.putString("mQuotelistindex", "");
					editor.putString("mQuotelistnewFunctionFlag", "");
					editor.commit();
					//默认显示第一个tab
					changeTabContent(mainLayout, 0);
				}
			}

		}

		// Because button ids are config indices, a click can be passed straight to
		// changeTabContent. Clicking also resets the "isFromFund" app flag.
		mTabBar.setOnButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击tab 修改true为false
				AppConfig.setConfig("isFromFund", "false");
				int id = v.getId();
				mCurrentId = id;
				changeTabContent(mainLayout, id);
			}
		});

		edit_quota.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the reorder page. Its result comes back through the
				// "qii.change.my.quote.list.Action" broadcast handled below.
				GmuManager.getInstance().openGmu(getActivity(), "gmu://editquote", null, null);
			}
		});
	}

	/**
	 * Rebuilds the tab bar from the three saved lists whenever the reorder broadcast arrives, then
	 * shows the tab the bar reports as current and scrolls the bar back to its start.
	 */
	public class EditQuoteBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is compared without regard to case, and the filter in register() admits
			// only this action.
			if (action.equalsIgnoreCase("qii.change.my.quote.list.Action")) {
				SharedPreferences preferences = QuotationGmuFragment.this.getActivity().getSharedPreferences("gmu", Context.MODE_PRIVATE);
				String names = preferences.getString("mQuotelist", "");
				String index = preferences.getString("mQuotelistindex", "");
				String newFunctionFlag = preferences.getString("mQuotelistnewFunctionFlag", "");
				// Decodes the lists exactly as onInitPage does: drop the leading "<>", then split.
				// The three arrays are parallel.
				names = names.substring(2, names.length());
				index = index.substring(2, index.length());
				newFunctionFlag = newFunctionFlag.substring(2, newFunctionFlag.length());
				String[] name = names.split("<>");
				String[] number = index.split("<>");
				String[] newfunctionFlag = newFunctionFlag.split("<>");
				// All old buttons are removed first, so the bar holds only the saved order
				// afterwards.
				mTabBar.removeAllViews();
				int tabViewSelectedTextColor = getResources().getColor(R.color.hlqg_white_c);
				int tabViewTextColor = getResources().getColor(R.color.hlqg_app_navi_bar_font_color);
				JSONObject style = mGmuConfig.getStyle();
				if (style != null) {
					tabViewSelectedTextColor = GmuConfig.getGmuStyleColorValue(style, "tabViewSelectedTextColor");
					tabViewTextColor = GmuConfig.getGmuStyleColorValue(style, "tabViewTextColor");
					mTabBar.setGmuStyle(style);
				}
				for (int i = 0; i < name.length; i++) {
					if (newfunctionFlag[i].equals("true")) {
						// This addButton overload takes the config index a second time, after the
						// text colors.
						mTabBar.addButton(name[i], Integer.parseInt(number[i]), R.style.hlqg_qii_home_bar_nomal_value, tabViewSelectedTextColor, tabViewTextColor,
								Integer.parseInt(number[i]), "true");
					} else {
						mTabBar.addButton(name[i], Integer.parseInt(number[i]), R.style.hlqg_qii_home_bar_nomal_value, tabViewSelectedTextColor, tabViewTextColor,
								Integer.parseInt(number[i]), "false");
					}
				}
				// mButId is read from the rebuilt bar to choose which tab's content to show.
				changeTabContent(mainLayout, mTabBar.mButId);
				scollview_bargroup.scrollTo(0, 0);

			}

		}

	}

	/**
	 * Creates the receiver once. On later calls it unregisters the old registration first, so
	 * calling this repeatedly never leaves the same receiver registered twice.
	 */
	private void register() {
		if (myQuoteBroadcast == null) {
			myQuoteBroadcast = new EditQuoteBroadcastReceiver();
		} else {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myQuoteBroadcast);
		}
		IntentFilter intentFilter = new IntentFilter("qii.change.my.quote.list.Action");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myQuoteBroadcast, intentFilter);
	}

	@Override
	public void onDestroy() {
		// Undoes register() so the destroyed fragment no longer receives reorder broadcasts.
		if (myQuoteBroadcast != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myQuoteBroadcast);
		}
		super.onDestroy();
	}

	//根据tabName创建页面
	private XScrollView createTabContent(TabItem tabConfig, Context context) {
		// Builds one tab's page: a vertical LinearLayout with one QiiAccordionWidget per
		// WidgetItem, in config order, wrapped in a pull-to-refresh XScrollView. Each widget is
		// registered in mAccordionWidgetMap, loaded once, and given click listeners that open
		// ranking, block or topic pages.
		XScrollView scrollView = this.initScrollView(context);
		// Tabs configured as non-scrolling lose pull refresh, load more and the listener, so
		// onRefresh is never triggered from them; only the timer refreshes their data.
		if (!tabConfig.scrollEnable) {
			scrollView.setEnableScroll(true);
			scrollView.setPullRefreshEnable(false);
			scrollView.setPullLoadEnable(false);
			scrollView.setAutoLoadEnable(false);
			scrollView.setIXScrollViewListener(null);
		}

		LinearLayout contents = new LinearLayout(context);
		contents.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves a 2-pixel gap under every widget.
		params.bottomMargin = 2;

		int size = tabConfig.widgetItems.size();
		int i = 0;
		for (; i < size; i++) {

			// 遍历生成业务展示模块Widget的Item(WidgetItem)，用HashMap去实现的去重，根据，key= tabName + widgetName + className；
			final TabItem.WidgetItem item = tabConfig.widgetItems.get(i);

			// The fragment acts as the widget's custom-view factory, which is how an
			// "HLSelfStocksView" block gets the self-stocks fragment through createCustomView.
			final QiiAccordionWidget itemContent = new QiiAccordionWidget(context, mGmuConfig);
			itemContent.setCustomViewConfig(this);
			// The title type is 1 when the item has an action page with a non-empty name, and 0
			// otherwise.
			if (item.actionPage != null && !TextUtils.isEmpty(item.actionPage.actionName)) {
				itemContent.EXPANTITLETYPE = 1;
			} else {
				itemContent.EXPANTITLETYPE = 0;
			}
			contents.addView(itemContent, params);

			// 根据模板的配置，设置规定模块的JSONObject配置文件，实现对应的动作（展开、收起）
			itemContent.setConfig(item);
			// The same string loadData builds and sends as user info, so mHandler can find this
			// widget again. If two items produce the same key, the later widget replaces the
			// earlier one in the map.
			String widgetKey = tabConfig.name + item.name + item.display.className;
			// Index blocks copy their action button titles into an array by position; a button
			// with an empty title leaves a null in its slot.
			if (item.display.className.equals("HLIndexCollapse")) {
				if (item.display.param != null && item.display.param.actionButtonParams != null && item.display.param.actionButtonParams.length > 0) {

					String[] indexBtnDisplayTxt = new String[item.display.param.actionButtonParams.length];
					for (int j = 0; j < item.display.param.actionButtonParams.length; j++) {
						if (item.display.param != null && !TextUtils.isEmpty(item.display.param.actionButtonParams[j].buttonTitle)) {
							indexBtnDisplayTxt[j] = item.display.param.actionButtonParams[j].buttonTitle;
							itemContent.setIndexBtnDisplayTxt(indexBtnDisplayTxt);
						}
					}
				}
			}
			mAccordionWidgetMap.put(widgetKey, itemContent);
			// Only the first widget of the tab asks for title focus.
			if (i == 0) {
				itemContent.requestTitleFocus();
			}

			// The initial load passes the widget itself. The futures tiles need it, because their
			// data is built locally only when the widget is given.
			this.loadData(itemContent, tabConfig, item);
			itemContent.setOnItemClickListener(mOnItemClickListener);
			itemContent.setOnOpenMoreClickListener(new QiiAccordionWidget.IOnOpenMoreClickListener() {
				@TargetApi(Build.VERSION_CODES.KITKAT)
				@Override
				public void onClick(TabItem.ActionPage actionPage, QiiAccordionWidget qiiAccordionWidget) {

					if (actionPage != null) {
						TabItem.RanklistParam ranklistParam = actionPage.param;

						// Without ranking parameters, the target is opened by page name and pageId
						// alone.
						if (ranklistParam == null) {
							GmuManager.getInstance().openGmu(getActivity(), actionPage.name, actionPage.pageId, null, null);
						} else {
							String[] markets = ranklistParam.markets;
							String sortId = ranklistParam.sortId;
							String orderType = ranklistParam.orderType;
							String title = ranklistParam.pageTitle;
							String fields = ranklistParam.fields;
							String mrelatedIndex = ranklistParam.relatedIndex;
							BlockItem blockItem = ranklistParam.blockItem;
							String specialMarker = ranklistParam.specialMarker;
							// A "block_rank" action opens the block list page. The same markets
							// array is sent under both "markets_block" and "markets_".
							if ("block_rank".equalsIgnoreCase(actionPage.name)) {
								// 版块排名
								JSONObject object = new JSONObject();

								try {
									JSONArray jsonArray = new JSONArray();
									if (markets != null) {
										for (String tempStr : markets) {
											jsonArray.put(tempStr);
										}
									}

									object.put("pageid", "block_list");
									object.put("markets_block", jsonArray);
									object.put("markets_", jsonArray);

									object.put("sortIds_", sortId);
									object.put("orderType_", orderType);
									if (!TextUtils.isEmpty(specialMarker)) {
										object.put("specialMarker", specialMarker);
									}
									object.put("qii_page_title", title);
									object.put("title", title);
								} catch (Exception e) {
									e.printStackTrace();
								}
								GmuManager.getInstance().openGmu(getActivity(), "gmu://block_rank", object, null);
								try {
									// Analytics for this page are sent only for the two titles
									// listed here.
									if (InformationCollection.getInstance() != null) {
										if ("港股热门板块".equals(title) || "热门板块".equals(title)) {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("分类", "页面事件");
											map.put("名称", "进入" + title);
											InformationCollection.getInstance().sendEvent("enter_block_rank", map);
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								// 排名列表
								JSONObject object = new JSONObject();
								// Any other action opens a stock ranking page. If a step throws
								// JSONException, the keys put before it are kept and the page is
								// still opened.
								try {
									object.put("title", title);
									if (markets != null) {
										JSONArray jsonArray = new JSONArray();
										for (String tempStr : markets) {
											jsonArray.put(tempStr);
										}
										object.put("markets", jsonArray);
									}
									// The sort id is sent in upper case.
									object.put("sortId", sortId.toUpperCase());
									object.put("orderType", orderType);
									object.put("relatedIndex", mrelatedIndex);
									if (!TextUtils.isEmpty(specialMarker)) {
										object.put("specialMarker", specialMarker);// 全球期货要传的字段（specialMarker）
									}

									if (!TextUtils.isEmpty(fields)) {
										// "fields" holds JSON array text and is parsed here. A
										// parse failure skips the "fields" and "block" keys, but
										// the page still opens.
										JSONArray array = new JSONArray(fields);
										object.put("fields", array);
									}

									if (blockItem != null) {
										JSONObject jsBlock = new JSONObject();
										jsBlock.put("stockCode", blockItem.getStockCode());
										jsBlock.put("codeType", blockItem.getCodeType());
										object.put("block", jsBlock);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								GmuManager.getInstance().openGmu(getActivity(), actionPage.name, actionPage.pageId, object, null);
								try {
									// The event id joins the action name and pageId, and it is
									// sent only for the four exchange titles listed below.
									if (InformationCollection.getInstance() != null) {
										// 当title为上期所，大商所，中金所，郑商所时才上报
										if ("上期所".equals(title) || "大商所".equals(title) || "中金所".equals(title) || "郑商所".equals(title)) {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("分类", "页面事件");
											map.put("名称", "进入" + title);
											InformationCollection.getInstance().sendEvent("enter_" + actionPage.name + "_" + actionPage.pageId, map);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}
				}

			});
			// Handles the header button of an index block. Only "HLIndexCollapse" displays react.
			itemContent.setIOnBtnClickListener(new QiiAccordionWidget.IOnBtnClickListener() {

				@Override
				public void onClick(TabItem.Display display, QiiAccordionWidget qiiAccordionWidget) {
					// 是否为H_A股通用块点击按钮进行跳转页面
					boolean isHA = (display != null && !TextUtils.isEmpty(display.className) && "HLIndexCollapse".equals(display.className)) ? true : false;
					if (isHA) {
						TabItem.DisplayParam displayParam = display.param;
						// The index stays 0, so the first action button's title chooses the page.
						// "沪深" is checked first and opens the ranking, then "沪港通" and "深港通" open
						// their topic pages.
						int i = 0;
						if (displayParam != null && displayParam.actionButtonParams != null && i < displayParam.actionButtonParams.length) {
							// 沪深排名跳转
							if (displayParam.actionButtonParams[i].buttonTitle.contains("沪深")) {
								openHSSortRank();
								try {
									if (InformationCollection.getInstance() != null) {
										if ("沪港通".equals(displayParam.actionButtonParams[i].buttonTitle) || "沪深排名".equals(displayParam.actionButtonParams[i].buttonTitle)
												|| "深港通".equals(displayParam.actionButtonParams[i].buttonTitle)) {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("分类", "点击事件");
											map.put("名称", "点击" + displayParam.actionButtonParams[i].buttonTitle);
											InformationCollection.getInstance().sendEvent("点击" + displayParam.actionButtonParams[i].buttonTitle, map);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (displayParam.actionButtonParams[i].buttonTitle.contains("沪港通")) {
								// 沪港通
								openHkShanghaiTong();
								try {
									if (InformationCollection.getInstance() != null) {
										if ("沪港通".equals(displayParam.actionButtonParams[i].buttonTitle) || "沪深排名".equals(displayParam.actionButtonParams[i].buttonTitle)
												|| "深港通".equals(displayParam.actionButtonParams[i].buttonTitle)) {
											JSONObject map = new JSONObject();
											map.put("分类", "点击事件");
											map.put("名称", "点击" + displayParam.actionButtonParams[i].buttonTitle);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// 深港通，沪深板块排名
								if (displayParam.actionButtonParams[i].buttonTitle.contains("深港通")) {
									openSZhkTong();
								}
								try {

									if (InformationCollection.getInstance() != null) {
										if ("沪港通".equals(displayParam.actionButtonParams[i].buttonTitle) || "沪深排名".equals(displayParam.actionButtonParams[i].buttonTitle)
												|| "深港通".equals(displayParam.actionButtonParams[i].buttonTitle)) {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("分类", "点击事件");
											map.put("名称", "点击" + displayParam.actionButtonParams[i].buttonTitle);
											InformationCollection.getInstance().sendEvent("点击" + displayParam.actionButtonParams[i].buttonTitle, map);
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
		}
		// The content grows with its widgets; the outer scroll view fills the tab area.
		contents.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// 设置内容的透明度
		int transparent = getResources().getColor(android.R.color.transparent);
		int backgroundColor = transparent;
		if (mGmuConfig != null) {
			int gumBackgroundColor = mGmuConfig.getStyleColor("backgroundColor");
			backgroundColor = gumBackgroundColor == Integer.MIN_VALUE ? backgroundColor : gumBackgroundColor;
		}
		scrollView.setBackgroundColor(backgroundColor);

		// The widget column becomes the scroll view's content, and the scroll view fills the tab
		// area under the bar.
		scrollView.setView(contents);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return scrollView;
	}

	@Override
	public View createCustomView(TabItem.WidgetItem config) {
		// Returns a centered container for a widget's custom body. For "HLSelfStocksView" it also
		// places the fragment named by the "mystock" template into that container, with a bundle
		// holding its GMU config and stock list.
		Activity activity = this.getActivity();
		LinearLayout customView = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		customView.setOrientation(LinearLayout.HORIZONTAL);
		customView.setLayoutParams(params);
		customView.setGravity(Gravity.CENTER);
		// The container gets a fresh id so the fragment transaction below can target this exact
		// view.
		mCustomViewId = ResUtil.generateId();
		customView.setId(mCustomViewId);
		if (config.display.className.equalsIgnoreCase("HLSelfStocksView")) {
			// The template class is loaded by name and used only if it is a Fragment subclass;
			// otherwise the empty container is returned.
			TemplateItem template = HybridApplication.getInstance().getTemplateParser().getTemplate("mystock");
			if (template != null) {
				Class<?> cls = null;
				try {
					cls = Class.forName(template.getClassname());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				if (cls != null && Fragment.class.isAssignableFrom(cls)) {
					// The bundle carries the parsed "mystock" config, marks the fragment as
					// embedded rather than a page, and passes the runtime stock list.
					GmuConfig gmuConfig = GmuManager.getInstance().parseGmuConfig("mystock", "", null);
					Bundle bundle = new Bundle();
					bundle.putParcelable("bundle_key_gmu_config", gmuConfig);
					bundle.putBoolean("bundle_key_is_page", false);
					bundle.putStringArray("bundle_key_rank_csl", ApplicationTool.getInstance().getRuntimeConfig(activity).getMyStock());

					FragmentManager fm;
					// Child fragment managers exist from API 17; older devices fall back to the
					// host's fragment manager.
					if (Build.VERSION.SDK_INT >= 17) {
						fm = this.getChildFragmentManager();
					} else {
						fm = this.getFragmentManager();
					}
					FragmentTransaction ft = fm.beginTransaction();
					try {
						// The fragment is instantiated once. Later calls reuse it, set its
						// arguments again, and replace it into the newest container. If
						// instantiation throws, the container is returned empty.
						if (mSelfStocksView == null) {
							mSelfStocksView = Fragment.class.cast(cls.newInstance());
						}
					} catch (Exception e) {
						e.printStackTrace();
						return customView;
					}
					if (mSelfStocksView != null) {
						mSelfStocksView.setArguments(bundle);
						ft.replace(mCustomViewId, mSelfStocksView);
						ft.commit();
					}
				}
			}

		}
		return customView;
	}

	@Override
	public void setCustomeView(View customView, TabItem.WidgetItem config) {
	}

	@Override
	public void onBackButtonClicked(View v) {
		// While the self-stocks fragment is visible, the back press goes to it instead of this
		// page.
		if (mSelfStocksView != null && mSelfStocksView.isVisible()) {
			((BaseFragment) mSelfStocksView).onBackButtonClicked(v);
		} else {
			super.onBackButtonClicked(v);
		}
	}

	@Override
	public void onVisible() {
		// Loads the current tab immediately, then registers with QWTimer for periodic reloads
		// until onInVisible removes it.
		super.onVisible();
		AppConfig.setConfig("isFromFund", "false");// 不做基金页的跳转
		onTimer();
		QWTimer.getInstance().register(this);
		// The self-stocks fragment is re-shown only while mCurrentId is 0, the starting tab id, if
		// it was hidden.
		if (mCurrentId == 0) {
			FragmentManager fm = this.getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (mSelfStocksView != null && mSelfStocksView.isHidden()) {
				ft.show(mSelfStocksView);
				ft.commit();
			}
		}
	}

	@Override
	public void onInVisible() {
		// Hides the self-stocks fragment and stops the timer, so no refresh runs while the page is
		// hidden.
		FragmentManager fm = this.getChildFragmentManager();
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			if (mSelfStocksView != null) {
				ft.hide(mSelfStocksView);
				ft.commit();
			}
		}
		super.onInVisible();
		QWTimer.getInstance().remove(this);
	}

	/**
	 * 跳转后台设置的期货排名页面
	 * @param markets
	 * @param title
	 * @param sortID
	 * @param fields
	 * @param relatedIndex
	 */
	protected void openFundListPage(String[] markets, String title, String sortID, String[] fields, JsonObject relatedIndex) {

		Intent intent = new Intent();
		intent.putExtra("title", title);
		if (relatedIndex == null) {
			intent.putExtra("relatedIndex", "");
		} else {
			intent.putExtra("relatedIndex", relatedIndex.toString());
		}

		if (sortID != null && sortID.length() != 0) {
			intent.putExtra("key_qii_sorting_field", sortID);
		}

		if (fields != null && fields.length != 0) {
			intent.putExtra("key_qii_fields", fields);
		}
		intent.putExtra("qii_sorting_order_type", "1");

		intent.putExtra("isFromFund", "true");

		JSONObject jsonObject = mGmuConfig.getConfig();
		// "showSpecialTags" takes the config value when the key exists and defaults to true. If
		// the value is not a boolean, the extra is left out.
		if (jsonObject != null && jsonObject.has("showSpecialTags")) {
			try {
				intent.putExtra("showSpecialTags", jsonObject.getBoolean("showSpecialTags"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			intent.putExtra("showSpecialTags", true);
		}
		if (markets != null && markets.length != 0) {
			intent.putExtra("qii_sorting_market_type", markets);

		}

		GmuManager.getInstance().openGmu(this.getActivity(), "gmu://futurerank", null, intent.getExtras());

	}

	/**
	 * 期货排名(包括期指连续)
	 * @param title
	 * @param market
	 * @param relatedIndex
	 */
	protected void openFutureListPage(String title, String market, JsonObject relatedIndex) {
		// Same extras as openFundListPage, but with sort field "16" and a single market wrapped in
		// a one-element array; an empty market sends no market extra.
		Intent intent = new Intent();
		intent.putExtra("title", title);
		if (relatedIndex == null) {
			intent.putExtra("relatedIndex", "");
		} else {
			intent.putExtra("relatedIndex", relatedIndex.toString());
		}
		intent.putExtra("key_qii_sorting_field", "16");
		intent.putExtra("qii_sorting_order_type", "1");
		JSONObject jsonObject = mGmuConfig.getConfig();
		if (jsonObject != null && jsonObject.has("showSpecialTags")) {
			try {
				intent.putExtra("showSpecialTags", jsonObject.getBoolean("showSpecialTags"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			intent.putExtra("showSpecialTags", true);
		}
		if (!TextUtils.isEmpty(market)) {
			intent.putExtra("qii_sorting_market_type", new String[] { market });
		}
		GmuManager.getInstance().openGmu(this.getActivity(), "gmu://futurerank", null, intent.getExtras());
	}

	/**
	 * 沪深排名
	 */
	protected void openHSSortRank() {
		// Opens the Shanghai and Shenzhen ranking over four fixed market codes, sorted by price
		// change percent, descending.
		JSONObject object = new JSONObject();
		try {
			object.put("markets", new JSONArray(Arrays.asList("XSHG.esa", "XSHE.es.smse", "XSHE.esa", "XSHE.es.gem")));
			object.put("sortId", "COL_PRICE_CHANGE_PERCENT");
			object.put("orderType", "desc");
			object.put("title", "分类排名");

			GmuManager.getInstance().openGmu(getActivity(), "gmu://stock_rank#hsrank", object, null);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//美国板块
	private void openUSBlockList(String title, String sortId, String orderType, String[] fields, BlockItem blockItem) {
		// Opens the US block ranking. The page is opened only when blockItem is non-null, and the
		// upper-cased sort id and the block's code and type are sent along.
		JSONObject object = new JSONObject();
		try {
			object.put("title", title);
			object.put("sortId", sortId.toUpperCase());
			object.put("orderType", orderType);

			if (fields != null) {
				int size = fields.length;
				// The fields are joined as raw JSON text: ["1","2"] gives "[1,2]", and an empty
				// array stays "[]". Each element must therefore already be a valid JSON value, or
				// JSONArray parsing throws.
				String fieldsJsonArrayString = "[]";
				for (int i = 0; i < size; ++i) {
					if (i == 0) {
						fieldsJsonArrayString = "[";
					}
					fieldsJsonArrayString += fields[i];
					if (i != size -1) {
						fieldsJsonArrayString += ",";
					}
					if (i == size -1) {
						fieldsJsonArrayString += "]";
					}
				}
				JSONArray marketJsonArray = new JSONArray(fieldsJsonArrayString);
				object.put("fields", marketJsonArray);
			}

			if (blockItem != null) {
				JSONObject jsBlock = new JSONObject();
				jsBlock.put("stockCode", blockItem.getStockCode());
				jsBlock.put("codeType", blockItem.getCodeType());
				object.put("block", jsBlock);

				GmuManager.getInstance().openGmu(getActivity(), "stock_rank", "usrank", object, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 沪港通
	protected void openHkShanghaiTong() {
		JSONObject object = new JSONObject();
		try {

			object.put("title", "沪港通专题");
			// The pageid is this class's name followed by the title, so each topic page gets a
			// distinct id.
			object.put("pageid", this.getClass().getName() + "沪港通专题");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		GmuManager.getInstance().openGmu(getActivity(), "gmu://hugangtong", object, null);
	}

	// 深港通
	protected void openSZhkTong() {
		JSONObject object = new JSONObject();
		try {

			object.put("title", "深港通专题");
			object.put("pageid", this.getClass().getName() + "深港通专题");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		GmuManager.getInstance().openGmu(getActivity(), "gmu://hugangtong", object, null);
	}

	private void openHuGuTongGangGuTong(String title, String sortId, String orderType, String[] fields, String[] market, String mSpecialMarker) {

		// market must not be null, since its length is read directly; callers pass the ids taken
		// from the clicked view's tag.
		int len = market.length;
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < len; ++i) {
			jsonArray.put(market[i]);
		}

		try {
			JSONObject object = new JSONObject();
			object.put("markets", jsonArray);
			object.put("sortId", sortId);
			object.put("orderType", orderType);
			object.put("specialMarker", mSpecialMarker);

			if (fields != null && fields.length != 0) {
				int size = fields.length;
				JSONArray array = new JSONArray();
				for (int i = 0; i < size; ++i) {
					array.put(fields[i]);
				}
				object.put("fields", array);

			}
			object.put("title", title);

			GmuManager.getInstance().openGmu(getActivity(), "gmu://stock_rank", object, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a row click in any widget. A future or fund adapter opens a ranking chosen from the
	 * row's configured parameters, a block row opens the block's stocks, and any other row opens
	 * the stock detail page.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long i) {
			boolean isFuture = false;
			boolean isFund = false;
			String correspondingName = "";
			// The futures title text becomes the title of whatever ranking page is opened.
			if (view instanceof QiiQuoteItemWidget) {
				TextView futuretv = ((QiiQuoteItemWidget) view).getFutureTextView();
				if (futuretv != null) {
					correspondingName = futuretv.getText().toString();
				}
			}
			QiiQuoteAdapter quoteAdapter = null;
			QiiQuoteIndexAdapter quoteIndexAdapter = null;
			if (parent.getAdapter() instanceof QiiQuoteAdapter) {
				quoteAdapter = ((QiiQuoteAdapter) parent.getAdapter());
				isFuture = quoteAdapter.isFuture;
				isFund = quoteAdapter.isFund;
			} else if (parent.getAdapter() instanceof QiiQuoteIndexAdapter) {
				quoteIndexAdapter = ((QiiQuoteIndexAdapter) parent.getAdapter());
				isFuture = quoteIndexAdapter.isFuture;
			}

			if (isFuture) {
				// callOnClick needs API 15, so older devices skip the image view's own click.
				if (Build.VERSION.SDK_INT >= 15) {
					ImageView futureImageView = null;
					if (view instanceof QiiQuoteItemWidget) {
						futureImageView = ((QiiQuoteItemWidget) view).getFutureImageView();
					}
					if (futureImageView != null) {

						futureImageView.callOnClick();
					}
				}
				String[] relatedID;
				// The row tag is either a single market id or an array of them; both become a
				// String array.
				Object tagObject = view.getTag();
				if (tagObject instanceof String) {
					relatedID = new String[] { (String) view.getTag() };
				} else {
					relatedID = (String[]) view.getTag();
				}
				String sort = null;
				String[] fields = null;
				BlockItem mBlockItem = null;
				String mOrderType = "desc";// 排序标记，默认按照降序排序
				String mSpecialMarker = null;// 全球期货参数
				String targetPage = null;// 需跳转gmuName字段，若不为空，则直接跳转
				// Reads back the per-row map built in loadData for "HLFutrueCollapse": sortId,
				// fields, block, orderType, specialMarker and action. A missing orderType means
				// "desc".
				if (quoteAdapter != null) {
					HashMap<String, Object> futureData = quoteAdapter.getFutureData(position);
					sort = (futureData != null && futureData.containsKey("sortId")) ? (String) futureData.get("sortId") : null;
					fields = (futureData != null && futureData.containsKey("fields")) ? (String[]) futureData.get("fields") : null;
					mBlockItem = (futureData != null && futureData.containsKey("block")) ? (BlockItem) futureData.get("block") : null;
					mOrderType = (futureData != null && futureData.containsKey("orderType")) ? (String) futureData.get("orderType") : "desc";
					mSpecialMarker = futureData != null && futureData.containsKey("specialMarker") ? (String) futureData.get("specialMarker") : null;
					targetPage = (futureData != null && futureData.containsKey("action")) ? (String) futureData.get("action") : null;
				}
				// Precedence: an explicit action page wins; otherwise both sortId and fields are
				// required, and then a block opens the US block list, a special marker opens the
				// stock rank, and anything else opens the futures ranking.
				if (!TextUtils.isEmpty(targetPage)) {
					GmuManager.getInstance().openGmu(getActivity(), targetPage, null, null);
				} else if (sort != null && fields != null) {
					JsonObject relatedIndex = null;
					// The related index is stored on the view under FUTURE_RELATED_ID as a Gson
					// JsonObject.
					relatedIndex = (JsonObject) view.getTag(QiiQuoteItemWidget.FUTURE_RELATED_ID);
					if (mBlockItem != null) {
						openUSBlockList(correspondingName, sort, mOrderType, fields, mBlockItem);
					} else if (!TextUtils.isEmpty(mSpecialMarker)) {
						openHuGuTongGangGuTong(correspondingName, sort, mOrderType, fields, relatedID, mSpecialMarker);
					} else if (mBlockItem == null && TextUtils.isEmpty(mSpecialMarker)) {
						openFundListPage(relatedID, correspondingName, sort, fields, relatedIndex);
					}
				} else {
					Log.e("onItemClick", "failed to get gmu param ");
				}
			} else if (isFund) {
				// 基金
				String sort = null;
				String[] fields = null;
				BlockItem mBlockItem = null;
				String mOrderType = "desc";
				String mSpecialMarker = null;// 全球期货参数
				String[] relatedID;
				Object tagObject = view.getTag();
				if (tagObject instanceof String) {
					relatedID = new String[] { (String) view.getTag() };
				} else {
					relatedID = (String[]) view.getTag();
				}
				// Same decision as the futures branch, except there is no action shortcut and the
				// related index is always null.
				if (quoteAdapter != null) {
					HashMap<String, Object> futureData = quoteAdapter.getFutureData(position);
					sort = (futureData != null && futureData.containsKey("sortId")) ? (String) futureData.get("sortId") : null;
					fields = (futureData != null && futureData.containsKey("fields")) ? (String[]) futureData.get("fields") : null;
					mBlockItem = (futureData != null && futureData.containsKey("block")) ? (BlockItem) futureData.get("block") : null;
					mOrderType = (futureData != null && futureData.containsKey("orderType")) ? (String) futureData.get("orderType") : "desc";
					mSpecialMarker = futureData != null && futureData.containsKey("specialMarker") ? (String) futureData.get("specialMarker") : null;
				}
				if (sort != null && fields != null) {
					if (mBlockItem != null) {
						openUSBlockList(correspondingName, sort, mOrderType, fields, mBlockItem);
					} else if (!TextUtils.isEmpty(mSpecialMarker)) {
						openHuGuTongGangGuTong(correspondingName, sort, mOrderType, fields, relatedID, mSpecialMarker);
					} else if (mBlockItem == null && TextUtils.isEmpty(mSpecialMarker)) {
						openFundListPage(relatedID, correspondingName, sort, fields, null);
					}
				} else {
					Log.e("onItemClick", "failed to get gmu param ");
				}
			} else {
				// Plain quote rows take their ViewModel from whichever adapter type backs the
				// list.
				ViewModel viewModel =null;
				ArrayList<Stock> list=null;
				if (quoteAdapter != null) {
					viewModel = quoteAdapter.getItem(position);
					list=quoteAdapter.getStocks();
				} else if (quoteIndexAdapter != null) {
					viewModel = quoteIndexAdapter.getItem(position);
					list=quoteIndexAdapter.getStocks();
				}
				
				if (viewModel != null) {
					// The whole stock list of the clicked adapter is handed to ApplicationTool
					// before the new page opens.
					ApplicationTool.getInstance().setStockLists(list);
					Stock stock = viewModel.getStock();
					if (QWQuoteBase.isBlock(stock)) {
						// For a block, the counts stay "--" and the code fields empty unless the
						// view model is a RealtimeViewModel.
						String riseCount = "--", fellCount = "--", flatCount = "--";
						String stockCode = "";
						String stockName = "";
						String codeType = "";
						double preClosePrice = 0.0;
						long special_market = 0;
						if (viewModel != null && viewModel instanceof RealtimeViewModel) {
							RealtimeViewModel realtimeViewModel = (RealtimeViewModel) viewModel;
							riseCount = realtimeViewModel.getRiseCount();
							fellCount = realtimeViewModel.getFallCount();
							flatCount = realtimeViewModel.getFlatCount();
							stockCode = stock.getStockCode();
							stockName = stock.getStockName();
							codeType = stock.getCodeType();
							preClosePrice = stock.getPreClosePrice();
							special_market = stock.getSpecialMarker();
						}

						JSONObject object = new JSONObject();
						try {
							object.put("stockCode", stockCode);
							object.put("stockName", stockName);
							object.put("stocktype", codeType);

							object.put("fallCount", fellCount);
							object.put("flatCount", flatCount);
							object.put("riseCount", riseCount);

							object.put("pre_close_price", preClosePrice);
							object.put("special_market", special_market);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						GmuManager.getInstance().openGmu(getActivity(), "gmu://block_stocks", object, null);
					} else {
						JSONObject object = new JSONObject();
						try {
							object.put("stockCode", stock.getStockCode());
							object.put("stockName", stock.getStockName());
							object.put("stocktype", stock.getCodeType());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						GmuManager.getInstance().openGmu(getActivity(), "gmu://stock_detail", object, null);
						try {
							// Named indices and futures get a per-name event; other Hong Kong or
							// Shanghai/Shenzhen stocks get a shared event whose attribute is the
							// adapter's correspondingName.
							if (InformationCollection.getInstance() != null) {
								if ("IF当月连续".equals(stock.getStockName()) || "IC当月连续".equals(stock.getStockName())
										|| "IH当月连续".equals(stock.getStockName()) || "恒生指数".equals(stock.getStockName())
										|| "恒生国企指数".equals(stock.getStockName()) || "上证指数".equals(stock.getStockName())
										|| "深证指数".equals(stock.getStockName()) || "沪深300".equals(stock.getStockName())
										|| "中小板指".equals(stock.getStockName()) || "创业板指".equals(stock.getStockName())) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("分类", "点击事件");
									map.put("名称", "点击" + stock.getStockName());
									InformationCollection.getInstance().sendEvent("点击" + stock.getStockName(), map);
								} else if (QWQuoteBase.isHk(stock)) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("分类", "点击事件");
									map.put("名称", "点击个股（港股）");
									if (quoteAdapter != null) {
										map.put("属性", quoteAdapter.correspondingName);
									}
									InformationCollection.getInstance().sendEvent("点击个股（港股）", map);
								} else if (QWQuoteBase.isHS(stock)) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("分类", "点击事件");
									map.put("名称", "点击个股（沪深）");
									if (quoteAdapter != null) {
										map.put("属性", quoteAdapter.correspondingName);
									}
									InformationCollection.getInstance().sendEvent("点击个股（沪深）", map);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	};

	/**
	 * Switches the visible tab to config index idx: hides the old content, updates the self-stocks
	 * fragment, closes and opens the analytics pages, and reuses or builds the new content.
	 */
	public void changeTabContent(LinearLayout parent, int idx) {
		if (mCurrentTabContent != null) {// 隐藏之前的tabContent
			mCurrentTabContent.setVisibility(View.GONE);
			TabItem tab = mTabConfigs.get(idx);
			// 根据目标tab切换自选股视图的显示状态
			if (tab != null && mSelfStocksView != null) {
				processSelfStocksViewState(tab);
			}
			// The tag set when the content was created names the tab being left, so closePage
			// reports that tab.
			Object tag = mCurrentTabContent.getTag();
			if (tag != null && tag instanceof TabItem) {
				TabItem tabItem = (TabItem) tag;
				if (InformationCollection.getInstance() != null) {
					InformationCollection.getInstance().closePage(tabItem.name, null);
				}
			}
		}
		if (mTabConfigs == null || mTabConfigs.size() == 0) {
			mQuoteGmuUtils.getQuoteSubViewsSettings(mGmuConfig);
		}

		TabItem tabConfig = mTabConfigs.get(idx);
		String tabName = tabConfig.name;
		try {
			BuryingPointTool.getInstance().appEventBuryingPoint(getActivity(), tabName);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			if (InformationCollection.getInstance() != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				String tabid = mTabConfigs.get(idx).id;
				String tabname = mTabConfigs.get(idx).name;
				map.put("分类", "页面事件");
				map.put("名称", "进入" + tabname + "页面");
				// The event id is built from the tab id, for example id "3" gives
				// "enter_globalquote_tab_3".
				InformationCollection.getInstance().sendEvent("enter_" + "globalquote" + "_" + "tab_" + tabid, map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (InformationCollection.getInstance() != null) {
			InformationCollection.getInstance().openPage(mTabConfigs.get(idx).name, null);
		}

		// Content is created only for an index inside mContents, appended after the tab bar in
		// parent, and tagged with its TabItem for onTimer and later switches.
		if (idx >= 0 && idx < mContents.length) {
			if (mContents[idx] == null) {
				mCurrentTabContent = createTabContent(tabConfig, parent.getContext());
				mContents[idx] = mCurrentTabContent;
				parent.addView(mCurrentTabContent);
				mCurrentTabContent.setTag(tabConfig);
			} else {
				mCurrentTabContent = mContents[idx];
				mContents[idx].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * @param tab
	 *            判断[自选股]显示or隐藏
	 */
	protected void processSelfStocksViewState(TabItem tab) {
		// Decides from the target tab's first widget: if it is "HLSelfStocksView" the fragment is
		// shown and the header's left button made visible, otherwise the fragment is hidden and
		// the button removed. Nothing is committed when the fragment is already in the wanted
		// state.
		if (mSelfStocksView != null) {
			FragmentManager fm = getChildFragmentManager();
			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				if (ft != null) {
					if (tab.widgetItems.get(0).display.className.equalsIgnoreCase("HLSelfStocksView")) {
						if (!mSelfStocksView.isVisible()) {
							ft.show(mSelfStocksView);
							ft.commitAllowingStateLoss();
							getHeader().getLeftBtn1().setVisibility(View.VISIBLE);
						}
					} else {
						if (mSelfStocksView.isVisible()) {
							ft.hide(mSelfStocksView);
							ft.commit();
							getHeader().getLeftBtn1().setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	@Override
	public void onTimer() {
		// Reloads every widget of the visible tab. The widget argument is null, so the locally
		// built futures tiles are not rebuilt.
		if (mCurrentTabContent != null) {
			TabItem tab = (TabItem) mCurrentTabContent.getTag();
			for (TabItem.WidgetItem tabItem : tab.widgetItems) {
				loadData(null, tab, tabItem);
			}
		}
	}

	@Override
	public void setTimerInterval() {
		try {
			// QuoteUtils supplies the refresh period, which is handed to the shared QWTimer. Any
			// exception leaves the timer's interval as it was.
			int second = QuoteUtils.getRefreshTime();
			QWTimer.getInstance().setTimerInteval(second);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Boolean computeScrollVerticalDistance() {
		return true;
	}

	/**
	 * 处理数据中心返回的行情数据
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		// Receives every data-center reply on the main thread. A QiiDataCenterMessage carries
		// Realtime quotes for a widget; a JSONObject carries a stock list that is turned into a
		// second realtime request.
		@Override
		public boolean handleMessage(Message msg) {
			// Replies that arrive after the fragment is detached are dropped.
			if (QuotationGmuFragment.this == null || !QuotationGmuFragment.this.isAdded()) {
				return false;
			}

			if (msg.obj instanceof QiiDataCenterMessage) {
				// Any quote reply ends the pull-refresh animation on the current tab and stamps
				// the refresh time.
				onLoad();
				QiiDataCenterMessage cnt = (QiiDataCenterMessage) msg.obj;
				ArrayList<Realtime> data = (ArrayList<Realtime>) cnt.getMessageData(null);
				if (data == null) {
					return false;
				}
				ArrayList<RealtimeViewModel> realtimeViewModels = new ArrayList<RealtimeViewModel>(data.size());
				int size = data.size();
				for (int i = 0; i < size; i++) {
					Realtime realtime = data.get(i);
					RealtimeViewModel viewModel = new RealtimeViewModel();
					viewModel.setRealtime(realtime);
					realtimeViewModels.add(viewModel);
				}
				// The user info is the widget key, optionally followed by "#" and a sort field
				// added by loadData. For example "AB#PX" gives the key "AB" and the codeType "PX".
				String whichWidget = (String) cnt.getUserInfo();
				String codeType = "";
				if (whichWidget != null && whichWidget.contains("#")) {
					codeType = whichWidget.substring(whichWidget.indexOf("#") + 1, whichWidget.length());
					whichWidget = whichWidget.substring(0, whichWidget.indexOf("#"));
				}
				if (mAccordionWidgetMap.containsKey(whichWidget)) {
					// The key's class-name suffix picks the setter: index blocks, the two balance
					// views, or the general list, which also receives codeType.
					if (whichWidget.endsWith("HLIndexCollapse")) {

						mAccordionWidgetMap.get(whichWidget).setIndexRealtimeViewModels(realtimeViewModels);
					} else if (whichWidget.endsWith("HLHGTBalanceView") || whichWidget.endsWith("HLSGTBalanceView")) {

						mAccordionWidgetMap.get(whichWidget).setShOrSz2HkRealtimeViewModels(realtimeViewModels);
					} else {

						mAccordionWidgetMap.get(whichWidget).setRealtimeViewModels(realtimeViewModels, codeType);
					}
				}

			} else if (msg.obj instanceof JSONObject) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					// Reads content.stocklist. A stocktype of 4353 gets the code type "SS", 4614
					// gets "SZ", and other stock types are not requested.
					JSONArray data = json.getJSONObject("content").getJSONArray("stocklist");
					int size = data.length();
					ArrayList<Stock> stocks = new ArrayList<Stock>(size);
					for (int i = 0; i < size; i++) {
						JSONObject jsonObj = data.getJSONObject(i);
						int type = jsonObj.getInt("stocktype");
						Stock stock = new Stock(jsonObj.getString("stockcode"), jsonObj.getString("stocktype"));
						if (4353 == type) {
							stock.setCodeType("SS");
							stocks.add(stock);
						} else if (4614 == type) {
							stocks.add(stock);
							stock.setCodeType("SZ");
						}

					}
					// Requests realtime quotes for the collected stocks with the reply's
					// "userinfo" as the tag, so the answer comes back through this handler under
					// that tag.
					mDataCenter.loadListRealtime(stocks.toArray(new Stock[] {}), mHandler, json.getString("userinfo"));

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return true;
		}
	});

	/**
	 * 拉取数据
	 * @param w 定时刷新时为空
	 * @param tab
	 * @param item
	 */
	private void loadData(QiiAccordionWidget w, TabItem tab, TabItem.WidgetItem item) {
		// Starts the data request for one widget. With no action, custom class names choose index
		// quotes, locally built futures tiles or the two balance views; otherwise the action picks
		// a ranking, realtime or block-stocks request. Results go to mHandler under the widget
		// key.
		String action = null;
		TabItem.DataSource dataSource = item.dataSource;
		if (dataSource != null) {
			action = dataSource.action;
		}
		String displayType = item.display.displayType;
		String clsName = item.display.className;

		// Same key as widgetKey in createTabContent; the handler uses it to find the widget.
		String tabName = tab.name + item.name + clsName;
		if (TextUtils.isEmpty(action)) {
			boolean custom = "custom".equals(displayType);
			if (custom && "HLIndexCollapse".equals(clsName)) {
				// 指数
				Stock[] stockList = item.display.param.stocks;
				if (stockList != null) {
					mDataCenter.loadListRealtime(stockList, mHandler, tabName);
				}
			} else if (custom && "HLFutrueCollapse".equals(clsName)) {
				// 期货 手动组装数据

				if (w != null) {
					// Futures tiles are built here from config, without a request, and only when a
					// widget is given, as on the first load.
					w.setDisplayType("futuretiles");
					ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
					if (item.display != null) {
						if (item.display.futureParam != null) {
							ArrayList<TabItem.FutrueList> futurelist = item.display.futureParam.list;
							if (futurelist != null) {
								int listCount = futurelist.size();
								for (int j = 0; j < listCount; j++) {
									TabItem.FutrueList futureItem = futurelist.get(j);
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("title", futureItem.title);
									if (futureItem.markets != null) {
										map.put("markets", futureItem.markets);
									}
									if (futureItem.market != null && !futureItem.market.equals("")) {
										map.put("market", futureItem.market);
									}
									map.put("relatedIndex", futureItem.relatedIndex);
									if (futureItem.fields != null) {
										map.put("fields", futureItem.fields);
									}
									if (futureItem.sortId != null && !futureItem.sortId.equals("")) {
										map.put("sortId", futureItem.sortId);
									}
									if (futureItem.block != null) {
										map.put("block", futureItem.block);
									}
									if (futureItem.orderType != null) {
										map.put("orderType", futureItem.orderType);
									}
									if (futureItem.specialMarker != null) {
										map.put("specialMarker", futureItem.specialMarker);
									}
									if (futureItem.action != null) {
										map.put("action", futureItem.action);
									}
									// Each tile's map holds the keys that mOnItemClickListener
									// reads back on a click; optional keys are present only when
									// set in config.
									data.add(j, map);
								}
							}
						}
					}
					// Tiles named "基金" are passed false, which the existing comment says hides the
					// right-side icon.
					if (item.name.equals("基金")) {
						w.setFutureData(false, data);// false表示不显示右侧icon
					} else {
						w.setFutureData(true, data);
					}
				}
			} else if (custom && "HLHGTBalanceView".equals(clsName)) {
				// Two pseudo-stocks stand for the two connect directions. Only the first slot of
				// the fields array is set; the second stays 0.
				Stock[] stocks = new Stock[] { new Stock(), new Stock() };
				stocks[0].setStockCode("SH2HK");//代表沪股通
				stocks[1].setStockCode("HK2SH");//代表港股通（沪）
				stocks[0].setCodeType("SS.M");//代表沪股通
				stocks[1].setCodeType("SS.M");//代表港股通（沪）
				int[] fields = new int[2];
				fields[0] = 95;// 请求的行情字段编号
				String symbol = "XSHG";
				mDataCenter.loadShangHaiSharesBalance(stocks, fields, null, symbol, mHandler, tabName);
			} else if (custom && "HLSGTBalanceView".equals(clsName)) {
				Stock[] stocks = new Stock[] { new Stock(), new Stock() };
				stocks[0].setStockCode("SZ2HK");//代表深股通
				stocks[1].setStockCode("HK2SZ");//代表港股通（深圳）
				stocks[0].setCodeType("SZ.M");//代表深股通
				stocks[1].setCodeType("SZ.M");//代表港股通（深圳）
				int[] fields = new int[2];
				fields[0] = 95;// 请求的行情字段编号
				String symbol = "XSHE";
				mDataCenter.loadShangHaiSharesBalance(stocks, fields, null, symbol, mHandler, tabName);
			}
		} else if ("getRankList".equalsIgnoreCase(action)) {
			// 行情列表
			TabItem.RanklistParam ranklistParam = dataSource.ranklistParam;
			if (ranklistParam != null) {
				String[] markets = ranklistParam.markets;
				String sortDirection = ranklistParam.orderType;
				String sortField = ranklistParam.sortId;
				String count = ranklistParam.count;

				// "asc" gives 0, "desc" gives 1, and any other or empty value keeps 0.
				int direction = 0;
				if (!TextUtils.isEmpty(sortDirection)) {
					if (sortDirection.equalsIgnoreCase("asc")) {
						direction = 0;
					} else if (sortDirection.equalsIgnoreCase("desc")) {
						direction = 1;
					}
				}
				int offset = 0;
				int pageCount = 0;
				// count must be numeric text when present, because Integer.parseInt throws
				// otherwise. An empty count requests 0 rows.
				if (!TextUtils.isEmpty(count)) {
					pageCount = Integer.parseInt(count);
				}
				QWQuoteBase.SORT field = QWQuoteBase.getSortType(sortField);
				// An empty special marker becomes 0; otherwise it must be numeric text.
				int specialMarker = TextUtils.isEmpty(ranklistParam.specialMarker) ? 0 : Integer.parseInt(ranklistParam.specialMarker);
				// The "#sortField" suffix travels with the request and is split off in mHandler as
				// the codeType for the list.
				tabName = tabName + "#" + sortField;

				mDataCenter.loadRankingStocksData(markets, offset, pageCount, field, direction, specialMarker, mHandler, tabName);
			}
		} else if ("getRealtime".equalsIgnoreCase(action)) {
			TabItem.RealtimeParam realtimeParam = dataSource.realtimeParam;
			if (realtimeParam != null) {
				Stock[] stockList = realtimeParam.stocks;
				if (stockList != null) {
					mDataCenter.loadListRealtime(stockList, mHandler, tabName);
				}
			}
		} else if ("getBlockStocks".equalsIgnoreCase(action)) {
			TabItem.BlockStocksParam blockstocksParam = dataSource.blockStocksParam;
			if (blockstocksParam != null) {
				// Requests the block's stocks from offset 0, sorted by price change percent with
				// direction 1, which is the "desc" value above.
				mDataCenter.loadBlockRankingStocksData(blockstocksParam.block, 0, blockstocksParam.count, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1, mHandler, tabName);
			}
		}
	}

	XScrollView initScrollView(Context context) {
		// Every tab starts with pull refresh on, load more off, and this fragment as listener, so
		// a pull calls onRefresh. createTabContent may switch these off again.
		XScrollView scrollView = (XScrollView) View.inflate(context, R.layout.hlqg_qii_neeq_refresh_scroll_view, null);
		scrollView.setPullRefreshEnable(true);
		scrollView.setPullLoadEnable(false);
		scrollView.setAutoLoadEnable(false);
		scrollView.setIXScrollViewListener(this);
		scrollView.setRefreshTime(getTime());
		return scrollView;
	}

	@Override
	public void onLeft1ButtonClicked(View view) {
		// While the self-stocks fragment is visible, the header's left button acts on it instead
		// of this page.
		if (mSelfStocksView != null && mSelfStocksView.isVisible()) {
			((BaseFragment) mSelfStocksView).onLeft1ButtonClicked(view);
		} else {
			super.onLeft1ButtonClicked(view);
		}
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh simply repeats the timer reload of the current tab.
		this.onTimer();
	}

	private void onLoad() {
		// Called for each quote reply; it assumes a tab content exists and acts on whichever tab
		// is current.
		mCurrentTabContent.stopRefresh();
		mCurrentTabContent.stopLoadMore();
		mCurrentTabContent.setRefreshTime(getTime());
	}

	private String getTime() {
		// Month-day and hour:minute:second with the China locale. A new formatter is created on
		// each call.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onLoadMore() {

	}

}
