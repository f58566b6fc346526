/*
 * Builds the rows of a two-part quote table from RealtimeViewModel items and RankHeader column
 * descriptions. setContent clears both containers, then for each model adds one fixed cell to the
 * fixed container and one row of fixed-width text cells, one per non-fixed header, to the
 * scrolling container. Index i of both containers is therefore the same stock. Both parts of a row
 * share one click listener that reports that row's Stock. The three containers are looked up in
 * onFinishInflate, so clear and setContent need inflation to have finished; Integer.MIN_VALUE in a
 * color field means no color is set.
 */
package com.wellebex.quotationbase.widget.scrolltable;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotationbase.R;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.List;

/**
 * 表格的内容：每只股票一行，固定列(名称/代码，板块为板块名称)和随表头横向滚动的各列，点一行报告其股票
 */
public class QwScrollTableListContentWidget extends LinearLayout {

	public interface ScrollTableListItemOnClickListener {
		void itemOnClick(Stock stock);
	}

	/** 固定列和其它列的宽度(dip) */
	static final int FIXED_CELL_WIDTH = 100;
	/**
	 * Shared with the head widget, which sizes its titles with the same two widths so titles sit
	 * over their columns.
	 */
	static final int CELL_WIDTH = 84;

	private LinearLayout mFixedContentLl;
	private HorizontalScrollView mMoveableContentHsv;
	private LinearLayout mMoveableContentLl;
	private ScrollTableListItemOnClickListener mItemListener;
	/**
	 * These color fields are written directly by QwScrollTableListWidget's setters and read on the
	 * next setContent; Integer.MIN_VALUE keeps the default.
	 */
	int mSpliteLineColor = Integer.MIN_VALUE;
	int mStockNameColor = Integer.MIN_VALUE;
	int mStockCodeColor = Integer.MIN_VALUE;
	int mBlockNameColor = Integer.MIN_VALUE;

