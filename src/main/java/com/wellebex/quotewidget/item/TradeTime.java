/*
 * Pairs an open time with a close time as two ints. The constructor sets both together, and the
 * setters can change either later; nothing checks that open comes before close.
 */
package com.wellebex.quotewidget.item;

import java.io.Serializable;

public class TradeTime implements Serializable{
	private int openTime;
	private int closeTime;

	public TradeTime(int lOpenTime, int lCloseTime)
	{
		openTime = lOpenTime;
		closeTime = lCloseTime;
	}
	
	public int getOpenTime() {
		return openTime;
	}

	public void setOpenTime(int openTime) {
		this.openTime = openTime;
	}

	public int getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(int closeTime) {
		this.closeTime = closeTime;
	}

}
