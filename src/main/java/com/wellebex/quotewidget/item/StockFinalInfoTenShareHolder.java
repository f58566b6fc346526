/*
 * Describes one holder in the top-ten shareholder list. Name, share count and percentage stay
 * Strings as supplied, while the institution mark is a real boolean.
 */
package com.wellebex.quotewidget.item;

/**
 * 个股资料－前10大流通股东
 *
 * 
 */
public class StockFinalInfoTenShareHolder {

	private String shLst;// 股东名称
	private String holdSum;// 持股数（股）
	private String pctOfTotalShares;// 占总股本（%）
	/**
	 * A primitive boolean, so it reads false until setInsti is called.
	 */
	private boolean insti;// 是否机构

	public String getShLst() {
		return shLst;
	}

	public void setShLst(String shLst) {
		this.shLst = shLst;
	}

	public String getHoldSum() {
		return holdSum;
	}

	public void setHoldSum(String holdSum) {
		this.holdSum = holdSum;
	}

	public String getPctOfTotalShares() {
		return pctOfTotalShares;
	}

	public void setPctOfTotalShares(String pctOfTotalShares) {
		this.pctOfTotalShares = pctOfTotalShares;
	}

	public boolean isInsti() {
		return insti;
	}

	public void setInsti(boolean insti) {
		this.insti = insti;
	}

}
