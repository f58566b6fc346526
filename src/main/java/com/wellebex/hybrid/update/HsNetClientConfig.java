package com.wellebex.hybrid.update;

/**
 * 网络客户端配置
 */
public class HsNetClientConfig {

	/** 连接超时(毫秒) */
	public int connectTimeout = 30000;

	/** 读超时(毫秒) */
	public int readTimeout = 30000;
}
