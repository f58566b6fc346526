package replacement;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the analytics log server that com.dorvalia.countly.NetworksCountlyService uploads to
 * (POST {url}log/handleWithValid.hsn, form fields appKey, platform, secretCode, event = JSON array).
 * It runs on 127.0.0.1, keeps the form of every upload it receives, and answers {@link #status}
 * (200, or a failure a test chooses). Point the client at it with the "url" value of the
 * "networks-countly" preferences, set to {@link #url()}.
 */
public class AnalyticsServer implements Closeable {
	public static final String API = "/logstorage/log/handleWithValid.hsn";

	/** the forms received, in order */
	public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** the HTTP status of the answers */
	public volatile int status = 200;

	private final HttpServer mServer;

	public AnalyticsServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext(API, exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				Map<String, String> form = new LinkedHashMap<>();
				for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
				received.add(form);
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		mServer.start();
	}

	/** the base address the client appends "log/handleWithValid.hsn" to */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/logstorage/";
	}

	@Override
	public void close() {
		mServer.stop(0);
	}
}
