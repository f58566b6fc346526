/*
 * Landscape five-day chart screen. A touchable five-day trend view sits beside a panel that a
 * two-button bar switches between a five-level bid/offer list and a trade detail list. The
 * constructors pass four colors to initView, where Integer.MIN_VALUE means keep the built-in
 * default. Trend data goes straight to the trend view, and realtime quotes are formatted into five
 * bid rows and five offer rows. Tick data feeds an inner adapter whose ListView is built only the
 * first time the detail button is pressed. setTickViewModel must have been called before that list
 * shows rows, because each row reads the stock and lot size from tickViewModel.
 */
package com.wellebex.quotewidget.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.quotewidget.Interface.ITrendWidget;
import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TickViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
/**
 * 横屏使用的五日图组件
 */
public class Qii5DayTrendLandscapeWidget extends FrameLayout implements ITrendWidget {

    /**
     * Parent into which showDealDetail adds the detail ListView; it takes the container background
     * color when one is given.
     */
    private FrameLayout bidOfferDealContainer;
    private QiiButtonGroup buttonGroup;

    private QiiStockBidOfferListWidget bidOfferList;
    private Qw5DayTrendViewTouchable trendView;

    /**
     * Null until setTickViewModel; getView dereferences it for every row, so rows can only be
     * built after that call.
     */
    private TickViewModel tickViewModel = null;
    private DealDetailAdapter dealDetailAdapter;
    private ListView dealDetailList;
    /**
     * Defaults for the lazily built detail list. initView overwrites them when a color argument is
     * not Integer.MIN_VALUE, and showDealDetail reads them only once, when it creates the list.
     */
    private int backgroundColor = 0xFFF6F6F6;
    private int dividerColor = 0xFFF4F4F4;

    private View.OnClickListener buttonClickListener;

    /**
     * 构造函数
     * @param context
     */
    public Qii5DayTrendLandscapeWidget(Context context) {
        // Integer.MIN_VALUE for every color tells initView to leave the layout's own colors and
        // the field defaults in place.
        super(context);
        initView(context, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * 构造函数
     * @param context
     * @param buttonTextUnselectedColor 底部按钮组未选择时文字的颜色
     * @param buttonTextSelectedColor 底部按钮组选择时文字的颜色
     * @param buttonContainerbackgroundColor 底部按钮组的背景颜色
     */
    public Qii5DayTrendLandscapeWidget(Context context, int buttonTextUnselectedColor, int buttonTextSelectedColor,
            int buttonContainerbackgroundColor, int buttonDividerColor) {
        super(context);
        initView(context, buttonTextUnselectedColor, buttonTextSelectedColor, buttonContainerbackgroundColor,
                buttonDividerColor);
    }

    /**
     * 设置明细视图模型
     * @param model
     */
    public void setTickViewModel(TickViewModel model) {
        tickViewModel = model;
        // The adapter stores whatever list getDealDetails returns, and getCount reads its size on
        // each pass.
        dealDetailAdapter.setItems(tickViewModel.getDealDetailsData().getDealDetails());
        dealDetailAdapter.notifyDataSetChanged();
    }

    /**
     * 设置当前股票的五日图视图模型
     * @param model 视图模型
     */
    @Override
    public void setTrendViewModel(TrendViewModel model) {
        trendView.setTrendViewModel(model);
    }

    /*
     * 初始化视图。
     */
    private void initView(Context context, int buttonTextUnselectedColor, int buttonTextSelectedColor,
            int buttonContainerbackgroundColor, int buttonDividerColor) {
        // Inflating with this as root attaches the layout's children to this FrameLayout, which
        // must happen before the findViewById lookups below.
        this.inflate(context, R.layout.hlsdlg_qii_widget_5daytrend_landspace, this);
        // 明细显示区域
        bidOfferDealContainer = (FrameLayout) this.findViewById(R.id.quote_bidoffer_deal_widget);

        // 五档显示区域
        bidOfferList = (QiiStockBidOfferListWidget) this.findViewById(R.id.quote_bid_offer_view);

        // 走势图显示区域
        trendView = (Qw5DayTrendViewTouchable) this.findViewById(R.id.quote_5daytrend_view);

        // 底部按钮五档明细切换组件
        buttonGroup = (QiiButtonGroup) this.findViewById(R.id.qii_bid_offer_bar);
        buttonGroup.setButtonBackgroundResId(R.drawable.hlsdlg_selector_tabbar_transparent_btn);
        // The bid/offer button is added first and the detail button second; the ids registered
        // here are what the click listener compares against.
        buttonGroup.addButton(
                "五档",
                R.id.hlsdlg_qii_bar_bid_offer_button,
                R.style.hlsdlg_qii_quote_bar_nomal_value,
                buttonTextSelectedColor,
                buttonTextUnselectedColor);
        buttonGroup.addButton(
                "明细",
                R.id.hlsdlg_qii_bar_deal_detail_button,
                R.style.hlsdlg_qii_quote_bar_nomal_value,
                buttonTextSelectedColor,
                buttonTextUnselectedColor);

        // Created now so setTickViewModel can feed it, even though the ListView that shows it does
        // not exist until the detail button is first pressed.
        dealDetailAdapter = new DealDetailAdapter(getContext()); // 明细显示的适配器。
        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the detail button id selects the detail list; any other id, including the
                // bid/offer button, falls back to the bid/offer list.
                if (R.id.hlsdlg_qii_bar_deal_detail_button == v.getId()) {
                    Qii5DayTrendLandscapeWidget.this.showDealDetail();
                } else {
                    Qii5DayTrendLandscapeWidget.this.showBidOffer();
                }
            }
        };

        // 设置事件
        buttonGroup.setOnButtonClick(buttonClickListener);

        // 设置背景色
        if (buttonContainerbackgroundColor != Integer.MIN_VALUE) {
            backgroundColor = buttonContainerbackgroundColor;

            bidOfferDealContainer.setBackgroundColor(buttonContainerbackgroundColor);
        }

        // 设置按钮组及五档列表的背景颜色
        if (buttonDividerColor != Integer.MIN_VALUE) {
            // Kept in dividerColor so the detail list's row dividers match the button bar.
            dividerColor = buttonDividerColor;

            buttonGroup.setBackgroundColor(buttonDividerColor);

            bidOfferList.setBackgroundColor(buttonContainerbackgroundColor);
        }
    }