	public QwScrollTableListContentWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Found among the XML children once inflation ends; until then the three fields are null.
		mFixedContentLl = (LinearLayout) findViewById(R.id.scroll_table_fixed_content_ll);
		mMoveableContentHsv = (HorizontalScrollView) findViewById(R.id.scroll_table_moveable_content_hsv);
		mMoveableContentLl = (LinearLayout) findViewById(R.id.scroll_table_moveable_content_ll);
	}

	public void setScrollTableListItemOnClickListener(ScrollTableListItemOnClickListener listener) {
		mItemListener = listener;
	}

	public HorizontalScrollView getMoveableContentHsv() {
		return mMoveableContentHsv;
	}

	public LinearLayout getFixedContentLl() {
		return mFixedContentLl;
	}

	public LinearLayout getMoveableContentLl() {
		return mMoveableContentLl;
	}

	public void clear() {
		mFixedContentLl.removeAllViews();
		mMoveableContentLl.removeAllViews();
	}

	public void setContent(QuoteUtils.ScrollTableBusinessType type, List<RealtimeViewModel> models, List<RankHeader> headers,
			boolean showMarketFlag, boolean showBusiFlag) {
		// Old rows go first, so a null models or headers list leaves the table empty rather than
		// showing stale rows.
		clear();
		if (models == null || headers == null) {
			return;
		}
		// Every row in both containers gets this height plus the one-pixel margin from rowParams,
		// so the fixed and scrolling halves stay on the same line.
		int rowHeight = getResources().getDimensionPixelSize(R.dimen.hlqb_scroll_table_item_height);
		for (final RealtimeViewModel model : models) {
			// One listener per model captures that model, so a tap on either half of the row
			// reports the same stock; mItemListener is read at click time, so it can be set after
			// the rows exist.
			View.OnClickListener onClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mItemListener != null) {
						mItemListener.itemOnClick(model.getStock());
					}
				}
			};
			View fixed = createFixedCell(type, model, headers, showMarketFlag, showBusiFlag);
			fixed.setOnClickListener(onClick);
			mFixedContentLl.addView(fixed, rowParams(LayoutParams.WRAP_CONTENT, rowHeight));
			LinearLayout row = new LinearLayout(getContext());
			row.setOnClickListener(onClick);
			for (RankHeader header : headers) {
				// Fixed-column headers are drawn inside the fixed cell, so only the other headers
				// become scrolling cells, in header order.
				if (!header.fixedColumn) {
					TextView cell = createText(cellText(model, header.key), 14, cellColor(model, header));
					cell.setGravity(Gravity.CENTER);
					row.addView(cell, new LayoutParams(dip(CELL_WIDTH), LayoutParams.MATCH_PARENT));
				}
			}
			mMoveableContentLl.addView(row, rowParams(LayoutParams.WRAP_CONTENT, rowHeight));
		}
		// Applied only when a separator color was given; it becomes this widget's background,
		// which shows in the one-pixel gap under every row.
		if (mSpliteLineColor != Integer.MIN_VALUE) {
			setBackgroundColor(mSpliteLineColor);
		}
	}

	private LayoutParams rowParams(int width, int height) {
		LayoutParams params = new LayoutParams(width, height);
		// One pixel, not dip, so the gap stays a single physical pixel at any density.
		params.bottomMargin = 1;
		return params;
	}

	private View createFixedCell(QuoteUtils.ScrollTableBusinessType type, RealtimeViewModel model, List<RankHeader> headers,
			boolean showMarketFlag, boolean showBusiFlag) {
		LinearLayout cell = new LinearLayout(getContext());
		cell.setOrientation(VERTICAL);
		cell.setGravity(Gravity.CENTER_VERTICAL);
		cell.setMinimumWidth(dip(FIXED_CELL_WIDTH));
		cell.setPadding(dip(8), 0, 0, 0);
		Stock stock = model.getStock();
		// A missing Stock shows "--" instead of failing; the code line below does the same.
		String name = stock == null ? "--" : stock.getStockName();
		// Block rows show only the block name, colored by a BLOCK_NAME header's content color if
		// one is set.
		if (type == QuoteUtils.ScrollTableBusinessType.Block) {
			cell.addView(createText(name, 15, color(headers, QWQuoteBase.SORT_KEY.BLOCK_NAME, mBlockNameColor)));
			return cell;
		}
		cell.addView(createText(name, 15, color(headers, QWQuoteBase.SORT_KEY.STOCK_NAME, mStockNameColor)));
		LinearLayout codeLine = new LinearLayout(getContext());
		codeLine.addView(createText(stock == null ? "--" : stock.getStockCode(), 12,
				color(headers, QWQuoteBase.SORT_KEY.STOCK_CODE, mStockCodeColor)));
		if (showMarketFlag) {
			// Integer.MIN_VALUE leaves the flag's text color at its default; the empty TextView is
			// handed to QWQuoteBase together with the stock.
			TextView flag = createText("", 10, Integer.MIN_VALUE);
			QWQuoteBase.setMarketFlag(getResources(), flag, stock);
			codeLine.addView(flag);
		}
		if (showBusiFlag) {
			TextView flag1 = createText("", 10, Integer.MIN_VALUE);
			TextView flag2 = createText("", 10, Integer.MIN_VALUE);
			QWQuoteBase.setBusiFlag(getResources(), flag1, flag2, stock, false);
			codeLine.addView(flag1);
			codeLine.addView(flag2);
		}
		cell.addView(codeLine);
		return cell;
	}

	/** 列头给定的内容颜色优先，其次为样式颜色 */
	private static int color(List<RankHeader> headers, int key, int styleColor) {
		// The first header with this key and a set content color wins; e.g. a STOCK_NAME header
		// with a content color overrides mStockNameColor. With no match the style color is
		// returned, which may itself be Integer.MIN_VALUE.
		for (RankHeader header : headers) {
			if (header.key == key && header.contentFontColor != Integer.MIN_VALUE) {
				return header.contentFontColor;
			}
		}
		return styleColor;
	}

	/**
	 * Single-line text sized in dip; a color of Integer.MIN_VALUE keeps the TextView's default
	 * color.
	 */
	private TextView createText(String text, int sizeDip, int color) {
		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setSingleLine(true);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
		if (color != Integer.MIN_VALUE) {
			textView.setTextColor(color);
		}
		return textView;
	}

	private int dip(int value) {
		// Truncates; e.g. 84dip at density 1.5 gives 126px and at 2.75 gives 231px.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	/** 涨跌相关的列按涨跌着色，其余用列头给定的颜色 */
	private static int cellColor(RealtimeViewModel model, RankHeader header) {
		// Price-like columns are colored by QWColorUtils.getColor comparing a value with a
		// reference price; for futures the latest price is compared with the previous settlement
		// instead of the previous close. Other columns return the header's content color, which
		// may be Integer.MIN_VALUE and then leaves createText's default.
		switch (header.key) {
			case QWQuoteBase.SORT_KEY.NEW_PRICE:
			case QWQuoteBase.SORT_KEY.PRICE_CHANGE:
			case QWQuoteBase.SORT_KEY.PRICE_CHANGE_PERCENT:
			case QWQuoteBase.SORT_KEY.BLOCK_PRICE_CHANGE_PERCENT:
				return QWColorUtils.getColor(model.getNewPrice(), QWQuoteBase.isFuture(model.getStock())
						? model.getFuturesPrevSettlement() : model.getPreClosePrice());
			case QWQuoteBase.SORT_KEY.OPEN_PRICE:
				return QWColorUtils.getColor(model.getOpenPrice(), model.getPreClosePrice());
			case QWQuoteBase.SORT_KEY.HIGH_PRICE:
				return QWColorUtils.getColor(model.getHighPrice(), model.getPreClosePrice());
			case QWQuoteBase.SORT_KEY.LOW_PRICE:
				return QWColorUtils.getColor(model.getLowPrice(), model.getPreClosePrice());
			case QWQuoteBase.SORT_KEY.BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT:
				return QWColorUtils.getColor(model.getRiseLeadingStockNewPrice(), model.getRiseLeadingStockPreclose());
			default:
				return header.contentFontColor;
		}
	}

	/**
	 * 一个单元格的文字，key 为列头的 QWQuoteBase.SORT_KEY
	 */
	public static String cellText(RealtimeViewModel model, int key) {
		// Fixed-column keys resolve here too, but setContent only calls this for non-fixed
		// headers. Price columns go through formatPrice with the stock; the others return the
		// model's String as is. Unknown keys show "--".
		Stock stock = model.getStock();
		switch (key) {
			case QWQuoteBase.SORT_KEY.STOCK_NAME:
			case QWQuoteBase.SORT_KEY.BLOCK_NAME:
				return stock == null ? "--" : stock.getStockName();
			case QWQuoteBase.SORT_KEY.STOCK_CODE:
				return stock == null ? "--" : stock.getStockCode();
			case QWQuoteBase.SORT_KEY.NEW_PRICE:
				return QWFormatUtils.formatPrice(stock, model.getNewPrice());
			case QWQuoteBase.SORT_KEY.OPEN_PRICE:
				return QWFormatUtils.formatPrice(stock, model.getOpenPrice());
			case QWQuoteBase.SORT_KEY.PRE_CLOSE_PRICE:
				return QWFormatUtils.formatPrice(stock, model.getPreClosePrice());
			case QWQuoteBase.SORT_KEY.AVERAGE_PRICE:
				return QWFormatUtils.formatPrice(stock, model.getAveragePrice());
			case QWQuoteBase.SORT_KEY.WAVG_PX:
				return QWFormatUtils.formatPrice(stock, model.getWeightAveragedPrice());
			case QWQuoteBase.SORT_KEY.HIGH_PRICE:
				return QWFormatUtils.formatPrice(stock, model.getHighPrice());
			case QWQuoteBase.SORT_KEY.LOW_PRICE:
				return QWFormatUtils.formatPrice(stock, model.getLowPrice());
			case QWQuoteBase.SORT_KEY.PREV_SETTLEMENT:
				return QWFormatUtils.formatPrice(stock, model.getFuturesPrevSettlement());
			case QWQuoteBase.SORT_KEY.PRICE_CHANGE_PERCENT:
			case QWQuoteBase.SORT_KEY.BLOCK_PRICE_CHANGE_PERCENT:
				return model.getPriceChangePercent();
			case QWQuoteBase.SORT_KEY.PRICE_CHANGE:
				return model.getPriceChange();
			case QWQuoteBase.SORT_KEY.AMPLITUDE:
				return model.getAmplitude();
			case QWQuoteBase.SORT_KEY.ENTRUST_RATIO:
				return model.getEntrustRatio();
			case QWQuoteBase.SORT_KEY.ENTRUST_DIFF:
				return model.getEntrustDifference();
			case QWQuoteBase.SORT_KEY.VOLUME_RATIO:
				return model.getVolumeRatio();
			case QWQuoteBase.SORT_KEY.CHANGE_HAND_RATIO:
				return model.getChangedHandRatio();
			case QWQuoteBase.SORT_KEY.TOTAL_MONEY:
				return model.getTotalMoneyStr();
			case QWQuoteBase.SORT_KEY.TOTAL_VOLUME:
			case QWQuoteBase.SORT_KEY.TOTAL_HAND:
				return model.getTotalVolumeStr();
			case QWQuoteBase.SORT_KEY.CURRENT:
				return model.getCurrent();
			case QWQuoteBase.SORT_KEY.INSIDE:
				return model.getInside();
			case QWQuoteBase.SORT_KEY.OUTSIDE:
				return model.getOutside();
			case QWQuoteBase.SORT_KEY.PE_RATIO:
				return model.getPE();
			case QWQuoteBase.SORT_KEY.EPS:
				return model.getEPS();
			case QWQuoteBase.SORT_KEY.DYN_PB_RATE:
				return model.getPBRate();
			case QWQuoteBase.SORT_KEY.MARKET_VALUE:
				return model.getTotalMarketValue();
			case QWQuoteBase.SORT_KEY.CIRCULATION_VALUE:
				return model.getCirculationMarketValue();
			case QWQuoteBase.SORT_KEY.TOTAL_SHARES:
				return model.getTotalShares();
			case QWQuoteBase.SORT_KEY.CIRCULATION_AMOUNT:
				return model.getCirculationShares();
			case QWQuoteBase.SORT_KEY.FUND_NETVALUE:
				return model.getFundValue();
			case QWQuoteBase.SORT_KEY.FUND_PREMIUMRATE:
				return model.getPremiumRate();
			case QWQuoteBase.SORT_KEY.FUTURES_AMOUNT:
				return model.getFuturesAmount();
			case QWQuoteBase.SORT_KEY.FUTURES_AMOUNTDELTA:
				return model.getFuturesAmountDelta();
			case QWQuoteBase.SORT_KEY.BLOCK_RISK_LEADING_STOCK_NAME:
				return model.getRiseLeadingStockName();
			case QWQuoteBase.SORT_KEY.BLOCK_RISK_LEADING_STOCK_CODE:
				return model.getRiseLeadingStockCode();
			case QWQuoteBase.SORT_KEY.BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT:
				return model.getRiseLeadingStockPriceChangePercent();
			default:
				return "--";
		}
	}
}
