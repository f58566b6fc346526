/*
 * Shows a sortable, auto-refreshing ranking table of market blocks, optionally with a row of
 * category tabs above it. onInitPage reads the views array of the GMU config into ViewAttr
 * entries, then the input parameters and style, and builds the tabs and column headers. onVisible
 * then requests rows and registers with QWTimer, so onTimer repeats the request until onInVisible.
 * Each reply arrives in mHandler, which rebuilds both the table rows and the parallel mBlockItems
 * array that the row click listener searches. Tab clicks, header sort clicks and pull gestures all
 * change the shared sort, order, market and row-count fields and then call loadRankingStocksData,
 * which sends whatever those fields hold.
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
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
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWQuoteBase.SORT;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with QWTimer only between onVisible and onInVisible, so periodic reloads happen only
 * while the page is shown.
 */
public class BlockListFragment extends GMUBaseFragment implements
        QWTimer.ITimerCallback {

    /**
     * Width in pixels that the tab row is split across evenly; 800 is used only until
     * onCreateContentView reads the real display width.
     */
    private int mScreenWidth = 800;
    private QwScrollTableListWidget mScrollTableListView;
    private QwScrollTableRefreshListWidget scrollTableRefreshView = null;
    /**
     * Order sent with each request: 1 for descending and 0 for ascending, matching how getParam
     * maps "desc" and "asc".
     */
    private int mOrderType = 1;
    /**
     * Markets taken from the markets_block input, if any.
     */
    private String[] mBlockMarketType = null;

    /**
     * Markets actually sent with each request; a tab click replaces them with that tab's markets.
     */
    private String[] mBlockMarketTypeSend = null;
    private SORT sort_type = SORT.PRICE_CHANGE_PERCENT;
    /**
     * Number of rows requested, always starting from offset 0; load-more raises it by 20 on tabs
     * other than the first.
     */
    private int mRequestCount = 30;
    /**
     * Row count remembered per tab index, so switching back to a tab restores how far it was
     * expanded. initiateBlockCategoryName fills it with the current count for each tab.
     */
    private HashMap<Integer, Integer> categoryRrequestCountHashMap = new HashMap<Integer, Integer>();
    private Context mContext;

    private LinearLayout blockNameCategoryContainer;
    private TextView currentBlockTV;
    private View currentBlockLine;
    private IDataCenter mDataCenter;

    // 分类标签的文字颜色
    private int mDefaultColor = 0xFF666666;
    private int mSelectColor = 0xFFE81F1F;

    private JSONObject mGmuStyleConfig;
    private JSONObject mGmuConfig2;

    // 是否显示市场标签
    private boolean showMarketFlag = false;
    // 是否显示交易类型标签
    private boolean showBusiFlag = false;

    /**
     * One entry per configured view; each tab's tag points to its entry, and the selected entry's
     * fields define the table columns.
     */
    private List<ViewAttr> viewAttrs = new ArrayList<BlockListFragment.ViewAttr>();
    /**
     * Cached column headers; a tab change sets this to null so the next call rebuilds them from
     * the new tab's fields.
     */
    private List<RankHeader> mScrollTalbleRankColumnHeaders;
    // 显示各个分类列表
    private boolean mShowBlockCategory = false;
    /**
     * Rebuilt from each reply in the same order as the table rows, so a clicked row can be mapped
     * back to its block's code type, counts and previous close.
     */
    private BlockItem[] mBlockItems;
    /**
     * Index of the selected tab into viewAttrs. Tab 0 has paging off and never grows on load-more.
     */
    private int mCurrentViewIndex;


    /**
     * Header sort clicks: an orderType of -1 is ignored. Any other value becomes the new sort and
     * order, the widget's header is cleared and the list is requested again, while the cached
     * header list is kept.
     */
    private QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener scrollTableTitleSortOnClickListener = new QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener() {

        @Override
        public void changeSort(SORT sortId, int orderType) {
            if (orderType != -1) {
                sort_type = sortId;
                mOrderType = orderType;
                mScrollTableListView.clearScrollTableHeader(mContext);
                loadRankingStocksData();
            }
        }
    };

    private QwScrollTableListContentWidget.ScrollTableListItemOnClickListener mListViewOnItemClickListener = new QwScrollTableListContentWidget.ScrollTableListItemOnClickListener() {
        @Override
        public void itemOnClick(Stock stock) {
            if (stock != null && mBlockItems != null
                    && mBlockItems.length > 0) {
                for (int i = 0; i < mBlockItems.length; i++) {
                    BlockItem item = mBlockItems[i];
                    String code = item.getStockCode();
                    // Entries with an empty code are never matched.
                    if (!TextUtils.isEmpty(code) && code.equals(stock.getStockCode())) {
                        JSONObject params = new JSONObject();
                        try {
                            params.put("stockCode", code);
                            params.put("stockName", item.getStockName());
                            params.put("stocktype", item.getCodeType());
                            params.put("fallCount", item.getFallCount());
                            params.put("flatCount", item.getFlatCount());
                            params.put("riseCount", item.getRiseCount());
                            params.put("special_market", item.getSpecialMarker());
                            params.put("pre_close_price", item.getPreClosePrice());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GmuManager.getInstance().openGmu(getActivity(), "gmu://block_stocks", params, null);
                    }
                }
            }
        }
    };
    /**
     * 处理板块点击Label
     */
    private View.OnClickListener mHandleBlockLabelOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewAttr tag = (ViewAttr) v.getTag();
            TextView tv = (TextView) v.findViewById(R.id.blockName);
            View currentLine = v.findViewById(R.id.blockNameLine);
            // Moves the highlight from the previously selected tab to the clicked one. The old tab
            // gets the default text color, and its underline is reset to the tab background color.
            currentBlockTV.setTextColor(mDefaultColor);
            currentBlockLine.setBackgroundColor(mGmuConfig.getStyleColor(
                    "tabViewBackgroundColor"));
            tv.setTextColor(mSelectColor);
            currentLine.setBackgroundColor(mSelectColor);
            // 记录点击的TextView
            currentBlockTV = tv;
            currentBlockLine = currentLine;
            // Switches to the tab's markets, title and index. The first tab keeps paging off and
            // every other tab turns it on.
            mBlockMarketTypeSend = tag.getMarkets();
            setTitle(tag.getTitle());
            mCurrentViewIndex = tag.getIndex();
            if (mCurrentViewIndex == 0) {
                mScrollTableListView.setTurnPage(false);
            } else {
                mScrollTableListView.setTurnPage(true);
            }
            // The tab's own sort and order replace whatever the header sort listener last set.
            mOrderType = tag.getOrderType();
            sort_type = tag.getSortType();
            // Dropping the cached headers forces them to be rebuilt from this tab's fields when
            // the reply is shown, and the old rows are cleared before the request.
            mScrollTalbleRankColumnHeaders = null;
            mScrollTableListView.clearScrollTableContentAllViews(mContext);
            // Restores the row count this tab had reached, e.g. 70 after two load-more pulls that
            // started from 30.
            mRequestCount = categoryRrequestCountHashMap.get(mCurrentViewIndex);
            loadRankingStocksData();
        }
    };

    /**
     * Identifier returned for this page type.
     */
    public static String getGMUName() {
        return "block_rank";
    }

    /**
     * Reads the input parameters and then the GMU style and config. Category tabs are turned on
     * when markets_block is absent, when its first market contains XBHS in upper or lower case,
     * when there is no input at all, or when a JSONException occurs while reading the input.
     */
    private void getParam() {
        JSONObject jsonObject = getGMUInputParam();
        try {
            if (jsonObject != null) {
                if (jsonObject.has("markets_block")) {
                    JSONArray jsonArray = (JSONArray) jsonObject
                            .get("markets_block");
                    int length = jsonArray.length();
                    mBlockMarketType = new String[length];
                    for (int i = 0; i < length; i++) {
                        mBlockMarketType[i] = (String) jsonArray.get(i);
                    }
                    // Both fields share the same array until a tab click replaces the Send one;
                    // onInitPage keeps these markets instead of the first view's.
                    mBlockMarketTypeSend = mBlockMarketType;
                    if ((mBlockMarketType[0]).contains("XBHS") ||
                            mBlockMarketType[0]
                                    .contains("xbhs")) {
                        mShowBlockCategory = true;
                    }
                } else {
                    mShowBlockCategory = true;
                }

                if (jsonObject.has("qii_page_title")) {
                    String title = (String) jsonObject.get("qii_page_title");
                    if (!TextUtils.isEmpty(title)) {
                        setTitle(title);
                    }
                }
                if (jsonObject.has("sortIds_")) {
                    String sortIds = (String) jsonObject.get("sortIds_");
                    sort_type = QWQuoteBase.getSortType(sortIds);
                }
                // opt gives null when the key is missing. Any value other than asc or desc,
                // ignoring case, leaves the current order, 1 by default, in place.
                String orderType = (String) jsonObject.opt("orderType_");
                if (("asc").equalsIgnoreCase(orderType)) {
                    mOrderType = 0;
                } else if (("desc").equalsIgnoreCase(orderType)) {
                    mOrderType = 1;
                }
            } else {// 没有input参数的情况
                // 默认显示板块分类
                mShowBlockCategory = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // 异常默认显示板块分类
            mShowBlockCategory = true;
        }

        // Colors come either from a style JSON, whose color strings are parsed by
        // Color.parseColor, or, when there is no style JSON, from the content section. There
        // Integer.MIN_VALUE marks a missing color, and the defaults are kept.
        if (mGmuConfig != null) { // Gmu配置部分
            // Gmu 样式部分
            mGmuStyleConfig = mGmuConfig.getStyle();
            if (mGmuStyleConfig != null) {
                if (mGmuStyleConfig.has("tabViewTextColor")) {
                    mDefaultColor = Color.parseColor(mGmuStyleConfig
                            .optString("tabViewTextColor"));
                }
                if (mGmuStyleConfig.has("tabViewSelectedTextColor")) {
                    mSelectColor = Color.parseColor(mGmuStyleConfig
                            .optString("tabViewSelectedTextColor"));
                }
            } else {
                int color = mGmuConfig.getStyleColor("content",
                        "tabViewTextColor");
                if (color != Integer.MIN_VALUE) {
                    mDefaultColor = color;
                }
                int selectColor = mGmuConfig.getStyleColor("content",
                        "tabViewSelectedTextColor");
                if (selectColor != Integer.MIN_VALUE) {
                    mSelectColor = selectColor;
                }
            }

            // Gmu config: 是否显示特殊标签
            mGmuConfig2 = mGmuConfig.getConfig();
            if (mGmuConfig2 != null) {
                try {
                    if (mGmuConfig2.has("showSpecialTags")) {
                        showBusiFlag = mGmuConfig2
                                .getBoolean("showSpecialTags");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the column headers once, caches them and pushes them to the table title each time
     * they are built. The first column is the block name, unsortable and gray. Each field of the
     * current view adds a column whose key, Chinese name and sort type come from QWQuoteBase,
     * colored with headerTextColor only when the field supports sorting. For example, the seven
     * default fields give eight columns.
     */
    private List<RankHeader> getScrollTalbleRankColumnHeaders() {
        if (mScrollTalbleRankColumnHeaders == null) {
            // Integer.MIN_VALUE stays as the title color when there is no GMU config.
            int titleColor = Integer.MIN_VALUE;
            if (mGmuConfig != null) {
                titleColor = mGmuConfig
                        .getStyleColor("headerTextColor");
            }
            mScrollTalbleRankColumnHeaders = new ArrayList<RankHeader>();
            mScrollTalbleRankColumnHeaders.add(new RankHeader(
                    4133, "板块名称", "",
                    true, false, SORT.NO, -1, 0xFF888888));
            // Needs an entry at mCurrentViewIndex; loadGmuViewsAttr adds a default entry when the
            // config yields no views.
            String[] fields = this.viewAttrs.get(mCurrentViewIndex).getFields();
            for (int i = 0; i < fields.length; i++) {
                String field = fields[i];
                mScrollTalbleRankColumnHeaders
                        .add(new RankHeader(
                                QWQuoteBase.sortNametoSortIntvalue(field),
                                QWQuoteBase.sortNametoChineseName(field), "",
                                false, QWQuoteBase.isSupportSort(field), QWQuoteBase.getSortType(field), -1,
                                QWQuoteBase.isSupportSort(field) ? titleColor : 0xFF888888));
            }
            // 给默认排序字段设置排序方式
            int sortId = 0;
            try {
                if (mGmuConfig.getInputParams().has("sortIds_")) {
                    sortId = QWQuoteBase.sortNametoSortIntvalue(mGmuConfig
                            .getInputParams().getString("sortIds_"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < mScrollTalbleRankColumnHeaders.size(); i++) {
                RankHeader rankHeader = mScrollTalbleRankColumnHeaders.get(i);
                if (sortId == rankHeader.key) {
                    rankHeader.setAscending(mOrderType);
                    break;
                }
            }
            mScrollTableListView
                    .setScrollTableTitle(
                            QuoteUtils.ScrollTableBusinessType.Block,
                            mScrollTalbleRankColumnHeaders);
        }
        return mScrollTalbleRankColumnHeaders;
    }

    /**
     * Creates one tab per view, each an equal share of the screen width, e.g. 1080 px with 3 views
     * gives 360 px each. It selects the first tab and seeds every tab's row count with the current
     * mRequestCount.
     */
    private void initiateBlockCategoryName() {
        mCurrentViewIndex = 0;
        for (int i = 0; i < viewAttrs.size(); i++) {
            categoryRrequestCountHashMap.put(i, mRequestCount);
            RelativeLayout blockNameAndLine = (RelativeLayout) View.inflate(
                    getActivity(),
                    R.layout.hlqg_activity_qii_quote_all_block_ranking_cateogryitem, null);
            blockNameAndLine.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWidth
                    / viewAttrs.size(), RelativeLayout.LayoutParams.MATCH_PARENT));

            TextView blockNameTV = (TextView) blockNameAndLine
                    .findViewById(R.id.blockName);
            View blockLineV = blockNameAndLine.findViewById(R.id.blockNameLine);

            blockNameTV.setText(viewAttrs.get(i).getTitle());
            if (i == 0) {
                blockNameTV.setTextColor(mSelectColor);
                blockLineV.setBackgroundColor(mSelectColor);
                currentBlockTV = blockNameTV;
                currentBlockLine = blockLineV;
            } else {
                // Unselected tabs get an underline in the tab background color.
                blockLineV.setBackgroundColor(mGmuConfig.getStyleColor(
                        "tabViewBackgroundColor"));
            }

            // The tag carries the view's settings for the click listener, and adding at index i
            // keeps the tabs in config order.
            blockNameAndLine.setTag(viewAttrs.get(i));
            blockNameCategoryContainer.addView(blockNameAndLine, i);
            blockNameAndLine
                    .setOnClickListener(mHandleBlockLabelOnclickListener);
        }
    }

    /**
     * Turns each entry of the config's views array into a ViewAttr whose index is its position.
     * Keys a view leaves out keep the ViewAttr defaults. orderType here is case-sensitive: exactly
     * desc gives 1, anything else gives 0. When no view is read, one default entry is added so the
     * header code has a view at index 0. Any exception ends parsing and is swallowed; views added
     * before it stay in the list.
     */
    private void loadGmuViewsAttr() {
        try {
            if (mGmuConfig != null) {
                JSONArray viewArray = null;
                if (mGmuConfig.getConfig().has("views")) {
                    viewArray = mGmuConfig.getConfig()
                            .getJSONArray("views");
                }
                if (viewArray != null) {
                    for (int i = 0; i < viewArray.length(); i++) {
                        JSONObject viewObject = viewArray.getJSONObject(i);
                        ViewAttr viewAttr = new ViewAttr();
                        viewAttr.setIndex(i);
                        if (viewObject.has("name")) {
                            viewAttr.setTitle2(viewObject.getString("name"));
                        }
                        if (viewObject.has("markets")) {
                            JSONArray marketArray = viewObject.getJSONArray("markets");
                            String[] markets = new String[marketArray.length()];
                            for (int j = 0; j < marketArray.length(); j++) {
                                markets[j] = marketArray.getString(j);
                            }
                            viewAttr.setMarkets(markets);
                        }
                        if (viewObject.has("block")) {
                            JSONObject blockObject = viewObject.getJSONObject("block");
                            // Once block is present, both codeType and stockCode must exist; a
                            // missing one throws and ends parsing.
                            String codeType = blockObject.getString("codeType");
                            String stockCode = blockObject.getString("stockCode");
                            viewAttr.block = new BlockItem(stockCode, codeType);
                        }
                        if (viewObject.has("fields")) {
                            JSONArray fieldArray = viewObject.getJSONArray("fields");
                            String[] fields = new String[fieldArray.length()];
                            for (int j = 0; j < fieldArray.length(); j++) {
                                fields[j] = fieldArray.getString(j);
                            }
                            viewAttr.setFields(fields);
                        }
                        if (viewObject.has("sortId")) {
                            String sortId = viewObject.getString("sortId");
                            viewAttr.setSortType(QWQuoteBase.getSortType(sortId));
                        }
                        if (viewObject.has("orderType")) {
                            String orderType = viewObject.getString("orderType");
                            if (orderType.equals("desc"))
                                viewAttr.setOrderType(1);
                            else
                                viewAttr.setOrderType(0);
                        }
                        viewAttrs.add(viewAttr);
                    }
                }
                if (viewAttrs.isEmpty()) {
                    viewAttrs.add(new ViewAttr());
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(inflater.getContext(),
                R.layout.hlqg_activity_qii_quote_all_block_ranking, null);
        // The display width read here later sizes each category tab.
        mScreenWidth = ((WindowManager) inflater.getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        return root;
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        // Stops periodic reloads while the page is hidden.
        QWTimer.getInstance().remove(this);
    }

    @Override
    protected void onInitPage() {
        mScrollTableListView = (QwScrollTableListWidget) findViewById(R.id.combining_table_view);
        blockNameCategoryContainer = (LinearLayout) findViewById(R.id.blockNameCategoryContainer);
        // Views are loaded before getParam, and both run before the tab and header setup, since
        // that setup reads the parsed views, sort, order and colors.
        loadGmuViewsAttr();
        // 解析Input 和 config参数
        getParam();
        blockNameCategoryContainer.setBackgroundColor(mGmuConfig.getStyleColor(
                "tabViewBackgroundColor"));
        QuoteGmuUtils.setScollTableViewGmuStyle(mScrollTableListView, mGmuConfig);
        mContext = getActivity();
        LinearLayout BlockRankFragmentRootView = (LinearLayout) findViewById(R.id.BlockAllRankMain);
        // 设置GMU背景色
        if (mGmuStyleConfig != null) {
            BlockRankFragmentRootView.setBackgroundColor(mGmuConfig
                    .getStyleColor("backgroundColor"));
        }

        // With tabs shown, the first view's sort, order and title replace those from the input,
        // but markets given in the input are kept. Without tabs the input's sort and order stay.
        if (mShowBlockCategory) {
            if (viewAttrs.size() > 0) {
                mOrderType = viewAttrs.get(0).getOrderType();
                sort_type = viewAttrs.get(0).getSortType();
                setTitle(viewAttrs.get(0).getTitle());
                if (mBlockMarketTypeSend == null) {
                    mBlockMarketTypeSend = viewAttrs.get(0).getMarkets();
                }
            }
            initiateBlockCategoryName();
        } else {
            blockNameCategoryContainer.setVisibility(View.GONE);
        }

        // mScrollTableListView must already be found here, because building the headers also sets
        // the table title.
        List<RankHeader> mColumnHeaders = getScrollTalbleRankColumnHeaders();

        // 设置ScrollTable的Header
        mScrollTableListView.setTurnPage(false);
        mScrollTableListView.setScrollTableTitle(
                QuoteUtils.ScrollTableBusinessType.Block,
                mColumnHeaders);
        mScrollTableListView
                .setScrollTableTitleSortOnClickListener(scrollTableTitleSortOnClickListener);
        mScrollTableListView
                .setScrollTableListItemOnClickListener(mListViewOnItemClickListener);
        mScrollTableListView.setScrollTableDefaultData(
                QuoteUtils.ScrollTableBusinessType.Block, mColumnHeaders, false,
                false);
        scrollTableRefreshView = mScrollTableListView.getScrollTableRefreshView();

        setScrollTableRefreshListener();
        // 获取行情数据中心
        mDataCenter = DataCenterFactory.getDataCenter(getActivity());
    }

    /**
     * Each timer tick repeats the current request with the same markets, sort, order and row
     * count.
     */
    @Override
    public void onTimer() {
        loadRankingStocksData();
    }

    /**
     * Settings of one view or tab. The defaults apply to any key a config view leaves out and to
     * the fallback view added when none are read. title has no default and stays null unless the
     * view has a name.
     */
    private class ViewAttr {
        private int index;
        private String title;
        private BlockItem block;
        /**
         * Markets sent for a view that lists none.
         */
        private String[] markets = {"XSHE.es.smse", "XSHE.esa",
                "XSHE.es.gem", "XSHG.esa"};
        private int orderType = 1;
        private SORT sortType = SORT.PRICE_CHANGE_PERCENT;
        /**
         * Default columns; each name is turned into a header through QWQuoteBase.
         */
        private String[] fields = new String[]{"COL_NEW_PRICE",
                "COL_PRICE_CHANGE_PERCENT", "COL_PRICE_CHANGE",
                "COL_TOTAL_VOLUME", "COL_TOTAL_MONEY",
                "COL_CHANGE_HAND_RATIO", "COL_PRE_CLOSE_PRICE"};


        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setSortType(SORT sortType) {
            this.sortType = sortType;
        }

        public void setTitle2(String title2) {
            this.title = title2;
        }

        public void setMarkets(String[] markets) {
            this.markets = markets;
        }

        public String getTitle() {
            return title;
        }

        public void setFields(String[] fields) {
            this.fields = fields;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public String[] getMarkets() {
            return markets;
        }

        public int getOrderType() {
            return orderType;
        }

        public SORT getSortType() {
            return sortType;
        }

        public String[] getFields() {
            return fields;
        }
    }

    /**
     * Pull-down (mode 1) reloads as is. Pull-up (mode 2) on any tab but the first raises that
     * tab's stored count by 20 before reloading, so a tab at 30 rows requests 50 and then 70. On
     * the first tab it reloads with the same count. Nothing happens while pull-to-refresh is
     * disabled.
     */
    private void setScrollTableRefreshListener() {
        scrollTableRefreshView = mScrollTableListView.getScrollTableRefreshView();
        if (scrollTableRefreshView != null) {
            scrollTableRefreshView
                    .setOnRefreshListener(new QwRefreshListBodyWidget.OnRefreshListener() {

                        @Override
                        public void onRefresh() {
                            boolean enableStatus = scrollTableRefreshView
                                    .isPullToRefreshEnabled();
                            int refreshMode = scrollTableRefreshView
                                    .getCurrentMode();

                            if (enableStatus) {
                                switch (refreshMode) {
                                    case 1: // 下拉刷新
                                        loadRankingStocksData();
                                        break;
                                    case 2: // 上拉加载更多
                                        if (mCurrentViewIndex != 0) {
                                            int tempRequestCount = categoryRrequestCountHashMap
                                                    .get(mCurrentViewIndex);
                                            mRequestCount = tempRequestCount + 20;
                                            categoryRrequestCountHashMap.put(
                                                    mCurrentViewIndex,
                                                    mRequestCount);
                                        }
                                        loadRankingStocksData();
                                        break;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Asks the data center for the first mRequestCount rows, from offset 0, in the current
     * markets, sort and order. Replies arrive in mHandler tagged all_block_request. Load-more
     * therefore fetches the whole longer list again rather than a next page.
     */
    protected void loadRankingStocksData() {
        // 向行情数据中心请求数据
        mDataCenter.loadRankingStocksData(mBlockMarketTypeSend, 0, mRequestCount,
                sort_type, mOrderType, mHandler, "all_block_request");
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Requests at once, so the table fills before the first timer tick, then registers for
        // periodic reloads.
        loadRankingStocksData();
        QWTimer.getInstance().register(this);
    }

    /**
     * Handler机制
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // UI 刷新部分(必须放在这里 ,UI只能在主线程更新)
            if (BlockListFragment.this == null || (!BlockListFragment.this.isAdded()))
                return false;
            if (msg == null || msg.obj == null)
                return false;
            // 处理返回数据
            QiiDataCenterMessage dataCenterMsg = (QiiDataCenterMessage) msg.obj;
            List<RealtimeViewModel> tempQuoteList = new ArrayList<RealtimeViewModel>();
            ArrayList realtimeList = dataCenterMsg
                    .getMessageData(null);
            int size = realtimeList.size();
            // mBlockItems is replaced with a new array sized to this reply, so table row i and
            // mBlockItems[i] always describe the same block.
            mBlockItems = new BlockItem[size];

            for (int i = 0; i < size; i++) {
                Realtime realtime = (Realtime) realtimeList.get(i);

                RealtimeViewModel eachQuote = new RealtimeViewModel();
                eachQuote.setStockCodeTypeComplexShow(QWQuoteBase.getDisplayCode(realtime.getStock()));
                eachQuote.setRealtime(realtime);

                BlockItem item = new BlockItem();
                item.setCodeType(realtime.getCodeType());
                item.setStockCode(realtime.getCode());
                item.setSpecialMarker(realtime.getSpecialMarker());
                item.setStockName(realtime.getName());
                item.setPreClosePrice(realtime.getPreClosePrice());
                // The rise, fall and flat counts are read from the view model after setRealtime
                // has given it the realtime data.
                item.setRiseCount(eachQuote.getRiseCount());
                item.setFallCount(eachQuote.getFallCount());
                item.setFlatCount(eachQuote.getFlatCount());

                mBlockItems[i] = item;
                tempQuoteList.add(eachQuote);
            }

            // 设置ScrollTable的显示内容
            mScrollTableListView.setScrollTableContent(
                    QuoteUtils.ScrollTableBusinessType.Block, tempQuoteList,
                    getScrollTalbleRankColumnHeaders(), false,
                    showMarketFlag, showBusiFlag);
            // 刷新结束指示器
            scrollTableRefreshView.onRefreshComplete();
            return true;
        }

    });

    @Override
    public void setTimerInterval() {
        // The shared timer's interval follows the refresh time from QuoteUtils.
        QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
    }

}
