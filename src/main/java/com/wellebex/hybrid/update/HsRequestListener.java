package com.wellebex.hybrid.update;

import org.apache.http.Header;

/**
 * 单个请求的回调，在HsNetClient的工作线程中调用
 */
public interface HsRequestListener {

	/** 服务器以非2xx状态应答 */
	void onError(Object msg);

	void onData(byte[] data);

	/**
	 * total is the Content-Length, or -1 when the server sends none.
	 */
	void onProgress(long uploaded, long total);

	void onHeaderData(Header[] header);
}
