/*
 * Shows a scrollable, sortable ranking table of futures quotes for the markets and fields passed
 * in the fragment arguments, with an optional summary row for one related index. getParam must run
 * first in onInitPage because the column headers are built from the fields, sort field and order
 * it reads. Every ranking request carries a tag made from the sort type, order, request source and
 * offset. mHandler compares that tag with the current state and ignores stale replies before it
 * renders rows. While the fragment is visible, the shared QWTimer drives periodic re-sorts of the
 * stocks on screen, and a pull-up gesture enlarges the requested row count.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.AppConfig;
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
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the timer callback so that QWTimer can call onTimer; calls arrive only between
 * registration in onVisible and removal in onInVisible.
 */
public class FutureRankFragment extends GMUBaseFragment implements QWTimer.ITimerCallback {
	private static final String TAG = FutureRankFragment.class.getSimpleName();

	private QwScrollTableListWidget mScrollTableListView;
	private QwScrollTableRefreshListWidget scrollTableRefreshView = null;
	/**
	 * The first two entries are fixed name/code columns, and the rest hold one column per
	 * requested field; mHandler passes this list with every content update.
	 */
	private List<RankHeader> mScrollTalbleRankColumnHeaders;
	/**
	 * Rows last rendered; timer refreshes re-sort these stocks, and item clicks share them as the
	 * browsing list.
	 */
	private List<RealtimeViewModel> mRealtimeViewModels = null;

	private String[] mMarkets = null;
	private String[] mFeilds = null;
	private String mSortId;
	/**
	 * Tag of the last request sent; with order 1, request source General and offset 0 it ends in
	 * "1General0".
	 */
	private String mCurrentSortFlag;

	private QWQuoteBase.SORT sort_type = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT;
	private int mOrderType;
	/**
	 * Only ever set to 0 here; paging grows mRequestCount instead of moving this offset.
	 */
	private int mBegin = 0;
	/**
	 * Starts at 50 in onInitPage and grows by 50 per pull-up, so each page reloads everything from
	 * the offset; after two pull-ups 150 rows are requested.
	 */
	private int mRequestCount = 0;
	private Context mContext;


	private String title = "";

	/**
	 * Records what triggered the current request; it is part of the tag and decides whether
	 * mHandler resets the table content.
	 */
	private RequestResource mRequestResource = RequestResource.General;

	private boolean showMarketFlag = false;
	private boolean showBusiFlag = false;
	/**
	 * Non-null only when the "relatedIndex" argument parsed as JSON; it gates the summary row and
	 * its data load.
	 */
	private JSONObject relatedIndexJSONObject;
	private TextView summary_stockName;
	private TextView summary_stockCode;
	private TextView summary_newPrice;
	private TextView summary_totalMoney;
	private LinearLayout relateIndexContainer;
	private Realtime relatedIndexRealtime;

	public static String getGMUName() {
		return "futurerank";
	}

