/*
 * Carries one tick record: time, direction, buy or sell flag, price and volume, each held as a
 * primitive with a plain getter and setter.
 */
package com.wellebex.quotewidget.item;

public class StockTickItem {
	/**
	 * Primitive fields default to zero, and no setter checks its input, so any int code is stored
	 * as given.
	 */
	private int minutes;//时间
	private int transKind;//成交方向
	private int tradeFlag;//买盘或者卖盘
	private float price;//价格
	private long totalVolume;//成交量

	public int getTransKind() {
		return transKind;
	}

	public void setTransKind(int transKind) {
		this.transKind = transKind;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public int getTradeFlag() {
		return tradeFlag;
	}

	public void setTradeFlag(int tradeFlag) {
		this.tradeFlag = tradeFlag;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public long getTotalVolume() {
		return totalVolume;
	}

	public void setTotalVolume(long totalVolume) {
		this.totalVolume = totalVolume;
	}
}
