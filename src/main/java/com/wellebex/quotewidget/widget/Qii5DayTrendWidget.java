/*
 * Five-day trend chart laid out horizontally next to a five-level bid/offer list, both inflated
 * from one layout. Trend data goes to the touchable chart. Realtime quotes are turned into five
 * formatted buy rows and five sell rows, colored relative to the previous close. The chart and the
 * list are exposed so callers can attach touch events or work with the list directly.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.wellebex.quotewidget.Interface.ITrendWidget;
import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.util.ArrayList;

/**
 * 行情五日图的视图
 * 
 */
public class Qii5DayTrendWidget extends LinearLayout implements ITrendWidget {

    /**
     * Found by id in initView; receives both sides of the order book.
     */
    private QiiStockBidOfferListWidget bidOfferList;
    private Qw5DayTrendViewTouchable trendView;

    public Qw5DayTrendViewTouchable getmQwTrendView() {
        return this.trendView;
    }

    /**
     * 五日图视图
     * @param context
     */
    public Qii5DayTrendWidget(Context context) {
        // Delegates so initView runs once, whichever constructor is used.
        this(context, null);
    }

    public Qii5DayTrendWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void setTrendViewModel(TrendViewModel model) {
        this.trendView.setTrendViewModel(model);
    }

    @Override
    public void setRealtimeViewModel(ViewModel model) {
        // Null or non-realtime models are ignored and leave the list unchanged.
        if (model == null || !(model instanceof RealtimeViewModel)) {
            return;
        }

        RealtimeViewModel mModel = (RealtimeViewModel) model;
        Stock stock = mModel.getStock();
        double preClose = mModel.getPreClosePrice();
        // 显示买五档
        ArrayList<Realtime.PriceVolumeItem> bids = mModel.getBuyPriceList();

        float stocksPerHand = mModel.getStocksPerHand();
        // Fixed at five levels: shorter lists are padded and longer ones are cut at five.
        int size = 5;

        // One set of arrays serves both sides: they are filled for bids and handed to the bid
        // setters, then refilled for offers.
        String[] bidPrices = new String[size];
        int[] bidPriceColors = new int[size];
        String[] bidVolumes = new String[size];

        // Each side is checked on its own, so a null buy list still lets the sell side update, and
        // the reverse.
        if (bids != null) {

            for (int i = 0; i < size; i++) {
                if (i < bids.size()) {
                    Realtime.PriceVolumeItem bid = bids.get(i);

                    bidPrices[i] = QWFormatUtils.formatPrice(stock, bid.price);

                    if (QWQuoteBase.isFuture(stock)) { // 期货
                        bidVolumes[i] = QWFormatUtils.formatBigNumber(bid.volume);
                    } else { // 股票
                        // Stock volume is divided by the lot size, so 30000 with 100 per lot shows
                        // 300; futures volume is shown raw.
                        bidVolumes[i] = QWFormatUtils.formatBigNumber(bid.volume / stocksPerHand);
                    }

                    bidPriceColors[i] = QWColorUtils.getColor(bid.price, preClose);

                } else {
                    // Missing levels show a zero price formatted for this stock, -- as volume, and
                    // the color of 0 against 0.
                    bidPrices[i] = QWFormatUtils.formatPrice(stock, 0);
                    bidVolumes[i] = String.valueOf("--");
                    bidPriceColors[i] = QWColorUtils.getColor(0, 0);
                }

            }

            bidOfferList.setBidPrices(bidPrices, bidPriceColors);
            bidOfferList.setBidVolumes(bidVolumes);
        }

        // 显示卖五档
        ArrayList<Realtime.PriceVolumeItem> offers = mModel.getSellPriceList();
        if (offers != null) {
            for (int i = 0; i < size; i++) {
                if (i < offers.size()) {
                    Realtime.PriceVolumeItem bid = offers.get(i);

                    bidPrices[i] = QWFormatUtils.formatPrice(stock, bid.price);

                    if (QWQuoteBase.isFuture(stock)) { // 期货
                        bidVolumes[i] = QWFormatUtils.formatBigNumber(bid.volume);
                    } else { // 股票
                        bidVolumes[i] = QWFormatUtils.formatBigNumber(bid.volume / stocksPerHand);
                    }

                    bidPriceColors[i] = QWColorUtils.getColor(bid.price, preClose);

                } else {
                    bidPrices[i] = QWFormatUtils.formatPrice(stock, 0);
                    bidVolumes[i] = String.valueOf("--");
                    bidPriceColors[i] = QWColorUtils.getColor(0, 0);
                }
            }

            bidOfferList.setOfferPrices(bidPrices, bidPriceColors);
            bidOfferList.setOfferVolumes(bidVolumes);
        }
    }

    /*
     * 初始化视图。
     */
    private void initView(Context context) {
        // Horizontal orientation places the inflated chart and list side by side.
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Inflating with this as root attaches the layout's children here, and the two lookups
        // below depend on that.
        inflate(context, R.layout.hlsdb_widget_5daytrend, this);
        this.trendView = (Qw5DayTrendViewTouchable) findViewById(R.id.hlsdb_quote_5daytrend_view);
        this.bidOfferList = (QiiStockBidOfferListWidget) findViewById(R.id.hlsdb_quote_bid_offer_view);
    }

    /**
     * 设置是否将坐标轴绘制在内部
     * @param value <b>true</b>: 绘制在内部;<br>
     *            <b>false</b>: 绘制在外侧.
     */
    public void setIsDrawAxisInside(boolean value) {
        trendView.setIsDrawAxisInside(value);
    }

    /**
     * 强制更新视图
     */
    @Override
    public void invalidate() {
        super.invalidate();

        // trendView is set only in initView, so the check covers calls made before it exists.
        if (null != this.trendView) {
            this.trendView.invalidate();
        }
    }

    /**
     * 获取买卖五档视图
     */
    public QiiStockBidOfferListWidget getBidOfferList() {
        return bidOfferList;
    }

    public void setTrendEvent(Qw5DayTrendViewTouchable.ITrendEvent event) {
        trendView.setTrendEvent(event);
    }
}
