/*
 * Exposes the intraday trend points, for one or five days, with bounds-checked access and the
 * price and volume extremes the chart scales to; the trading sessions come from the stock through
 * QWQuoteBase.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.List;

/**
 * 分时（一日或五日）走势视图模型
 */
public class TrendViewModel extends ViewModel {
    private StockTrend.Data mTrendData;

    public void setTrendData(StockTrend.Data trendData) {
        this.mTrendData = trendData;
    }

    public int getTrendsCount() {
        // Treats missing data or a missing item list as zero points, so every loop driven by this
        // count does nothing before data arrives.
        return (mTrendData == null || mTrendData.getItems() == null) ? 0 : mTrendData.getItems().size();
    }

    /**
     * 越界时返回null
     */
    public StockTrend.Item getTrendItem(int index) {
        if (index < 0 || index >= getTrendsCount()) {
            return null;
        }
        return mTrendData.getItems().get(index);
    }

    public List<TradeTime> getOpenCloseTime() {
        return QWQuoteBase.getOpenCloseTradeTime(getStock());
    }

    /**
     * 现价与均价中的最高值
     */
    public float getMaxPrice() {
        // With no points the loop never runs and -Float.MAX_VALUE is returned, so callers check
        // the count first, as QwTrendView does.
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < getTrendsCount(); i++) {
            StockTrend.Item item = getTrendItem(i);
            max = Math.max(max, Math.max(item.getPrice(), item.getWavg()));
        }
        return max;
    }

    /**
     * 现价与均价中的最低值（忽略为0的均价）
     */
    public float getMinPrice() {
        float min = Float.MAX_VALUE;
        for (int i = 0; i < getTrendsCount(); i++) {
            StockTrend.Item item = getTrendItem(i);
            // A zero average is skipped so it cannot pull the minimum down to 0; e.g. price 10.2
            // with average 0 gives 10.2, while price 10.2 with average 10.1 gives 10.1. With no
            // points Float.MAX_VALUE is returned.
            min = Math.min(min, item.getWavg() > 0 ? Math.min(item.getPrice(), item.getWavg()) : item.getPrice());
        }
        return min;
    }

    public long getMaxVolume() {
        // Starting at 0 makes the result 0 when there are no points or all volumes are 0, and
        // never negative.
        long max = 0;
        for (int i = 0; i < getTrendsCount(); i++) {
            max = Math.max(max, getTrendItem(i).getVol());
        }
        return max;
    }
}