    /**
     * 切换到五档盘口显示
     */
    protected void showBidOffer() {
        // The detail list is null until the first showDealDetail, so switching to bid/offer before
        // that only needs to show the bid/offer list.
        if (dealDetailList != null) {
            dealDetailList.setVisibility(View.GONE);
        }

        bidOfferList.setVisibility(View.VISIBLE);
    }

    /*
     * 显示创建成交明细使用的视图。
     */
    @TargetApi(11)
    protected void showDealDetail() {
        bidOfferList.setVisibility(View.GONE);
        // The list is built on first use only, and later calls just toggle visibility, so its
        // colors and adapter are fixed at this point.
        if (dealDetailList == null) {
            dealDetailList = new ListView(this.getContext());
            dealDetailList.setCacheColorHint(0); // 设置滚动时缓存区域背景透明
            dealDetailList.setSelector(android.R.color.transparent); // 设置选择高亮区域透明
            dealDetailList.setAdapter(dealDetailAdapter);
            dealDetailList.setBackgroundColor(backgroundColor);
            ColorDrawable divider = new ColorDrawable();
            divider.setColor(dividerColor);
            dealDetailList.setDivider(divider);
            // One-pixel divider drawn in dividerColor between detail rows.
            dealDetailList.setDividerHeight(1);
            bidOfferDealContainer.addView(dealDetailList);
            dealDetailList.setVerticalScrollBarEnabled(false);
            // Jumps to the last row; with 20 ticks this selects position 19.
            dealDetailList.setSelection(dealDetailAdapter.getCount() - 1);
        }
        dealDetailList.setVisibility(View.VISIBLE);
        dealDetailList.setSelection(dealDetailList.getTop());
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
        // trendView is assigned inside initView, so the null check covers calls that arrive before
        // it is set; afterwards the chart redraws together with this container.
        super.invalidate();

        if (null != trendView) {
            trendView.invalidate();
        }
    }

    /**
     * 成交明细的适配器
     */
    class DealDetailAdapter extends BaseAdapter {
        /**
         * Taken from the widget's context and used to build each row layout.
         */
        private LayoutInflater inflater;
        /**
         * Null until setItems; getCount then reports 0, so the list shows no rows.
         */
        private ArrayList<StockTickItem> items;

        public DealDetailAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setItems(ArrayList<StockTickItem> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (null == items) ? 0 : items.size();
        }

