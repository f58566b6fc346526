/*
 * Landscape form of the level-2 quote panel, built on the portrait class. setContentView inflates
 * the landscape layout and keeps its trend chart, with the axis labels drawn inside the chart.
 * fillQueueData shows the order queue at the best bid and the best ask: how many orders are queued
 * and each order's size in lots. setTrendViewModel forwards chart data to the trend view once it
 * exists.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

import java.util.ArrayList;

/**
 * 横屏时level2盘口控件
 * 
 */
public class QiiLevel2LandscapeWidget extends QiiLevel2PortraitWidget {

    /**
     * Stays null until setContentView has found it in the inflated layout.
     */
    private QwTrendView trendView;

    public QiiLevel2LandscapeWidget(Context context) {
        super(context);
    }

    public QiiLevel2LandscapeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setContentView() {
        inflate(getContext(), R.layout.hlsdb_widget_level2_landspace, this);

        trendView = (QwTrendView) findViewById(R.id.hlsdb_quote_trend_view);
        // This call runs right after lookup, so the landscape layout has to contain this view.
        trendView.setIsDrawAxisInside(true);
    }

    /**
     * 填充队列数据
     */
    @Override
    protected void fillQueueData() {
        TextView totalBuyView = (TextView) findViewById(R.id.hlsdb_level2_totalbuy1);
        TextView totalSellView = (TextView) findViewById(R.id.hlsdb_level2_totalsell1);

        // Only index 0 is read, the first entry of each price list. Both lists must therefore hold
        // at least one level.
        ArrayList<Integer> sellEntrustQueue = mViewModel.getSellPriceList().get(0).entrustQueue;
        ArrayList<Integer> buyEntrustQueue = mViewModel.getBuyPriceList().get(0).entrustQueue;

        // Each queued share count is divided by this value, so 500 shares at 100 per lot is shown
        // as the formatted value of 5.0.
        float stocksPerHand = mViewModel.getStocksPerHand();

        // A null queue leaves the earlier count and volume text on screen.
        if (sellEntrustQueue != null) {
            totalSellView.setText(String.format("%d笔",
                    sellEntrustQueue.size()));
            int count = sellEntrustQueue.size();
            String strVolume = "";
            // Volumes are joined by two spaces, which also follow the last entry.
            for (int j = 0; j < count; j++) {
                float volume = sellEntrustQueue.get(j) / stocksPerHand;
                strVolume = strVolume + QWFormatUtils.formatBigNumber(volume)
                        + "  ";
            }
            ((TextView) findViewById(R.id.hlsdb_selllist_tv))
                    .setText(strVolume);
        }

        // The buy side uses the same steps as the sell side above, writing to the buy count and
        // buy list views.
        if (buyEntrustQueue != null) {
            totalBuyView.setText(String.format("%d笔",
                    buyEntrustQueue.size()));
            int countBuy = buyEntrustQueue.size();
            String strVolumeBuy = "";
            for (int j = 0; j < countBuy; j++) {
                float volume = buyEntrustQueue.get(j) / stocksPerHand;
                strVolumeBuy = strVolumeBuy
                        + QWFormatUtils.formatBigNumber(volume) + "  ";
            }
            ((TextView) findViewById(R.id.hlsdb_buylist_tv))
                    .setText(strVolumeBuy);
        }
    }

    /**
     * 设置分时走势图viewModel数据
     */
    public void setTrendViewModel(TrendViewModel trendViewModel) {
        // Data sent before setContentView has assigned trendView is dropped.
        if (trendView != null) {
            trendView.setTrendViewModel(trendViewModel);
        }
    }

}
