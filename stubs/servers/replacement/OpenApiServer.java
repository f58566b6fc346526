package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the quote open API (com.wellebex.quotationbase.datacenter.OpenAPIManager), on 127.0.0.1 (port 0: a
 * free one), with its data in stubs/servers/replacement/open_api_data.json:
 * <ul>
 * <li>the token host: POST /oauth2/oauth2/token with grant_type=client_credentials&amp;open_id=... issues a bearer
 * token ({"token_type","access_token"});</li>
 * <li>the data host, for bearers of an issued token only (else 401): GET /info/v3/company_info?symbols=S,
 * /info/v3/finance?symbols=S&amp;state_type=1,2,3&amp;fin_year=Y (1 balance, 2 profit, 3 cash flow; the year filters
 * the report dates), /info/v3/fut_contract?contract_code=C, /info/v2/query/fund_all_netvalue?en_prod_code=S&amp;page_no&amp;page_count
 * (paged) and /quote/v1/fundflow?en_prod_code=S.</li>
 * </ul>
 * Each answer is one line of JSON ({"data":...}); every request is kept ({@link #requests}) with its Authorization.
 */
public class OpenApiServer implements Closeable {
	public static final String DATA = "stubs/servers/replacement/open_api_data.json";

	/** "METHOD path?query Authorization" of each request, in order */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** the open_id each issued token was given to */
	public final Map<String, String> tokens = new ConcurrentHashMap<>();

	private final JSONObject mData;
	private final HttpServer mServer;

	public OpenApiServer(int port) throws IOException {
		try {
			mData = new JSONObject(new String(Files.readAllBytes(new File(DATA).toPath()), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** the address both open API settings point at */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + auth);
		Map<String, String> params = AppServer.params(exchange.getRequestURI().getRawQuery());
		try {
			if (path.equals("/oauth2/oauth2/token")) {
				params = AppServer.params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				if (!"client_credentials".equals(params.get("grant_type"))) {
					send(exchange, 400, new JSONObject().put("error", "unsupported_grant_type"));
					return;
				}
				String token = UUID.randomUUID().toString();
				tokens.put(token, String.valueOf(params.get("open_id")));
				send(exchange, 200, new JSONObject().put("token_type", "Bearer").put("access_token", token).put("expires_in", 86400));
				return;
			}
			if (auth == null || !auth.startsWith("Bearer ") || !tokens.containsKey(auth.substring(7))) {
				send(exchange, 401, new JSONObject().put("error", "invalid_token"));
				return;
			}
			Object data = null;
			if (path.equals("/info/v3/company_info")) {
				data = bySymbols("company_info", params.get("symbols"));
			} else if (path.equals("/info/v3/finance")) {
				data = finance(params);
			} else if (path.equals("/info/v3/fut_contract")) {
				data = mData.getJSONObject("fut_contract").opt(params.get("contract_code"));
			} else if (path.equals("/info/v2/query/fund_all_netvalue")) {
				data = netValues(params);
			} else if (path.equals("/quote/v1/fundflow")) {
				data = mData.getJSONObject("fundflow").opt(params.get("en_prod_code"));
			}
			if (data == null) {
				send(exchange, 404, new JSONObject().put("error", "not_found"));
			} else {
				send(exchange, 200, new JSONObject().put("data", data));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private JSONObject bySymbols(String kind, String symbols) throws JSONException {
		JSONObject data = new JSONObject();
		for (String symbol : String.valueOf(symbols).split(",")) {
			Object value = mData.getJSONObject(kind).opt(symbol);
			if (value != null) {
				data.put(symbol, value);
			}
		}
		return data.length() == 0 ? null : data;
	}

	private JSONObject finance(Map<String, String> params) throws JSONException {
		String symbol = params.get("symbols");
		JSONObject all = mData.getJSONObject("finance").optJSONObject(symbol);
		if (all == null) {
			return null;
		}
		String[] kinds = {"balance", "profit", "cashFlow"};
		String year = params.get("fin_year");
		JSONObject reports = new JSONObject();
		for (String stateType : params.getOrDefault("state_type", "1,2,3").split(",")) {
			String kind = kinds[Integer.parseInt(stateType.trim()) - 1];
			JSONArray chosen = new JSONArray();
			JSONArray list = all.getJSONArray(kind);
			for (int i = 0; i < list.length(); i++) {
				if (year == null || list.getJSONObject(i).getString("endDate").startsWith(year)) {
					chosen.put(list.getJSONObject(i));
				}
			}
			reports.put(kind, chosen);
		}
		return new JSONObject().put(symbol, reports);
	}

	private JSONArray netValues(Map<String, String> params) throws JSONException {
		JSONArray all = mData.getJSONObject("fund_netvalue").optJSONArray(params.get("en_prod_code"));
		if (all == null) {
			return null;
		}
		int pageNo = Integer.parseInt(params.getOrDefault("page_no", "1"));
		int pageCount = Integer.parseInt(params.getOrDefault("page_count", "20"));
		JSONArray page = new JSONArray();
		for (int i = (pageNo - 1) * pageCount; i < Math.min(all.length(), pageNo * pageCount); i++) {
			page.put(all.get(i));
		}
		return page;
	}

	private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
		byte[] bytes = (body.toString() + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Override
	public void close() {
		mServer.stop(0);
	}
}
