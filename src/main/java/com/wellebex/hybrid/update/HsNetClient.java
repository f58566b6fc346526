/*
 * Sends HsRequest objects over HttpURLConnection on one worker thread, in the order they were
 * submitted. perform sends the headers and, for POST, a URL-encoded form, then gives the request's
 * listeners the response headers, progress for each chunk and the whole body, or only onError for
 * a non-2xx status. An IOException goes to the client's listeners as EVENT_NETWORK_ERROR instead.
 * Both listener lists are copied under their lock, so callbacks run without holding it.
 */
package com.wellebex.hybrid.update;

import android.content.Context;

import com.wellebex.hybrid.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 异步HTTP客户端：请求依次在一个工作线程中执行，结果交给请求的HsRequestListener，网络错误交给HsNetClientListener
 */
public class HsNetClient {

	private static final String TAG = HsNetClient.class.getName();

	public static final int EVENT_NETWORK_ERROR = 1;

	private final HsNetClientConfig mConfig;
	private final List<HsNetClientListener> mListeners = new ArrayList<HsNetClientListener>();
	/**
	 * Created on first start; the single thread keeps requests from overlapping.
	 */
	private ExecutorService mExecutor;

	public HsNetClient(Context context, HsNetClientConfig config) {
		mConfig = config;
	}

	public synchronized void start() {
		if (mExecutor == null) {
			mExecutor = Executors.newSingleThreadExecutor();
		}
	}

	public synchronized void addListener(HsNetClientListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void sendPacket(final HsRequest request) {
		// Starting here means callers need not call start.
		start();
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					perform(request);
				} catch (IOException e) {
					LogUtils.e(TAG, "%s: %s", request.getUrl(), e.toString());
					// The snapshot lets a listener add another listener during the callback
					// without breaking the iteration.
					for (HsNetClientListener listener : listeners()) {
						listener.onChanged(EVENT_NETWORK_ERROR);
					}
				}
			}
		});
	}

	private synchronized List<HsNetClientListener> listeners() {
		return new ArrayList<HsNetClientListener>(mListeners);
	}

	private void perform(HsRequest request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		conn.setConnectTimeout(mConfig.connectTimeout);
		conn.setReadTimeout(mConfig.readTimeout);
		for (Map.Entry<String, String> header : request.headers.entrySet()) {
			conn.setRequestProperty(header.getKey(), header.getValue());
		}
		if (request.method == HsRequest.METHOD_POST) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> param : request.params.entrySet()) {
				// Keys and values are encoded as UTF-8 form text, so {a: 1 2} becomes a=1+2;
				// HashMap order means the order of pairs is not fixed.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// A header set by the caller wins, but only under this exact spelling of the key.
			if (!request.headers.containsKey("Content-Type")) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		int code = conn.getResponseCode();
		// For a 304, listeners get onError with HTTP 304 and the URL, and the body is not read.
		if (code < 200 || code > 299) {
			conn.disconnect();
			for (HsRequestListener listener : request.getListeners()) {
				listener.onError("HTTP " + code + " " + request.getUrl());
			}
			return;
		}
		List<Header> headers = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
			if (field.getKey() != null) {
				// The status line has a null key and is skipped; only the first value of each
				// header is kept.
				headers.add(new BasicHeader(canonicalName(field.getKey()), field.getValue().get(0)));
			}
		}
		for (HsRequestListener listener : request.getListeners()) {
			listener.onHeaderData(headers.toArray(new Header[headers.size()]));
		}
		// This is -1 when the server gives no length, and progress reports that total.
		long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			data.write(buffer, 0, n);
			for (HsRequestListener listener : request.getListeners()) {
				// The first argument counts the bytes received so far, and the whole body stays in
				// memory.
				listener.onProgress(data.size(), total);
			}
		}
		in.close();
		conn.disconnect();
		for (HsRequestListener listener : request.getListeners()) {
			listener.onData(data.toByteArray());
		}
	}

	/** 头名称不区分大小写，统一为Content-Length的写法 */
	private static String canonicalName(String name) {
		// Uppercases the first letter and each letter after a hyphen, and lowercases the rest:
		// content-length gives Content-Length and ETAG gives Etag.
		StringBuilder sb = new StringBuilder(name.length());
		boolean upper = true;
		for (char c : name.toCharArray()) {
			sb.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
			upper = c == '-';
		}
		return sb.toString();
	}
}
