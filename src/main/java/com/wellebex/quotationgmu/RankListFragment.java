/*
 * Shows a paged, sortable table of real-time quotes for a supplied list of stocks, with optional
 * tabs whose columns, sort field and order come from the GMU configuration bundle. onInitPage
 * reads that configuration into per-tab ViewAttr entries, builds the tab strip and the column
 * headers, then wires the sort, tab, row-click and pull-refresh listeners. Every data request goes
 * through loadRankingStocksData to the data center, which replies to mHandler; the handler filters
 * replies by their user-info key, cuts out the rows of the current page and hands them to the
 * table. The shared field mRequestResource records why the last request was made, so the handler
 * knows whether to scroll and the timer knows to hold off during a page turn. The timer is
 * registered in onVisible and removed in onInVisible, and the paging branch of
 * loadCustomStockListData uses the table widget, so it expects onInitPage to have run first.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.gmubase.manager.GmuManager;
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
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.widget.QwScrollNavigateView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the timer callback so the quotes are re-requested on each tick while the fragment is
 * visible.
 */
public class RankListFragment extends GMUBaseFragment implements QWTimer.ITimerCallback {
    private QwScrollTableListWidget mScrollTableListView;
    private Context mContext;
    private LinearLayout mComplexRankContainer;
    private View mComplexHeadSeptLine;
    private QwScrollNavigateView mScrollNavigateView;
    /**
     * Obtained from the table in setScrollTableRefreshListener; the handler calls
     * onRefreshComplete on it after every accepted reply, so it has to be set before any data
     * arrives.
     */
    private QwScrollTableRefreshListWidget scrollTableRefreshView = null;
    /**
     * Rows currently shown; the row-click listener turns them into the stock list handed to the
     * detail page.
     */
    private List<RealtimeViewModel> mRankStockModels = null;
    private QWQuoteBase.SORT mCurrentSortType = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT;
    /**
     * 1 for a "desc" order, 0 for any other configured order, and -1 for unsorted, in which case
     * loadRankingStocksData asks for plain real-time data and resets the header sort marks.
     */
    private int mCurrentOrderType;
    private int mRequestCount = 0;
    /**
     * Position in viewAttrs of the selected tab, set by the tab listener from the header's string
     * tag.
     */
    private int mCurrentViewIndex;
    private List<ViewAttr> viewAttrs = new ArrayList<>();
    /**
     * Cached header list; null forces getScrollTalbleRankColumnHeaders to rebuild it, which the
     * tab listener relies on when the fields change.
     */
    private List<RankHeader> mScrollTalbleRankColumnHeaders;
    /**
     * Stocks whose quotes are requested; while null or empty, loadRankingStocksData sends nothing.
     */
    private Stock[] mCustomStockList = null;
    /**
     * User-info tag for sorted requests; the handler accepts replies carrying it.
     */
    public static final String RANK_STOCKLIST = "rsl";
    /**
     * User-info tag for unsorted requests, also accepted by the handler.
     */
    public static final String RANK_CUSTOM_STOCKLIST = "rcsl";
    private String mCurrentSortFlag;
    /**
     * MODE_APPEN shows every row from the top down to the end of the current page, while
     * MODE_SAMEPERPAGE shows only the current page's rows.
     */
    private int mSinglePageMode = MODE_APPEN;

    private boolean showMarketFlag = false;
    private boolean showBusiFlag = false;

    public static final int MODE_SAMEPERPAGE = 0;
    public static final int MODE_APPEN = 1;
    private boolean enableTurnPage = false;
    /**
     * Page count, the ceiling of the list length divided by the page size.
     */
    private int mPageNums = 1;
    /**
     * Page size; -1 means none has been set, which lets loadCustomStockListData apply the one it
     * is given.
     */
    private int mSinglePageItems = -1;
    /**
     * Zero-based page index, kept between 0 and mPageNums - 1 by the refresh listener.
     */
    private int mCurrentPage = 0;

    private String mRightItemAction = "";
    private String mLeftItemAction = "";

    /**
     * Message code for an empty message asking the handler to clear the header's sort marks; it is
     * the only message accepted without an obj.
     */
    public static final int RESET_RANK_HEAD = 6002;


    /**
     * Why the latest request was made; the handler and the timer read it to choose scrolling and
     * whether to refresh.
     */
    private enum RequestResource {
        General,
        Sort,
        TurnPage,
        Refresh,
        SwitchMarket,
    }

    private RequestResource mRequestResource = RequestResource.General;

