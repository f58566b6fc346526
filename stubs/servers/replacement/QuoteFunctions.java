package replacement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app server's function numbers of the quotation module (com.wellebex.gmubase.network.HttpManager),
 * registered on an {@link AppServer}:
 * <ul>
 * <li>10001 version check: answers the latest and lowest app versions ({@link #latestVersion}, {@link #lowestVersion});</li>
 * <li>my stocks, kept per hsid: 30001 upload (replaces the list), 30002 download, 30003 add (first, once),
 * 30004 delete; each answers the list kept ({"data":{"mystocks":[{stock_code, stock_type}]}});</li>
 * <li>150001 level-2 check: a paid subscription, so the answer is "not subscribed" (result_no 0) unless a test's own
 * call sets {@link #level2Answer}.</li>
 * </ul>
 */
public class QuoteFunctions {
	public volatile String latestVersion = "1.0.1";
	public volatile String lowestVersion = "1.0.1";
	/** the data of the 150001 answer */
	public volatile JSONObject level2Answer;
	/** hsid -> my stocks */
	public final Map<String, List<JSONObject>> myStocks = new ConcurrentHashMap<>();

	public QuoteFunctions(AppServer server) throws JSONException {
		level2Answer = new JSONObject().put("result_no", 0);
		server.function("10001", params -> data(new JSONObject().put("userVersion",
				new JSONObject().put("lastest", latestVersion).put("lowest", lowestVersion))));
		server.function("150001", params -> data(level2Answer));
		for (String funcNo : new String[] {"30001", "30002", "30003", "30004"}) {
			server.function(funcNo, params -> myStocks(funcNo, params));
		}
	}

	private static JSONObject data(JSONObject data) throws JSONException {
		return new JSONObject().put("data", data);
	}

	private JSONObject myStocks(String funcNo, JSONObject params) throws JSONException {
		String hsid = params.optString("hsid");
		if (hsid.isEmpty()) {
			return new JSONObject().put("error_no", "-2").put("error_info", "请先登录");
		}
		List<JSONObject> stocks = myStocks.computeIfAbsent(hsid, k -> new ArrayList<>());
		JSONArray sent = params.optJSONArray("mystocks");
		synchronized (stocks) {
			if (funcNo.equals("30001")) {
				stocks.clear();
			}
			for (int i = 0; sent != null && i < sent.length(); i++) {
				JSONObject stock = sent.getJSONObject(i);
				int index = indexOf(stocks, stock);
				if (funcNo.equals("30004")) {
					if (index >= 0) {
						stocks.remove(index);
					}
				} else if (index < 0) {
					stocks.add(funcNo.equals("30003") ? 0 : stocks.size(), stock);
				}
			}
			return data(new JSONObject().put("mystocks", new JSONArray(stocks)));
		}
	}

	private static int indexOf(List<JSONObject> stocks, JSONObject stock) {
		for (int i = 0; i < stocks.size(); i++) {
			if (stocks.get(i).optString("stock_code").equals(stock.optString("stock_code"))
					&& stocks.get(i).optString("stock_type").equals(stock.optString("stock_type"))) {
				return i;
			}
		}
		return -1;
	}
}
