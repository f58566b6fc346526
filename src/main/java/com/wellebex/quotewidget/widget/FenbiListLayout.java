/*
 * Shows a fixed number of tick-trade rows stacked vertically: setSize inflates the row views, and
 * setData then fills each row with time, price and volume in hands, colouring the price against
 * the previous close and the volume by trade flag. Rows are reused between setData calls, so
 * setSize must run before data is shown, and rows without data are blanked rather than removed.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;

import java.util.ArrayList;

/**
 * 分笔/逐笔成交列表控件：每行时间、价格、成交量(手)
 */
public class FenbiListLayout extends LinearLayout {

    private ArrayList<View> rowViews = new ArrayList<>();

    public FenbiListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Adds n rows on top of any already created, so calling it twice doubles the row count; n of 0
     * or less adds none.
     */
    public void setSize(int n) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < n; i++) {
            // Inflating with a null parent drops the row root's own layout attributes, so the
            // match-parent width set just after takes their place.
            View v = inflater.inflate(R.layout.hlsdg_fenbi_widget_item, null);
            v.setLayoutParams(lp);
            rowViews.add(v);
            addView(v);
        }
    }

    /**
     * 逐行显示成交，多出的数据不显示，价格为0的项显示为空行
     */
    public void setData(ArrayList<StockTickItem> data, float perHand, Stock stock) {
        if (perHand <= 0) {
            // A non-positive lot size falls back to 100, so the volume division below never
            // divides by zero or flips the sign.
            perHand = 100;
        }
        String codeType = stock == null ? null : stock.getCodeType();
        float preClose = stock == null ? 0 : stock.getPreClosePrice();
        for (int i = 0; i < rowViews.size(); i++) {
            View row = rowViews.get(i);
            TextView timeView = (TextView) row.findViewById(R.id.time);
            TextView priceView = (TextView) row.findViewById(R.id.price);
            TextView amountView = (TextView) row.findViewById(R.id.amount);
            // Null data and rows past the end of the data both give a null item, so those rows are
            // cleared.
            StockTickItem item = (data != null && i < data.size()) ? data.get(i) : null;
            if (item == null || item.getPrice() == 0) {
                timeView.setText("");
                priceView.setText("");
                amountView.setText("");
                continue;
            }
            timeView.setText(QWFormatUtils.formatZhubiTime(String.valueOf(item.getMinutes())));
            priceView.setText(QWFormatUtils.formatPrice(codeType, item.getPrice()));
            priceView.setTextColor(QWColorUtils.getColor(item.getPrice(), preClose));
            // Volume is shown in hands: e.g. 25000 shares with perHand 100 gives 250 before
            // formatting.
            amountView.setText(QWFormatUtils.formatBigNumber(item.getTotalVolume() / perHand));
            // A trade flag of 0 shows green and any other value red.
            amountView.setTextColor(item.getTradeFlag() == 0 ? QWColorUtils.COLOR_GREEN : QWColorUtils.COLOR_RED);
        }
    }
}
