/*
 * Pairs one Stock with a list of underlying entries, and addUnderlyingItem builds each entry from
 * its arguments and appends it in call order.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;

public class UnderlyingData {
	
	private Stock stock;
	private ArrayList<UnderlyingItem> underlyingList = new ArrayList<UnderlyingItem>();
	
	
	public Stock getStock() {
		return stock;
	}

	public void setStock(Stock stock) {
		this.stock = stock;
	}
	
	/**
	 * Returns the live list, not a copy, so callers' changes alter this object's contents.
	 */
	public ArrayList<UnderlyingItem> getUnderlyingList() {
		return underlyingList;
	}
	
	public void addUnderlyingItem(long timestamp, 
    String code,
    String name,
    String market,
    long quantity,
    long volume,
    String type,
    long updateTime)
	{
		UnderlyingItem item = new UnderlyingItem();
		item.timestamp = timestamp;
		item.code = code;
		item.name = name;
		item.market = market;
		item.quantity = quantity;
		item.volume = volume;
		item.type = type;
		item.updateTime = updateTime;
		
		underlyingList.add(item);
	}

	
	/**
	 * Not static, so every entry is bound to an enclosing UnderlyingData instance.
	 */
	public class UnderlyingItem
	{
		public long timestamp;
		public String code;
		public String name;
		public String market;
		public long quantity;
		public long volume;
		public String type;
		public long updateTime;
	}
};
