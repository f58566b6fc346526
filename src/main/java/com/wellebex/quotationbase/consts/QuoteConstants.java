package com.wellebex.quotationbase.consts;

/**
 * 行情模块的本地广播
 */
public class QuoteConstants {
	/** 网络恢复，行情连接已重建 */
	public static final String RESET_ACTIONS = "qii.quote.network.reset.Action";
	/** 网络断开 */
	public static final String REQUEST_ACTIONS = "qii.quote.network.lost.Action";
}
