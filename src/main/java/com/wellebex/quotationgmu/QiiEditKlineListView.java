/*
 * Connects the drag-sort hooks of QiiEditDragListView to an EditKlineListAdapter. Each overridden
 * hook casts the current adapter and forwards its arguments unchanged.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.quotationgmu.adapter.EditKlineListAdapter;

/**
 * K线指标的拖拽排序列表
 */
public class QiiEditKlineListView extends QiiEditDragListView {

	public QiiEditKlineListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Casts on every call, so an adapter of another type on this view throws ClassCastException at
	 * the first hook call.
	 */
	private EditKlineListAdapter adapter() {
		return (EditKlineListAdapter) getAdapter();
	}

	@Override
	protected void setHighlightPosition(int position) {
		adapter().setHighlightPosition(position);
	}

	@Override
	protected void setSuppressHighlight(boolean suppress) {
		adapter().setSuppressHighlight(suppress);
	}

	@Override
	protected void exchangeItems(int from, int to) {
		adapter().exchangeItems(from, to);
	}

	@Override
	protected String getNameAt(int position) {
		return adapter().getNameAt(position);
	}

	@Override
	protected void resetDisplayLists() {
		adapter().resetDisplayLists();
	}

	@Override
	protected void reorderItems() {
		adapter().reorderItems();
	}

	@Override
	protected void setAnimDirection(int direction) {
		adapter().setAnimDirection(direction);
	}

	@Override
	protected void setAnimDistance(int distance) {
		adapter().setAnimDistance(distance);
	}
}
