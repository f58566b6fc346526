/*
 * Shows a ranked stock table with one navigation tab per configured view, plus an optional summary
 * bar for a related index. onInitPage calls loadGmuViewsAttr to turn the GMU config and input
 * parameters into a list of ViewAttr, then builds the tabs, the table headers and the refresh
 * listener. Tab clicks, header sort clicks, pull gestures, onVisible and the QWTimer callback all
 * set mRequestResource and then call loadRankingStocksData. That method tags each request with a
 * sort flag, and mHandler shows a reply only if its flag still matches the current sort, order and
 * source. The related index is loaded beside the table, and its reply goes to relatedIndexHanler.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.refreshlist.QwRefreshListBodyWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListHeadWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableRefreshListWidget;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.widget.QWStockRealtimeWidget;
import com.wellebex.quotewidget.widget.QwScrollNavigateView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements QWTimer.ITimerCallback so the timer registered in onVisible can drive periodic
 * refreshes through onTimer.
 */
public class RankFragment extends GMUBaseFragment implements QWTimer.ITimerCallback {
	public static String getGMUName() {
		return "stock_rank";
	}

	/**
	 * User-info tag sent with custom stock list requests. mHandler accepts any reply carrying it,
	 * whatever the current sort state.
	 */
	public static final String RANK_CUSTOM_STOCKLIST = "rcsl";
	private Context mContext;
	private QwScrollTableRefreshListWidget scrollTableRefreshView = null;
	/**
	 * Rows from the last accepted reply, replaced as a whole each time. The item click handler
	 * copies the stocks from here.
	 */
	private List<RealtimeViewModel> mRankStockModels = null;
	/**
	 * 1 means descending ("desc") and 0 means any other order, as parsed from config. The same
	 * value is passed to the data center and into the sort flag.
	 */
	private int mCurrentOrderType;
	/**
	 * Built in loadRankingStocksData as the sort type's string form, then the order digit, then
	 * the RequestResource name. For order 1 and source Sort it ends in "1Sort".
	 */
	private String mCurrentSortFlag;// 保存判断是否为当前需要请求的sortFlag
	/**
	 * Index into viewAttrs for the selected tab. Tab column names are these indexes as strings, so
	 * loadData parses them back.
	 */
	private int mCurrentViewIndex;
	private QWQuoteBase.SORT mCurrentSortType = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT;// 保存当前排序类型
	/**
	 * Rows requested from offset 0. It is set to 20 in onInitPage and grows by 20 on each pull-up,
	 * so a page turn asks for the whole larger list again (20, then 40, then 60).
	 */
	private int mRequestCount = 0;// 保存分页请求条数
	// 保存配置文件属性
	private List<ViewAttr> viewAttrs = new ArrayList<RankFragment.ViewAttr>();
	/**
	 * When non-empty, every load ranks only these stocks and ignores the markets and block of the
	 * current view.
	 */
	private Stock[] mCustomStockList = null;
	private boolean showMarketFlag = false;
	/**
	 * Set from the config key showSpecialTags and passed to each table content update.
	 */
	private boolean showBusiFlag = false;
	private Boolean isUseCustomTabMenuColor = false;
	private Boolean isUseCustomTabMenuStyle = false;
	private String customTabMenuColorValue = "#000000";
	private JSONObject mGmuStyleObj;
	private Boolean scollFlag = false;
	private QwScrollNavigateView mScrollNavigateView;
	/**
	 * Cached header list, built lazily. loadData sets it to null so the next call rebuilds it with
	 * the new view's fields.
	 */
	private List<RankHeader> mScrollTalbleRankColumnHeaders;
	private QwScrollTableListWidget mScrollTableListView;
	// 表格请求源标识符，从源头上区分出不同的请求
	private RequestResource mRequestResource = RequestResource.General;
	private LinearLayout relateIndexContainer;// 关联指数容器
	private LinearLayout extraParamsContainer;// 额外参数容器
	private TextView relatedIndexStockName;// 关联指数名称
	private TextView relatedIndexStockCode;// 关联指数代码
	private TextView relatedIndexNewPrice;// 关联指数最新价
	private TextView relatedIndexPriceChange;// 关联指数涨跌幅
	private TextView extraParams1;// 关联指数额外参数1
	private TextView extraParams2;// 关联指数额外参数2
	private Realtime relatedIndexRealtime;// 关联指数行情
	private LinearLayout mComplexRankContainer;
	private View mComplexHeadSeptLine;

	/**
	 * Builds one tab header per view, using the view's display name and its index as the column
	 * name. With zero or one view it hides the navigation bar and returns an empty list. With no
	 * config it returns an empty list and leaves the bar as it is.
	 */
	private ArrayList<RankHeader> getComplexColumnHeaderList() {
		ArrayList<RankHeader> headerList = new ArrayList<>();
		if (null == mGmuConfig) {
			return headerList;
		}
		if (viewAttrs.size() > 1) {
			int fontColor = mGmuConfig.getStyleColor("tabViewTextColor");
			int selectedFontColor = mGmuConfig.getStyleColor("tabViewSelectedTextColor");
			for (int i = 0; i < viewAttrs.size(); i++) {
				ViewAttr viewAttr = viewAttrs.get(i);
				String name = String.valueOf(i);
				RankHeader rankHeader = new RankHeader(viewAttr.getName(), name);
				rankHeader.setHeadFontColor(fontColor);
				rankHeader.setSelectedFontColor(selectedFontColor);
				headerList.add(rankHeader);
			}
		} else {
			// onInitPage makes the bar visible before calling this method, so hiding it here for a
			// single view wins.
			mScrollNavigateView.setVisibility(View.GONE);
		}

		return headerList;
	}

