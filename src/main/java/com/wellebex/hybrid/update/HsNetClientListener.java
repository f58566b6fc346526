/*
 * Client-wide status callback; HsNetClient calls only the one-argument form, on network errors.
 */
package com.wellebex.hybrid.update;

/**
 * 网络客户端的状态回调
 */
public interface HsNetClientListener {

	void onChanged(int eventName, Object object);

	/** 网络错误(无法连接或传输中断)，eventName为HsNetClient.EVENT_NETWORK_ERROR */
	void onChanged(int eventName);
}
