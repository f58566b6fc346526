/*
 * Shows one side of an order book as a vertical stack of rows, each with a 买/卖 label, a price and
 * a volume in lots. setSize must run first, because it inflates the rows and creates the item list
 * that setData later overwrites slot by slot. Each setData call fits the incoming items to the row
 * count, renders them through updateRowValues, and then keeps a copy for the next call. A row
 * whose volume text differs from that copy gets the highlight color as its price background, and a
 * delayed handler message later resets every row to the normal color.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;

/**
 * 买卖盘口档位列表控件
 */
public class BuySellListLayout extends LinearLayout {

    private RealtimeViewModel realtimeViewModel;
    ArrayList<View> rowViews = new ArrayList<>();
    private Context context;

    /**
     * Shares per lot, taken from the view model; displayed volumes are divided by it.
     */
    private float stocksPerHand = 1.0f;

    /**
     * Integer.MIN_VALUE marks a color as not yet set; highlighting stays off until setColorStyle
     * supplies a highlight color.
     */
    private int normalColor = Integer.MIN_VALUE;
    private int highlightColor = Integer.MIN_VALUE;

    private int priceColor = Integer.MIN_VALUE;

    LayoutInflater inflater;

    Boolean isBuySide = true;

    private ArrayList<Realtime.PriceVolumeItem> priceVolumeItems;
    private ArrayList<Realtime.PriceVolumeItem> previousPriceVolumeItems;

