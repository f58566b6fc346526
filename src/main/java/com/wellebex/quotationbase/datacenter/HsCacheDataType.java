/*
 * Kinds of cached data; DBCacheManager maps each to its own table.
 */
package com.wellebex.quotationbase.datacenter;

public enum HsCacheDataType {
	// 实时行情数据
	REALTIME, KLINE, TREND, SORTLIST
}
