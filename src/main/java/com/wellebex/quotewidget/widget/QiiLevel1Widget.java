/*
 * Builds a quote panel that shows bid and ask price levels side by side and, below them, recent
 * trade ticks split across two columns. The constructor stores the stock first and then calls
 * initView, which inflates the layout, looks up the child views and sizes them: one price row per
 * side when the stock is a future, five otherwise. setRealtime passes quote data through the view
 * model into the two price lists. setTheme and the colour setters style those lists. setTickData
 * fills the tick columns and switches the no-data text. dispatchDraw adds a dashed vertical
 * divider over the tick area while it is visible.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;

/**
 * 盘口Level1控件，左买右卖列表，分笔明细
 */
public class QiiLevel1Widget extends LinearLayout {

    /**
     * Assigned in initView rather than in the constructor.
     */
    Context context;

    // Integer.MIN_VALUE 表示颜色未设置
    private int buyBgColor = Integer.MIN_VALUE;
    private int sellBgColor = Integer.MIN_VALUE;
    private int buyChangeColor = Integer.MIN_VALUE;
    private int sellChangeColor = Integer.MIN_VALUE;

    /**
     * Dashed grey stroke built in initView and used only by dispatchDraw for the divider between
     * the tick columns.
     */
    private Paint dividerPaint;
    /**
     * The divider's x position comes from the display width, not from this view's width.
     */
    private int screenWidth;

    protected RealtimeViewModel mViewModel;

    private Stock stock;

    public QiiLevel1Widget(Context context, Stock stock) {
        super(context);
        // Must be assigned before initView runs, because initView reads stock to decide the number
        // of price rows.
        this.stock = stock;
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.hlsdb_widget_level1, this);
        setBackgroundResource(android.R.color.transparent);

        // 是否期货行情
        boolean isFuture = false;
        // A null stock counts as not a future, so both price lists get five rows.
        if (stock != null) {
            isFuture = QWQuoteBase.isFuture(stock);
        }
        // The level value only affects firstLen below: 3 for futures, 1 otherwise.
        int level = 1;
        if (isFuture) {
            level = 3;
        }
        // A fresh view model for each widget; setRealtime loads it and then reads the buy and sell
        // lists back from it.
        mViewModel = new RealtimeViewModel();

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setColor(Color.GRAY);
        dividerPaint.setStrokeWidth(0.5f);
        // The dash pattern is 6 px drawn and 3 px skipped, repeated, with no phase offset.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 6, 3, 6, 3 }, 0);
        dividerPaint.setPathEffect(dashPathEffect);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // These fields are declared further down the class and can only be resolved after the
        // inflate call above.
        fenbiDetailLayout = (LinearLayout) findViewById(R.id.hlsdb_fenbi_detail);
        buyFiveListLayout = (BuySellListLayout) findViewById(R.id.buy_five_list);
        sellFiveListLayout = (BuySellListLayout) findViewById(R.id.sell_five_list);
        fenbiLeftListLayout = (FenbiListLayout) findViewById(R.id.fenbi_left_list);
        fenbiRightListLayout = (FenbiListLayout) findViewById(R.id.fenbi_right_list);
        noDataTextView = (TextView) this.findViewById(R.id.hlsdb_nodata);

        int firstLen = 5;
        if (level == 3) {
            firstLen = 1;
        }

        buyFiveListLayout.setSize(firstLen, true);
        sellFiveListLayout.setSize(firstLen, false);

