/*
 * Builds a quote panel that pairs an intraday trend chart with a bid-offer ladder and a list of
 * single trades, and switches its layout by instrument type. initView inflates the layout, looks
 * up the child views and wires a two-button tab bar whose clicks toggle between the bid-offer
 * widget and the trade list. When a realtime or tick model arrives and QWQuoteBase.isFuture
 * reports true, the tab bar is hidden and the second trade container and second bid-offer widget
 * are shown together; otherwise the tab bar and the first container are shown. The trade list and
 * its empty-state text are built lazily and shared by both layouts, and DealDetailAdapter renders
 * each trade from the tick model stored here.
 */
package com.wellebex.quotewidget.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.Interface.ITrendWidget;
import com.wellebex.quotewidget.R;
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

/**
 * Horizontal LinearLayout that owns every child view found in initView; chart calls go straight to
 * trendView, so each of them relies on initView having run, which every constructor does.
 */
public class QiiTrendWidget extends LinearLayout implements ITrendWidget {

    private QwTrendViewTouchable trendView;
    // Never assigned; getBidOfferList() returns null
    private QiiStockBidOfferListWidget bidOfferList;
    /**
     * Bid-offer panel used in the tab layout; it and bidOfferWidget2 both receive each realtime
     * model, whichever one is visible.
     */
    private QiiStockBidOfferListWidget bidOfferWidget;
    private QiiStockBidOfferListWidget bidOfferWidget2;
    private QiiButtonGroup buttonGroup;
    /**
     * Trade-list container for the tab layout; showDealDetail adds the list here if it is the
     * first method to build it.
     */
    private FrameLayout dealDetailContainer;
    /**
     * Trade-list container for the isFuture layout; showDealDetail2 adds the list here if it is
     * the first method to build it.
     */
    private FrameLayout dealDetailContainer2;
    private RelativeLayout qGroupLayout;
    private LinearLayout lineLayout;
    private TextView emptyText;
    /**
     * Created lazily on the first showDealDetail or showDealDetail2 call; getTradeDetailList
     * returns null until then.
     */
    private CanScrollInScrollViewListView tradeDetailList;

    private DealDetailAdapter adapter;
    /**
     * Kept for the adapter, which reads the stock and lot size from it each time a row is bound.
     */
    private TickViewModel tickViewModel;

    private OnTradeDetailScrollListener tradeDetailScrollListener;
    private OnClickListener onButtonClickListener;
    /**
     * Default colors, replaced in initView when a constructor passes a value other than
     * Integer.MIN_VALUE; the list reads them only at the moment it is built.
     */
    private int backgroundColor = 0xFFF6F6F6;
    private int dividerColor = 0XFFF4F4F4;
    /**
     * Title of the bid-offer tab; initView uses the value current at construction, so a later
     * setTabbarTitle shows only after a model refresh calls setButtonText.
     */
    private String tabbarTitle = "五档";

    /**
     * Returns the same object as getTrendView.
     */
    public QwTrendViewTouchable getmQwTrendView() {
        return trendView;
    }

    @Override
    public void setTrendViewModel(TrendViewModel trendViewModel) {
        trendView.setTrendViewModel(trendViewModel);
    }

    @Override
    public void setRealtimeViewModel(ViewModel viewModel) {
        // Models of any other type, and null, are ignored and leave the layout unchanged.
        if (viewModel != null && viewModel instanceof RealtimeViewModel) {
            RealtimeViewModel realtimeModel = (RealtimeViewModel) viewModel;
            // For isFuture stocks the tab bar is dropped and the trade list and ladder are made
            // visible together; otherwise the tab bar returns and its title is reapplied so a
            // title set after construction appears.
            if (QWQuoteBase.isFuture(realtimeModel.getStock())) {
                qGroupLayout.setVisibility(GONE);
                dealDetailContainer.setVisibility(GONE);
                dealDetailContainer2.setVisibility(VISIBLE);
                lineLayout.setVisibility(VISIBLE);
                bidOfferWidget2.setVisibility(VISIBLE);
                showDealDetail2();
                showBidOffer2();
            } else {
                dealDetailContainer.setVisibility(VISIBLE);
                dealDetailContainer2.setVisibility(GONE);
                qGroupLayout.setVisibility(VISIBLE);
                lineLayout.setVisibility(GONE);
                bidOfferWidget2.setVisibility(GONE);
                buttonGroup.setButtonText(tabbarTitle, R.id.hlsdlg_qii_bar_bid_offer_button);
            }
            // Both ladders get the data even while one is hidden, so a later layout switch shows
            // current values.
            bidOfferWidget.setData(realtimeModel);
            bidOfferWidget2.setData(realtimeModel);
        }
    }

