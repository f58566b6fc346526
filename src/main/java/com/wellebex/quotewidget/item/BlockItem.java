/*
 * Stock subclass for a block (sector-style grouping) that adds how many members are rising,
 * falling or flat, plus a nesting level. Both constructors simply delegate to Stock.
 */
package com.wellebex.quotewidget.item;

public class BlockItem extends Stock{

	public BlockItem(){
		super();
	}
	
	public BlockItem(String productCategory, String productCode){
		super(productCategory, productCode);
	}
	
	/**
	 * The counts are kept as display strings, not numbers, so callers must parse them before doing
	 * any arithmetic.
	 */
	private String riseCount;
	private String fallCount;
	private String flatCount;
	
	/**
	 * The value is a plain int with no range check, and it defaults to 0 until it is set.
	 */
	private int blockLevel;

	public int getBlockLevel() {
		return blockLevel;
	}

	public void setBlockLevel(int blockLevel) {
		this.blockLevel = blockLevel;
	}

	public String getRiseCount() {
		return riseCount;
	}

	public void setRiseCount(String riseCount) {
		this.riseCount = riseCount;
	}

	public String getFallCount() {
		return fallCount;
	}

	public void setFallCount(String fallCount) {
		this.fallCount = fallCount;
	}

	public String getFlatCount() {
		return flatCount;
	}

	public void setFlatCount(String flatCount) {
		this.flatCount = flatCount;
	}
}
