/*
 * Holds one stock's financial figures as a plain bean. Every value is stored and returned as a
 * String exactly as set, with no parsing, rounding or unit conversion, so any numeric work or
 * formatting falls to the caller. Each field has its own getter and setter pair, and none of them
 * reads or changes another field.
 */
package com.wellebex.quotewidget.item;

/**
 * 个股资料－财务信息
 *
 * 
 */
public class StockFinalInfoData {
	/**
	 * All fields start as null until their setter runs, so reading a figure that was never
	 * supplied gives null rather than a default text.
	 */
	private String basicEps;// 每股收益
	private String totalOperRevenueps;// 每股营收
	/**
	 * eps is kept apart from basicEps; the class neither copies one into the other nor checks that
	 * they agree.
	 */
	private String eps;
	private String ebitps;
	private String naps;// 每股净资产
	/**
	 * The balance-sheet totals are stored independently, and nothing here checks that current and
	 * non-current assets add up to totalAssets.
	 */
	private String totalNonCurrentAssets;
	private String totalCurrentAssets;
	private String totalAssets;
	private String totalCurrentLiability;
	private String totalLiability;
	private String totalShareHolderEquity;

	public String getBasicEps() {
		return basicEps;
	}

	public void setBasicEps(String basicEps) {
		this.basicEps = basicEps;
	}

	public String getTotalOperRevenueps() {
		return totalOperRevenueps;
	}

	public void setTotalOperRevenueps(String totalOperRevenueps) {
		this.totalOperRevenueps = totalOperRevenueps;
	}

	public String getEps() {
		return eps;
	}

	public void setEps(String eps) {
		this.eps = eps;
	}

	public String getEbitps() {
		return ebitps;
	}

	public void setEbitps(String ebitps) {
		this.ebitps = ebitps;
	}

	public String getNaps() {
		return naps;
	}

	public void setNaps(String naps) {
		this.naps = naps;
	}

	public String getTotalNonCurrentAssets() {
		return totalNonCurrentAssets;
	}

	public void setTotalNonCurrentAssets(String totalNonCurrentAssets) {
		this.totalNonCurrentAssets = totalNonCurrentAssets;
	}

	public String getTotalCurrentAssets() {
		return totalCurrentAssets;
	}

	public void setTotalCurrentAssets(String totalCurrentAssets) {
		this.totalCurrentAssets = totalCurrentAssets;
	}

	public String getTotalAssets() {
		return totalAssets;
	}

	public void setTotalAssets(String totalAssets) {
		this.totalAssets = totalAssets;
	}

	public String getTotalCurrentLiability() {
		return totalCurrentLiability;
	}

	public void setTotalCurrentLiability(String totalCurrentLiability) {
		this.totalCurrentLiability = totalCurrentLiability;
	}

	public String getTotalLiability() {
		return totalLiability;
	}

	public void setTotalLiability(String totalLiability) {
		this.totalLiability = totalLiability;
	}

	public String getTotalShareHolderEquity() {
		return totalShareHolderEquity;
	}

	public void setTotalShareHolderEquity(String totalShareHolderEquity) {
		this.totalShareHolderEquity = totalShareHolderEquity;
	}

}
