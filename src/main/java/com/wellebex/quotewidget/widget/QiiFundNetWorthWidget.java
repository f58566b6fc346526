/*
 * Hosts one fund net worth chart and feeds it a view model built either from a parsed JSON
 * response or from a cached item list. setViewType must run first, because it creates the child
 * chart that the other setters dereference. The parsed items and the serialized stock they belong
 * to live in static fields shared by every instance. parserFundNetWorth fills them, and setStock
 * reuses them without reparsing when its stock serializes to the same value.
 * isNeedLoadFundNetWorthData reports when the cache does not apply, so a caller knows to fetch and
 * pass the response to parserFundNetWorth.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockFundNetWorth;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.FundNetWorthViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiiFundNetWorthWidget extends LinearLayout {
    private QwFundNetWorthView netWorthView;
    /**
     * Callback fired when the chart is clicked, once touch has been enabled.
     */
    public static interface ISwitchtoLandscape {
        public void clickToLandScape();
    }
    private Stock stock;

    private FundNetWorthViewModel viewModel;
    /**
     * Shared params that make the chart fill this container.
     */
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private ISwitchtoLandscape landscapeListener;

    /**
     * Cache shared across all instances: the last parsed items and the serialized form of the
     * stock they were parsed for.
     */
    private static ArrayList<StockFundNetWorth.Item> netWorthItems;
    private static String lastSerializedStock;

    /**
     * Passing true attaches the click listener; passing false leaves any listener already set in
     * place.
     */
    public void setEnableTouch(boolean enable) {
        if (enable) {
            setupClickListener();
        }
    }

    private void setupClickListener() {
        netWorthView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (landscapeListener != null) {
                    landscapeListener.clickToLandScape();
                }
            }
        });
    }

    public void setStock(Stock stock){
        this.stock = stock;

        // Does nothing more when there is no stock, when the cache belongs to another stock, or
        // when the cache is empty; in those cases data has to be loaded.
        if (this.stock == null
                || !QWQuoteBase.serializeStock(stock).equals(lastSerializedStock)
                || this.netWorthItems == null
                || this.netWorthItems.size() <= 0) {
            return;
        }
        // On a cache hit, the shared items are wrapped in a fresh view model and redrawn without
        // parsing.
        StockFundNetWorth.Data data = new StockFundNetWorth.Data();
        data.setFundNetWorthItems(netWorthItems);

        viewModel = new FundNetWorthViewModel();
        viewModel.setStock(stock);
        viewModel.setFundNetWorthData(data);
        this.setFundNetWorthViewModel(viewModel);
        this.invalidate();
    }


    /**
     * Returns true in exactly the cases where setStock returns without drawing.
     */
    public boolean isNeedLoadFundNetWorthData() {
        return this.stock == null
                || !QWQuoteBase.serializeStock(stock).equals(lastSerializedStock)
                || this.netWorthItems == null
                || this.netWorthItems.size() <= 0;
    }

    public QiiFundNetWorthWidget(Context context) {
        this(context, null);
    }

    public QiiFundNetWorthWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setFundNetWorthViewModel(FundNetWorthViewModel viewModel) {
        this.netWorthView.setFundNetWorthViewModel(viewModel);
    }

    private void initView(Context context){
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Each call creates a new chart, touchable or plain, adds it so it fills this view, and makes
     * it the target of later setters.
     */
    public void setViewType(boolean isTouchable) {
        if (isTouchable) {
            netWorthView = new QwFundNetWorthTouchableView(getContext());
            addView(netWorthView, layoutParams);
        } else {
            netWorthView = new QwFundNetWorthView(getContext());
            addView(netWorthView, layoutParams);
        }
    }

    public void setISwitchtoLandscapeImple(ISwitchtoLandscape switchtoLandscapeImple) {
        landscapeListener = switchtoLandscapeImple;
    }

    /**
     * Only a touchable chart takes the event listener; with a plain chart the call has no effect.
     * setShowFocusLine applies the same rule.
     */
    public void setFundNetWorthEvent(QwFundNetWorthTouchableView.IFundNetWorthEvent fundNetWorthEvent) {
        QwFundNetWorthTouchableView QwFundNetWorthTouchableView = null;
        if (netWorthView instanceof QwFundNetWorthTouchableView) {
            QwFundNetWorthTouchableView = (QwFundNetWorthTouchableView) netWorthView;
        }
        if (QwFundNetWorthTouchableView != null) {
            QwFundNetWorthTouchableView.setFundNetWorthEvent(fundNetWorthEvent);
        }
    }

    public void setShowFocusLine(boolean isShow) {
        QwFundNetWorthTouchableView QwFundNetWorthTouchableView = null;
        if (netWorthView instanceof QwFundNetWorthTouchableView) {
            QwFundNetWorthTouchableView = (QwFundNetWorthTouchableView) netWorthView;
        }

        if (QwFundNetWorthTouchableView != null) {
            QwFundNetWorthTouchableView.setShowFocusLine(isShow);
        }
    }

    /**
     * Redraws the child chart together with this container.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (netWorthView != null) {
            netWorthView.invalidate();
        }
    }

    public void setIsDrawAxisInside(boolean is){
        netWorthView.mIsDrawAxisInside=is;
    }

    /**
     * Returns 0 when the field is missing, empty or not a number, so one bad field never aborts
     * parsing of an item.
     */
    private float parseFloatField(JSONObject json, String field_name) {
        float result = 0f;
        try {
            String field = json.getString(field_name);
            if (!TextUtils.isEmpty(field)) {
                result = Float.valueOf(field);
            }
        } catch(JSONException e) {
        } catch(NumberFormatException e) {
        }
        return result;
    }

    /**
     * Needs stock set beforehand, because the lookup key is built from its code and abbreviated
     * market type. Any parse error leaves the view model with empty data, but it is still set and
     * redrawn.
     */
    public void parserFundNetWorth(JSONObject json) {
        String netWorthStockCode = stock.getStockCode() + "." + QWQuoteBase.getAbbreviationMarketType(stock.getCodeType());
        viewModel = new FundNetWorthViewModel();
        StockFundNetWorth.Data data = new StockFundNetWorth.Data();

        if (json != null && json.has("data")) {
            try {
                JSONArray dataArray = json.getJSONArray("data");
                JSONObject dataObj = dataArray.getJSONObject(0);
                // Items are nested as data[0], then this key, then its first object, then an array
                // keyed by the stock code.
                JSONArray items = dataObj.getJSONArray("20203001");
                if (items != null) {
                    JSONObject item = items.getJSONObject(0);
                    JSONArray priceItems = item.getJSONArray(netWorthStockCode);
                    if (priceItems != null) {
                        int size = priceItems.length();
                        ArrayList<StockFundNetWorth.Item> netWorthItems = new ArrayList<StockFundNetWorth.Item>(size);
                        for (int i = 0; i < size; ++i) {
                            JSONObject priceItem = priceItems.getJSONObject(i);
                            if (priceItem == null) { continue; }

                            StockFundNetWorth.Item netWorthItem = new StockFundNetWorth.Item();
                            netWorthItem.setUnitNetValue(parseFloatField(priceItem, "unit_nv"));
                            netWorthItem.setAddUpUnitNetValue(parseFloatField(priceItem, "a_unit_nv"));
                            netWorthItem.setLatestWeeklyYield(parseFloatField(priceItem, "latest_weekly_yield"));
                            netWorthItem.setDailyProfit(parseFloatField(priceItem, "daily_profit"));
                            if (priceItem.has("end_date")) {
                                String endDate = priceItem.getString("end_date");
                                netWorthItem.setEndDate(QWQuoteBase.getFundNetWorthTime(endDate));
                            } else {
                                netWorthItem.setEndDate(null);
                            }
                            // Each item is inserted at the front, which reverses the response
                            // order: entries a, b, c end up as c, b, a.
                            netWorthItems.add(0, netWorthItem);
                        }
                        // Writes the static cache that every instance sees. The cache is replaced
                        // only after the whole array parses, so an exception partway through the
                        // loop leaves the previous items and stock key in place.
                        this.netWorthItems = netWorthItems;
                        this.lastSerializedStock = QWQuoteBase.serializeStock(stock);
                        data.setFundNetWorthItems(netWorthItems);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewModel.setFundNetWorthData(data);
        viewModel.setStock(stock);
        setFundNetWorthViewModel(viewModel);
        invalidate();
    }
}
