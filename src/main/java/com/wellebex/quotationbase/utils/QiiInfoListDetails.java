/*
 * Holds six strings, set once in the constructor and read through getters. Nothing here changes or
 * checks them afterwards, so null values pass through unchanged, and so do empty or non-numeric
 * page values.
 */
package com.wellebex.quotationbase.utils;

/**
 * 资讯列表的一条：打开资讯详情页所需的功能号、分页、证券代码、类型和资讯id
 */
public class QiiInfoListDetails {
	private String funcNo;
	private String pageCount;
	private String pageNo;
	private String stockCode;
	private String type;
	private String id;

	public QiiInfoListDetails(String funcNo, String pageCount, String pageNo, String stockCode, String type, String id) {
		this.funcNo = funcNo;
		this.pageCount = pageCount;
		this.pageNo = pageNo;
		this.stockCode = stockCode;
		this.type = type;
		this.id = id;
	}

	public String getFuncNo() {
		return funcNo;
	}

	public String getPageCount() {
		return pageCount;
	}

	public String getPageNo() {
		return pageNo;
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}
}
