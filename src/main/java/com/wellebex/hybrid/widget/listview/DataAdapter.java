/*
 * Stores settings for rows whose second child scrolls sideways; the setters only store values for
 * subclasses, and nothing here refreshes rows.
 */
package com.wellebex.hybrid.widget.listview;

import android.widget.BaseAdapter;

/**
 * HybridListContainner的数据适配器：每行第二个子控件可横向滚动，所有行共用同一横向偏移。
 * 子类提供数据与行视图，并在maxLength中给出可横向滚动的最大距离
 */
public abstract class DataAdapter extends BaseAdapter {

	private int offsetX = 0;
	/**
	 * Stays 0 until a subclass sets it.
	 */
	protected int maxLength = 0;
	protected float textSize;
	protected int paddingTop, paddingBottom, paddingLeft, paddingRight;
	protected int widthPadding;
	protected int width;

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * The argument order is top, bottom, left, right, unlike View.setPadding.
	 */
	public void setPadding(int top, int bottom, int left, int right) {
		this.paddingTop = top;
		this.paddingBottom = bottom;
		this.paddingLeft = left;
		this.paddingRight = right;
	}

	public void setWidthPadding(int widthPadding) {
		this.widthPadding = widthPadding;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
