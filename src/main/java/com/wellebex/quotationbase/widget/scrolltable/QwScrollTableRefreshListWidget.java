/*
 * Supplies the content area of the quote table: it inflates a ScrollView holding the content
 * widget into the refresh container, then reports pull readiness from that ScrollView's vertical
 * position. Pull-down counts only at scroll 0; pull-up counts once the visible bottom reaches the
 * content's height.
 */
package com.wellebex.quotationbase.widget.scrolltable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.wellebex.quotationbase.R;
import com.wellebex.quotationbase.widget.refreshlist.QwRefreshListBodyWidget;

/**
 * 表格内容区：可下拉刷新、上拉翻页的纵向滚动区，内有固定列和可横向滚动的列
 */
public class QwScrollTableRefreshListWidget extends QwRefreshListBodyWidget {

	private ScrollView mScrollView;
	private QwScrollTableListContentWidget mContentWidget;

	public QwScrollTableRefreshListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.hlqb_qw_scroll_table_list_view_scrolls_content, this, true);
		// Called after inflating so the footer follows the ScrollView as the last child.
		addFooterView();
		mScrollView = (ScrollView) findViewById(R.id.scroll_table_scroll_view);
		// The content widget must be the ScrollView's first child in the layout.
		mContentWidget = (QwScrollTableListContentWidget) mScrollView.getChildAt(0);
	}

	public QwScrollTableListContentWidget getContentWidget() {
		return mContentWidget;
	}

	public ScrollView getScrollView() {
		return mScrollView;
	}

	public HorizontalScrollView getMoveableContentHsv() {
		return mContentWidget.getMoveableContentHsv();
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mScrollView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		// E.g. scrollY 500 plus height 800 reaches content height 1300, so a pull-up is accepted;
		// content shorter than the view counts as already at the bottom.
		return mScrollView.getScrollY() + mScrollView.getHeight() >= mContentWidget.getHeight();
	}
}