	/**
	 * 获取Intent传过来的参数
	 */
	private void getParam() {
		// Wraps the arguments Bundle in an Intent so the typed extra getters can be used.
		Intent intent = new Intent().putExtras(getArguments());
		mSortId = intent.getStringExtra("key_qii_sorting_field");
		String orderType = intent.getStringExtra("qii_sorting_order_type");
		mMarkets = intent.getStringArrayExtra("qii_sorting_market_type");
		mFeilds = intent.getStringArrayExtra("key_qii_fields");
		title = intent.getStringExtra("title");

		showBusiFlag = intent.getBooleanExtra("showSpecialTags",false);
		//如果来自基金
		if (intent.hasExtra("isFromFund")){
			showBusiFlag = false;
			AppConfig.setConfig("isFromFund","true");
		}

		String relatedIndex = intent.getStringExtra("relatedIndex");
		if (relatedIndex != null && !TextUtils.isEmpty(relatedIndex)) {
			try {
				// On malformed JSON the error is printed and the field keeps its earlier value,
				// null on the first call, so no summary row is shown.
				relatedIndexJSONObject = new JSONObject(relatedIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			relatedIndexJSONObject = null;
		}

		// Precondition: "qii_sorting_order_type" must be a numeric string; parseInt throws
		// NumberFormatException for null or non-numeric input, which aborts page setup.
		mOrderType = Integer.parseInt(orderType);
		sort_type = QWQuoteBase.getSortType(mSortId);
	}

	/**
	 * 排行列表表头
	 */
	private List<RankHeader> getScrollTalbleRankColumnHeaders() {
		// Integer.MIN_VALUE is passed through unchanged to every header when there is no GMU
		// config.
		int headerTextColor = Integer.MIN_VALUE;
		if(mGmuConfig != null){
			headerTextColor = mGmuConfig.getStyleColor("headerTextColor");
		}
		mScrollTalbleRankColumnHeaders = new ArrayList<RankHeader>();
		// Both fixed leading columns get SORT.NO and false in the sort-support position, so they
		// cannot be tapped to sort.
		RankHeader title = new RankHeader(4098, "名称/代码", "",
				true, false, QWQuoteBase.SORT.NO, -1, headerTextColor);
		mScrollTalbleRankColumnHeaders.add(title);
		RankHeader priceAndName = new RankHeader(4097, "名称/代码", "",
				true, false, QWQuoteBase.SORT.NO, -1, headerTextColor);
		mScrollTalbleRankColumnHeaders.add(priceAndName);

		if (mFeilds != null) {
			for (int j = 0; j < mFeilds.length; j++) {
				String feild = mFeilds[j];
				RankHeader columnHeader = new RankHeader(
						QWQuoteBase.sortNametoSortIntvalue(feild),
						QWQuoteBase.sortNametoChineseName(feild), "", false,
						QWQuoteBase.isSupportSort(feild),
						QWQuoteBase.getSortType(feild), -1, QWQuoteBase.isSupportSort(feild) ? headerTextColor : Color.GRAY);
				mScrollTalbleRankColumnHeaders.add(columnHeader);
			}
		} else {
			Log.e("FutureRankFragment", "mFeilds is null");
		}

		// Marks the initial sort column by matching its int key against the sort field from the
		// arguments; only the first match gets the order, and with no match no column shows one.
		int k = QWQuoteBase.sortNametoSortIntvalue(mSortId);
		for (int i = 0; i < mScrollTalbleRankColumnHeaders.size(); i++) {
			RankHeader c = mScrollTalbleRankColumnHeaders.get(i);
			if (k == c.key) {
				c.setAscending(mOrderType);
				break;
			}
		}
		return mScrollTalbleRankColumnHeaders;
	}

	/**
	 * 排序
	 */
	private QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener scrollTableTitleSortOnClickListener = new QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener() {

		@Override
		public void changeSort(QWQuoteBase.SORT sortType, int asc) {
			// An order of -1 clears the user's sort, so the table falls back to percent-change
			// sorting with order 1.
			if (asc == -1) {
				sort_type = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT;
				mOrderType = 1;
			} else {
				sort_type = sortType;
				mOrderType = asc;
			}
			// Resetting the offset and tagging the request as Sort makes mHandler replace the
			// table content when the reply arrives.
			mBegin = 0;
			mScrollTableListView.clearScrollTableHeader(mContext);
			mRequestResource = RequestResource.Sort;
			loadRankingStocksData();
		}
	};

	/**
	 * 条目单击事件
	 */
	private QwScrollTableListContentWidget.ScrollTableListItemOnClickListener mListViewOnItemClickListener = new QwScrollTableListContentWidget.ScrollTableListItemOnClickListener() {

		@Override
		public void itemOnClick(Stock stock) {
			if (stock != null) {
				ArrayList<Stock> stockLists = new ArrayList<Stock>();
				// Copies every visible row's stock into ApplicationTool before opening the detail
				// GMU for the tapped one.
				for (RealtimeViewModel realtime : mRealtimeViewModels) {
					stockLists.add(realtime.getStock());
				}
				ApplicationTool.getInstance().setStockLists(stockLists);
				JSONObject param = new JSONObject();
				try {
					param.put("stockCode",stock.getStockCode());
					param.put("stockName", stock.getStockName());
					param.put("stocktype", stock.getCodeType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GmuManager.getInstance().openGmu(getActivity(), "gmu://stock_detail", param, null);
			}
		}
	};

	/**
	 * 如果有关联指数可以查询
	 */
	private void loadRelatedIndexData() {

		try {
			// getString throws if either key is missing; the exception is printed and no load
			// starts, so the summary row stays empty.
			String stockCode = relatedIndexJSONObject.getString("stockCode");
			String codeType = relatedIndexJSONObject.getString("codeType");
			Stock stock = new Stock(stockCode, codeType);
			// The reply is delivered to relatedIndexHanler, which fills the summary views.
			DataCenterFactory.getDataCenter(mContext).loadRealtime(stock, relatedIndexHanler, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private Handler relatedIndexHanler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(android.os.Message msg) {
			if (msg != null && msg.obj != null) {
				QiiDataCenterMessage message = (QiiDataCenterMessage) msg.obj;
				// 3001: 实时行情数据
				if (msg.what == 3001) {
					// Writes to the summary views, which onInitPage looks up before it calls
					// loadRelatedIndexData.
					relatedIndexRealtime = (Realtime) message.getMessageData(null);
					summary_stockName.setText(relatedIndexRealtime.getStock().getStockName());
					summary_stockCode.setText(QWQuoteBase.getDisplayCode(relatedIndexRealtime.getStock()));
					summary_newPrice.setText(QWFormatUtils.formatPrice(relatedIndexRealtime.getStock(), relatedIndexRealtime.getNewPrice()));
					summary_totalMoney.setText(relatedIndexRealtime.getPriceChangePrecent());
					// The color comes from comparing the latest price with the previous close, and
					// it is used as both the price text color and the change background.
					int color = ColorUtils.getColor(relatedIndexRealtime.getNewPrice(), relatedIndexRealtime.getPreClosePrice());
					summary_newPrice.setTextColor(color);
					summary_totalMoney.setBackgroundColor(color);
					// A new final Stock holding only code, type and name is captured by the click
					// listener.
					final Stock stock = new Stock();
					stock.setStockCode(relatedIndexRealtime.getStock().getStockCode());
					stock.setCodeType(relatedIndexRealtime.getStock().getCodeType());
					stock.setStockName(relatedIndexRealtime.getStock().getStockName());
					relateIndexContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JSONObject param = new JSONObject();
							try {
								param.put("stockCode", stock.getStockCode());
								param.put("stockName", stock.getStockName());
								param.put("stocktype", stock.getCodeType());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							GmuManager.getInstance().openGmu(getActivity(), "gmu://stock_detail", param, null);
						}
					});
					// Only what == 3001 is consumed; every other message returns false.
					return true;
				}
			}
			return false;
		}
	});

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(inflater.getContext(), R.layout.hlqg_activity_qii_rank_future, null);
	}

	@Override
	protected void onInitPage() {
		// Default title; a non-empty "title" argument replaces it below.
		setTitle("股指期货");
		getParam();
		mContext = this.getActivity();
		// Initial page size; the pull-up listener adds 50 per page.
		mRequestCount = 50;
		mScrollTableListView = (QwScrollTableListWidget) findViewById(R.id.combining_table_view);
		if(mGmuConfig != null){
			QuoteGmuUtils.setScollTableViewGmuStyle(mScrollTableListView, mGmuConfig);
		}
		List<RankHeader> rankHeaders = getScrollTalbleRankColumnHeaders();
		mScrollTableListView.setTurnPage(true);
		mScrollTableListView.setScrollTableTitle(
				QuoteUtils.ScrollTableBusinessType.Rank, rankHeaders);
		mScrollTableListView
				.setScrollTableTitleSortOnClickListener(scrollTableTitleSortOnClickListener);
		mScrollTableListView
				.setScrollTableListItemOnClickListener(mListViewOnItemClickListener);
		mScrollTableListView.setScrollTableDefaultData(
				QuoteUtils.ScrollTableBusinessType.Rank, rankHeaders, false, false);
		//如果有关联指数，需要添加
		if (relatedIndexJSONObject != null) {
			relateIndexContainer = (LinearLayout) findViewById(R.id.relateIndexContainer);
			relateIndexContainer.setVisibility(View.VISIBLE);
			summary_stockName = (TextView) findViewById(R.id.summary_stockName);
			summary_stockCode = (TextView) findViewById(R.id.summary_stockCode);
			summary_newPrice = (TextView) findViewById(R.id.summary_newPrice);
			summary_totalMoney = (TextView) findViewById(R.id.summary_totalMoney);
			if(mGmuConfig != null){
				summary_stockName.setTextColor(mGmuConfig.getStyleColor("stockNameColor"));
				summary_stockCode.setTextColor(mGmuConfig.getStyleColor("stockCodeColor"));
			}
			loadRelatedIndexData();
		}
		setScrollTableRefreshListener();

		if (!TextUtils.isEmpty(title)) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setTitle(title);

				}
			});
		}

	}

	/**
	 * list控件的刷新事件
	 */
	private void setScrollTableRefreshListener() {
		scrollTableRefreshView = mScrollTableListView
				.getScrollTableRefreshView();
		if (scrollTableRefreshView != null) {
			scrollTableRefreshView
					.setOnRefreshListener(new QwRefreshListBodyWidget.OnRefreshListener() {

						@Override
						public void onRefresh() {
							// Only the mode handled below reacts, and only while pull-to-refresh
							// is enabled; every other mode does nothing.
							boolean isEnable = scrollTableRefreshView
									.isPullToRefreshEnabled();
							int current = scrollTableRefreshView
									.getCurrentMode();
							if (isEnable) {
								switch (current) {
								// 上拉加载更多
								case 2:
									// The count grows while the offset stays put, so the reply
									// replaces the whole list with a longer one.
									mRequestCount += 50;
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

	private void refreshScrollTable() {
		// Nothing to re-sort until the first ranking reply has been rendered.
		if (mRealtimeViewModels == null || mRealtimeViewModels.size() == 0) {
			return;
		}
		Stock[] stocks = new Stock[mRealtimeViewModels.size()];
		int i = 0;
		for (RealtimeViewModel rvm : mRealtimeViewModels) {
			stocks[i] = rvm.getStock();
			i++;
		}
		// Uses the same tag format as loadRankingStocksData, so mHandler accepts the re-sorted
		// rows for the current state.
		mCurrentSortFlag = sort_type.toString() + mOrderType + mRequestResource.toString() + mBegin;
		DataCenterFactory.getDataCenter(mContext).loadRankingStocksData(stocks,
				sort_type, mOrderType, mHandler, mCurrentSortFlag);
	}

	/**
	 * 从数据中心取指定市场的排行数据
	 */
	protected void loadRankingStocksData() {
		IDataCenter dataCenter = DataCenterFactory.getDataCenter(mContext);
		// The tag is stored before the request so the reply can be matched against it.
		mCurrentSortFlag = sort_type.toString() + mOrderType + mRequestResource.toString() + mBegin;
		dataCenter.loadRankingStocksData(mMarkets, mBegin, mRequestCount, sort_type, mOrderType, mHandler, mCurrentSortFlag);
	}

	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			// Replies arriving after the fragment is detached are ignored.
			if (FutureRankFragment.this == null || !FutureRankFragment.this.isAdded() || msg == null || msg.obj == null) {
				return false;
			}
			QiiDataCenterMessage message = (QiiDataCenterMessage) msg.obj;
			String msgFlag = (String) message.getUserInfo();
			// Tag rebuilt from the state at reply time; a reply passes if its tag is null, equals
			// the last tag sent, or equals this one.
			String currentFlag = sort_type.toString() + mOrderType + mRequestResource.toString() + mBegin;
			// For example, if the user re-sorts while a General load is pending, the General
			// reply's tag no longer matches the Sort state and is dropped.
			if (msgFlag != null && !msgFlag.equals(mCurrentSortFlag) && !currentFlag.equals(msgFlag)) {
				return false;
			}
			// Assumes the payload is a list of Realtime; each row stores its display code
			// alongside the quote.
			List<Realtime> list = (ArrayList<Realtime>) message.getMessageData(null);
			List<RealtimeViewModel> rvModels = new ArrayList<RealtimeViewModel>();
			for (int i = 0; i < list.size(); i++) {
				Realtime rvRank = list.get(i);
				RealtimeViewModel rvModel = new RealtimeViewModel();
				String stockCodeComplexShow = QWQuoteBase.getDisplayCode(rvRank.getStock());
				rvModel.setStockCodeTypeComplexShow(stockCodeComplexShow);
				rvModel.setRealtime(rvRank);
				rvModels.add(rvModel);
			}
			if (mScrollTalbleRankColumnHeaders == null) {
				getScrollTalbleRankColumnHeaders();
			}
			if (mScrollTalbleRankColumnHeaders != null) {
				// 定时刷新时不重置内容
				if (mRequestResource != RequestResource.TimeRefresh) {
					mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank,
							rvModels, mScrollTalbleRankColumnHeaders, true, showMarketFlag, showBusiFlag);
				} else {
					mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank,
							rvModels, mScrollTalbleRankColumnHeaders, false, showMarketFlag, showBusiFlag);
				}
			}
			scrollTableRefreshView.onRefreshComplete();
			// Kept so later timer refreshes re-sort exactly these stocks.
			mRealtimeViewModels = rvModels;
			// Switching back to General lets onTimer run again, since it skips while a page load
			// is pending.
			if (mRequestResource == RequestResource.TurnPage) {
				mRequestResource = RequestResource.General;
			}
			return false;
		}
	});

	private enum RequestResource {
		General, Sort, TurnPage, TimeRefresh, HandRefresh, SwitchMarket
	}

	@Override
	public void onTimer() {
		// Skips the tick while a page load is pending so its source and tag stay unchanged until
		// the reply arrives.
		if (mRequestResource != RequestResource.TurnPage) {
			mRequestResource = RequestResource.TimeRefresh;
			refreshScrollTable();
		}
	}

	@Override
	public void setTimerInterval() {
		// The timer interval comes from QuoteUtils.getRefreshTime().
		QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
	}

	@Override
	public void onVisible() {
		super.onVisible();
		// Every time the fragment becomes visible it does a full reload and registers for timer
		// ticks; onInVisible removes the registration so no ticks arrive while hidden.
		mRequestResource = RequestResource.General;
		loadRankingStocksData();
		QWTimer.getInstance().register(this);

		if (!TextUtils.isEmpty(title)) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setTitle(title);

				}
			});
		}
	}

	@Override
	public void onInVisible() {
		// Timer removal comes before the superclass call so no tick is handled during the hide.
		QWTimer.getInstance().remove(this);
		super.onInVisible();
	}
}
