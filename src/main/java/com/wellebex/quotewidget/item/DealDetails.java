/*
 * Groups one stock with its per-hand figure and the list of tick items that make up its deal
 * details.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;

public class DealDetails {

	private Stock stock;
	private float perHand;
	private ArrayList<StockTickItem> dealDetails;
	
	/**
	 * The stored list itself is returned, so changes made by the caller affect this object.
	 */
	public ArrayList<StockTickItem> getDealDetails() {
		return dealDetails;
	}
	public void setDealDetails(ArrayList<StockTickItem> dealDetails) {
		this.dealDetails = dealDetails;
	}
	public Stock getStock() {
		return stock;
	}
	public void setStock(Stock stock) {
		this.stock = stock;
	}
	public float getPerHand() {
		return perHand;
	}
	public void setPerHand(float perHand) {
		this.perHand = perHand;
	}
	
	
}