    // 标志位，表示是否有档位发生变化
    private boolean hasChanged = false;
    // 清除高亮的消息标识
    private int clearHighlightMsgWhat = 6000;
    private String[] chineseNumerals = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * builds the view; removeMessages drops any other pending clear before all rows are reset.
     */
    private Handler clearHighlightHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg == null) {
                return;
            }

            if (msg.what == clearHighlightMsgWhat) {
                removeMessages(clearHighlightMsgWhat);
                cleanAllHighLight();
            }
        }
    };

    public BuySellListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BuySellListLayout(Context context) {
        this(context, null);
    }

    /**
     * Labels come from chineseNumerals[i + 1], so n can be at most 10, giving 买一 to 买十 or 卖一 to
     * 卖十. Every slot starts out as the same empty item.
     */
    public void setSize(int n, boolean isBuySide) {
        Realtime.PriceVolumeItem item = new Realtime.PriceVolumeItem();
        priceVolumeItems = new ArrayList<>();
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        this.setOrientation(LinearLayout.VERTICAL);
        this.isBuySide = isBuySide;
        for (int i = 0; i < n; i++) {
            View v = inflater.inflate(R.layout.hlsdg_levelwidget_item, null);
            v.setLayoutParams(lp);
            LevelViewHolder h = new LevelViewHolder();
            h.titleView = (TextView) v.findViewById(R.id.title);
            h.priceView = (TextView) v.findViewById(R.id.price);
            h.amountView = (TextView) v.findViewById(R.id.amount);

            if (isBuySide) {
                h.titleView.setText("买" + chineseNumerals[i + 1]);
            } else {
                h.titleView.setText("卖" + chineseNumerals[i + 1]);
            }
            v.setTag(h);
            rowViews.add(v);
            addView(v);

            priceVolumeItems.add(item);
        }
    }

    public void setData(ArrayList<Realtime.PriceVolumeItem> data, RealtimeViewModel viewModel) {
        this.realtimeViewModel = viewModel;

        if (realtimeViewModel != null) {
            stocksPerHand = realtimeViewModel.getStocksPerHand();
        }

        // A lot size of 0 is replaced by 1, so the volume division in updateRowValues never
        // divides by zero.
        stocksPerHand = stocksPerHand == 0 ? 1 : stocksPerHand;

        if (data != null) {
            int n = priceVolumeItems.size();
            int m = data.size();

            // Only as many items as there are rows are kept. With 5 rows and 3 items, rows 0–2 get
            // data and rows 3–4 share one empty item; with 10 items, only the first 5 are used.
            if (m <= n) {
                for (int i = 0; i < m; i++) {
                    priceVolumeItems.set(i, data.get(i));
                }

                Realtime.PriceVolumeItem item = new Realtime.PriceVolumeItem();

                for (int i = m; i < n; i++) {
                    priceVolumeItems.set(i, item);
                }

            } else {
                for (int i = 0; i < n; i++) {
                    priceVolumeItems.set(i, data.get(i));
                }
            }

        } else {
            // Without data, every row gets the empty item, so all prices and volumes show "--".
            priceVolumeItems = new ArrayList<>();
            Realtime.PriceVolumeItem item = new Realtime.PriceVolumeItem();

            int cnt = rowViews.size();

            for (int i = 0; i < cnt; i++) {
                priceVolumeItems.add(item);
            }
        }

        updateRowValues();

        // 记录之前的值，用于判断新来的值与之前是否有变
        if (priceVolumeItems != null) {
            // A new list, so the next setData replacing slots does not alter this snapshot; the
            // item objects themselves are shared.
            previousPriceVolumeItems = new ArrayList<>(priceVolumeItems);
        }
    }

    public void cleanAllHighLight() {
        LevelViewHolder h;
        int len = rowViews.size();
        for (int i = 0; i < len; i++) {
            h = (LevelViewHolder) rowViews.get(i).getTag();
            if (h != null) {
                h.priceView.setBackgroundColor(normalColor);
            }
        }
    }

    public void setColorStyle(int normalColor, int highlightColor) {
        this.normalColor = normalColor;
        this.highlightColor = highlightColor;
    }

    private void updateRowValues() {
        LevelViewHolder holder;
        int n = rowViews.size();
        int p = priceVolumeItems.size();
        for (int j = 0; j < n; j++) {
            holder = (LevelViewHolder) rowViews.get(j).getTag();
            if (priceVolumeItems != null) {
                String strAmount = "--";

                if (j < p) {
                    Realtime.PriceVolumeItem item = priceVolumeItems.get(j);
                    float price = item.price;
                    // A zero price marks an empty level and shows "--".
                    if (price == 0 || realtimeViewModel == null) {
                        holder.priceView.setText("--");
                    } else {
                        holder.priceView.setText(QWFormatUtils.formatPrice(realtimeViewModel.getStock(), price));
                    }

                    // Uses the color for two zero values when no view model is bound; otherwise
                    // the price is compared with the previous close.
                    priceColor = QWColorUtils.getColor(0, 0);
                    if (realtimeViewModel != null) {
                        priceColor = QWColorUtils.getColor(price, realtimeViewModel.getPreClosePrice());
                    }


                    int colorIndex = holder.priceView.getCurrentTextColor();
                    if (colorIndex != priceColor) {
                        holder.priceView.setTextColor(priceColor);
                    }

                    // Volume is shown in lots: for example, 12500 shares at 100 per lot gives 125
                    // before formatting.
                    if (item.volume != 0) {
                        strAmount = QWFormatUtils.formatBigNumber(item.volume / stocksPerHand);
                    } else {
                        strAmount = "--";
                    }

                    holder.amountView.setText(strAmount);
                }

                // 与之前的值不等才高亮
                if (highlightColor != Integer.MIN_VALUE &&
                        (previousPriceVolumeItems != null && j < previousPriceVolumeItems.size()) &&
                        !strAmount.equals(QWFormatUtils.formatBigNumber(previousPriceVolumeItems.get(j).volume / stocksPerHand))) {

                    // The comparison is between formatted texts, so a change too small to survive
                    // formatting does not highlight. The first setData has no snapshot yet, so it
                    // never highlights.
                    holder.priceView.setBackgroundColor(highlightColor);
                    hasChanged = true;
                }

                // 处理到最后一条时若有变化，延迟清除高亮
                if (j == p - 1 && hasChanged) {
                    // The clear is scheduled only on the row of the last item, 800 ms later.
                    // Nothing in this class sets hasChanged back to false, so once any row has
                    // changed, every later update schedules a clear.
                    clearHighlightHandler.sendEmptyMessageDelayed(clearHighlightMsgWhat, 800);
                }
            }
        }
    }

    /**
     * Holds a row's three TextViews and is stored as that row's tag, so updates reach them without
     * searching the view tree.
     */
    private class LevelViewHolder {
        TextView titleView;
        TextView priceView;
        TextView amountView;
    }

}
