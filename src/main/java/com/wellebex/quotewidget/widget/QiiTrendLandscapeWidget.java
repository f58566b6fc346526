/*
 * Landscape quote panel that pairs a touchable trend chart with a side panel chosen by stock type.
 * For ordinary stocks, a two-button tab bar switches one container between a bid/offer list and a
 * deal-detail list. For futures, the tab bar is hidden and a second container shows the deal list
 * beside a separate bid/offer list. The deal list and its empty-state text are built on first use
 * and attached to whichever container asked first. DealDetailAdapter reads tickViewModel from the
 * enclosing widget, so setTickViewModel must run before rows render.
 */
package com.wellebex.quotewidget.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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

public class QiiTrendLandscapeWidget extends FrameLayout implements ITrendWidget {

	private QwTrendViewTouchable trendView;
    
	private QiiButtonGroup buttonGroup;
	private View.OnClickListener tabClickListener;
	
	private CanScrollInScrollViewListView dealDetailListView;
	private FrameLayout bidOfferContainer;
	
	private FrameLayout futureDealContainer;
	private QiiStockBidOfferListWidget bidOfferList;
	private QiiStockBidOfferListWidget futureBidOfferList;
	
	private TickViewModel tickViewModel;
	
	private DealDetailAdapter dealDetailAdapter;
	private TextView emptyDealText;
	private RelativeLayout qgroupLayout;
	private LinearLayout lineLayout;

	/**
	 * Defaults kept unless the constructor passes values other than Integer.MIN_VALUE.
	 */
	private int backgroundColor = 0xfff6f6f6;
	private int dividerColor = 0xfff4f4f4;
	/**
	 * Text put on the first tab for non-future stocks each time a view model is set.
	 */
	private String tabbarTitle = "五档";

    /**
     * Integer.MIN_VALUE marks each style argument as not given, so the defaults stay.
     */
    public QiiTrendLandscapeWidget(Context context) {
        super(context);
        initViews(context, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }
    
    public QiiTrendLandscapeWidget(Context context, int buttonWidth, int buttonHeight,
			int backgroundColor, int dividerColor) {
		super(context);
		initViews(context, buttonWidth, buttonHeight, backgroundColor, dividerColor);
	}

	private void initViews(Context context, int buttonWidth, int buttonHeight,
			int backgroundColor, int dividerColor) {
		inflate(context, R.layout.hlsdlg_qii_widget_trend_landspace, this);
		bidOfferContainer = (FrameLayout) findViewById(R.id.quote_bidoffer_deal_widget);
		
		bidOfferList = (QiiStockBidOfferListWidget) findViewById(R.id.quote_bid_offer_view);
		trendView = (QwTrendViewTouchable) findViewById(R.id.quote_trend_view);
		buttonGroup = (QiiButtonGroup) findViewById(R.id.qii_bid_offer_bar);
		buttonGroup.setButtonBackgroundResId(R.drawable.hlsdlg_selector_tabbar_transparent_btn);
		
		futureDealContainer = (FrameLayout) findViewById(R.id.quote_bidoffer_deal_widget2);
		futureBidOfferList = (QiiStockBidOfferListWidget) findViewById(R.id.quote_bid_offer_view2);
		qgroupLayout = (RelativeLayout) findViewById(R.id.rela_qgroup);
		lineLayout = (LinearLayout) findViewById(R.id.linear_line);
		
		// Any button other than the deal-detail one falls through to showBidOffer in the listener
		// below.
		buttonGroup.addButton("五档", R.id.hlsdlg_qii_bar_bid_offer_button, R.style.hlsdlg_qii_quote_bar_nomal_value,
                        Integer.MIN_VALUE, Integer.MIN_VALUE);
        buttonGroup.addButton("明细", R.id.hlsdlg_qii_bar_deal_detail_button, R.style.hlsdlg_qii_quote_bar_nomal_value,
                        Integer.MIN_VALUE, Integer.MIN_VALUE);
        dealDetailAdapter = new DealDetailAdapter(getContext());
        
        this.tabClickListener = new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                    int res = v.getId();
                    if (R.id.hlsdlg_qii_bar_deal_detail_button == res) {
                            showDealDetail();
                    } else{
                    		showBidOffer();
                    }
            }
    };
    