        public StockTickItem getTickItem(int position) {
            return (null == items) ? null : items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getTickItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // With no items getCount is 0, so the list has no rows to request here.
            if (items == null) {
                return null;
            }

            ViewHolder holder;

            StockTickItem stockTickItem = items.get(position);
            // A recycled row already carries its ViewHolder in its tag, so the findViewById
            // lookups run only for newly inflated rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hlsdlg_qii_widget_deal_detail_item, null);

                holder = new ViewHolder();

                holder.timeView = (TextView) convertView.findViewById(R.id.quote_deal_time);
                holder.priceView = (TextView) convertView.findViewById(R.id.quote_deal_price); // 价格
                holder.volumeView = (TextView) convertView.findViewById(R.id.quote_deal_volume); // 交易量

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // tickViewModel supplies the stock used for price formatting, for futures detection
            // and for the previous close that the price color is measured against.
            Stock stock = tickViewModel.getStock();
            float price = stockTickItem.getPrice();

            // 设置成交价格
            holder.priceView.setText(QWFormatUtils.formatPrice(stock, price));
            // 设置成交时间
            long lastTime = stockTickItem.getMinutes() / 100000;
            // getMinutes is divided by 100000 and a colon goes before the last two digits:
            // 93000000 gives 930 and then 9:30, and 143000000 gives 1430 and then 14:30. A result
            // of zero leaves the time blank.
            StringBuilder timeBuilder = new StringBuilder();
            if (lastTime != 0) {
                timeBuilder.append(lastTime);
                timeBuilder.insert(timeBuilder.length() - 2, ":"); // 时间插入：
            }
            holder.timeView.setText(timeBuilder.toString());

            // 设置成交数量
            if (QWQuoteBase.isFuture(stock)) { // 期货按手
                // Futures volume is shown as given.
                holder.volumeView.setText(QWFormatUtils.formatBigNumber(stockTickItem.getTotalVolume()));
            } else { // 股票转成手
                // Stock volume is divided into lots of stocksPerHand shares. A value at or below
                // 0.001 is treated as missing and replaced by 100, so a volume of 25000 then shows
                // as 250.
                float stocksPerHand = tickViewModel.getStocksPerHand();
                if (stocksPerHand <= 0.001) { // 避免无效数据的干扰
                    stocksPerHand = 100;
                }

                holder.volumeView.setText(QWFormatUtils.formatBigNumber(stockTickItem.getTotalVolume() / stocksPerHand));
            }

            // 设置成交价格颜色
            int priceColor = QWColorUtils.getColor(price, stock.getPreClosePrice());

            holder.priceView.setTextColor(priceColor);

            // 设置成交数量的颜色(内外盘)
            if (stockTickItem.getTradeFlag() == 0) {
                holder.volumeView.setTextColor(QWColorUtils.COLOR_GREEN);
            } else {
                holder.volumeView.setTextColor(QWColorUtils.COLOR_RED);
            }
            return convertView;
        }

        /**
         * Caches a row's three text views in its tag so recycled rows skip the lookups.
         */
        class ViewHolder {
            TextView timeView;
            TextView priceView;
            TextView volumeView;
        }
    }

    public void setTrendEvent(Qw5DayTrendViewTouchable.ITrendEvent event) {
        trendView.setTrendEvent(event);
    }

    @Override
    public void setRealtimeViewModel(ViewModel model) {
        // Anything other than a RealtimeViewModel, including null, is ignored and leaves the
        // bid/offer list unchanged.
        if (model == null || !(model instanceof RealtimeViewModel)) {
            return;
        }

        RealtimeViewModel mModel = (RealtimeViewModel) model;
        Stock stock = mModel.getStock();
        double preClose = mModel.getPreClosePrice();
        // 显示买五档
        ArrayList<Realtime.PriceVolumeItem> bids = mModel.getBuyPriceList();
        float stocksPerHand = mModel.getStocksPerHand();
        // When the buy list is null neither side is updated, since the sell side is filled inside
        // this block too.
        if (bids != null) {
            // Each side always gets five rows: lists shorter than five are padded, and entries
            // past the fifth are ignored.
            int bidSize = 5;

            String[] bidPrices = new String[bidSize];
            int[] bidPriceColors = new int[bidSize];
            String[] bidVolumes = new String[bidSize];

            for (int i = 0; i < bidSize; i++) {
                if (i < bids.size()) {
                    Realtime.PriceVolumeItem bid = bids.get(i);

                    bidPrices[i] = QWFormatUtils.formatPrice(stock, bid.price);

                    // Futures volume is shown unchanged. Stock volume is divided by the model's
                    // stocksPerHand as given, so 12000 with 100 per lot shows 120.
                    if (QWQuoteBase.isFuture(stock)) {
                        bidVolumes[i] = QWFormatUtils.formatBigNumber(bid.volume);
                    } else {
                        bidVolumes[i] = QWFormatUtils.formatBigNumber(bid.volume / stocksPerHand);
                    }

                    // The color comes from comparing the level price with the previous close.
                    bidPriceColors[i] = QWColorUtils.getColor(bid.price, preClose);

                } else {
                    // Padding rows format a zero price, show -- as volume and take the color for 0
                    // against 0.
                    bidPrices[i] = QWFormatUtils.formatPrice(stock, 0);
                    bidVolumes[i] = String.valueOf("--");
                    bidPriceColors[i] = QWColorUtils.getColor(0, 0);
                }

            }

            bidOfferList.setBidPrices(bidPrices, bidPriceColors);
            bidOfferList.setBidVolumes(bidVolumes);

            // 显示卖五档
            ArrayList<Realtime.PriceVolumeItem> offers = mModel.getSellPriceList();

            // The same three arrays are refilled for the five sell levels after the bid setters
            // have been called.
            for (int i = 0; i < bidSize; i++) {
                if (i < offers.size()) {
                    Realtime.PriceVolumeItem bid = offers.get(i);

                    bidPrices[i] = QWFormatUtils.formatPrice(stock, bid.price);

                    if (QWQuoteBase.isFuture(stock)) {
                        bidVolumes[i] = QWFormatUtils.formatBigNumber(bid.volume);
                    } else {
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
}
