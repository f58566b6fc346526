/*
 * Assembles the ranking table from an inflated layout holding a head widget and a refreshable
 * content widget, and offers one facade over both. Title, content, listener and color calls are
 * forwarded to the head or to the QwScrollTableListContentWidget inside the refresh widget. Two
 * scroll listeners keep the scrolling title row and the scrolling content columns at the same
 * horizontal offset.
 */
package com.wellebex.quotationbase.widget.scrolltable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.quotationbase.R;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.List;

/**
 * 排行表格：表头(固定列+可横向滚动的列)和可下拉刷新、上拉翻页的内容，表头与内容的横向滚动联动
 */
public class QwScrollTableListWidget extends LinearLayout {

	private QwScrollTableListHeadWidget mScrollTableListHeadWidget;
	private QwScrollTableRefreshListWidget mScrollTableRefreshView;
	private QwScrollTableListContentWidget mContentWidget;

	public QwScrollTableListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Attached to this view; the lookups below rely on these ids existing in that layout.
		LayoutInflater.from(context).inflate(R.layout.hlqb_qw_scroll_table_list_view_scrolls, this, true);
		mScrollTableListHeadWidget = (QwScrollTableListHeadWidget) findViewById(R.id.scroll_table_head_widget);
		mScrollTableRefreshView = (QwScrollTableRefreshListWidget) findViewById(R.id.scroll_table_content_widget);
		// The content widget comes from the refresh widget, which found it in its own constructor.
		mContentWidget = mScrollTableRefreshView.getContentWidget();
		// Each horizontal scroll copies its X to the other; scrollTo an offset that is already
		// current does not report a new scroll, so the two listeners settle instead of looping.
		mContentWidget.getMoveableContentHsv().setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				mScrollTableListHeadWidget.mMoveableTitleHsv.scrollTo(scrollX, 0);
			}
		});
		mScrollTableListHeadWidget.mMoveableTitleHsv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				mContentWidget.getMoveableContentHsv().scrollTo(scrollX, 0);
			}
		});
	}

	public void setScrollTableTitle(QuoteUtils.ScrollTableBusinessType type, List<RankHeader> headers) {
		mScrollTableListHeadWidget.setTitle(type, headers);
	}

	/** 表头，内容清空 */
	public void setScrollTableDefaultData(QuoteUtils.ScrollTableBusinessType type, List<RankHeader> headers,
			boolean showMarketFlag, boolean showBusiFlag) {
		// Titles are shown while the rows are emptied, e.g. before any data has arrived.
		setScrollTableTitle(type, headers);
		mContentWidget.clear();
	}

	/**
	 * @param resetPosition 回到第一行(定时刷新时为false，保持位置)
	 */
	public void setScrollTableContent(QuoteUtils.ScrollTableBusinessType type, List<RealtimeViewModel> models,
			List<RankHeader> headers, boolean resetPosition, boolean showMarketFlag, boolean showBusiFlag) {
		// Titles are rebuilt together with the rows so both use the same headers list and column
		// order.
		setScrollTableTitle(type, headers);
		mContentWidget.setContent(type, models, headers, showMarketFlag, showBusiFlag);
		if (resetPosition) {
			// Only the vertical position is reset; the horizontal column scroll stays where it
			// was.
			mScrollTableRefreshView.getScrollView().scrollTo(0, 0);
		}
	}

	public void setScrollTableTitleSortOnClickListener(QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener listener) {
		mScrollTableListHeadWidget.setScrollTableTitleSortOnClickListener(listener);
	}

	public void setScrollTableListItemOnClickListener(QwScrollTableListContentWidget.ScrollTableListItemOnClickListener listener) {
		mContentWidget.setScrollTableListItemOnClickListener(listener);
	}

	/** 是否允许上拉翻页 */
	public void setTurnPage(boolean turnPage) {
		mScrollTableRefreshView.setPullUpEnabled(turnPage);
	}

	public void clearScrollTableHeader(Context context) {
		mScrollTableListHeadWidget.clear();
	}

	public void clearScrollTableContentAllViews(Context context) {
		clearScrollTableContentAllViews();
	}

	public void clearScrollTableContentAllViews() {
		mContentWidget.clear();
	}

	public QwScrollTableRefreshListWidget getScrollTableRefreshView() {
		return mScrollTableRefreshView;
	}

	public QwScrollTableListHeadWidget getmScrollTableListHeadWidget() {
		return mScrollTableListHeadWidget;
	}

	public QwScrollTableListContentWidget getScrollTableContentWidget() {
		return mContentWidget;
	}

	/** 行之间的分隔线颜色 */
	public void setSpliteLineColor(int color) {
		// Stored on the content widget and applied on its next setContent, not at once.
		mContentWidget.mSpliteLineColor = color;
	}

	public void setHeadBackgroundColor(int color) {
		if (color != Integer.MIN_VALUE) {
			mScrollTableListHeadWidget.setBackgroundColor(color);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		// Integer.MIN_VALUE counts as no color and leaves the current background, here and in
		// setHeadBackgroundColor.
		if (color != Integer.MIN_VALUE) {
			super.setBackgroundColor(color);
		}
	}

	public void setStockNameColor(int color) {
		// Like the other content color setters, this takes effect when rows are next built.
		mContentWidget.mStockNameColor = color;
	}

	public void setStockCodeColor(int color) {
		mContentWidget.mStockCodeColor = color;
	}

	public void setBlockNameColor(int color) {
		mContentWidget.mBlockNameColor = color;
	}

	/** 排序列的标题颜色 */
	public void setHeadHighLightColor(int color) {
		// Takes effect on the next title rebuild, such as the next setTitle or sort tap.
		mScrollTableListHeadWidget.setHeadHighLightColor(color);
	}
}