        // Each tick column has four rows, which is why setTickData puts the first four ticks on
        // the left.
        fenbiLeftListLayout.setSize(4);
        fenbiRightListLayout.setSize(4);

    }

    public void setRealtime(Realtime realtime) {
        // The view model has to be updated first, because the two getters below read the lists it
        // derives from this realtime.
        mViewModel.setRealtime(realtime);
        // 处理买五档
        ArrayList<Realtime.PriceVolumeItem> bList = mViewModel.getBuyPriceList();
        this.buyFiveListLayout.setData(bList, mViewModel);
        // 处理卖五档
        ArrayList<Realtime.PriceVolumeItem> sList = mViewModel.getSellPriceList();
        this.sellFiveListLayout.setData(sList, mViewModel);

    }

    public void setTheme(int buyBgColor, int sellBgColor, int buyChangeColor,
            int sellChangeColor, int TextColor) {
        setDataBgColor(buyBgColor, sellBgColor);
        setDataChangeColor(buyChangeColor, sellChangeColor);
        setTextColor(TextColor);
        // Re-applies the stored colours after setDataChangeColor has already pushed the same
        // values.
        buyFiveListLayout.setColorStyle(this.buyBgColor, this.buyChangeColor);
        sellFiveListLayout.setColorStyle(this.sellBgColor, this.sellChangeColor);

    }

    /**
     * 设置盘口列表背景颜色
     * 
     */
    public void setDataBgColor(int buyBgColor, int sellBgColor) {
        this.buyBgColor = buyBgColor;
        this.sellBgColor = sellBgColor;

        // Backgrounds change only when both colours are set. Passing MIN_VALUE for either one
        // stores it but leaves both list backgrounds as they were.
        if (buyBgColor != Integer.MIN_VALUE && sellBgColor != Integer.MIN_VALUE) {
            buyFiveListLayout.setBackgroundColor(this.buyBgColor);
            sellFiveListLayout.setBackgroundColor(this.sellBgColor);
        }
    }

    /**
     * 设置盘口列表字体颜色
     * 
     */
    public void setDataChangeColor(int buyChangeColor, int sellChangeColor) {
        this.buyChangeColor = buyChangeColor;
        this.sellChangeColor = sellChangeColor;

        // The stored background fields are used here, so before setDataBgColor is called the lists
        // receive MIN_VALUE as their background.
        buyFiveListLayout
                .setColorStyle(this.buyBgColor, this.buyChangeColor);
        sellFiveListLayout.setColorStyle(this.sellBgColor,
                this.sellChangeColor);
    }

    public void setTextColor(int textColor) {
        // If the title view is missing, the resulting exception is printed instead of being thrown
        // to the caller.
        try {
            TextView textView = (TextView) findViewById(R.id.hlsdb_fenbi_detail_title_tv);
            textView.setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置分笔控件，list是按时间降序排列的数据列表
     */
    public void setTickData(DealDetails data) {
        // On null data or missing columns, only the no-data text is shown. The tick area's
        // visibility is left unchanged.
        if (data == null || fenbiRightListLayout == null
                || fenbiLeftListLayout == null) {
            if (noDataTextView.getVisibility() == View.GONE) {
                noDataTextView.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (noDataTextView.getVisibility() == View.VISIBLE) {
            noDataTextView.setVisibility(View.GONE);
        }

        // The tick area is shown before the list size is known and is hidden again below if the
        // list turns out to be empty.
        showFenbiWidget(true);
        // 设置分笔控件，list是按时间降序排列的数据列表
        ArrayList<StockTickItem> dataList = data.getDealDetails();
        int dataSize = dataList.size();

        if (dataSize == 0) {
            if (noDataTextView.getVisibility() == View.GONE) {
                noDataTextView.setVisibility(View.VISIBLE);
            }

            showFenbiWidget(false);
            return;
        }

        // With four or fewer ticks, all of them go to the left column and the right column is
        // given an empty list.
        if (dataSize <= 4) {
            fenbiLeftListLayout.setData(dataList, data.getPerHand(),
                    data.getStock());
            fenbiRightListLayout.setData(new ArrayList<StockTickItem>(),
                    data.getPerHand(), data.getStock());
        } else {
            // With 10 ticks, for example, indices 0 to 3 go left and 4 to 9 go right. Because the
            // list is newest first, the left column holds the four latest trades.
            ArrayList<StockTickItem> lefList = new ArrayList<StockTickItem>();
            for (int i = 0; i < 4; i++) {
                lefList.add(dataList.get(i));
            }
            fenbiLeftListLayout.setData(lefList, data.getPerHand(),
                    data.getStock());

            // The variable is reused for the right-hand list, which takes every remaining tick
            // however many there are.
            lefList = new ArrayList<StockTickItem>();
            for (int i = 4; i < dataSize; i++) {
                lefList.add(dataList.get(i));
            }
            fenbiRightListLayout.setData(lefList, data.getPerHand(),
                    data.getStock());
        }
    }

    /**
     * 显示分笔视图，五档和分笔切换
     */
    public void showFenbiWidget(boolean isShow) {
        if (isShow) {
            if (fenbiDetailLayout != null) {
                fenbiDetailLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (fenbiDetailLayout != null) {
                fenbiDetailLayout.setVisibility(View.GONE);
            }
        }
    }

    // 分笔明细布局
    private LinearLayout fenbiDetailLayout;

    // 盘口买像(5档)
    private BuySellListLayout buyFiveListLayout;
    // 盘口卖向(5档)
    private BuySellListLayout sellFiveListLayout;

    // 分笔-左边列表
    private FenbiListLayout fenbiLeftListLayout;
    // 分笔-右边列表
    private FenbiListLayout fenbiRightListLayout;

    // 盘口控件没有数据时显示
    private TextView noDataTextView;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The divider is drawn after the children so that it sits on top of them.
        super.dispatchDraw(canvas);
        if (fenbiDetailLayout != null
                && fenbiDetailLayout.getVisibility() == VISIBLE) {
            Path path = new Path();
            // Integer division gives the x position, for example 1080 / 2 = 540. The line runs
            // from the top of the tick layout down to its bottom edge.
            path.moveTo(screenWidth / 2, fenbiDetailLayout.getTop());
            path.lineTo(screenWidth / 2, fenbiDetailLayout.getTop()
                    + fenbiDetailLayout.getHeight());
            canvas.drawPath(path, dividerPaint);
        }
    }
}
