/*
 * Shows, in portrait layout, a level-2 order book: the ten-level buy and sell lists, the
 * individual orders queued at the best bid and ask as padded text with totals and average lots per
 * order, and a collapsible tick-by-tick panel split into two columns of ten. setRealtime creates
 * or updates the shared RealtimeViewModel, feeds both ten-level lists and then fills the queue
 * texts. setZhubiData keeps a rolling buffer of the latest 20 ticks and splits it into left and
 * right columns, but does nothing until setRealtime has created the view model. The tick toggle
 * flips zhubiShown, notifies the ILeve2PortraitWidget listener and subscribes or unsubscribes
 * through ITranscation. Theme colours use Integer.MIN_VALUE to mean not set.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;

/**
 * 竖屏 level2 挂单队列与逐笔成交控件
 */
public class QiiLevel2PortraitWidget extends LinearLayout {
    /**
     * Full display width in pixels, read once in setContentView. It places the dashed divider and
     * sets the queue padding width, so both assume the widget spans the screen.
     */
    private int screenWidth;
    /* 买一卖一队列合计 */
    private TextView totalSellText;
    private TextView totalBuyText;
    /* 买一卖一队列每笔平均 */
    private TextView sellPerHandText;
    private TextView buyPerHandText;
    private Context context;
    private TextView zhubiTitleText;
    protected ILeve2PortraitWidget mInterface;
    private TextView noDataText;

    /* 上下堆积的买一卖一队列 */
    private TextView buyListText, sellListText;
    /**
     * -1 means not yet computed. fillQueueData computes it once, as the number of space characters
     * that fit in one queue item slot, and both queue sides share it afterwards.
     */
    private int charsPerLine = -1;

    /* 卖盘十档列表 */
    private BuySellListLayout sellListLayout;
    /* 买盘十档列表 */
    private BuySellListLayout buyListLayout;
    /* 注意这里的左右是指切割后的左右 */
    private FenbiListLayout zhubiLeftList, zhubiRightList;
    private LinearLayout detailTitleLayout;
    private LinearLayout titleLayout;
    private LinearLayout detailLayout;
    private LinearLayout zhubiDetailLayout;
    private ImageView detailToggleBtn;
    private ImageView zhubiToggleBtn;
    /** 买一卖一队列细节的显示/收缩 */
    private boolean detailExpanded;
    /* 逐笔成交列表 */
    private ArrayList<StockTickItem> zhubiTicks;
    /* 主动切割分割的左右列表 */
    private ArrayList<StockTickItem> leftTicks, rightTicks;
    /**
     * When true, the tick panel is visible and the tick subscription is active. setZhubiData also
     * uses it to decide whether to swap between the panel and the no-data text.
     */
    private boolean zhubiShown;
    private int lineCount;
    private Paint dashPaint;
    private float density;
    /**
     * Integer.MIN_VALUE here and in the colour fields below marks a colour as not set, and the
     * setters skip applying it.
     */
    private int textColor = Integer.MIN_VALUE;// 字体颜色
    private int titleBgColor = Integer.MIN_VALUE;// 标题栏背景色
    private int buyBgColor = Integer.MIN_VALUE; // 买区域背景色
    private int sellBgColor = Integer.MIN_VALUE;// 卖区域背景色
    private int buyChangeColor = Integer.MIN_VALUE; // 变化买的背景色
    private int sellChangeColor = Integer.MIN_VALUE;// 变化卖的背景色
    /**
     * Used in the slot width screenWidth / (itemsPerRow * 2). It only has an effect if changed
     * before charsPerLine is first computed.
     */
    private int itemsPerRow = 4; // 每行显示多少条数据 排队排数
    private String lastDealKey = "-1"; // 逐笔数据索引传递

    public QiiLevel2PortraitWidget(Context context) {

        this(context, null);

    }