    /**
     * Called from the table header; an orderType of -1 means the header gave up its sort, so the
     * selected tab's configured sort and order are restored instead.
     */
    private QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener scrollTableTitleSortOnClickListener = new QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener() {
        @Override
        public void changeSort(QWQuoteBase.SORT sortType, int orderType) {
            if (orderType == -1) {
                mCurrentSortType = viewAttrs.get(mCurrentViewIndex).getSortType();
                mCurrentOrderType = viewAttrs.get(mCurrentViewIndex).getOrderType();
            } else {
                mCurrentSortType = sortType;
                mCurrentOrderType = orderType;
            }
            onChangeSortStocks(mCurrentSortType, mCurrentOrderType);

            // The header is cleared and the request is tagged as Sort, so the reply is drawn with
            // scrolling enabled.
            mScrollTableListView.clearScrollTableHeader(mContext);
            mRequestResource = RequestResource.Sort;
            loadRankingStocksData();
        }
    };

    /**
     * Copies the stocks of every shown row into the shared list, so the detail page receives the
     * whole ranking, then opens the detail GMU for the clicked stock.
     */
    private QwScrollTableListContentWidget.ScrollTableListItemOnClickListener mListViewOnItemClickListener = new QwScrollTableListContentWidget.ScrollTableListItemOnClickListener() {
        @Override
        public void itemOnClick(Stock stock) {
            if (stock != null) {
                ArrayList<Stock> stockList = new ArrayList<>();
                for (RealtimeViewModel realtimeViewModel : mRankStockModels) {
                    stockList.add(realtimeViewModel.getStock());
                }
                ApplicationTool.getInstance().setStockLists(stockList);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("stockCode", stock.getStockCode());
                    jsonObject.put("stockName", stock.getStockName());
                    jsonObject.put("stocktype", stock.getCodeType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GmuManager.getInstance().openGmu(getActivity(), "gmu://stock_detail", jsonObject, null);
            }
        }

    };
    /**
     * The index arrives as the string tag built in getComplexColumnHeaderList, so Integer.parseInt
     * yields the tab's position in viewAttrs.
     */
    private QwScrollNavigateView.CommonColumnHeaderListener commonColumnHeaderListener = new QwScrollNavigateView.CommonColumnHeaderListener() {
        @Override
        public void loadData(String index) {
            mCurrentViewIndex = Integer.parseInt(index);
            ViewAttr viewAttr = viewAttrs.get(mCurrentViewIndex);
            mCurrentOrderType = viewAttr.getOrderType();
            mCurrentSortType = viewAttr.getSortType();

            // Dropping the cache makes the next reply rebuild the headers from the new tab's
            // fields; the old rows are cleared before the reload.
            mScrollTalbleRankColumnHeaders = null;
            mRequestResource = RequestResource.SwitchMarket;
            mScrollTableListView.clearScrollTableContentAllViews(mContext);
            loadRankingStocksData();
        }
    };

    /**
     * 获取排行表格的列头
     */

    private List<RankHeader> getScrollTalbleRankColumnHeaders() {
        int sortKey;
        // Headers are built once per tab; later calls return the cached list without touching the
        // table title again.
        if (mScrollTalbleRankColumnHeaders == null) {
            // Integer.MIN_VALUE serves as "no colour configured" here and in each colour check
            // below.
            int headFontColor = Integer.MIN_VALUE;
            if (mGmuConfig != null) {
                headFontColor = mGmuConfig.getStyleColor("headerTextColor");
            }
            mScrollTalbleRankColumnHeaders = new ArrayList<RankHeader>();
            // The first two headers are fixed and unsortable (SORT.NO); index 0 later takes the
            // stock name colour and index 1 the stock code colour.
            RankHeader columnHeader1 = new RankHeader(4098, "名称/代码", "",
                    true, false, QWQuoteBase.SORT.NO, -1, headFontColor);
            RankHeader columnHeader2 = new RankHeader(4097, "名称/代码", "",
                    true, false, QWQuoteBase.SORT.NO, -1, headFontColor);
            mScrollTalbleRankColumnHeaders.add(columnHeader1);
            mScrollTalbleRankColumnHeaders.add(columnHeader2);

            // One sortable header per field of the selected tab, with its key, Chinese label and
            // sort type all derived from the field name.
            String[] fields = viewAttrs.get(mCurrentViewIndex).getFields();
            for (int i = 0; i < fields.length; i++) {
                String s = fields[i];
                RankHeader columnHeader = new RankHeader(QWQuoteBase.sortNametoSortIntvalue(s), QWQuoteBase.sortNametoChineseName(s)
                        , "", false, true, QWQuoteBase.getSortType(s), -1, headFontColor);
                mScrollTalbleRankColumnHeaders.add(columnHeader);
            }

            // 按 GMU 配置设置列头和名称、代码的颜色
            if (mGmuConfig != null) {
                int gmuHeaderFontColor = mGmuConfig.getStyleColor("headerTextColor");
                if (gmuHeaderFontColor != Integer.MIN_VALUE) {
                    for (RankHeader header : mScrollTalbleRankColumnHeaders) {
                        header.setHeadFontColor(gmuHeaderFontColor);
                    }
                }
                int gmuStockNameColor = mGmuConfig.getStyleColor("stockNameColor");
                if (gmuStockNameColor != Integer.MIN_VALUE) {
                    mScrollTalbleRankColumnHeaders.get(0)
                            .setContentFontColor(gmuStockNameColor);
                }
                int gmuContentFontColor = mGmuConfig.getStyleColor("stockCodeColor");
                if (gmuContentFontColor != Integer.MIN_VALUE) {
                    mScrollTalbleRankColumnHeaders.get(1).setContentFontColor(
                            gmuContentFontColor);
                }
            }

            // A sortId in the GMU config takes precedence; otherwise the name in keyId is used,
            // and a JSON failure leaves the key at 0.
            String sortId;
            try {
                if (mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("sortId")) {
                    sortId = mGmuConfig.getConfig()
                            .getString("sortId");
                    sortKey = QWQuoteBase.sortNametoSortIntvalue(sortId);
                } else {
                    sortKey = QWQuoteBase.sortNametoSortIntvalue(keyId);
                }
            } catch (JSONException e) {
                sortKey = 0;
                e.printStackTrace();
            }

            // Only the first header whose key matches gets the current order direction; if none
            // match, no header shows a sort mark.
            for (int i = 0; i < mScrollTalbleRankColumnHeaders.size(); i++) {
                RankHeader rh = mScrollTalbleRankColumnHeaders.get(i);
                if (sortKey == rh.key) {
                    rh.setAscending(mCurrentOrderType);
                    break;
                }
            }
            mScrollTableListView.setScrollTableTitle(QuoteUtils.ScrollTableBusinessType.Rank, mScrollTalbleRankColumnHeaders);
        }
        return mScrollTalbleRankColumnHeaders;
    }

    /**
     * Builds one tab per ViewAttr, tagged with its index as a string; with a single view the
     * navigator is hidden and the list is empty, and without a GMU config the list is empty but
     * the navigator stays visible.
     */
    private ArrayList<RankHeader> getComplexColumnHeaderList() {
        ArrayList<RankHeader> columnHeaderList = new ArrayList<RankHeader>();
        if (mGmuConfig != null) {
            if (viewAttrs.size() > 1) {
                int tabFontColor = mGmuConfig.getStyleColor("tabViewTextColor");
                int selectedColor = mGmuConfig.getStyleColor("tabViewSelectedTextColor");

                for (int i = 0; i < viewAttrs.size(); i++) {
                    ViewAttr viewAttr = viewAttrs.get(i);
                    RankHeader header = new RankHeader(viewAttr.getName(), String.valueOf(i));
                    header.setHeadFontColor(tabFontColor);
                    header.setSelectedFontColor(selectedColor);
                    columnHeaderList.add(header);
                }
            } else {
                mScrollNavigateView.setVisibility(View.GONE);
            }
        }
        return columnHeaderList;
    }

    /**
     * Reads the GMU config from the fragment arguments, which must be present because the bundle
     * is used without a null check. Each "views" entry becomes a ViewAttr, and input parameters
     * then override the same keys in every view. A JSONException stops parsing at that point but
     * keeps the views already added.
     */
    private void loadGmuViewsAttr() {
        Bundle bundle = this.getArguments();
        mGmuConfig = bundle.getParcelable("bundle_key_gmu_config");
        if (mGmuConfig != null) {
            try {
                JSONArray viewArr = null;
                if (mGmuConfig.getConfig().has("views")) {
                    viewArr = mGmuConfig.getConfig().getJSONArray("views");
                }

                if (viewArr != null) {
                    for (int i = 0; i < viewArr.length(); i++) {
                        JSONObject view = viewArr.getJSONObject(i);
                        ViewAttr viewAttr = new ViewAttr();
                        JSONArray ja;
                        // A missing key leaves the ViewAttr default: the four preset markets,
                        // seven preset fields, SORT.NO and order -1.
                        if (view.has("name")) {
                            viewAttr.setName(view.getString("name"));
                        }
                        if (view.has("markets")) {
                            ja = view.getJSONArray("markets");
                            String[] markets = new String[ja.length()];
                            for (int j = 0; j < ja.length(); j++) {
                                markets[j] = ja.getString(j);
                            }
                            viewAttr.setMarkets(markets);
                        }
                        if (view.has("block")) {
                            JSONObject block = view.getJSONObject("block");
                            String codeType = block.getString("codeType");
                            String stockCode = block.getString("stockCode");
                            viewAttr.setBlock(new BlockItem(stockCode, codeType));
                        }

                        if (view.has("fields")) {
                            ja = view.getJSONArray("fields");
                            String[] fields = new String[ja.length()];
                            for (int j = 0; j < ja.length(); j++) {
                                fields[j] = ja.getString(j);
                            }
                            viewAttr.setFields(fields);
                        }

                        if (view.has("sortId")) {
                            String sortId = view.getString("sortId");
                            viewAttr.setSortType(QWQuoteBase.getSortType(sortId));
                        }

                        if (view.has("orderType")) {
                            String orderType = view.getString("orderType");
                            // "desc" gives 1 and any other string gives 0; a missing key leaves
                            // -1, so the view loads unsorted.
                            if (orderType.equals("desc")) {
                                viewAttr.setOrderType(1);
                            } else {
                                viewAttr.setOrderType(0);
                            }

                        }

                        viewAttrs.add(viewAttr);
                    }
                }
                // At least one view is guaranteed, so viewAttrs.get(mCurrentViewIndex) and get(0)
                // have an entry to return.
                if (viewAttrs.isEmpty()) {
                    viewAttrs.add(new ViewAttr());
                }
                // 规则 只要输入中有，就总是优先在输入参数中拿
                if (mGmuConfig.getInputParams().has("markets")) {
                    JSONArray ja = mGmuConfig.getInputParams().getJSONArray(
                            "markets");
                    String[] markets = new String[ja.length()];
                    for (int j = 0; j < ja.length(); j++) {
                        markets[j] = ja.getString(j);
                    }
                    for (ViewAttr viewAttr : viewAttrs) {
                        viewAttr.setMarkets(markets);
                    }
                }

                if (mGmuConfig.getInputParams().has("block")) {
                    JSONObject block = mGmuConfig.getInputParams().getJSONObject(
                            "block");
                    String codeType = block.getString("codeType");
                    String stockCode = block.getString("stockCode");

                    // A single BlockItem instance is shared by all views.
                    BlockItem blockItem = new BlockItem(stockCode, codeType);

                    for (ViewAttr viewAttr : viewAttrs) {
                        viewAttr.setBlock(blockItem);
                    }
                }

                if (mGmuConfig.getInputParams().has("fields")) {
                    JSONArray ja = mGmuConfig.getInputParams().getJSONArray("fields");
                    String[] fields = new String[ja.length()];
                    for (int j = 0; j < ja.length(); j++) {
                        fields[j] = ja.getString(j);
                    }
                    for (ViewAttr viewAttr : viewAttrs) {
                        viewAttr.setFields(fields);
                    }
                }

                if (mGmuConfig.getInputParams().has("sortId")) {
                    String sortId = mGmuConfig.getInputParams().getString("sortId");
                    QWQuoteBase.SORT sort = QWQuoteBase.getSortType(sortId);
                    for (ViewAttr viewAttr : viewAttrs) {
                        viewAttr.setSortType(sort);
                    }
                }

                if (mGmuConfig.getInputParams().has("orderType")) {
                    String orderType = mGmuConfig.getInputParams().getString("orderType");
                    for (ViewAttr viewAttr : viewAttrs) {
                        if (orderType.equals("desc")) {
                            viewAttr.setOrderType(1);
                        } else {
                            viewAttr.setOrderType(0);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Covers the case with no GMU config, where the block above is skipped.
        if (viewAttrs.isEmpty()) {
            viewAttrs.add(new ViewAttr());
        }

        parserCustomStocks(bundle);
        try {
            // Sets the rise, fall and stable price colours from the main GMU style's "standard"
            // object; a missing key passes Integer.MIN_VALUE, and a missing "standard" object
            // throws and is only printed.
            JSONObject standard = GmuManager.getInstance().getMainGmuConfig().getStyle().getJSONObject("standard");
            QWColorUtils.setPriceColor(
                    standard != null && standard.has("riseColor") ? Color.parseColor(standard.getString("riseColor")) : Integer.MIN_VALUE,
                    standard != null && standard.has("fallColor") ? Color.parseColor(standard.getString("fallColor")) : Integer.MIN_VALUE,
                    standard != null && standard.has("stableColor") ? Color.parseColor(standard.getString("stableColor")) : Integer.MIN_VALUE
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bundle.containsKey("enableturnpage")) {
            enableTurnPage = bundle.getBoolean("enableturnpage");
        }
        // Page count is a ceiling division, so 45 stocks at 20 per page give 45 / 20 + 1 = 3
        // pages, while 40 give exactly 2.
        if (enableTurnPage && bundle.containsKey("singlepageitems")) {
            mSinglePageItems = bundle.getInt("singlepageitems");
            if (mCustomStockList != null && mSinglePageItems > 0) {
                int len = mCustomStockList.length;
                mPageNums = len % mSinglePageItems != 0 ? len / mSinglePageItems + 1 : len / mSinglePageItems;
            }
        } else {
            // With paging off, or with no page size given, the page size is reset to -1.
            mSinglePageItems = -1;
        }

    }

    /**
     * Fills mCustomStockList from the string array in the bundle, parsing each entry and remapping
     * its code type to the service's market type; a missing key or an empty array leaves the list
     * as it was.
     */
    private void parserCustomStocks(Bundle bundle) {

        if (bundle == null || !bundle.containsKey("bundle_key_rank_csl"))
            return;

        String[] stockStrs = bundle.getStringArray("bundle_key_rank_csl");
        if (stockStrs == null || stockStrs.length == 0)
            return;

        int length = stockStrs.length;
        mCustomStockList = new Stock[length];

        for (int i = 0; i < length; i++) {
            mCustomStockList[i] = QWQuoteBase.parseStock(stockStrs[i]);
            mCustomStockList[i].setCodeType(QWQuoteBase.getServiceSurpportMarketType(mCustomStockList[i].getCodeType()));
        }
    }

    /**
     * With paging and more than one page, mode 1 steps back a page and mode 2 steps forward; at
     * the first or last page, or without paging, either mode reloads the same data as a Refresh.
     * For example, with 3 pages on page 2, mode 2 only refreshes.
     */
    private void setScrollTableRefreshListener() {
        // 设置 下拉刷新和 上拉刷新数据
        scrollTableRefreshView = mScrollTableListView
                .getScrollTableRefreshView();
        if (null != scrollTableRefreshView) {
            scrollTableRefreshView.setOnRefreshListener(new QwRefreshListBodyWidget.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    boolean isPullToRefreshEnabled = scrollTableRefreshView
                            .isPullToRefreshEnabled();
                    int mode = scrollTableRefreshView.getCurrentMode();// 获取当前刷新模式

                    if (isPullToRefreshEnabled) {
                        switch (mode) {
                            case 1:
                                if (enableTurnPage && mPageNums != 1) {
                                    //单个分页翻页
                                    if (mCurrentPage != 0) {
                                        mRequestResource = RequestResource.TurnPage;
                                        mCurrentPage--;
                                        if (mCurrentPage < 0) {
                                            mCurrentPage = 0;
                                        }
                                        loadRankingStocksData();
                                    } else {
                                        mRequestResource = RequestResource.Refresh;
                                        loadRankingStocksData();
                                    }
                                } else {
                                    mRequestResource = RequestResource.Refresh;
                                    loadRankingStocksData();
                                }
                                break;
                            case 2:
                                if (enableTurnPage && mPageNums != 1) {
                                    //单个分页翻页
                                    if (mCurrentPage != mPageNums - 1) {
                                        mRequestResource = RequestResource.TurnPage;
                                        mCurrentPage++;
                                        if (mCurrentPage > mPageNums - 1) {
                                            mCurrentPage = mPageNums - 1;
                                        }
                                        loadRankingStocksData();
                                    } else {
                                        mRequestResource = RequestResource.Refresh;
                                        loadRankingStocksData();
                                    }
                                } else {
                                    mRequestResource = RequestResource.Refresh;
                                    loadRankingStocksData();
                                }
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflated without a parent; the base fragment places the returned view.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater,
                                       ViewGroup container,
                                       Bundle savedInstanceState) {
        return View.inflate(inflater.getContext(), R.layout.hlqg_activity_qii_quote_complex_ranking, null);
    }

    /**
     * Order matters here: viewAttrs must be loaded before the tabs and headers read it, the table
     * must be found before the headers are built because that call sets its title, and the refresh
     * view must be fetched before the separator colour is applied to it.
     */
    @Override
    protected void onInitPage() {
        mComplexRankContainer = (LinearLayout)findViewById(R.id.complexRankContainer);
        mComplexHeadSeptLine = findViewById(R.id.complexHeadSeptLine);
        mContext = this.getActivity();
        int tabContainerBackgroundColor = Integer.MIN_VALUE;

        loadGmuViewsAttr();
        // The first view's order and sort become the initial state.
        if (viewAttrs.size() > 0) {
            mCurrentOrderType = viewAttrs.get(0).getOrderType();
            mCurrentSortType = viewAttrs.get(0).getSortType();
        }

        if (getHeader() != null) {
            getHeader().setTitle("自选股");

        }

        mRequestCount = 20;
        mScrollNavigateView = (QwScrollNavigateView)findViewById(R.id.navigation_view);
        mScrollNavigateView.setVisibility(View.VISIBLE);
        mScrollNavigateView.setType("complex_column_header");
        mScrollNavigateView.setColumnHeader(getComplexColumnHeaderList());
        mScrollNavigateView.buildScrollNavigateView();
        mScrollNavigateView.setCommonColumnHeaderListener(commonColumnHeaderListener);
        mScrollNavigateView.setScroll(true);
        if (mGmuConfig != null) {
            tabContainerBackgroundColor = mGmuConfig.getStyleColor("tabViewBackgroundColor");
        }
        // Falls back to the resource colour when the config gives none.
        if (tabContainerBackgroundColor == Integer.MIN_VALUE) {
            tabContainerBackgroundColor = this.getResources()
                    .getColor(R.color.hlqg_common_hsv_bg);
        }
        mScrollNavigateView.setBackgroundColor(tabContainerBackgroundColor);

        mScrollTableListView = (QwScrollTableListWidget)findViewById(R.id.combining_table_view);
        if (mGmuConfig != null) {
            QuoteGmuUtils.setScollTableViewGmuStyle(mScrollTableListView, mGmuConfig);
            int backgroundColor = mGmuConfig.getStyleColor("backgroundColor");
            if (backgroundColor != Integer.MIN_VALUE) {
                // The same background colour is applied to the table, the outer container and the
                // separator line.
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
        // The first call builds and caches the headers for the selected tab.
        List<RankHeader> headerList = getScrollTalbleRankColumnHeaders();
        mScrollTableListView.setTurnPage(enableTurnPage);
        mScrollTableListView.setScrollTableTitle(QuoteUtils.ScrollTableBusinessType.Rank, headerList);
        mScrollTableListView.setScrollTableTitleSortOnClickListener(scrollTableTitleSortOnClickListener);
        mScrollTableListView.setScrollTableListItemOnClickListener(mListViewOnItemClickListener);
        mScrollTableListView.setScrollTableDefaultData(QuoteUtils.ScrollTableBusinessType.Rank, headerList, false, false);

        setScrollTableRefreshListener();

        if (mGmuConfig != null) {
            int seperatorColor =  mGmuConfig.getStyleColor("seperatorLineColor");
            if(seperatorColor != Integer.MIN_VALUE){
                // scrollTableRefreshView is dereferenced here, so this depends on the table having
                // supplied one in setScrollTableRefreshListener.
                scrollTableRefreshView.getMoveableContentHsv().setBackgroundColor(seperatorColor);
            }
        }

    }

    /** *******该函数通知进行排序操作 ************** */
    public void onChangeSortStocks(QWQuoteBase.SORT sortType, int orderType) {

    }

    /**
     * Passes -1 as the page size, so no paging is set up by this call.
     */
    public void loadCustomStockListData(Stock[] stocks, QWQuoteBase.SORT sortType, int orderType) {
        loadCustomStockListData(stocks, sortType, orderType, -1);
    }

    /**
     * 加载当前数据
     *
     * @param stockList
     */
    public void loadCustomStockListData(Stock[] stockList, QWQuoteBase.SORT sortType, int orderType, int singlepageitems) {
        this.mCustomStockList = stockList;
        this.mCurrentSortType = sortType;
        this.mCurrentOrderType = orderType;

        if (mCustomStockList == null || mCustomStockList.length == 0) {
            if (mScrollTableListView != null) {
                mScrollTableListView.clearScrollTableContentAllViews();
            }
            return;
        }

        int len = mCustomStockList.length;
        // Once a page size is set, later calls keep it and keep mPageNums, even when the list
        // length changes.
        if (mSinglePageItems == -1 && singlepageitems > 0) {
            mSinglePageItems = singlepageitems;
            enableTurnPage = true;
            mScrollTableListView.setTurnPage(enableTurnPage);

            if (mSinglePageItems >= len) {
                mPageNums = 1;
                mSinglePageItems = len;
            } else {
                if (len % mSinglePageItems != 0) {
                    mPageNums = len / mSinglePageItems + 1;
                } else {
                    mPageNums = len / mSinglePageItems;
                }
            }
        }
        // Code types are remapped before the request, just as parserCustomStocks does for bundle
        // input.
        for (int i = 0; i < len; i++) {
            mCustomStockList[i]
                    .setCodeType(QWQuoteBase
                            .getServiceSurpportMarketType(mCustomStockList[i].getCodeType()));
        }

        loadRankingStocksData();
    }

    /**
     * 加载数据
     */
    protected void loadRankingStocksData() {
        IDataCenter dataCenter = DataCenterFactory.getDataCenter(getActivity());

        if (mCustomStockList == null || mCustomStockList.length == 0) {
            return;
        }

        if (mCurrentOrderType == -1) {
            // The reset message is queued before the request, so the header's sort marks are
            // cleared ahead of the reply.
            mHandler.sendEmptyMessage(RESET_RANK_HEAD);
            dataCenter.loadListRealtime(mCustomStockList, mHandler, RANK_CUSTOM_STOCKLIST);
        } else {
            dataCenter.loadRankingStocksData(mCustomStockList,mCurrentSortType,this.mCurrentOrderType ,mHandler,RANK_STOCKLIST);

        }
    }

    /**
     * Fallback sort name used by getScrollTalbleRankColumnHeaders when the config has no sortId.
     */
    private String keyId = null;
    private int specailMakrt = Integer.MIN_VALUE;

    @SuppressWarnings("unchecked")
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Ignores messages once the fragment is detached, and any data message without a
            // payload.
            if (RankListFragment.this == null || !RankListFragment.this.isAdded() || msg == null || (msg.obj == null && msg.what != RESET_RANK_HEAD)) {
                return false;
            }
            if (msg.what == RESET_RANK_HEAD) {
                if (mScrollTableListView != null && mScrollTableListView.getmScrollTableListHeadWidget() != null) {
                    mScrollTableListView.getmScrollTableListHeadWidget().resetSortInfo();
                }
            } else {
                QiiDataCenterMessage receiveMessage = (QiiDataCenterMessage)msg.obj;
                String resultKey = (String)receiveMessage.getUserInfo();
                // A reply is accepted if its tag matches the sort flag, this sort-order-resource
                // combination, or either of the two request tags.
                String keyTemp = mCurrentSortType.toString() + mCurrentOrderType + mRequestResource.toString();
                if (resultKey == null || !(resultKey.equals(mCurrentSortFlag) || keyTemp.equals(resultKey) || resultKey.equals(RANK_CUSTOM_STOCKLIST) || resultKey.equals(RANK_STOCKLIST))) {
                    return false;
                }
                // Without paging every returned row is shown. In MODE_APPEN the start stays 0 and
                // the count is capped at the end of the current page: 45 rows, 20 per page, page 1
                // gives min(40, 45) = 40 rows. In MODE_SAMEPERPAGE the start is page * size,
                // clamped to the last row, and the count is a full page or the remainder: page 2
                // gives start 40 and 45 - 40 = 5 rows.
                ArrayList<Object> stocks = receiveMessage.getMessageData(null);
                int expectSize = stocks.size();
                List<RealtimeViewModel> realtimeViewModels = new ArrayList<RealtimeViewModel>();
                int start = 0;
                if (enableTurnPage) {
                    if (mSinglePageMode == MODE_APPEN) {
                        if (mCurrentPage == mPageNums - 1) {// 最后一页
                            expectSize -= start;
                        } else {
                            expectSize = (mCurrentPage + 1) * mSinglePageItems > expectSize ? expectSize : (mCurrentPage + 1) * mSinglePageItems;
                            expectSize -= start;
                        }
                    } else if (mSinglePageMode == MODE_SAMEPERPAGE) {
                        if (expectSize != 0) {
                            if (expectSize - 1 < mCurrentPage * mSinglePageItems) {
                                start = expectSize - 1;
                            } else {
                                start = mCurrentPage * mSinglePageItems;
                            }

                            if (expectSize - (mCurrentPage + 1) * mSinglePageItems >= 0) {
                                expectSize = mSinglePageItems;
                            } else {
                                expectSize = expectSize - mCurrentPage * mSinglePageItems;
                            }
                        }
                    }
                }
                Realtime realtime = null;
                // Each returned item is cast to Realtime and given its display code for the
                // combined name/code column.
                for (int i = start; i < expectSize + start; i++) {
                    realtime = (Realtime)stocks.get(i);
                    RealtimeViewModel realtimeViewModel = new RealtimeViewModel();
                    realtimeViewModel.setStockCodeTypeComplexShow(QWQuoteBase.getDisplayCode(realtime.getStock()));
                    realtimeViewModel.setRealtime(realtime);
                    realtimeViewModels.add(realtimeViewModel);
                }

                // Kept so the row-click listener can build the detail page's stock list.
                mRankStockModels = realtimeViewModels;// 更新行情数据模型

                // A non-empty custom list is always drawn; a null list is drawn only for a
                // RANK_STOCKLIST reply, and an empty one is not drawn.
                if (mCustomStockList == null || mCustomStockList.length != 0) {
                    if (mCustomStockList == null) {
                        if (resultKey.equals(RANK_STOCKLIST)) {

                            if (mRequestResource == RequestResource.Refresh) {// 刷新的时候不需要滑动
                                mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank,
                                        realtimeViewModels,
                                        getScrollTalbleRankColumnHeaders(),
                                        false,
                                        showMarketFlag, showBusiFlag);
                            } else {
                                mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank,
                                        realtimeViewModels,
                                        getScrollTalbleRankColumnHeaders(), true,
                                        showMarketFlag, showBusiFlag);
                            }
                        }

                    } else {
                        if (mRequestResource == RequestResource.Refresh) {// 刷新的时候不需要滑动
                            mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank, realtimeViewModels,
                                    getScrollTalbleRankColumnHeaders(),
                                    false,
                                    showMarketFlag, showBusiFlag);
                        } else {
                            mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank, realtimeViewModels,
                                    getScrollTalbleRankColumnHeaders(),
                                    true,
                                    showMarketFlag, showBusiFlag);
                        }
                    }
                }

                // The refresh indicator is closed for every accepted data reply; after a page turn
                // the resource returns to General so the timer resumes refreshing.
                scrollTableRefreshView.onRefreshComplete();
                if (mRequestResource == RequestResource.TurnPage) {
                    mRequestResource = RequestResource.General;
                }
            }
            return false;
        }
    });

    /**
     * Shows fresh data at once, then starts periodic refreshes through the timer.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        mRequestResource = RequestResource.General;

        loadRankingStocksData();
        QWTimer.getInstance().register(this);
    }

    /**
     * Stops timer refreshes while the fragment is hidden.
     */
    @Override
    public void onInVisible() {
        super.onInVisible();
        QWTimer.getInstance().remove(this);
    }

    @Override
    public void setTimerInterval() {
        QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
    }

    @Override
    public void onTimer() {
        if (mRequestResource != RequestResource.TurnPage) {
            mRequestResource = RequestResource.Refresh;
            loadRankingStocksData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public Object onMessage(String filter, Object message) {
        return null;
    }

    /**
     * Name this fragment is registered under as a GMU.
     */
    public static String getGMUName() {
        return "stock_rank";
    }

    /**
     * Settings for one tab: display name, markets, block, shown fields, sort type and order; the
     * defaults apply when neither the config nor the input parameters supply a value.
     */
    private class ViewAttr {
        private String name;
        private String markets[] =
        {"XSHE.es.smse", "XSHE.esa", "XSHE.es.gem", "XSHG.esa"};
        private BlockItem block;
        private String[] fields = {"COL_NEW_PRICE", "COL_PRICE_CHANGE_PERCENT", "COL_PRICE_CHANGE", "COL_TOTAL_VOLUME", "COL_TOTAL_MONEY",
                "COL_CHANGE_HAND_RATIO", "COL_PRE_CLOSE_PRICE",};

        /**
         * -1 means unsorted until a config or input parameter sets an order.
         */
        private int orderType = -1;
        private QWQuoteBase.SORT sortType = QWQuoteBase.SORT.NO;

        public String getName() {
            return name;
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

        public void setMarkets(String markets[]) {
            this.markets = markets;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setFields(String fileds[]) {
            this.fields = fileds;
        }

        public QWQuoteBase.SORT getSortType() {
            return sortType;
        }

        public String[] getFields() {
            return fields;
        }

    }

}
