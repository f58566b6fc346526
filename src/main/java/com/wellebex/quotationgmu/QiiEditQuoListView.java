/*
 * Adapts the generic drag-sort behaviour of QiiEditDragListView to a quote tab order list by
 * forwarding every drag hook (highlight, swap, name lookup, reset, apply, animation direction and
 * distance) to the EditQuoListAdapter set on the list.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.quotationgmu.adapter.EditQuoListAdapter;

/**
 * 行情Tab顺序的拖拽排序列表
 */
public class QiiEditQuoListView extends QiiEditDragListView {

	public QiiEditQuoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Casts the current adapter on every call, so an EditQuoListAdapter must be set before any
	 * drag hook runs; another adapter type throws ClassCastException.
	 */
	private EditQuoListAdapter adapter() {
		return (EditQuoListAdapter) getAdapter();
	}

	@Override
	protected void setHighlightPosition(int position) {
		adapter().setDragIndex(position);
	}

	@Override
	protected void setSuppressHighlight(boolean suppress) {
		adapter().setKeepDraggedVisible(suppress);
	}

	@Override
	protected void exchangeItems(int from, int to) {
		adapter().moveItem(from, to);
	}

	@Override
	protected String getNameAt(int position) {
		return adapter().getItemText(position);
	}

	@Override
	protected void resetDisplayLists() {
		adapter().resetWorkingList();
	}

	@Override
	protected void reorderItems() {
		adapter().applyWorkingList();
	}

	@Override
	protected void setAnimDirection(int direction) {
		adapter().setMoveDirection(direction);
	}

	@Override
	protected void setAnimDistance(int distance) {
		adapter().setAnimDistance(distance);
	}
}