    buttonGroup.setOnButtonClick(tabClickListener);
    
    // The background is applied only when supplied; the divider color also tints the button group.
    if (backgroundColor != Integer.MIN_VALUE) {
            this.backgroundColor = backgroundColor;
            this.bidOfferContainer.setBackgroundColor(backgroundColor);
    }
    if (dividerColor != Integer.MIN_VALUE) {
            this.dividerColor = dividerColor;
            this.buttonGroup.setBackgroundColor(dividerColor);
            this.bidOfferList.setBackgroundColor(backgroundColor);
            this.futureBidOfferList.setBackgroundColor(backgroundColor);
    }
	}
	
	/**
	 * Switches the visible containers by stock type, then rebinds the deal adapter to the tick
	 * model's deal list.
	 */
	public void setTickViewModel(TickViewModel viewModel){
		this.tickViewModel = viewModel;
		if (QWQuoteBase.isFuture(this.tickViewModel.getStock())) { // 期货
			qgroupLayout.setVisibility(View.GONE);
			bidOfferContainer.setVisibility(View.GONE);
			futureDealContainer.setVisibility(View.VISIBLE);
			lineLayout.setVisibility(View.VISIBLE);
			futureBidOfferList.setVisibility(View.VISIBLE);
			
			showDealDetail2();
			showBidOffer2();
		}else {
			bidOfferContainer.setVisibility(View.VISIBLE);
			futureDealContainer.setVisibility(View.GONE);
			qgroupLayout.setVisibility(View.VISIBLE);
			lineLayout.setVisibility(View.GONE);
			futureBidOfferList.setVisibility(View.GONE);
			buttonGroup.setButtonText(tabbarTitle, R.id.hlsdlg_qii_bar_bid_offer_button);
		}
		
		
		dealDetailAdapter.setItems(tickViewModel.getDealDetailsData().getDealDetails());
		dealDetailAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void setTrendViewModel(TrendViewModel viewModel) {
		this.trendView.setTrendViewModel(viewModel);
	}
	
	@Override
	public void setRealtimeViewModel(ViewModel model) {
		if (model != null && model instanceof RealtimeViewModel) {
			RealtimeViewModel viewModel = (RealtimeViewModel)model;
			if (QWQuoteBase.isFuture(viewModel.getStock())) { // 期货
				qgroupLayout.setVisibility(View.GONE);
				bidOfferContainer.setVisibility(View.GONE);
				futureDealContainer.setVisibility(View.VISIBLE);
				lineLayout.setVisibility(View.VISIBLE);
				futureBidOfferList.setVisibility(View.VISIBLE);
				
				showDealDetail2();
				showBidOffer2();
			}else {
				bidOfferContainer.setVisibility(View.VISIBLE);
				futureDealContainer.setVisibility(View.GONE);
				qgroupLayout.setVisibility(View.VISIBLE);
				lineLayout.setVisibility(View.GONE);
				futureBidOfferList.setVisibility(View.GONE);
				buttonGroup.setButtonText(tabbarTitle, R.id.hlsdlg_qii_bar_bid_offer_button);
			}
			bidOfferList.setData(viewModel);
			futureBidOfferList.setData(viewModel);
		}
	}
	
	/**
	 * The deal list may not exist yet because it is created lazily, hence the null checks.
	 */
	protected void showBidOffer() {
        if (dealDetailListView != null){
                dealDetailListView.setVisibility(View.GONE);
        }
        if (emptyDealText != null) {
            emptyDealText.setVisibility(View.GONE);
        }
	        bidOfferList.setVisibility(View.VISIBLE);
    }

    @TargetApi(11)
	protected void showDealDetail() {
        bidOfferList.setVisibility(View.GONE);
        if (dealDetailListView == null){
                dealDetailListView = new CanScrollInScrollViewListView(getContext());
                dealDetailListView.setCacheColorHint(0);
                dealDetailListView.setSelector(android.R.color.transparent);
                dealDetailListView.setBackgroundColor(this.backgroundColor);
                ColorDrawable dividerDrawable = new ColorDrawable();
                dividerDrawable.setColor(this.dividerColor);
                dealDetailListView.setDivider(dividerDrawable);
                dealDetailListView.setDividerHeight(1);
                dealDetailListView.setAdapter(dealDetailAdapter);
                dealDetailListView.setVerticalScrollBarEnabled(false);
                emptyDealText = new TextView(getContext());
                emptyDealText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                emptyDealText.setText("暂无成交");
                emptyDealText.setGravity(Gravity.CENTER);
                if (dealDetailAdapter != null && dealDetailAdapter.getCount() != 0) {
                		// Selecting the final row scrolls the list to its end.
                		dealDetailListView.setSelection(dealDetailAdapter.getCount() - 1);
                }
                bidOfferContainer.addView(dealDetailListView);
                FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                bidOfferContainer.addView(emptyDealText);
                
        }
        // A non-empty adapter shows the list scrolled to its end; an empty one shows only the
        // empty text.
        if(dealDetailAdapter != null && dealDetailAdapter.getCount() != 0) {
                emptyDealText.setVisibility(View.GONE);
                dealDetailListView.setVisibility(View.VISIBLE);
                dealDetailListView.setSelection(dealDetailAdapter.getCount() - 1);
        }else {
            	emptyDealText.setVisibility(View.VISIBLE);
                dealDetailListView.setVisibility(View.GONE);
        }
    }
    
    

	public void setIsDrawAxisInside(boolean isDrawAxisInside) {
		trendView.setIsDrawAxisInside(isDrawAxisInside);
	}

	/**
	 * Also repaints the chart; trendView is null until initViews has run.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		if (trendView != null) {
			trendView.invalidate();
		}
	}
	
	public void setTrendEvent(QwTrendViewTouchable.ITrendEvent trendEvent){
		trendView.setTrendEvent(trendEvent);
	}

	public QwTrendViewTouchable getTrendView() {
		return trendView;
	}
	
	protected void showBidOffer2() {
        futureBidOfferList.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Same as showDealDetail but attached to futureDealContainer, and it leaves the bid/offer list
	 * visible.
	 */
	protected void showDealDetail2() {
        if (dealDetailListView == null){
            dealDetailListView = new CanScrollInScrollViewListView(getContext());
            dealDetailListView.setCacheColorHint(0);
            dealDetailListView.setSelector(android.R.color.transparent);
            dealDetailListView.setBackgroundColor(this.backgroundColor);
            ColorDrawable dividerDrawable = new ColorDrawable();
            dividerDrawable.setColor(this.dividerColor);
            dealDetailListView.setDivider(dividerDrawable);
            dealDetailListView.setDividerHeight(1);
            dealDetailListView.setAdapter(dealDetailAdapter);
            dealDetailListView.setVerticalScrollBarEnabled(false);
            emptyDealText = new TextView(getContext());
            emptyDealText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            emptyDealText.setText("暂无成交");
            emptyDealText.setGravity(Gravity.CENTER);
            if (dealDetailAdapter != null && dealDetailAdapter.getCount() != 0) {
            		dealDetailListView.setSelection(dealDetailAdapter.getCount() - 1);
            }
            futureDealContainer.addView(dealDetailListView);
            FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            futureDealContainer.addView(emptyDealText);
        }
        if(dealDetailAdapter != null && dealDetailAdapter.getCount() != 0) {
            emptyDealText.setVisibility(View.GONE);
            dealDetailListView.setVisibility(View.VISIBLE);
            dealDetailListView.setSelection(dealDetailAdapter.getCount() - 1);
        }else {
        	emptyDealText.setVisibility(View.VISIBLE);
            dealDetailListView.setVisibility(View.GONE);
        }
	}
    
    /**
     * Keeps the caller's list reference and reads from it on each call.
     */
    class DealDetailAdapter extends BaseAdapter {
        private ArrayList<StockTickItem> items;
        private LayoutInflater inflater;

        public DealDetailAdapter(Context context) {
                inflater = LayoutInflater.from(context);
        }
        
            public void setItems(ArrayList<StockTickItem> items) {
                this.items = items;
                notifyDataSetChanged();
            }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getTickItem(position);
        }
        
        /**
         * Returns null when there is no list; an out-of-range position throws from ArrayList.
         */
        public StockTickItem getTickItem(int position) {
             return items == null ? null : items.get(position);
        }
        

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Standard holder reuse: new rows are inflated and tagged once, and recycled rows reuse
         * the tagged views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                if(items == null)
                    return null;
                StockTickItem tickItem = this.items.get(position);
                DealDetailHolder holder = null;
                if (convertView == null) {
                        convertView = inflater.inflate(R.layout.hlsdlg_qii_widget_deal_detail_item, null);
                        holder = new DealDetailHolder();
                        holder.timeView = (TextView) convertView.findViewById(R.id.quote_deal_time);
                        holder.priceView = (TextView) convertView.findViewById(R.id.quote_deal_price);
                        holder.volumeView = (TextView) convertView.findViewById(R.id.quote_deal_volume);
                        convertView.setTag(holder);
                } else {
                        holder = (DealDetailHolder)convertView.getTag();
                }
                // Reads the stock through the outer widget's tickViewModel.
                Stock stock = QiiTrendLandscapeWidget.this.tickViewModel.getStock();
                float price = tickItem.getPrice();
                String priceS = QWFormatUtils.formatPrice(stock, price);
                holder.priceView.setText(priceS);
                
                
                // Dividing by 100000 leaves the HHMM part, e.g. 93012345 gives 930, padded to
                // "0930" and shown as "09:30". A single digit 5 becomes "00:05", and 0 leaves the
                // text empty.
                long time = tickItem.getMinutes() / 100000;
                StringBuilder buffer = new StringBuilder();
                if (time != 0) {
                    if(String.valueOf(time).length() < 2) {
                        buffer.append("000" + time);
                    } else if(String.valueOf(time).length() == 2){
                        buffer.append("00" + time);
                    } else if(String.valueOf(time).length() == 3){
                        buffer.append("0" + time);
                    } else {
                        buffer.append(time);
                    }
                    buffer.insert(buffer.length()-2, ':');
                }
                holder.timeView.setText(buffer.toString());
                // Futures show raw volume; stocks divide by shares per hand, falling back to 100
                // when it is not positive, e.g. 12300 shares becomes 123.
                if (QWQuoteBase.isFuture(stock)) {
                	holder.volumeView.setText(QWFormatUtils.formatBigNumber(tickItem.getTotalVolume()));
                }else{
                	float stockPerHand = tickViewModel.getStocksPerHand();
                	if (stockPerHand <= 0.001) {
						stockPerHand = 100;
					}
                	float volume = tickItem.getTotalVolume() / stockPerHand;
                	holder.volumeView.setText(QWFormatUtils.formatBigNumber(volume));
                }
                
                // Price color comes from comparing the price with the previous close; volume is
                // green for trade flag 0 and red otherwise.
                int color = QWColorUtils.getColor(price, stock.getPreClosePrice());
                holder.priceView.setTextColor(color);
                if (tickItem.getTradeFlag() == 0)
                    holder.volumeView.setTextColor(QWColorUtils.COLOR_GREEN);
                else
                    holder.volumeView.setTextColor(QWColorUtils.COLOR_RED);

                return convertView;
        }
        
        class DealDetailHolder {
    		TextView timeView; 
    		TextView priceView; 
    		TextView volumeView;
    	}

    }
    
    /**
     * Null or empty titles are ignored; a new title only shows on the next view-model update for
     * non-futures.
     */
    public void setTabbarTitle(String tabbarTitle) {
        if (!TextUtils.isEmpty(tabbarTitle)) {
                this.tabbarTitle = tabbarTitle;
        }
	}

}
