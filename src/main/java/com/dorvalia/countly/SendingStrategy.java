/*
 * Holder of a sync policy whose fields are set only in the constructor: network mode, send
 * interval in seconds and storage mode, with getters for the first two.
 */
package com.dorvalia.countly;

import com.dorvalia.countly.NetworksCountly.SendingStrategyEnum;

/**
 * 同步策略: 网络模式、发送间隔(秒)、入库模式
 *
 */
public class SendingStrategy {

	private SendingStrategyEnum network;

	private int timeInterval;

	private SendingStrategyEnum storage;

	/**
	 * @param network 网络模式, 为空时全网模式
	 * @param timeInterval 发送间隔(秒)
	 * @param storage 入库模式
	 */
	public SendingStrategy(SendingStrategyEnum network, int timeInterval, SendingStrategyEnum storage) {
		// A null network falls back to WHOLE_NETWORK, so getNetwork never returns null.
		this.network = network == null ? SendingStrategyEnum.WHOLE_NETWORK : network;
		this.timeInterval = timeInterval;
		this.storage = storage;
	}

	public SendingStrategyEnum getNetwork() {
		return network;
	}

	public int getTimeInterval() {
		return timeInterval;
	}
}
