/*
 * Builds a scrolling quotation page from one tab configuration and keeps its figures refreshed.
 * The page title picks between two configurations, and every widget item becomes a
 * QiiAccordionWidget. Each widget is stored in mAccordionWidgetMap under its item name plus
 * display class name. The same key goes to the data center as user info, so replies on mHandler
 * can be routed back to the widget that asked. Data is loaded once when each widget is built, then
 * again on every QWTimer tick while the fragment is visible, and again on refresh.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.gmubase.widget.pullrefresh.XScrollView;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.QiiAccordionWidget;
import com.wellebex.quotationbase.widget.adapter.QiiQuoteAdapter;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuGangTongGmuFragment extends GMUBaseFragment implements XScrollView.IXScrollViewListener, QWTimer.ITimerCallback {

    public static String getGMUName() {
        return "hugangtong";
    }

    /**
     * Maps widget name plus display class name to its widget; mHandler uses it to deliver results,
     * and any reply whose key is not present is dropped.
     */
    private HashMap<String, QiiAccordionWidget> mAccordionWidgetMap;
    private Context mContext;
    private IDataCenter mDataCenter;
    /**
     * Holds the single chosen configuration; onTimer reloads the widget items of index 0, and of
     * index 1 when a second entry is present.
     */
    private ArrayList<TabItem> tabItems;

    @Override
    protected View onCreateContentView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        mAccordionWidgetMap = new HashMap<String, QiiAccordionWidget>();

        mContext = inflater.getContext();
        mDataCenter = DataCenterFactory.getDataCenter(mContext);

        final XScrollView scrollView = initScrollView(mContext);
        TabItem config;
        new QuoteGmuUtils(getActivity());
        // A title that starts with the shown prefix selects the first configuration; any other
        // title, including an empty one, selects the second.
        if (mInputParam.optString("title").startsWith("沪港通")) {
            config = QuoteGmuUtils.getShangHaiTongConfig();
        } else {
            config = QuoteGmuUtils.getShengangTongConfig();
        }
        tabItems = new ArrayList<TabItem>();
        tabItems.add(config);
        ArrayList<TabItem.WidgetItem> widgetConfig = config.widgetItems;

        // Without widget items the scroll view is returned with no content view set.
        if (widgetConfig != null) {
            LinearLayout container2 = new LinearLayout(mContext);
            container2.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 2-pixel bottom margin is shared by every widget row, leaving a thin gap of
            // background between them.
            ll.bottomMargin = 2;
            for (int i = 0, length = widgetConfig.size(); i < length; i++) {
                container2.addView(createTabContent(widgetConfig.get(i), mContext), ll);
            }
            scrollView.setView(container2);
        }
        int backgroundColor = mGmuConfig.getStyleColor("backgroundColor");
        // Integer.MIN_VALUE is treated as "no colour configured", so the layout's own background
        // is kept.
        if (backgroundColor != Integer.MIN_VALUE) {
            scrollView.setBackgroundColor(backgroundColor);
        }

        // The scroll-to-top is posted twice, after 50 ms and after 150 ms. The view is put back at
        // the top even if it has moved between the two delays, for example while widgets are still
        // filling in.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 150L);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        },50L);
        return scrollView;
    }

    @Override
    public Boolean computeScrollVerticalDistance() {
        return true;
    }

    @Override
    public void setTimerInterval() {
        QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
    }

    @Override
    public void onRefresh() {
        onTimer();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Pull-to-refresh, pull-to-load and auto-load are all turned off, so the listener callbacks
     * fire only if something else enables them. The refresh label starts with the time this view
     * was created.
     */
    XScrollView initScrollView(Context context) {
        XScrollView scrollView = (XScrollView) View.inflate(context,
                R.layout.hlqg_qii_neeq_refresh_scroll_view, null);
        scrollView.setPullRefreshEnable(false);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);
        scrollView.setRefreshTime(getTime());
        return scrollView;
    }

    /**
     * Formats the current moment as month-day hour:minute:second using the China locale. A new
     * formatter is made on each call.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss",
                Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Registers the widget in mAccordionWidgetMap before calling loadData, so a reply for its key
     * can find it. Because HashMap.put replaces entries, two items with the same name and class
     * share one key and only the later widget receives data.
     */
    private QiiAccordionWidget createTabContent(
            final TabItem.WidgetItem widgetItem, Context context) {
        QiiAccordionWidget accordionWidget = new QiiAccordionWidget(context,
                mGmuConfig);
        accordionWidget.setConfig(widgetItem);
        String key = widgetItem.name + widgetItem.display.className;
        mAccordionWidgetMap.put(key, accordionWidget);
        loadData(widgetItem);
        accordionWidget.setOnItemClickListener(mOnItemClickListener);
        accordionWidget
                .setOnOpenMoreClickListener(new QiiAccordionWidget.IOnOpenMoreClickListener() {

                    @Override
                    public void onClick(TabItem.ActionPage actionPage,
                                        QiiAccordionWidget accordionWidget) {
                        // Items without rank list parameters ignore the "more" click.
                        TabItem.RanklistParam ranklistParam = widgetItem.dataSource.ranklistParam;
                        if (ranklistParam != null) {
                            String orderType = ranklistParam.orderType;
                            String sortId = ranklistParam.sortId;
                            int length = ranklistParam.markets.length;
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < length; i++) {
                                jsonArray.put(ranklistParam.markets[i]);
                            }
                            try {
                                JSONObject jsonParam = new JSONObject();
                                // Only an action page named "blocklist" (case-insensitive) also
                                // receives the first market as the block market type. This reads
                                // markets[0], so at least one market is expected there.
                                if ("blocklist".equalsIgnoreCase(actionPage.name)) {
                                    jsonParam.put("qii_sorting_block_market_type",
                                            ranklistParam.markets[0]);
                                }
                                jsonParam.put("markets", jsonArray);
                                jsonParam.put("sortId", sortId);
                                jsonParam.put("orderType", orderType);
                                jsonParam.put("specialMarker",
                                        ranklistParam.specialMarker);
                                jsonParam.put("title", widgetItem.name);
                                GmuManager.getInstance().openGmu(
                                        HuGangTongGmuFragment.this.getActivity(),
                                        "gmu://stock_rank",
                                        jsonParam, null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

        return accordionWidget;
    }

    @Override
    public void onVisible() {
        // Registering on visible and removing on invisible limits timer refreshes to the time the
        // page can be seen.
        super.onVisible();
        QWTimer.getInstance().register(this);
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        QWTimer.getInstance().remove(this);
    }

    @Override
    public void onTimer() {
        if(tabItems!=null){
            if (tabItems.get(0).widgetItems != null) {
                for (TabItem.WidgetItem item : tabItems.get(0).widgetItems) {
                    loadData(item);
                }
            }
            if (tabItems.size() > 1 && tabItems.get(1).widgetItems != null) {
                for (TabItem.WidgetItem item : tabItems.get(1).widgetItems) {
                    loadData(item);
                }
            }
        }

    }

    /**
     * Chooses a request from the item's data source. With no action, only the two custom balance
     * classes are requested and everything else is skipped. The action "getRankList", compared
     * case-insensitively, loads a rank list. Any other action does nothing. Every request passes
     * the widget key, so the reply can be routed in mHandler.
     */
    private void loadData(TabItem.WidgetItem widgetItem) {
        TabItem.DataSource dataSource = widgetItem.dataSource;
        String displayType = widgetItem.display.displayType;
        String className = widgetItem.display.className;
        String key = widgetItem.name + className;
        String action = null;
        if (dataSource != null) {
            action = dataSource.action;
        }
        if (TextUtils.isEmpty(action)) {
            if (!("custom".equals(displayType)
                    && ("HLHGTBalanceView".equals(className) || "HLSGTBalanceView"
                    .equals(className)))) {
                return;
            }
            requestShangHaiSharesBalance(className, key);

        } else if ("getRankList".equalsIgnoreCase(dataSource.action)) {
            TabItem.RanklistParam ranklistParam = dataSource.ranklistParam;
            if (ranklistParam != null) {
                // An empty count becomes 0. A non-numeric count makes Integer.parseInt throw
                // NumberFormatException, which loadData does not catch.
                int mMaxNum = TextUtils.isEmpty(ranklistParam.count) ? 0 : Integer.parseInt(ranklistParam.count);
                String orderType = ranklistParam.orderType;
                String sortId = ranklistParam.sortId;
                int ordernum = 0;

                // "asc" maps to 0 and "desc" to 1. An empty or unrecognised order type keeps the
                // default 0, the same as ascending.
                if (!TextUtils.isEmpty(orderType)) {
                    if (orderType.equalsIgnoreCase("asc")) {
                        ordernum = 0;
                    } else if (orderType.equalsIgnoreCase("desc")) {
                        ordernum = 1;
                    }
                }
                // Like count, an empty special marker becomes 0 and a non-numeric one throws.
                int specialMarker = TextUtils.isEmpty(ranklistParam.specialMarker) ? 0 : Integer
                        .parseInt(ranklistParam.specialMarker);
                QWQuoteBase.SORT SORT = QWQuoteBase.getSortType(sortId);
                mDataCenter.loadRankingStocksData(ranklistParam.markets, 0,
                        mMaxNum, SORT, ordernum, specialMarker, mHandler, key);
            }
        }
    }

    /**
     * Replies arrive in one of two forms. A QiiDataCenterMessage carries realtime quotes and is
     * sent to a widget. A JSONObject carries a stock list, which is turned into a second realtime
     * request answered through this same handler. Messages are ignored, and false is returned,
     * once the fragment is no longer added. Otherwise true is returned whatever the message held.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message message) {
            boolean result = false;
            if (HuGangTongGmuFragment.this != null
                    && HuGangTongGmuFragment.this.isAdded()) {
                if (message.obj instanceof QiiDataCenterMessage) {
                    QiiDataCenterMessage dataCenterMessage = (QiiDataCenterMessage) message.obj;
                    // Each Realtime is wrapped in its own RealtimeViewModel, keeping the order in
                    // which the data center returned them.
                    ArrayList<Realtime> realtimes = dataCenterMessage.getMessageData(new ArrayList<Realtime>(0));
                    ArrayList<RealtimeViewModel> realtimeViewModels = new ArrayList<RealtimeViewModel>(realtimes.size());
                    for (int i = 0, length = realtimes.size(); i < length; i++) {
                        Realtime realtime = realtimes.get(i);
                        RealtimeViewModel model = new RealtimeViewModel();
                        model.setRealtime(realtime);
                        realtimeViewModels.add(model);
                    }

                    String key = (String) dataCenterMessage.getUserInfo();
                    String name = "";
                    // User info may hold "key#name". For example, "AHLHGTBalanceView#B" gives key
                    // "AHLHGTBalanceView" and name "B". The split is at the first '#', so later
                    // '#' characters stay in the name.
                    if (key != null && key.contains("#")) {
                        name = key.substring(key.indexOf("#") + 1, key.length());
                        key = key.substring(0, key.indexOf("#"));
                    }

                    if (mAccordionWidgetMap.containsKey(key)) {
                        // Keys ending in one of the two balance class names go to the balance
                        // setter. All other keys are treated as list widgets and also receive the
                        // name.
                        if (key.endsWith("HLHGTBalanceView") || key.endsWith("HLSGTBalanceView")) {
                            mAccordionWidgetMap.get(key).setShOrSz2HkRealtimeViewModels(realtimeViewModels);
                        } else {
                            mAccordionWidgetMap.get(key)
                                    .setRealtimeViewModels(realtimeViewModels, name);
                        }
                    }
                } else if (message.obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    try {
                        QWQuoteBase.getMarketTypeArray();
                        // Expects content.stocklist. A missing field, or a stocktype that is not
                        // an integer, is caught below and only logged, so no follow-up request is
                        // made.
                        JSONArray jsonArray = jsonObject
                                .getJSONObject("content")
                                .getJSONArray("stocklist");
                        ArrayList<Stock> mNameList = new ArrayList<Stock>(
                                jsonArray.length());
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject child = jsonArray.getJSONObject(i);
                            int marketId = child.getInt("stocktype");
                            Stock stock = new Stock(
                                    child.getString("stockcode"),
                                    child.getString("stocktype"));

                            // Market type codes of the Shanghai and Shenzhen markets
                            if (4353 == marketId) {
                                stock.setCodeType("SS");
                                mNameList.add(stock);
                            } else if (4614 == marketId) {
                                mNameList.add(stock);
                                stock.setCodeType("SZ");
                            }
                        }
                        // The reply's own "userinfo" string is passed along as the routing key of
                        // the realtime request.
                        mDataCenter.loadListRealtime(
                                mNameList.toArray(new Stock[0]), mHandler,
                                jsonObject.getString("userinfo"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result = true;
            }
            return result;
        }
    });

    /**
     * Asks for the two opposite-direction balance figures of one connect channel, as two
     * pseudo-stocks with the same code type. The class name chooses the codes, code type and
     * exchange argument. An unknown class name sends no request. The same types array is sent in
     * both cases.
     */
    public void requestShangHaiSharesBalance(String className, String key) {
        Stock[] codes = new Stock[]{new Stock(), new Stock()};
        String stockCode = className;
        int[] types = new int[]{95, 0};
        if ("HLHGTBalanceView".equals(stockCode)) {
            codes[0].setStockCode("SH2HK");
            codes[1].setStockCode("HK2SH");
            codes[0].setCodeType("SS.M");
            codes[1].setCodeType("SS.M");
            mDataCenter.loadShangHaiSharesBalance(codes, types, null, "XSHG", mHandler, key);
        } else if ("HLSGTBalanceView".equals(stockCode)) {
            codes[0].setStockCode("SZ2HK");
            codes[1].setStockCode("HK2SZ");
            codes[0].setCodeType("SZ.M");
            codes[1].setCodeType("SZ.M");
            mDataCenter.loadShangHaiSharesBalance(codes, types, null, "XSHE", mHandler, key);
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Assumes every list inside the accordion widgets uses a QiiQuoteAdapter; the cast
            // fails for any other adapter.
            QiiQuoteAdapter adapter = (QiiQuoteAdapter) parent.getAdapter();
            ViewModel viewModel = adapter.getItem(position);
            // Rows without a view model or a stock ignore the click.
            if (viewModel != null) {
                Stock stock = viewModel.getStock();
                if (stock != null) {
                    // The adapter's whole stock list is handed to ApplicationTool before the
                    // detail page opens, so the page receives the list the clicked stock came
                    // from.
                    ApplicationTool.getInstance().setStockLists(
                            adapter.getStocks());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("stockCode", stock.getStockCode());
                        jsonObject.put("stockName", stock.getStockName());
                        jsonObject.put("stocktype", stock.getCodeType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GmuManager.getInstance()
                            .openGmu(getActivity(), "gmu://stock_detail",
                                    jsonObject, null);
                }
            }
        }
    };
}