    public QiiLevel2PortraitWidget(Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);

    }

    /**
     * initViews runs inside the constructor, so every child view reference is set before any
     * public setter can be called.
     */
    public QiiLevel2PortraitWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);

    }

    protected void setContentView() {

        // Inflates the layout into this view itself. This must happen before initViews looks up
        // any child by id.
        inflate(getContext(), R.layout.hlsdb_widget_level2_portrait, this);
        setBackgroundResource(android.R.color.transparent);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        density = getResources().getDisplayMetrics().density;
    }

    /***
     * 设置界面交互器
     */
    public void setLevel2PortraitWidgetEventInterface(ILeve2PortraitWidget mInterface) {

        // May be null; the listener is only called when the tick panel is switched on.
        this.mInterface = mInterface;
    }

    /**
     * 画中间虚线
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        // The children are drawn first so that the divider is painted on top of the tick columns.
        super.dispatchDraw(canvas);
        if (zhubiDetailLayout != null) {
            Path dashPath = new Path();
            // Draws a vertical dash at half the screen width, from the top of the tick panel down
            // its full height, separating the left and right tick columns.
            dashPath.moveTo(screenWidth / 2, zhubiDetailLayout.getTop());
            dashPath.lineTo(screenWidth / 2, zhubiDetailLayout.getTop() + zhubiDetailLayout.getHeight());
            canvas.drawPath(dashPath, dashPaint);
        }
    }

    private void initViews(Context context) {

        setContentView();
        buyListLayout = (BuySellListLayout) findViewById(R.id.buy_list);
        sellListLayout = (BuySellListLayout) findViewById(R.id.sell_list);
        // Both ten-level lists get ten rows; the buy side passes true and the sell side false.
        buyListLayout.setSize(10, true);
        sellListLayout.setSize(10, false);
        detailToggleBtn = (ImageView) findViewById(R.id.hlsdb_widget_level2_detail_title_imagebtn);
        detailTitleLayout = (LinearLayout) findViewById(R.id.hlsdb_ten_buy_sell_detail_title);
        titleLayout = (LinearLayout) findViewById(R.id.hlsdb_level2_portrait_total_perbuy);
        detailLayout = (LinearLayout) findViewById(R.id.hlsdb_ten_buy_sell_detail);
        totalSellText = (TextView) findViewById(R.id.hlsdb_level2_portrait_total_sell);
        totalBuyText = (TextView) findViewById(R.id.hlsdb_level2_portrait_total_buy);
        sellPerHandText = (TextView) findViewById(R.id.hlsdb_level2_portrait_sell_perhand);
        buyPerHandText = (TextView) findViewById(R.id.hlsdb_level2_portrait_buy_perhand);
        zhubiDetailLayout = (LinearLayout) findViewById(R.id.hlsdb_zhubi_detail);
        zhubiToggleBtn = (ImageView) findViewById(R.id.hlsdb_zhubi_detail_title_iv);
        zhubiTitleText = (TextView) findViewById(R.id.hlsdb_zhubi_detail_title_tv);
        zhubiDetailLayout = (LinearLayout) findViewById(R.id.hlsdb_zhubi_detail);
        noDataText = (TextView) findViewById(R.id.hlsdb_nodata);
        zhubiLeftList = (FenbiListLayout) findViewById(R.id.zhubi_left_list);
        zhubiRightList = (FenbiListLayout) findViewById(R.id.zhubi_right_list);
        zhubiLeftList.setSize(10);
        zhubiRightList.setSize(10);
        // Both column lists are filled with ten references to one blank item, so the set(i, ...)
        // calls in setZhubiData have valid indexes.
        leftTicks = new ArrayList<StockTickItem>();
        rightTicks = new ArrayList<StockTickItem>();
        StockTickItem stockItem = new StockTickItem();
        for (int i = 0; i < 10; i++) {

            leftTicks.add(stockItem);
            rightTicks.add(stockItem);

        }
        // The queue detail starts collapsed and the tick panel starts hidden. This matches the
        // three-line limits set just below.
        detailExpanded = false;
        zhubiShown = false;
        buyListText = (TextView) findViewById(R.id.hlsdb_buylist_tv);
        buyListText.setMaxLines(3);

        sellListText = (TextView) findViewById(R.id.hlsdb_selllist_tv);
        sellListText.setMaxLines(3);
        // 展开、收起买一卖一队列
        detailToggleBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Collapsing restores the fixed three-line height. Expanding allows 14 to 15
                // lines, capped at 250 dp; for example, at density 3.0 the cap is 750 px.
                if (detailExpanded) {
                    detailToggleBtn.setBackgroundResource(R.drawable.hlsdb_level2_detail_imgbtn);
                    buyListText.setMinLines(3);
                    buyListText.setMaxLines(3);
                    sellListText.setMinLines(3);
                    sellListText.setMaxLines(3);
                    detailExpanded = false;

                } else {
                    detailToggleBtn.setBackgroundResource(R.drawable.hlsdb_level2_detail_imgbtn2);
                    buyListText.setMinLines(14);
                    buyListText.setMaxLines(15);
                    buyListText.setMaxHeight((int) (250 * density));
                    sellListText.setMinLines(14);
                    sellListText.setMaxLines(15);
                    sellListText.setMaxHeight((int) (250 * density));
                    detailExpanded = true;
                }

            }
        });
        // 显示、关闭主动分笔数据
        zhubiToggleBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flip the flag first; refreshZhubiVisibility then reads it to pick the icon, the
                // subscription call and the visibility.
                zhubiShown = !zhubiShown;

                refreshZhubiVisibility();

            }
        });
        // 初始化分割线相关变量
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.GRAY);
        dashPaint.setStrokeWidth(0.5f);
        PathEffect pathEffect = new DashPathEffect(new float[] { 6, 3, 6, 3 }, 0);
        dashPaint.setPathEffect(pathEffect);
        lineCount = 2;

    }

    /**
     * 切换逐笔明细的显示，并订阅或取消订阅分笔
     */
    private void refreshZhubiVisibility() {

        // Showing runs in this order: notify the listener, switch the icon, subscribe, then make
        // the panel visible. Hiding unsubscribes and hides the panel. The no-data text is handled
        // only by setZhubiData.
        if (zhubiShown) {

            if (mInterface != null) {
                mInterface.onZhubiBtnClicked();
            }
            zhubiToggleBtn.setBackgroundResource(R.drawable.hlsdb_level2_detail_imgbtn2);
            if (transcation != null) {

                transcation.subcriber();

            }
            zhubiDetailLayout.setVisibility(VISIBLE);

        } else {

            zhubiToggleBtn.setBackgroundResource(R.drawable.hlsdb_level2_detail_imgbtn);
            if (transcation != null) {
                transcation.unsubcriber();
            }
            zhubiDetailLayout.setVisibility(GONE);

        }

    }

    /**
     * 填充买一卖一队列细节
     */
    protected void fillQueueData() {

        // Only the first (best) level of each side is used. If it is missing, the else branch at
        // the end blanks both queues.
        if (mViewModel.getSellPriceList() != null && mViewModel.getSellPriceList().get(0) != null) {
            // 处理卖一
            ArrayList<Integer> sell_en_queue = mViewModel.getSellPriceList().get(0).entrustQueue;
            // 处理买一
            ArrayList<Integer> buy_en_queue = mViewModel.getBuyPriceList().get(0).entrustQueue;
            // Queue entries and volume are divided by this value to show lots (手) instead of raw
            // quantities.
            float per_hand = mViewModel.getStocksPerHand();
            if (sell_en_queue != null) {

                int len = sell_en_queue.size();
                // 拼接队列的每一项数值，不够显示长度补全空格
                String sell_queue_value = "";
                int sell_queue_num_len = 0;

                String sell_place_holder = "";

                // 计算一行能显示多少字
                if (charsPerLine == -1) {

                    // Example: a 1080 px screen with itemsPerRow 4 gives a 135 px slot; with a 9
                    // px space this yields 15 spaces per item.
                    charsPerLine = (int) (screenWidth / (itemsPerRow * 2) / sellListText.getPaint().measureText(" "));

                }
                // The sell side pads to charsPerLine + 1 spaces, while the buy side below uses
                // charsPerLine.
                for (int i = 0; i < (charsPerLine + 1); i++) {

                    sell_place_holder += " ";

                }
                float sell_sum = 0;
                for (int i = 0; i < len; i++) {

                    sell_sum += sell_en_queue.get(i) / per_hand;
                    String sell_entrust_num = QWFormatUtils.formatBigNumber(sell_en_queue.get(i) / per_hand);
                    sell_queue_num_len = sell_entrust_num.length();

                    // Padding counts each character of the number as two spaces wide. For example,
                    // with a 16-space placeholder a 3-character number gets substring(6), which is
                    // 10 spaces. If the number is too wide for the placeholder, a fixed two-space
                    // gap is used instead.
                    if (sell_queue_num_len * 2 >= sell_place_holder.length()) {

                        sell_queue_value += sell_entrust_num + "  ";

                    } else {

                        sell_queue_value += sell_entrust_num + sell_place_holder.substring(sell_queue_num_len * 2);

                    }

                }
                sellListText.setText(sell_queue_value);
                totalSellText.setText(String.format("%d笔", mViewModel.getSellPriceList().get(0).entrustCount));

                // Average lots per order is level-one volume divided by order count, then by
                // per_hand. The float per_hand makes the result a float, which %.2f needs. Any
                // non-arithmetic failure is swallowed and leaves the previous text.
                try {
                    sellPerHandText.setText(String.format("%.2f手/笔",
                                                          mViewModel.getSellPriceList().get(0).volume / mViewModel.getSellPriceList()
                                                                                                                  .get(0).entrustCount / per_hand));
                } catch (ArithmeticException e) {
                    // 如果除数为0 那么都显示 0
                    sellPerHandText.setText(String.format("0.00手/笔"));
                } catch (Exception e) {
                    // ignore
                }
            }
            else {

                // With no sell queue, only the total and average are zeroed; the queue text keeps
                // its previous contents.
                totalSellText.setText(String.format("%d笔", 0));
                sellPerHandText.setText(String.format("%d手/笔", 0));
            }
            if (buy_en_queue != null) {

                // This value is overwritten after the loop with the level-one entrustCount, so the
                // entrustCount value is what stays on screen.
                totalBuyText.setText(String.format("%d笔", mViewModel.getEntrustBuy()));
                int len = buy_en_queue.size();
                // 拼接队列的每一项数值，不够显示长度补全空格
                String buy_queue_value = "";
                int buy_queue_num_len = 0;
                String buy_place_holder = "";
                // 计算一行能显示多少字
                if (charsPerLine == -1) {
                    charsPerLine = (int) (screenWidth / (itemsPerRow * 2) / buyListText.getPaint().measureText(" "));

                }
                for (int i = 0; i < charsPerLine; i++) {

                    buy_place_holder += " ";

                }
                float buy_sum = 0;
                for (int i = 0; i < len; i++) {

                    buy_sum += buy_en_queue.get(i) / per_hand;
                    String buy_entrust_num = QWFormatUtils.formatBigNumber(buy_en_queue.get(i) / per_hand);
                    buy_queue_num_len = buy_entrust_num.length();
                    if (buy_queue_num_len * 2 >= buy_place_holder.length()) {
                        buy_queue_value += buy_entrust_num + "  ";
                    }
                    else {
                        buy_queue_value += buy_entrust_num + buy_place_holder.substring(buy_queue_num_len * 2);

                    }
                }

                buyListText.setText(buy_queue_value);
                totalBuyText.setText(String.format("%d笔", mViewModel.getBuyPriceList().get(0).entrustCount));

                try {
                    buyPerHandText.setText(String.format("%.2f手/笔",
                                                         mViewModel.getBuyPriceList().get(0).volume / mViewModel.getBuyPriceList().get(0).entrustCount
                                               / per_hand));
                } catch (ArithmeticException e) {
                    // 如果除数为0 那么都显示 0
                    buyPerHandText.setText(String.format("0.00手/笔"));
                } catch (Exception e) {
                    // ignore
                }

            } else {

                totalBuyText.setText(String.format("%d笔", 0));
                buyPerHandText.setText(String.format("%d手/笔", 0));

            }

        } else {

            // No level-one data: both queues are cleared and every total and average is shown as
            // zero.
            sellListText.setText("");
            totalSellText.setText(String.format("%d笔", 0));
            sellPerHandText.setText(String.format("%.2f手/笔", 0.0f));
            buyListText.setText("");
            totalBuyText.setText(String.format("%d笔", 0));
            buyPerHandText.setText(String.format("%d手/笔", 0));

        }

    }

    /**
     * 传入 Realtime 后，填充买一卖一队列
     *
     * @param realtime 行情快照
     */
    public void setRealtime(Realtime realtime) {

        // The view model is created lazily on the first snapshot and reused afterwards. It must
        // exist before setZhubiData does anything.
        if (mViewModel == null) {

            mViewModel = new RealtimeViewModel();

        }
        mViewModel.setRealtime(realtime);
        ArrayList<Realtime.PriceVolumeItem> buyPriceList = mViewModel.getBuyPriceList();
        buyListLayout.setData(buyPriceList, mViewModel);
        ArrayList<Realtime.PriceVolumeItem> sellPriceList = mViewModel.getSellPriceList();
        sellListLayout.setData(sellPriceList, mViewModel);

        // Runs after the ten-level lists are updated, reading the same view model state.
        fillQueueData();

    }

    /**
     * 填充逐笔成交数据
     */
    @SuppressWarnings("unchecked")
    public void setZhubiData(DealDetails mDealDetails) {

        // Without deal data, views or a view model, the call only swaps to the no-data text if the
        // panel is open. The buffer is left untouched.
        if (mDealDetails == null || zhubiLeftList == null || zhubiRightList == null || mViewModel == null) {

            if (zhubiShown) {
                if (noDataText.getVisibility() == View.GONE) {
                    noDataText.setVisibility(View.VISIBLE);
                }
                if (zhubiDetailLayout.getVisibility() == View.VISIBLE) {
                    zhubiDetailLayout.setVisibility(View.GONE);
                }
            }

            return;

        } // end if
          // 显示分笔数据
        if (zhubiShown) {
            if (noDataText.getVisibility() == View.VISIBLE) {
                noDataText.setVisibility(View.GONE);
            }
            if (zhubiDetailLayout.getVisibility() == View.GONE) {
                zhubiDetailLayout.setVisibility(View.VISIBLE);
            }
        }

        ArrayList<StockTickItem> details = mDealDetails.getDealDetails();
        if (details != null) {
            int len = details.size();
            StockTickItem temp = new StockTickItem();
            // The first call seeds 20 blank entries, which sets the buffer size the code below
            // rotates within.
            if (zhubiTicks == null || zhubiTicks.size() == 0) {

                zhubiTicks = new ArrayList<StockTickItem>();
                for (int i = 0; i < 20; i++) {

                    zhubiTicks.add(temp);

                }
            }
            // 判断是否没有分笔数据
            if (len == 0) {
                if (zhubiShown) {
                    if (noDataText.getVisibility() == View.GONE) {
                        noDataText.setVisibility(View.VISIBLE);
                    }
                    if (zhubiDetailLayout.getVisibility() == View.VISIBLE) {
                        zhubiDetailLayout.setVisibility(View.GONE);
                    }
                }
            }
            else if (len > 19) {

                // 取后20条数据依次替换
                for (int i = len - 20; i < len; i++) {

                    zhubiTicks.set(i - (len - 20), details.get(i));

                }

            } else {

                // 转入的数据条数不够20条的情况
                int removeCount = len;
                if (len > zhubiTicks.size()) {

                    removeCount = (len + zhubiTicks.size()) - 20;

                }
                for (int i = 0; i < removeCount; i++) {

                    zhubiTicks.remove(0);

                }
                // 重置逐笔数据索引
                lastDealKey = "-1";
                for (int i = 0; i < len; i++) {

                    zhubiTicks.add(details.get(i));

                }

            }

            // Split the buffer into the two ten-row columns.
            len = zhubiTicks.size();
            // 分笔数据不足11行，要填补空白数据
            if (len < 11) {

                // With fewer than 11 buffered ticks, the left column is filled from the buffer and
                // padded with blank items, and the right column is left all blank.
                for (int i = 0; i < len; i++) {

                    leftTicks.set(i, zhubiTicks.get(i));

                }
                for (int i = len - 1; i < 10; i++) {

                    leftTicks.set(i, temp);

                }
                for (int i = 0; i < 10; i++) {

                    rightTicks.set(i, temp);

                }
            } else {

                // With 20 ticks, slots 0 to 9 go left and slots 10 to 19 go right. For 11 to 19
                // ticks, the right column's unused tail is filled with blanks.
                for (int i = 0; i < 10; i++) {

                    leftTicks.set(i, zhubiTicks.get(i));

                }

                for (int i = 0; i < len - 10; i++) {

                    rightTicks.set(i, zhubiTicks.get(i + 10));

                }

                for (int i = len - 10; i < 10; i++) {

                    rightTicks.set(i, temp);

                }
            }
            // Both columns are given the deal's lot size and stock along with their rows.
            zhubiLeftList.setData(leftTicks, mDealDetails.getPerHand(), mDealDetails.getStock());
            zhubiRightList.setData(rightTicks, mDealDetails.getPerHand(), mDealDetails.getStock());

        } // end if(details != null)

    }

    public void refresh() {

    }

    /**
     * 设置主题
     */
    public void setTheme(int buyBgColor, int sellBgColor, int buyChangeColor, int sellChangeColor, int titleBgColor, int textColor) {

        // Background colours are stored first, because setDataChangeColor passes the stored
        // background fields to setColorStyle.
        setDataBgColor(buyBgColor, sellBgColor);

        setDataChangeColor(buyChangeColor, sellChangeColor);

        buyListLayout.setColorStyle(buyBgColor, buyChangeColor);
        sellListLayout.setColorStyle(sellBgColor, sellChangeColor);
        setTitleBgColor(titleBgColor);
        setTextColor(textColor);

    }

    /**
     * 设置整体文字颜色 其他独立的背景色需要单独设置
     */
    public void setTextColor(int textColor) {

        // The colour is stored even when it is MIN_VALUE, but it is applied only when set.
        // Applying it also resets both queue titles to fixed labels. Lookup or cast failures are
        // printed and ignored.
        this.textColor = textColor;
        try {
            if (this.textColor != Integer.MIN_VALUE) {

                totalSellText.setTextColor(this.textColor);
                totalBuyText.setTextColor(this.textColor);
                sellPerHandText.setTextColor(this.textColor);
                buyPerHandText.setTextColor(this.textColor);
                TextView buyTitle = (TextView) findViewById(R.id.hlsdb_widget_level2_detail_title_buy);
                TextView sellTitle = (TextView) findViewById(R.id.hlsdb_widget_level2_detail_title_sell);
                buyTitle.setTextColor(this.textColor);
                sellTitle.setTextColor(this.textColor);
                buyTitle.setText("买一队列");
                sellTitle.setText("卖一队列");
                buyListText.setTextColor(this.textColor);
                sellListText.setTextColor(this.textColor);
                zhubiTitleText.setTextColor(this.textColor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 买区域、卖区域背景色
     */
    public void setDataBgColor(int buyBgColor, int sellBgColor) {

        this.buyBgColor = buyBgColor;
        this.sellBgColor = sellBgColor;
        // Both colours are stored, but they are only applied when both are set.
        if (buyBgColor == Integer.MIN_VALUE || sellBgColor == Integer.MIN_VALUE) {

            return;

        }
        if (buyListLayout != null) {
            buyListLayout.setBackgroundColor(this.buyBgColor);
        }
        if (sellListLayout != null) {
            sellListLayout.setBackgroundColor(this.sellBgColor);
        }
        TextView buyQueneTv = (TextView) findViewById(R.id.hlsdb_buylist_tv);
        TextView sellQueneTv = (TextView) findViewById(R.id.hlsdb_selllist_tv);
        buyQueneTv.setBackgroundColor(buyBgColor);
        sellQueneTv.setBackgroundColor(sellBgColor);

    }

    /**
     * 设置买、卖变化的背景色
     */
    public void setDataChangeColor(int buyChangeColor, int sellChangeColor) {

        // The background fields passed here are whatever was last stored, which may still be the
        // MIN_VALUE marker.
        this.buyChangeColor = buyChangeColor;
        this.sellChangeColor = sellChangeColor;
        buyListLayout.setColorStyle(buyBgColor, this.buyChangeColor);
        sellListLayout.setColorStyle(sellBgColor, sellChangeColor);

    }

    /**
     * 设置标题的背景色
     */
    public void setTitleBgColor(int titleBgColor) {

        // The detail title background is always cleared to transparent; the given colour goes only
        // to the totals title row.
        detailTitleLayout.setBackgroundColor(0);
        this.titleBgColor = titleBgColor;
        if (titleBgColor == Integer.MIN_VALUE) {

            return;

        }
        titleLayout.setBackgroundColor(titleBgColor);

    }

    public void setDetailShowItemOneLine(int itemsPerRow) {

        // Takes effect only if called before fillQueueData first computes charsPerLine.
        this.itemsPerRow = itemsPerRow;

    }

    /**
     * Driven by the tick toggle: subcriber runs when the panel is switched on and unsubcriber when
     * it is switched off.
     */
    public interface ITranscation {

        /**
         * 发送分笔的请求
         */
        public void subcriber();

        /**
         * 取消分笔的请求
         */
        public void unsubcriber();

    }

    /**
     * May be null, in which case toggling only changes visibility and the icon.
     */
    private ITranscation transcation;
    /**
     * Created by setRealtime. fillQueueData and setZhubiData both read it.
     */
    protected RealtimeViewModel mViewModel;

    /**
     * onZhubiBtnClicked runs each time the tick panel is switched on; saveLevelStatus is not
     * called within this class.
     */
    public interface ILeve2PortraitWidget {

        public void saveLevelStatus(String key);

        /**
         * 查询分笔
         */
        public void onZhubiBtnClicked();

    }

    /**
     * Can be set at any time; it is read on each toggle of the tick panel.
     */
    public void setTranscation(ITranscation mTranscation) {

        this.transcation = mTranscation;

    }
}
