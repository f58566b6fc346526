/*
 * Describes one HTTP request; callers set the public method, headers and params before sending,
 * and listeners are kept under the request's lock.
 */
package com.wellebex.hybrid.update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP请求：method为METHOD_GET或METHOD_POST，params以表单形式提交
 */
public class HsRequest {

	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;

	/**
	 * Params are sent only with METHOD_POST; any other value sends a GET.
	 */
	public int method = METHOD_GET;
	public Map<String, String> headers = new HashMap<String, String>();
	public Map<String, String> params = new HashMap<String, String>();

	private final String url;
	private final List<HsRequestListener> listeners = new ArrayList<HsRequestListener>();

	public HsRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public synchronized void addListener(HsRequestListener listener) {
		// A listener added twice still gets each callback once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(HsRequestListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Package-private snapshot, so HsNetClient can iterate while another thread removes a
	 * listener.
	 */
	synchronized List<HsRequestListener> getListeners() {
		return new ArrayList<HsRequestListener>(listeners);
	}
}