    /**
     * Tab handler for every button other than the deal-detail one; the null checks cover the case
     * where the trade list has never been built.
     */
    protected void showBidOffer() {
        if (tradeDetailList != null) {
            tradeDetailList.setVisibility(GONE);
        }
        if (emptyText != null) {
            emptyText.setVisibility(GONE);
        }
        bidOfferWidget.setVisibility(VISIBLE);
    }

    protected void showBidOffer2() {
        bidOfferWidget2.setVisibility(VISIBLE);
    }

    /**
     * Hides the ladder, builds the trade list on first use, then shows either the list or the
     * empty text depending on the adapter's count.
     */
    @TargetApi(11)
    protected void showDealDetail() {
        bidOfferWidget.setVisibility(GONE);

        // The list and empty text are created once and attached to whichever container is reached
        // first, this one or dealDetailContainer2; later calls here only toggle visibility.
        if (tradeDetailList == null) {
            tradeDetailList = new CanScrollInScrollViewListView(getContext());
            tradeDetailList.setCacheColorHint(0);
            tradeDetailList.setSelector(android.R.color.transparent);
            tradeDetailList.setBackgroundColor(backgroundColor);
            ColorDrawable divider = new ColorDrawable();
            divider.setColor(dividerColor);
            tradeDetailList.setDivider(divider);
            tradeDetailList.setDividerHeight(1);
            tradeDetailList.setAdapter(adapter);
            tradeDetailList.setVerticalScrollBarEnabled(false);

            emptyText = new TextView(getContext());
            emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            emptyText.setText("暂无成交");
            emptyText.setGravity(Gravity.CENTER);


            if (adapter == null || adapter.getCount() == 0) {
            } else {
                tradeDetailList.setSelection(adapter.getCount() - 1);
            }

            // In a FrameLayout later children draw on top, so emptyText sits above the list; the
            // visibility switch below keeps only one of them shown.
            dealDetailContainer.addView(tradeDetailList);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dealDetailContainer.addView(emptyText);

            // Scroll start and stop go to tradeDetailScrollListener, which is read at event time,
            // so a listener set after the list is built still receives them.
            tradeDetailList.setOnScrollingListener(new CanScrollInScrollViewListView.OnScrollingListener() {
                @Override
                public void startScrolling() {
                    if (tradeDetailScrollListener != null) {
                        tradeDetailScrollListener.startscroll();
                    }
                }

                @Override
                public void stopScrolling() {
                    if (tradeDetailScrollListener != null) {
                        tradeDetailScrollListener.stopscroll();
                    }
                }
            });
        }

        // Selecting count - 1 scrolls to the last row; with 12 trades that is position 11.
        if (adapter == null || adapter.getCount() == 0) {
            emptyText.setVisibility(VISIBLE);
            tradeDetailList.setVisibility(GONE);
        } else {
            emptyText.setVisibility(GONE);
            tradeDetailList.setVisibility(VISIBLE);
            tradeDetailList.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * Same steps as showDealDetail but attaches to dealDetailContainer2 and leaves the ladders
     * alone; callers make bidOfferWidget2 visible separately.
     */
    protected void showDealDetail2() {
        if (tradeDetailList == null) {
            tradeDetailList = new CanScrollInScrollViewListView(getContext());
            tradeDetailList.setCacheColorHint(0);
            tradeDetailList.setSelector(android.R.color.transparent);
            tradeDetailList.setBackgroundColor(backgroundColor);
            ColorDrawable divider = new ColorDrawable();
            divider.setColor(dividerColor);
            tradeDetailList.setDivider(divider);
            tradeDetailList.setDividerHeight(1);
            tradeDetailList.setAdapter(adapter);
            tradeDetailList.setVerticalScrollBarEnabled(false);

            emptyText = new TextView(getContext());
            emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            emptyText.setText("暂无成交");
            emptyText.setGravity(Gravity.CENTER);


            if (adapter == null || adapter.getCount() == 0) {
            } else {
                tradeDetailList.setSelection(adapter.getCount() - 1);
            }

            dealDetailContainer2.addView(tradeDetailList);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dealDetailContainer2.addView(emptyText);

            tradeDetailList.setOnScrollingListener(new CanScrollInScrollViewListView.OnScrollingListener() {
                @Override
                public void startScrolling() {
                    if (tradeDetailScrollListener != null) {
                        tradeDetailScrollListener.startscroll();
                    }
                }

                @Override
                public void stopScrolling() {
                    if (tradeDetailScrollListener != null) {
                        tradeDetailScrollListener.stopscroll();
                    }
                }
            });
        }

        if (adapter == null || adapter.getCount() == 0) {
            emptyText.setVisibility(VISIBLE);
            tradeDetailList.setVisibility(GONE);
        } else {
            emptyText.setVisibility(GONE);
            tradeDetailList.setVisibility(VISIBLE);
            tradeDetailList.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * Integer.MIN_VALUE in each color slot marks it as unset, so initView keeps the default
     * background and divider colors.
     */
    public QiiTrendWidget(Context context) {
        super(context, null);
        initView(context, Integer.MIN_VALUE, Integer.MIN_VALUE,Integer.MIN_VALUE,Integer.MIN_VALUE);
    }

    /**
     * Takes explicit colors; passing Integer.MIN_VALUE for backGroundColor or dividerColor keeps
     * that default.
     */
    public QiiTrendWidget(Context context, int normalColor, int selectColor,int backGroundColor,int dividerColor) {
        super(context);
        initView(context, normalColor, selectColor,backGroundColor,dividerColor);
    }

    public QiiTrendWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, Integer.MIN_VALUE, Integer.MIN_VALUE,Integer.MIN_VALUE,Integer.MIN_VALUE);
    }

    /**
     * Every other method reads the views looked up here; the inflated layout must hold each id
     * used below with the cast type, or the lookups fail.
     */
    private void initView(Context context, int normalColor, int selectdColor,int backGroundColor,int dividerColor) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.hlsdb_widget_trend, this);

        trendView = (QwTrendViewTouchable) findViewById(R.id.hlsdb_quote_trend_view);
        dealDetailContainer = (FrameLayout) findViewById(R.id.quote_bidoffer_deal_widget);
        bidOfferWidget = (QiiStockBidOfferListWidget) findViewById(R.id.quote_bid_offer_view);
        dealDetailContainer2 = (FrameLayout) findViewById(R.id.quote_bidoffer_deal_widget2);
        bidOfferWidget2 = (QiiStockBidOfferListWidget) findViewById(R.id.quote_bid_offer_view2);
        buttonGroup = (QiiButtonGroup) findViewById(R.id.qii_bid_offer_bar);
        qGroupLayout = (RelativeLayout) findViewById(R.id.rela_qgroup);
        lineLayout = (LinearLayout) findViewById(R.id.linear_line);

        buttonGroup.setButtonBackgroundResId(R.drawable.hlsdlg_selector_tabbar_transparent_btn);
        // Button ids matter: the click listener below sends R.id.hlsdlg_qii_bar_deal_detail_button
        // to showDealDetail and any other id to showBidOffer, and setButtonText later finds the
        // first tab by its id.
        buttonGroup.addButton(tabbarTitle, R.id.hlsdlg_qii_bar_bid_offer_button, R.style.hlsdlg_qii_quote_bar_nomal_value, selectdColor, normalColor);
        buttonGroup.addButton("明细", R.id.hlsdlg_qii_bar_deal_detail_button, R.style.hlsdlg_qii_quote_bar_nomal_value, selectdColor, normalColor);
        buttonGroup.setOnButtonClick(onButtonClickListener);

        // Created before any model arrives so that setTickViewModel and the lazily built list can
        // both use it.
        adapter = new DealDetailAdapter(getContext());

        onButtonClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                if (R.id.hlsdlg_qii_bar_deal_detail_button == viewId) {
                    showDealDetail();
                } else {
                    showBidOffer();
                }
            }
        };
        buttonGroup.setOnButtonClick(onButtonClickListener);
        // Example: the two-argument constructor passes Integer.MIN_VALUE, so backgroundColor stays
        // 0xFFF6F6F6 and no container color is set.
        if(backGroundColor != Integer.MIN_VALUE){
            this.backgroundColor = backGroundColor;
            dealDetailContainer.setBackgroundColor(this.backgroundColor);
        }
        if(dividerColor != Integer.MIN_VALUE){
            this.dividerColor = dividerColor;
            buttonGroup.setBackgroundColor(this.dividerColor);
            bidOfferWidget.setBackgroundColor(backGroundColor);
            bidOfferWidget2.setBackgroundColor(backGroundColor);
        }
    }

    /**
     * Needs a non-null model with deal details, since both are dereferenced; the adapter keeps the
     * very list reference passed to setData.
     */
    public void setTickViewModel(TickViewModel tickViewModel) {
        this.tickViewModel = tickViewModel;

        adapter.setData(tickViewModel.getDealDetailsData().getDealDetails());
        adapter.notifyDataSetChanged();

        // Same layout switch as setRealtimeViewModel, so whichever model arrives last decides the
        // layout.
        if (QWQuoteBase.isFuture(this.tickViewModel.getStock())) {
            qGroupLayout.setVisibility(GONE);
            dealDetailContainer.setVisibility(GONE);
            dealDetailContainer2.setVisibility(VISIBLE);
            lineLayout.setVisibility(VISIBLE);
            bidOfferWidget2.setVisibility(VISIBLE);
            showDealDetail2();
            showBidOffer2();
        } else {
            dealDetailContainer.setVisibility(VISIBLE);
            dealDetailContainer2.setVisibility(GONE);
            qGroupLayout.setVisibility(VISIBLE);
            lineLayout.setVisibility(GONE);
            bidOfferWidget2.setVisibility(GONE);
            buttonGroup.setButtonText(tabbarTitle, R.id.hlsdlg_qii_bar_bid_offer_button);
            // Refreshes the list only when the deal-detail tab is the one showing, judged by the
            // ladder being hidden; this re-evaluates the empty text and scrolls to the last row.
            if (tradeDetailList != null && bidOfferWidget.getVisibility() != VISIBLE) {
                showDealDetail();
            }
        }
    }

    public void setIsDrawAxisInside(boolean isDrawAxisInside) {
        trendView.setIsDrawAxisInside(isDrawAxisInside);
    }

    /**
     * trendView is null until initView assigns it, so the check covers calls made before then.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (trendView != null) {
            trendView.invalidate();
        }
    }

    public QiiStockBidOfferListWidget getBidOfferList() {
        return bidOfferList;
    }

    public void setTrendEvent(QwTrendViewTouchable.ITrendEvent event) {
        trendView.setTrendEvent(event);
    }

    public QwTrendViewTouchable getTrendView() {
        return trendView;
    }

    public void setmOnTradeDetailScrollListener(OnTradeDetailScrollListener listener) {
        this.tradeDetailScrollListener = listener;
    }

    public CanScrollInScrollViewListView getTradeDetailList() {
        return this.tradeDetailList;
    }

    /**
     * Null or empty titles are ignored and the current title is kept.
     */
    public void setTabbarTitle(String tabbarTitle) {
        if (!TextUtils.isEmpty(tabbarTitle)) {
            this.tabbarTitle = tabbarTitle;
        }
    }

    /**
     * Binds each StockTickItem to a row of time, price and volume, reading stock and lot size from
     * the enclosing tickViewModel, so rows can be bound only after setTickViewModel.
     */
    class DealDetailAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<StockTickItem> tickItems;

        public DealDetailAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(ArrayList<StockTickItem> stockTickItems) {
            this.tickItems = stockTickItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which keeps getView from being asked for rows before
            // data arrives.
            return tickItems == null ? 0 : tickItems.size();
        }

        @Override
        public Object getItem(int i) {
            return getStockTickItem(i);
        }

        public StockTickItem getStockTickItem(int i) {
            return tickItems == null ? null : tickItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions serve as ids, so an id does not follow its item when the data changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (tickItems == null) {
                return null;
            }
            StockTickItem tickItem = tickItems.get(i);

            // Recycled rows carry their holder in the tag, which saves the findViewById calls on
            // each bind.
            DealDetailHolder viewHolder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.hlsdlg_qii_widget_deal_detail_item, null);
                viewHolder = new DealDetailHolder();
                viewHolder.timeView = (TextView) view.findViewById(R.id.quote_deal_time);
                viewHolder.priceView = (TextView) view.findViewById(R.id.quote_deal_price);
                viewHolder.volumeView = (TextView) view.findViewById(R.id.quote_deal_volume);

                view.setTag(viewHolder);
            } else {
                viewHolder = (DealDetailHolder) view.getTag();
            }

            Stock stock = tickViewModel.getStock();
            float price = tickItem.getPrice();
            viewHolder.priceView.setText(QWFormatUtils.formatPrice(stock, price));

            long minutes = tickItem.getMinutes();
            // Keeps the digits above the last five, left-pads to four and puts a colon before the
            // last two: 93000000 gives 930, then 0930, then 09:30; a quotient of 5 gives 00:05. A
            // quotient of 0 leaves the time blank.
            long minu = minutes/100000;
            StringBuilder sb = new StringBuilder();
            if(minu != 0) {
                if (String.valueOf(minu).length() < 2) {
                    sb.append("000" + minu);
                } else if (String.valueOf(minu).length() == 2) {
                    sb.append("00" + minu);
                } else if (String.valueOf(minu).length() == 3) {
                    sb.append("0" + minu);
                } else {
                    sb.append(minu);
                }
                sb.insert(sb.length() - 2, ":");
            }
            viewHolder.timeView.setText(sb.toString());

            // isFuture stocks show raw total volume; others divide by the lot size, falling back
            // to 100 when the model reports 0.001 or less, so 2500 shows as 25.
            if (QWQuoteBase.isFuture(stock)) {
                viewHolder.volumeView.setText(QWFormatUtils.formatBigNumber(tickItem.getTotalVolume()));
            } else {
                float stocksPerHand = tickViewModel.getStocksPerHand();
                if (stocksPerHand <= 0.001) {
                    stocksPerHand = 100f;
                }
                float volume = tickItem.getTotalVolume() / stocksPerHand;
                viewHolder.volumeView.setText(QWFormatUtils.formatBigNumber(volume));
            }

            // The price color comes from comparing the trade price with the stock's previous
            // close.
            int priceColor = QWColorUtils.getColor(price, stock.getPreClosePrice());
            viewHolder.priceView.setTextColor(priceColor);

            // Trade flag 0 colors the volume green; any other value colors it red.
            if (tickItem.getTradeFlag() == 0) {
                viewHolder.volumeView.setTextColor(QWColorUtils.COLOR_GREEN);
            } else {
                viewHolder.volumeView.setTextColor(QWColorUtils.COLOR_RED);
            }

            return view;
        }

        class DealDetailHolder {
            TextView timeView;
            TextView priceView;
            TextView volumeView;
        }
    }

    /**
     * Receives the trade list's scroll start and stop, forwarded by the listener attached when the
     * list is built.
     */
    public interface OnTradeDetailScrollListener {
        void startscroll();

        void stopscroll();
    }
}