	// 初始化表格标题
	private List<RankHeader> getScrollTalbleRankColumnHeaders() {
		if (null == mScrollTalbleRankColumnHeaders) {
			// Integer.MIN_VALUE stands for "no color configured" here, matching the check applied
			// to every getStyleColor result below.
			int defaultColor = Integer.MIN_VALUE;
			if (null != mGmuConfig) {
				defaultColor = mGmuConfig.getStyleColor("headerTextColor");
			}

			mScrollTalbleRankColumnHeaders = new ArrayList<>();
			RankHeader nameHeader = new RankHeader(4098,
					"名称/代码", "", true, false, QWQuoteBase.SORT.NO, -1, defaultColor);
			RankHeader codeHeader = new RankHeader(4097,
					"名称/代码", "", true, false, QWQuoteBase.SORT.NO, -1, defaultColor);
			mScrollTalbleRankColumnHeaders.add(nameHeader);
			mScrollTalbleRankColumnHeaders.add(codeHeader);
			// A view without a "fields" entry keeps ViewAttr's seven default fields.
			String[] sortNames = this.viewAttrs.get(mCurrentViewIndex).getFields();
			for (int i = 0; i < sortNames.length; i++) {
				String sortName = sortNames[i];
				RankHeader scrollTalbleRankHeader = new RankHeader(QWQuoteBase.sortNametoSortIntvalue(sortName),
						QWQuoteBase.sortNametoChineseName(sortName), "", false,
						QWQuoteBase.isSupportSort(sortName), QWQuoteBase.getSortType(sortName), -1,
						QWQuoteBase.isSupportSort(sortName) ? defaultColor : Color.GRAY);
				mScrollTalbleRankColumnHeaders.add(scrollTalbleRankHeader);
			}
			if (mGmuConfig != null) {
				int headColor = mGmuConfig.getStyleColor("headerTextColor");
				if (headColor != Integer.MIN_VALUE) {
					for (RankHeader rankHeader : mScrollTalbleRankColumnHeaders) {
						rankHeader.setHeadFontColor(headColor);
					}
				}
				int stockNameColor = mGmuConfig.getStyleColor("stockNameColor");
				if (stockNameColor != Integer.MIN_VALUE) {
					// Index 0 is the name header and index 1 the code header, because both were
					// added first, in that order.
					mScrollTalbleRankColumnHeaders.get(0).setContentFontColor(stockNameColor);
				}
				int stockCodeColor = mGmuConfig.getStyleColor("stockCodeColor");
				if (stockCodeColor != Integer.MIN_VALUE) {
					mScrollTalbleRankColumnHeaders.get(1).setContentFontColor(stockCodeColor);
				}
			}

			// 默认用keyId
			int keyInt = 0;
			try {
				if (null != mGmuConfig.getInputParams() && mGmuConfig.getInputParams().has("sortId")) {
					keyInt = QWQuoteBase.sortNametoSortIntvalue(mGmuConfig.getInputParams().getString("sortId"));
				} else {
					keyInt = QWQuoteBase.sortNametoSortIntvalue(keyId);
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Only the first header whose key equals keyInt gets the order marker. If none
			// matches, no column shows a sort direction.
			for (int m = 0; m < mScrollTalbleRankColumnHeaders.size(); m++) {
				RankHeader rankHeader = mScrollTalbleRankColumnHeaders.get(m);
				if (keyInt == rankHeader.key) {
					rankHeader.setAscending(mCurrentOrderType);
					break;
				}
			}
			// Runs on every rebuild, so after a tab switch the handler's call to this method also
			// refreshes the table titles.
			mScrollTableListView.setScrollTableTitle(QuoteUtils.ScrollTableBusinessType.Rank, mScrollTalbleRankColumnHeaders);
		}
		return mScrollTalbleRankColumnHeaders;
	}

	// 保存当前gmu中所有需要渲染的views的相关字段
	private class ViewAttr {
		private String name;
		private String[] markets = { "XSHE.es.smse", "XSHE.esa", "XSHE.es.gem",
				"XSHG.esa" };
		private BlockItem block;
		private int orderType = 1;
		private QWQuoteBase.SORT sortType = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT;
		private JSONObject relatedIndex;
		private String[] fields = { "COL_NEW_PRICE",
				"COL_PRICE_CHANGE_PERCENT", "COL_PRICE_CHANGE",
				"COL_TOTAL_VOLUME", "COL_TOTAL_MONEY",
				"COL_CHANGE_HAND_RATIO", "COL_PRE_CLOSE_PRICE" };
		/**
		 * Integer.MIN_VALUE means no marker, and loadRankingStocksData then uses the request
		 * overload without one.
		 */
		private int specialMarker = Integer.MIN_VALUE;

		public JSONObject getRelatedIndex() {
			return relatedIndex;
		}

		public void setOrderType(int orderType) {
			this.orderType = orderType;
		}

		public void setBlock(BlockItem block) {
			this.block = block;
		}

		public void setSortType(QWQuoteBase.SORT sortType) {
			this.sortType = sortType;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setRelatedIndex(JSONObject relatedIndex) {
			this.relatedIndex = relatedIndex;
		}

		public void setMarkets(String[] markets) {
			this.markets = markets;
		}

		public String getName() {
			return name;
		}

		public void setSpecialMarker(int specialMarker) {
			this.specialMarker = specialMarker;
		}

		public void setFields(String[] fields) {
			this.fields = fields;
		}

		public String[] getMarkets() {
			return this.markets;
		}

		public BlockItem getBlock() {
			return this.block;
		}

		public int getOrderType() {
			return this.orderType;
		}

		public QWQuoteBase.SORT getSortType() {
			return this.sortType;
		}

		public String[] getFields() {
			return this.fields;
		}

		public int getSpecialMarker() {
			return this.specialMarker;
		}
	}

	// 加载配置文件，将所有需要渲染的views的名称、流程请求所需字段等内容全部保存在ViewAttr中
	private void loadGmuViewsAttr() {
		// Clearing first keeps a repeated call from duplicating the views.
		this.viewAttrs.clear();
		Bundle bundle = this.getArguments();
		// 解析配置文件
		mGmuConfig = bundle.getParcelable("bundle_key_gmu_config");
		if (mGmuConfig != null) {
			try {
				// 保存所有的views
				JSONArray views = null;
				if (mGmuConfig.getConfig().has("views")) {
					views = mGmuConfig.getConfig().getJSONArray("views");
				}
				if (views != null) {
					for (int i = 0; i < views.length(); i++) {
						JSONObject tempView = views.getJSONObject(i);
						ViewAttr viewAttr = new ViewAttr();
						// 保存viewName
						if (tempView.has("name")) {
							viewAttr.setName(tempView.getString("name"));
						}
						// 保存market
						if (tempView.has("markets")) {
							JSONArray jsonArray = tempView.getJSONArray("markets");
							String[] marketsStr = new String[jsonArray.length()];
							for (int m = 0; m < jsonArray.length(); m++) {
								marketsStr[m] = jsonArray.getString(m);
							}
							viewAttr.setMarkets(marketsStr);
						}
						// 保存板块
						if (tempView.has("block")) {
							JSONObject jsonObj = tempView.getJSONObject("block");
							// Both codeType and stockCode are required. A missing key throws and
							// ends the parsing as described above.
							String codeType = jsonObj.getString("codeType");
							String stockCode = jsonObj.getString("stockCode");
							BlockItem block = new BlockItem(stockCode, codeType);
							viewAttr.block = block;
						}
						// 保存排序字段
						if (tempView.has("fields")) {
							JSONArray fieldsJsonarray = tempView.getJSONArray("fields");
							String[] fields = new String[fieldsJsonarray.length()];
							for (int m = 0; m < fields.length; m++) {
								fields[m] = fieldsJsonarray.getString(m);
							}
							viewAttr.setFields(fields);
						}
						// 保存关联指数
						if (tempView.has("relatedIndex")) {
							JSONObject jsonObj = tempView.getJSONObject("relatedIndex");
							viewAttr.setRelatedIndex(jsonObj);
						}
						if (tempView.has("sortId")) {
							String sortType = tempView.getString("sortId");
							viewAttr.setSortType(QWQuoteBase.getSortType(sortType));
						}
						if (tempView.has("orderType")) {
							String orderType = tempView.getString("orderType");
							// Only the exact string "desc" gives 1. Any other value, including
							// "asc", gives 0.
							if (orderType.equals("desc")) {
								viewAttr.setOrderType(1);
							} else {
								viewAttr.setOrderType(0);
							}
						}
						if (tempView.has("specialMarker")) {
							String specialMarker = tempView.getString("specialMarker");
							viewAttr.setSpecialMarker(Integer.valueOf(specialMarker));
						}
						this.viewAttrs.add(viewAttr);
					}
					// The first tab is the initial selection, so its sort and order become the
					// current ones.
					this.mCurrentSortType = viewAttrs.get(0).sortType;
					this.mCurrentOrderType = viewAttrs.get(0).orderType;
				}
				// Falls back to one view with all defaults when the config defines none, so
				// index-based lookups keep working.
				if (viewAttrs.isEmpty()) {
					viewAttrs.add(new ViewAttr());
				}
				// 判断inputparams中是否有markets，若有则覆盖配置文件中的值
				if (mGmuConfig.getInputParams().has("markets")) {
					JSONArray jsonArray = mGmuConfig.getInputParams().getJSONArray("markets");
					if (null != jsonArray) {
						String[] marketsStr = new String[jsonArray.length()];
						for (int j = 0; j < marketsStr.length; j++) {
							marketsStr[j] = jsonArray.getString(j);
						}
						for (ViewAttr viewAttr : viewAttrs) {
							viewAttr.setMarkets(marketsStr);
						}
					}
				}
				// 判断inputparams中是否有block，若有则覆盖配置文件中的值
				if (mGmuConfig.getInputParams().has("block")) {
					JSONObject jsonObj = mGmuConfig.getInputParams().getJSONObject("block");
					if (null != jsonObj) {
						String codeType = jsonObj.getString("codeType");
						String stockCode = jsonObj.getString("stockCode");
						BlockItem block = new BlockItem(stockCode, codeType);
						for (ViewAttr viewAttr : viewAttrs) {
							viewAttr.setBlock(block);
						}
					}
				}
				// 判断inputparams中是否有relatedIndex，若有则覆盖配置文件中的值
				if (mGmuConfig.getInputParams().has("relatedIndex")) {
					// Here relatedIndex is read as a string and parsed into a JSON object, unlike
					// the config, where it is already an object.
					String jsonStr = mGmuConfig.getInputParams().getString("relatedIndex");
					JSONObject jsonObj = new JSONObject(jsonStr);
					for (ViewAttr viewAttr : viewAttrs) {
						viewAttr.setRelatedIndex(jsonObj);
					}
				}
				// 判断inputparams中是否有fields，若有则覆盖配置文件中的值
				if (mGmuConfig.getInputParams().has("fields")) {
					JSONArray jsonArray = mGmuConfig.getInputParams().getJSONArray("fields");
					if (null != jsonArray) {
						String[] fields = new String[jsonArray.length()];
						for (int j = 0; j < jsonArray.length(); j++) {
							fields[j] = jsonArray.getString(j);
						}
						for (ViewAttr viewAttr : viewAttrs) {
							viewAttr.setFields(fields);
						}
					}
				}
				// 判断inputparams中是否有sortId，若有则覆盖配置文件中的值
				if (mGmuConfig.getInputParams().has("sortId")) {
					String sortType = mGmuConfig.getInputParams().getString("sortId");
					// An empty sortId is ignored, and the configured per-view sort types stay in
					// place.
					if (!TextUtils.isEmpty(sortType)) {
						mCurrentSortType = QWQuoteBase.getSortType(sortType);
						for (ViewAttr viewAttr : viewAttrs) {
							viewAttr.setSortType(mCurrentSortType);
						}
					}
				}
				// 判断inputparams中是否有orderType，若有则覆盖配置文件中的值
				if (mGmuConfig.getInputParams().has("orderType")) {
					String orderType = mGmuConfig.getInputParams().getString("orderType");
					if (!TextUtils.isEmpty(orderType)) {
						for (ViewAttr viewAttr : viewAttrs) {
							if (orderType.equals("desc")) {
								mCurrentOrderType = 1;
								viewAttr.setOrderType(1);
							} else {
								mCurrentOrderType = 0;
								viewAttr.setOrderType(0);
							}
						}
					}
				}
				// 判断inputparams中是否有specialMarker，若有则覆盖配置文件中的值
				if (mGmuConfig.getInputParams().has("specialMarker")) {
					String specialMarker = mGmuConfig.getInputParams().getString("specialMarker");
					if (!TextUtils.isEmpty(specialMarker)) {
						// The parsed marker is also kept in specailMakrt, in addition to being
						// copied into each view.
						specailMakrt = Integer.valueOf(specialMarker);
						for (ViewAttr viewAttr : viewAttrs) {
							viewAttr.setSpecialMarker(specailMakrt);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 解析排名自选股:stockList
		parserCustomStocks(bundle);
		
		//获取主gmu中的股价颜色并设置给QWColorUtils
		try {
			JSONObject config = GmuManager.getInstance().getMainGmuConfig().getStyle();
			JSONObject standard = config.getJSONObject("standard");
			int riseColor = standard != null && standard.has("riseColor") ? Color.parseColor(standard.getString("riseColor")) : Integer.MIN_VALUE;
			int fallColor = standard != null && standard.has("fallColor") ? Color.parseColor(standard.getString("fallColor")) : Integer.MIN_VALUE;
			int stableColor = standard != null && standard.has("stableColor") ? Color.parseColor(standard.getString("stableColor")) : Integer.MIN_VALUE;
			// A color missing from the standard style is passed on as Integer.MIN_VALUE.
			QWColorUtils.setPriceColor(riseColor, fallColor, stableColor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 加载关联指数行情数据
	private void loadRelatedIndexData(String stockCode, String codeType) {
		try {
			Stock stock = new Stock(stockCode, codeType);
			DataCenterFactory.getDataCenter(mContext).loadRealtime(stock, relatedIndexHanler, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 解析自选股
	 */
	private void parserCustomStocks(Bundle bundle) {
		if (null == bundle) {
			return;
		}
		// 获取自选股列表
		if (bundle.containsKey("bundle_key_rank_csl")) {
			
			
			String[] customStocks = bundle.getStringArray("bundle_key_rank_csl");
			if (null == customStocks || customStocks.length == 0) {
				return;
			}

			int stockCnt = customStocks.length;
			mCustomStockList = new Stock[stockCnt];
			for (int i = 0; i < stockCnt; i++) {
				mCustomStockList[i] = QWQuoteBase.parseStock(customStocks[i]);
			}
		}
	}

	// 设置表格下拉刷新监听
	private void setScrollTableRefreshListener() {
		scrollTableRefreshView = mScrollTableListView.getScrollTableRefreshView();
		if (null != scrollTableRefreshView) {
			scrollTableRefreshView.setOnRefreshListener(new QwRefreshListBodyWidget.OnRefreshListener() {

				@Override
				public void onRefresh() {
					boolean isEnable = scrollTableRefreshView.isPullToRefreshEnabled();
					int currentModel = scrollTableRefreshView.getCurrentMode();
					// Gestures are ignored while pull-to-refresh is disabled, and modes other than
					// 1 and 2 do nothing.
					if (isEnable) {
						switch (currentModel) {
						case 1:
							// 下拉刷新
							mRequestResource = RequestResource.Refresh;
							loadRankingStocksData();
							break;
						case 2:
							// 上拉翻页
							mRequestCount += 20;
							mRequestResource = RequestResource.TurnPage;
							loadRankingStocksData();
							break;
						default:
							break;
						}
					}
				}
			});
		}
	}


	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(inflater.getContext(), R.layout.hlqg_activity_qii_quote_complex_ranking, null);
	}

	@Override
	protected void onInitPage() {
		mComplexRankContainer = (LinearLayout)findViewById(R.id.complexRankContainer);
		mComplexHeadSeptLine = findViewById(R.id.complexHeadSeptLine);
		mContext = getActivity();
		loadGmuViewsAttr();
		if (getHeader() != null) {
			getHeader().setTitle("分类排名");
		}
		mRequestCount = 20;// 初始化请求条数
		// 头部滚动栏
		mScrollNavigateView = (QwScrollNavigateView) this.findViewById(R.id.navigation_view);
		// 关联指数
		relateIndexContainer = (LinearLayout) findViewById(R.id.relateIndexContainer);
		relatedIndexStockName = (TextView) findViewById(R.id.summary_stockName);
		relatedIndexStockCode = (TextView) findViewById(R.id.summary_stockCode);
		relatedIndexNewPrice = (TextView) findViewById(R.id.summary_newPrice);
		relatedIndexPriceChange = (TextView) findViewById(R.id.summary_priceChange);
		extraParamsContainer = (LinearLayout) findViewById(R.id.extraParamsContainer);
		extraParams1 = (TextView) findViewById(R.id.extraParams1);
		extraParams2 = (TextView) findViewById(R.id.extraParams2);
		// 样式配置
		mGmuStyleObj = mGmuConfig.getStyle();
		if (mGmuStyleObj.has("tabMenuStyle")) {
			try {
				String tabMenuStyleValue = mGmuStyleObj.getString("tabMenuStyle");
				if (tabMenuStyleValue.equals("underline")) {
					isUseCustomTabMenuStyle = true;
					if (mGmuStyleObj.has("tabViewSelectedTextColor")) {
						isUseCustomTabMenuColor = true;
						customTabMenuColorValue = mGmuStyleObj.getString("tabViewSelectedTextColor");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 启用自定义标签样式
		if (isUseCustomTabMenuStyle) {
			mScrollNavigateView.setCustomTabMenuStyleEffectiv(true);
			mScrollNavigateView.resetBigPic();
			if (isUseCustomTabMenuColor) {
				mScrollNavigateView.setCustomTabMenuColorValue(customTabMenuColorValue);
			}
		}
		//导航背景色
		int fontColor = Integer.MIN_VALUE;
		if (null != mGmuConfig) {
			fontColor = mGmuConfig.getStyleColor("tabViewBackgroundColor");
		}
		if(fontColor == Integer.MIN_VALUE){
			fontColor = this.getResources().getColor(R.color.hlsdg_common_hsv_bg);
		}
		
		// Set visible before the headers are built, so that getComplexColumnHeaderList can still
		// hide the bar for a single view.
		mScrollNavigateView.setVisibility(View.VISIBLE);
		mScrollNavigateView.setBackgroundColor(fontColor);
		mScrollNavigateView.setType("complex_column_header");
		mScrollNavigateView.setColumnHeader(getComplexColumnHeaderList());
		mScrollNavigateView.buildScrollNavigateView();
		mScrollNavigateView.setCommonColumnHeaderListener(commonColumnHeaderListener);
		// 表格数据展示
		this.mScrollTableListView = (QwScrollTableListWidget) this.findViewById(R.id.combining_table_view);
		if (mGmuConfig != null) {
			QuoteGmuUtils.setScollTableViewGmuStyle(mScrollTableListView, mGmuConfig);
			if (null != mGmuConfig && mGmuConfig.getStyleColor("backgroundColor") != Integer.MIN_VALUE) {
				mScrollTableListView.setBackgroundColor(mGmuConfig.getStyleColor("backgroundColor"));
				mComplexRankContainer.setBackgroundColor(mGmuConfig.getStyleColor("backgroundColor"));
				mComplexHeadSeptLine.setBackgroundColor(mGmuConfig.getStyleColor("backgroundColor"));
			}
			JSONObject config = mGmuConfig.getConfig();
			if (config != null && config.has("showSpecialTags")) {
				try {
					showBusiFlag = config.getBoolean("showSpecialTags");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 初始化数据表头
		final List<RankHeader> scrollTalbleRankColumnHeaders = getScrollTalbleRankColumnHeaders();
		mScrollTableListView.setTurnPage(true);
		mScrollTableListView.setScrollTableTitle(QuoteUtils.ScrollTableBusinessType.Rank, scrollTalbleRankColumnHeaders);
		mScrollTableListView.setScrollTableTitleSortOnClickListener(this.scrollTableTitleSortOnClickListener);
		mScrollTableListView.setScrollTableListItemOnClickListener(this.mListViewOnItemClickListener);
		mScrollTableListView.setScrollTableDefaultData(QuoteUtils.ScrollTableBusinessType.Rank, scrollTalbleRankColumnHeaders,
				false, false);
		// 设置表格下拉刷新监听
		setScrollTableRefreshListener();
		if(null != mGmuConfig){
			int seperatorLineColor = mGmuConfig.getStyleColor("seperatorLineColor");
			if(seperatorLineColor != Integer.MIN_VALUE){
				// scrollTableRefreshView comes from setScrollTableRefreshListener, so this step
				// has to stay after that call.
				scrollTableRefreshView.getMoveableContentHsv().setBackgroundColor(seperatorLineColor);
			}
		}		
	}

	/**
	 * 表格标题排序点击回调
	 */
	private QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener scrollTableTitleSortOnClickListener = new QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener() {

		@Override
		public void changeSort(QWQuoteBase.SORT sortType, int orderType) {
			// 当不能改变orderType时
			if (orderType == -1) {
				// 由于此时orderType并未发生变化，所以要保存初始的orderType
				mCurrentSortType = viewAttrs.get(mCurrentViewIndex).sortType;
				mCurrentOrderType = viewAttrs.get(mCurrentViewIndex).orderType;
			} else {
				mCurrentSortType = sortType;
				mCurrentOrderType = orderType;
			}
			// 清空表头
			mScrollTableListView.clearScrollTableHeader(mContext);
			mRequestResource = RequestResource.Sort;
			loadRankingStocksData();
		}
	};
	/**
	 * 切换标签页回调函数
	 */
	private QwScrollNavigateView.CommonColumnHeaderListener commonColumnHeaderListener = new QwScrollNavigateView.CommonColumnHeaderListener() {

		@Override
		public void loadData(String columnName) {
			mCurrentViewIndex = Integer.parseInt(columnName);
			ViewAttr viewAttr = viewAttrs.get(mCurrentViewIndex);
			mCurrentOrderType = viewAttr.getOrderType();
			mCurrentSortType = viewAttr.getSortType();
			mScrollTalbleRankColumnHeaders = null;
			mRequestResource = RequestResource.SwitchMarket;
			mScrollTableListView.clearScrollTableContentAllViews(mContext);
			loadRankingStocksData();
		}
	};
	/**
	 * 表格列表每一个item点击触发回调函数
	 */
	private QwScrollTableListContentWidget.ScrollTableListItemOnClickListener mListViewOnItemClickListener = new QwScrollTableListContentWidget.ScrollTableListItemOnClickListener() {

		@Override
		public void itemOnClick(Stock stock) {
			if (null != stock) {
				ArrayList<Stock> stockList = new ArrayList<>();
				for (Iterator<RealtimeViewModel> iterator = mRankStockModels.iterator(); iterator.hasNext();) {
					RealtimeViewModel model = iterator.next();
					stockList.add(model.getStock());
				}

				// 设置ApplicationTool的股票列表
				ApplicationTool.getInstance().setStockLists(stockList);

				JSONObject params = new JSONObject();
				try {
					params.put("stockCode", stock.getStockCode());
					params.put("stockName", stock.getStockName());
					params.put("stocktype", stock.getCodeType());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				GmuManager.getInstance().openGmu(getActivity(), "gmu://stock_detail", params,
						null);
			}
		}
	};
	/**
	 * Fallback sort name used when building the headers if the input parameters carry no sortId.
	 */
	private String keyId = null;
	/**
	 * Holds the specialMarker input parameter once parsed.
	 */
	private int specailMakrt = Integer.MIN_VALUE;

	// 排名行情数据回调
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// isAdded keeps a reply that arrives after the fragment detaches from touching its
			// views or context.
			if (isAdded() && msg != null && msg.obj != null) {
				QiiDataCenterMessage message = (QiiDataCenterMessage) msg.obj;
				String sortFlag = (String) message.getUserInfo();
				String realSortFlag = mCurrentSortType.toString() + mCurrentOrderType + mRequestResource.toString();
				if ((sortFlag != null && (sortFlag.equals(mCurrentSortFlag) || realSortFlag.equals(sortFlag))
						|| (RANK_CUSTOM_STOCKLIST.equals(sortFlag)))) {
					ArrayList<Realtime> realtimes = message.getMessageData(null);
					if (realtimes == null) {
						return false;
					}
					List<RealtimeViewModel> realtimeViewModels = new ArrayList<RealtimeViewModel>();
					for (int i = 0; i < realtimes.size(); i++) {
						Realtime realtime = realtimes.get(i);
						RealtimeViewModel model = new RealtimeViewModel();
						model.setStockCodeTypeComplexShow(QWQuoteBase.getDisplayCode(realtime.getStock()));
						model.setRealtime(realtime);
						realtimeViewModels.add(model);
					}
					mRankStockModels = realtimeViewModels;
					// 根据请求资源来区分如何设置表格数据
					if (mRequestResource == RequestResource.Refresh) {
						mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank, realtimeViewModels,
								getScrollTalbleRankColumnHeaders(), false, showMarketFlag, showBusiFlag);
					} else {
						mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank, realtimeViewModels,
								getScrollTalbleRankColumnHeaders(), true, showMarketFlag, showBusiFlag);
					}
					// When set, the next accepted reply scrolls the movable columns and their
					// titles by 35dp, then clears the flag so this happens once.
					if (scollFlag) {
						scollFlag = false;
						int scoll = (int) (35 * mContext.getResources().getDisplayMetrics().density);
						scrollTableRefreshView.getMoveableContentHsv().scrollBy(scoll, 0);
						mScrollTableListView.getmScrollTableListHeadWidget().mMoveableTitleHsv.scrollTo(scoll, 0);
					}
					// Ends the pull indicator for every accepted reply, whatever started the
					// request.
					scrollTableRefreshView.onRefreshComplete();
					// Resetting TurnPage to General lets onTimer refresh again once the page reply
					// has been shown.
					if (mRequestResource == RequestResource.TurnPage) {
						mRequestResource = RequestResource.General;
					}
				}
			}
			return false;
		}
	});

	// 加载自选股列表数据
	public void loadCustomStockListData(Stock[] customStockList, QWQuoteBase.SORT sortType, int orderType) {
		if (null == customStockList || customStockList.length == 0) {
			return;
		}
		this.mCustomStockList = customStockList;
		this.mCurrentSortType = sortType;
		this.mCurrentOrderType = orderType;
		loadRankingStocksData();
	}

	/**
	 * Picks one of three table requests. A custom list uses the fixed tag. A view with a block
	 * loads the block ranking and returns without loading the related index. Otherwise the view's
	 * markets are loaded, with the special marker if one is set. An empty markets array sends no
	 * table request but still goes on to the related index.
	 */
	protected void loadRankingStocksData() {
		final Context context = getActivity();
		IDataCenter dataCenter = DataCenterFactory.getDataCenter(context);

		if (mCustomStockList != null && mCustomStockList.length != 0) {
			dataCenter.loadRankingStocksData(mCustomStockList, mCurrentSortType, mCurrentOrderType, mHandler,
					RANK_CUSTOM_STOCKLIST);
		} else {
			// Stored before the request goes out so mHandler can compare the reply's flag against
			// it.
			mCurrentSortFlag = mCurrentSortType.toString() + mCurrentOrderType + mRequestResource.toString();
			// 加载市场列表数据
			// 如果有板块信息,则以板块排名的方式加载数据，且不加载关联指数
			if (this.viewAttrs.get(mCurrentViewIndex).getBlock() != null) {
				dataCenter.loadBlockRankingStocksData(this.viewAttrs.get(mCurrentViewIndex).getBlock(), 0, mRequestCount,
						mCurrentSortType, mCurrentOrderType, mHandler, mCurrentSortFlag);
				return;
			} else {
				if (this.viewAttrs.get(mCurrentViewIndex).getMarkets().length != 0) {
					int specialMarker = this.viewAttrs.get(mCurrentViewIndex).getSpecialMarker();
					if (specialMarker != Integer.MIN_VALUE) {
						dataCenter.loadRankingStocksData(this.viewAttrs.get(mCurrentViewIndex).getMarkets(), 0,
								mRequestCount, mCurrentSortType, mCurrentOrderType,
								this.viewAttrs.get(mCurrentViewIndex).getSpecialMarker(), mHandler, mCurrentSortFlag);

					} else {
						dataCenter.loadRankingStocksData(this.viewAttrs.get(mCurrentViewIndex).getMarkets(), 0,
								mRequestCount, mCurrentSortType, mCurrentOrderType, mHandler, mCurrentSortFlag);
					}

				}
			}
		}

		try {
			JSONObject relatedIndexJsonObj = this.viewAttrs.get(mCurrentViewIndex).getRelatedIndex();
			if (null != relatedIndexJsonObj && !TextUtils.isEmpty(relatedIndexJsonObj.toString())) {
				relateIndexContainer.setVisibility(View.VISIBLE);
				// 加载关联指数数据
				String stockCode = relatedIndexJsonObj.getString("stockCode");
				String codeType = relatedIndexJsonObj.getString("codeType");
				// 额外参数字段
				if (!relatedIndexJsonObj.has("fields")) {
					extraParamsContainer.setVisibility(View.GONE);
				} else {
					JSONArray fieldsArray = relatedIndexJsonObj.getJSONArray("fields");
					if (fieldsArray.length() == 0) {
						extraParamsContainer.setVisibility(View.GONE);
					} else {
						extraParamsContainer.setVisibility(View.VISIBLE);
						if (fieldsArray.length() == 1) {
							extraPam1 = fieldsArray.getString(0);
							extraPam1 = QWStockRealtimeWidget.getFieldValue(extraPam1);
						} else if (fieldsArray.length() >= 2) {
							extraPam1 = fieldsArray.getString(0);
							extraPam2 = fieldsArray.getString(1);
							extraPam1 = QWStockRealtimeWidget.getFieldValue(extraPam1);
							extraPam2 = QWStockRealtimeWidget.getFieldValue(extraPam2);
						}
					}
				}
				this.loadRelatedIndexData(stockCode, codeType);
			} else {
				relateIndexContainer.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e1){
			e1.printStackTrace();
		}
	}

	@Override
	public void onVisible() {
		super.onVisible();
		mRequestResource = RequestResource.General;
		loadRankingStocksData();
		QWTimer.getInstance().register(this);
	}

	@Override
	public void onInVisible() {
		// The timer is removed before the superclass hook so no refresh fires while the fragment
		// is going invisible.
		QWTimer.getInstance().remove(this);
		super.onInVisible();
	}

	/*
	 * 标识加载表格数据的地方 初次进入（General）、请求表格排序数据（Sort）、切换表格数据（SwitchMarket）、 表格触底翻页（TurnPage）、定时刷新（Refresh）
	 */
	private enum RequestResource {
		General, Sort, TurnPage, Refresh, SwitchMarket,
	}

	@Override
	public void onTimer() {
		if (mRequestResource != RequestResource.TurnPage) {
			mRequestResource = RequestResource.Refresh;
			loadRankingStocksData();
		}
	}

	@Override
	public void setTimerInterval() {
		QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
	}

	// 关联指数行情数据回调
	private Handler relatedIndexHanler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			boolean result = false;
			if (null != msg && null != msg.obj) {
				QiiDataCenterMessage message = (QiiDataCenterMessage) msg.obj;
				if (msg.what == 3001) {
					Realtime realtime = message.getMessageData(null);
					if (realtime == null) {
						return false;
					}
					relatedIndexRealtime = realtime;
					relatedIndexStockName.setText(relatedIndexRealtime.getStock().getStockName());
					relatedIndexStockCode.setText(QWQuoteBase.getDisplayCode(relatedIndexRealtime.getStock()));
					relatedIndexNewPrice
							.setText(QWFormatUtils.formatPrice(relatedIndexRealtime.getStock(), relatedIndexRealtime.getNewPrice()));
					relatedIndexPriceChange.setText(relatedIndexRealtime.getPriceChangePrecent());
					// 包装下realtime
					RealtimeViewModel realtimeViewModel = new RealtimeViewModel();
					realtimeViewModel.setRealtime(relatedIndexRealtime);
					if (!TextUtils.isEmpty(extraPam1)) {
						extraParams1.setText(QWStockRealtimeWidget.getContent(extraPam1, realtimeViewModel));
					} else {
						// An empty field key hides its view instead of showing blank text.
						extraParams1.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(extraPam2)) {
						extraParams2.setText(QWStockRealtimeWidget.getContent(extraPam2, realtimeViewModel));
					} else {
						extraParams2.setVisibility(View.GONE);
					}
					// The color comes from comparing the new price with the previous close. It is
					// used as the price text color and as the change label's background.
					int emColor = ColorUtils.getColor(relatedIndexRealtime.getNewPrice(),
							relatedIndexRealtime.getPreClosePrice());
					relatedIndexNewPrice.setTextColor(emColor);
					relatedIndexPriceChange.setBackgroundColor(emColor);
					// 设置关联指数点击事件
					final Stock stock = new Stock();
					stock.setStockCode(relatedIndexRealtime.getStock().getStockCode());
					stock.setCodeType(relatedIndexRealtime.getStock().getCodeType());
					stock.setStockName(relatedIndexRealtime.getStock().getStockName());
					relateIndexContainer.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							JSONObject params = new JSONObject();
							try {
								params.put("stockCode", stock.getStockCode());
								params.put("stockName", stock.getStockName());
								params.put("stocktype", stock.getCodeType());
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							GmuManager.getInstance().openGmu(getActivity(), "gmu://stock_detail",
									params, null);
						}
					});
					result = true;
				}

			}
			return result;
		}
	});
	/**
	 * Field keys chosen in loadRankingStocksData and read by relatedIndexHanler. An empty value
	 * hides the matching view.
	 */
	private String extraPam1 = "";
	private String extraPam2 = "";

	@Override
	public Object onMessage(String method, Object jsonData) {
		return null;
	}
}
