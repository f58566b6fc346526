package replacement;

import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsCommRecord;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsFieldItem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the market data of the H5 quote server: the quote functions of the protocol template, answered from
 * the data file stubs/servers/replacement/quote_data.json (markets with their types and sessions, stocks, indices,
 * blocks, minute and daily bars, ticks, F10 texts, underlyings). Every answer is computed: prices are sent in the
 * type's price unit, changes, ratios, limits, averages, values, a block's price and its rising/falling members are
 * worked out from the snapshot; a rank is sorted by the requested field and order and paged by begin/count; a
 * realtime record holds the fields the request lists. A subscription (4001/4002/4003, 13: 1) is answered, then the
 * stock's next snapshot ({@link #next}: one more tick, one price step away) is pushed to its subscribers
 * (3001/3003/3004); a cancel (13: 2) ends the stock's subscriptions.
 */
public class QuoteData {
	public static final String DATA = "stubs/servers/replacement/quote_data.json";
	private static final Charset GB2312 = Charset.forName("GB2312");

	/** A stock, index, block or quota item and its snapshot. */
	public static class Item {
		public String code, type, name, pinyin;
		public double preClose, open, high, low, price;
		public long volume, money, shares, floatShares, amount, marker, current;
		public double eps, bps;
		public long[] bid, ask;
		public List<Item> members;
		int pushes;

		boolean is(String aCode, String aType) {
			return code.equalsIgnoreCase(aCode) && (aType == null || isOf(aType));
		}

		/** the type is this item's type, or its market or a part of it (XSHG, XSHG.ESA, xshg.esa) */
		boolean isOf(String aType) {
			String t = type.toUpperCase(), a = aType.toUpperCase();
			return t.equals(a) || t.startsWith(a + ".");
		}

		double change() {
			return preClose == 0 || price == 0 ? 0 : (price - preClose) / preClose;
		}
	}

	JSONObject mData;
	int mDate, mTime, mTradeMinutes;
	/** code -> daily bars [date, open, high, low, close, volume, money] */
	final Map<String, List<double[]>> mKlines = new LinkedHashMap<>();
	final List<Item> mItems = new ArrayList<>();
	final List<Item> mBlocks = new ArrayList<>();
	final Map<String, Integer> mUnits = new LinkedHashMap<>();
	/** client -> subscriptions "funcId:code.type" */
	public final Map<QuoteServer.Client, Set<String>> subscriptions = new ConcurrentHashMap<>();
	private QuoteServer mServer;

	public QuoteData(File file) throws IOException {
		try {
			load(file);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void load(File file) throws IOException, JSONException {
		mData = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		mDate = mData.getInt("date");
		mTime = mData.getInt("time");
		mTradeMinutes = tradeMinutes();
		JSONObject klines = mData.getJSONObject("klines");
		for (Iterator<String> codes = klines.keys(); codes.hasNext();) {
			String code = codes.next();
			List<double[]> bars = new ArrayList<>();
			for (int i = 0; i < klines.getJSONArray(code).length(); i++) {
				JSONArray b = klines.getJSONArray(code).getJSONArray(i);
				bars.add(new double[] {b.getInt(0), b.getDouble(1), b.getDouble(2), b.getDouble(3), b.getDouble(4), b.getLong(5),
						Math.round((b.getDouble(1) + b.getDouble(2) + b.getDouble(3) + b.getDouble(4)) / 4 * b.getLong(5))});
			}
			mKlines.put(code, bars);
		}
		JSONArray markets = mData.getJSONArray("markets");
		for (int i = 0; i < markets.length(); i++) {
			JSONArray types = markets.getJSONObject(i).getJSONArray("types");
			for (int j = 0; j < types.length(); j++) {
				mUnits.put(markets.getJSONObject(i).getString("code") + "." + types.getJSONObject(j).getString("type"),
						types.getJSONObject(j).getInt("unit"));
			}
		}
		JSONArray stocks = mData.getJSONArray("stocks");
		for (int i = 0; i < stocks.length(); i++) {
			mItems.add(item(stocks.getJSONObject(i)));
		}
		JSONArray blocks = mData.getJSONArray("blocks");
		for (int i = 0; i < blocks.length(); i++) {
			Item block = item(blocks.getJSONObject(i));
			block.members = new ArrayList<>();
			JSONArray members = blocks.getJSONObject(i).getJSONArray("members");
			for (int j = 0; j < members.length(); j++) {
				block.members.add(find(members.getString(j), null));
			}
			mBlocks.add(block);
			mItems.add(block);
		}
	}

	private static Item item(JSONObject o) throws JSONException {
		Item s = new Item();
		s.code = o.getString("code");
		s.type = o.getString("type");
		s.name = o.getString("name");
		s.pinyin = o.optString("pinyin", "");
		s.preClose = o.optDouble("preClose", 0);
		s.open = o.optDouble("open", 0);
		s.high = o.optDouble("high", 0);
		s.low = o.optDouble("low", 0);
		s.price = o.optDouble("price", 0);
		s.volume = o.optLong("volume");
		s.money = o.optLong("money");
		s.shares = o.optLong("shares");
		s.floatShares = o.optLong("float");
		s.amount = o.optLong("amount");
		s.marker = o.optLong("marker");
		s.eps = o.optDouble("eps", 0);
		s.bps = o.optDouble("bps", 0);
		s.bid = longs(o.optJSONArray("bid"));
		s.ask = longs(o.optJSONArray("ask"));
		return s;
	}

	private static long[] longs(JSONArray a) throws JSONException {
		if (a == null) {
			return null;
		}
		long[] values = new long[a.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = a.getLong(i);
		}
		return values;
	}

	/** A quote function: fills the answer, false when it answered itself. */
	interface Function {
		boolean answer(HsCommMessage request, HsCommMessage answer, QuoteServer.Client client) throws IOException, JSONException;
	}

	/** Registers the quote functions on the server. */
	public void serve(QuoteServer server) {
		mServer = server;
		put(2002, (request, answer, client) -> marketInfo(request, answer));
		put(2006, (request, answer, client) -> f10(request, answer, false));
		put(2007, (request, answer, client) -> f10(request, answer, true));
		put(2010, (request, answer, client) -> underlying(request, answer));
		put(3001, (request, answer, client) -> realtime(request, answer));
		put(3002, (request, answer, client) -> search(request, answer));
		put(5001, (request, answer, client) -> rank(request, answer));
		put(6001, (request, answer, client) -> trend(request, answer, false));
		put(6007, (request, answer, client) -> trend(request, answer, true));
		put(6002, (request, answer, client) -> kline(request, answer));
		put(6005, (request, answer, client) -> ticks(request, answer));
		put(8001, (request, answer, client) -> blockMembers(request, answer));
		put(8002, (request, answer, client) -> relatedBlocks(request, answer));
		for (int funcId : new int[] {4001, 4002, 4003}) {
			put(funcId, this::subscribe);
		}
	}

	private void put(int funcId, Function function) {
		mServer.handlers.put(funcId, (request, answer, client) -> {
			try {
				return function.answer(request, answer, client);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		});
	}

	/** The item of a code and type (null: any type). */
	public Item find(String code, String type) {
		for (Item s : mItems) {
			if (s.is(code, type)) {
				return s;
			}
		}
		return null;
	}

	int unit(Item s) {
		Integer unit = mUnits.get(s.type.toUpperCase());
		return unit == null ? 1000 : unit;
	}

	private long px(Item s, double price) {
		return Math.round(price * unit(s));
	}

	private static List<HsCommRecord> records(HsCommRecord body, int fieldId) {
		List<HsCommRecord> records = new ArrayList<>();
		HsFieldItem item = body.getItemByFieldId(fieldId);
		if (item instanceof HsCommSequenceItem) {
			for (int i = 0; i < ((HsCommSequenceItem) item).getRecordCount(); i++) {
				records.add(((HsCommSequenceItem) item).getRecord(i));
			}
		}
		return records;
	}

	/** the field ids a request lists in 20057 (null: all) */
	private static Set<Integer> fields(HsCommRecord body) {
		List<HsCommRecord> records = records(body, 20057);
		if (records.isEmpty()) {
			return null;
		}
		Set<Integer> fields = new HashSet<>();
		for (HsCommRecord record : records) {
			fields.add(record.getIntValue(20069));
		}
		return fields;
	}

	private Item stockOf(HsCommRecord record) {
		return find(record.getStringValue(48), record.getStringValue(167));
	}

	private static void code(HsCommRecord record, Item s) {
		record.setFieldValue(48, s.code.getBytes(StandardCharsets.UTF_8));
		record.setFieldValue(167, s.type.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- snapshot

	private List<Item> membersOf(Item s) {
		if (s.members != null) {
			return s.members;
		}
		List<Item> members = new ArrayList<>();
		if (s.type.endsWith(".MRI")) {
			String market = s.type.substring(0, s.type.indexOf('.'));
			for (Item m : mItems) {
				if (m.isOf(market + ".ESA")) {
					members.add(m);
				}
			}
		}
		return members;
	}

	/** A block's snapshot: its price moves by its members' mean change; volume and money are theirs. */
	private void updateBlock(Item block) {
		double change = 0, open = 0;
		block.volume = 0;
		block.money = 0;
		for (Item m : block.members) {
			change += m.change();
			open += m.open / m.preClose - 1;
			block.volume += m.volume;
			block.money += m.money;
		}
		int n = block.members.size();
		block.price = block.preClose * (1 + change / n);
		block.open = block.preClose * (1 + open / n);
		block.high = Math.max(Math.max(block.high, block.price), block.open);
		block.low = block.low == 0 ? Math.min(block.price, block.open) : Math.min(block.low, block.price);
	}

	private int tradeMinutes() throws JSONException {
		int time = mTime / 100, minutes = 0;
		JSONArray sessions = mData.getJSONArray("markets").getJSONObject(0).getJSONArray("sessions");
		for (int i = 0; i < sessions.length(); i++) {
			int open = sessions.getJSONArray(i).getInt(0), close = Math.min(time, sessions.getJSONArray(i).getInt(1));
			if (close > open) {
				minutes += close / 100 * 60 + close % 100 - open / 100 * 60 - open % 100;
			}
		}
		return minutes;
	}

	/** A snapshot field's value in its wire units, null when this item has none. */
	Long value(Item s, int field) {
		boolean stock = s.type.endsWith(".ESA");
		switch (field) {
			case 140: return s.preClose == 0 ? null : px(s, s.preClose);
			case 10018: return s.open == 0 ? null : px(s, s.open);
			case 31: return s.price == 0 ? null : px(s, s.price);
			case 332: return s.high == 0 ? null : px(s, s.high);
			case 333: return s.low == 0 ? null : px(s, s.low);
			case 10204: return s.price == 0 || mTime < 150000 ? null : px(s, s.price);
			case 20028: return stock ? px(s, Math.round(s.preClose * 110) / 100.0) : null;
			case 20029: return stock ? px(s, Math.round(s.preClose * 90) / 100.0) : null;
			case 49:
			case 50: return s.volume == 0 ? null : Math.round((double) s.money / s.volume * unit(s));
			case 20037: return s.price == 0 ? null : px(s, s.price - s.preClose);
			case 20038: return s.price == 0 ? null : Math.round(s.change() * 10000);
			case 46: return s.preClose == 0 || s.high == 0 ? null : Math.round((s.high - s.low) / s.preClose * 10000);
			case 387: return s.volume;
			case 8504: return s.money;
			case 20150: return s.money * unit(s);
			case 30: return s.current == 0 ? null : s.current;
			case 72: return stock ? 100L : null;
			case 95: return s.amount == 0 ? null : s.amount;
			case 97: return s.floatShares == 0 ? null : Math.round((double) s.volume / s.floatShares * 10000);
			case 20063: return s.shares == 0 ? null : s.shares;
			case 110: return s.floatShares == 0 ? null : s.floatShares;
			case 91: return s.shares == 0 ? null : Math.round(s.price * s.shares);
			case 111: return s.floatShares == 0 ? null : Math.round(s.price * s.floatShares);
			case 112: return s.eps == 0 ? null : px(s, s.eps);
			case 94: return s.bps == 0 ? null : px(s, s.bps);
			case 20064: return s.eps == 0 ? null : px(s, s.price / s.eps);
			case 45: return s.bps == 0 ? null : px(s, s.price / s.bps);
			case 20100: return s.marker;
			case 10178: return (long) mTime;
			case 20059: return (long) mTradeMinutes;
			case 99:
			case 101:
				if (s.bid == null || s.ask == null) {
					return null;
				}
				long bid = 0, ask = 0;
				for (int i = 0; i < s.bid.length; i++) {
					bid += s.bid[i];
					ask += s.ask[i];
				}
				return field == 101 ? bid - ask : Math.round((double) (bid - ask) / (bid + ask) * 10000);
			case 34: return volumeRatio(s);
			case 124:
			case 125:
			case 126:
				List<Item> members = membersOf(s);
				if (members.isEmpty()) {
					return null;
				}
				long count = 0;
				for (Item m : members) {
					double change = m.change();
					count += field == 126 || (field == 124 ? change > 0 : change < 0) ? 1 : 0;
				}
				return count;
			default: return null;
		}
	}

	/** volume over the mean volume of the last 5 days */
	private Long volumeRatio(Item s) {
		List<double[]> bars = mKlines.get(s.code);
		if (bars == null || bars.size() < 5) {
			return null;
		}
		long sum = 0;
		for (int i = bars.size() - 5; i < bars.size(); i++) {
			sum += (long) bars.get(i)[5];
		}
		return Math.round(s.volume / (sum / 5.0) * unit(s));
	}

	/** Fills a snapshot record with the fields asked for (null: all it has). */
	void fill(HsCommRecord record, Item s, Set<Integer> fields) {
		if (s.members != null) {
			updateBlock(s);
		}
		code(record, s);
		if (fields == null || fields.contains(55)) {
			record.setFieldValue(55, s.name.getBytes(StandardCharsets.UTF_8));
		}
		for (int field : new int[] {140, 10018, 31, 332, 333, 10204, 20028, 20029, 49, 50, 20037, 20038, 46, 387, 8504,
				20150, 30, 72, 95, 97, 20063, 110, 91, 111, 112, 94, 20064, 45, 20100, 10178, 20059, 99, 101, 34, 124, 125, 126}) {
			if (fields == null || fields.contains(field)) {
				Long value = value(s, field);
				if (value != null) {
					record.setFieldValue(field, (long) value);
				}
			}
		}
		if (fields == null || fields.contains(10135)) {
			record.setFieldValue(10135, s.price == 0 && s.amount == 0 ? "HALT" : "TRADE");
		}
		if (fields == null || fields.contains(20032)) {
			record.setFieldValue(20032, "CNY");
		}
		if (!s.pinyin.isEmpty() && (fields == null || fields.contains(20122))) {
			record.setFieldValue(20122, s.pinyin);
		}
		List<Item> members = membersOf(s);
		if (!members.isEmpty()) {
			List<Item> sorted = new ArrayList<>(members);
			sorted.sort(Comparator.comparingDouble(Item::change));
			if (fields == null || fields.contains(1009)) {
				leader(record.newSequenceField(1009).newRecord(), sorted.get(sorted.size() - 1));
			}
			if (fields == null || fields.contains(1010)) {
				leader(record.newSequenceField(1010).newRecord(), sorted.get(0));
			}
		}
		if (s.bid != null && (fields == null || fields.contains(10068))) {
			levels(record.newSequenceField(10068), s, s.bid, -1);
			levels(record.newSequenceField(10069), s, s.ask, 1);
		}
	}

	private void leader(HsCommRecord record, Item m) {
		code(record, m);
		record.setFieldValue(55, m.name.getBytes(StandardCharsets.UTF_8));
		record.setFieldValue(31, value(m, 31));
		record.setFieldValue(20037, value(m, 20037));
		record.setFieldValue(20038, value(m, 20038));
	}

	/** five bid (below the price) or offer (above it) levels, one price step apart */
	private void levels(HsCommSequenceItem sequence, Item s, long[] volumes, int side) {
		for (int i = 0; i < volumes.length; i++) {
			HsCommRecord level = sequence.newRecord();
			level.setFieldValue(20067, px(s, s.price) + side * (i + (side > 0 ? 1 : 0)) * unit(s) / 100);
			level.setFieldValue(39, volumes[i]);
			level.setFieldValue(10067, volumes[i] / 1000 + 1);
		}
	}

	// ---------------------------------------------------------------- functions

	private boolean marketInfo(HsCommMessage request, HsCommMessage answer) throws JSONException {
		Set<String> asked = new HashSet<>();
		for (HsCommRecord record : records(request.getBodyRecord(), 30065)) {
			asked.add(record.getStringValue(20018));
		}
		JSONArray markets = mData.getJSONArray("markets");
		HsCommSequenceItem sequence = answer.getBodyRecord().newSequenceField(30065);
		for (int i = 0; i < markets.length(); i++) {
			JSONObject market = markets.getJSONObject(i);
			if (!asked.contains(market.getString("code"))) {
				continue;
			}
			HsCommRecord record = sequence.newRecord();
			record.setFieldValue(20018, market.getString("code").getBytes(StandardCharsets.UTF_8));
			record.setFieldValue(20019, market.getString("name").getBytes(StandardCharsets.UTF_8));
			record.setFieldValue(230, mDate);
			record.setFieldValue(75, mDate);
			record.setFieldValue(20021, 0);
			record.setFieldValue(20020, market.getInt("timezone"));
			record.setFieldValue(71, 2);
			record.setFieldValue(128, market.getString("timezoneCode"));
			record.setFieldValue(20337, 0);
			JSONArray types = market.getJSONArray("types");
			HsCommSequenceItem typeSequence = record.newSequenceField(20022);
			for (int j = 0; j < types.length(); j++) {
				JSONObject type = types.getJSONObject(j);
				HsCommRecord typeRecord = typeSequence.newRecord();
				typeRecord.setFieldValue(167, type.getString("type").getBytes(StandardCharsets.UTF_8));
				typeRecord.setFieldValue(20023, type.getString("name").getBytes(StandardCharsets.UTF_8));
				typeRecord.setFieldValue(20024, type.getInt("unit"));
				typeRecord.setFieldValue(71, type.getInt("precision"));
				typeRecord.setFieldValue(75, mDate);
				HsCommSequenceItem sessions = typeRecord.newSequenceField(20025);
				JSONArray times = market.getJSONArray("sessions");
				for (int k = 0; k < times.length(); k++) {
					HsCommRecord session = sessions.newRecord();
					session.setFieldValue(20026, times.getJSONArray(k).getInt(0));
					session.setFieldValue(20027, times.getJSONArray(k).getInt(1));
				}
			}
		}
		return true;
	}

	private boolean realtime(HsCommMessage request, HsCommMessage answer) {
		Set<Integer> fields = fields(request.getBodyRecord());
		List<Item> found = new ArrayList<>();
		for (HsCommRecord record : records(request.getBodyRecord(), 20030)) {
			Item s = stockOf(record);
			if (s != null) {
				found.add(s);
			}
		}
		fillAll(answer.getBodyRecord(), 20030, found, fields);
		return true;
	}

	private void fillAll(HsCommRecord body, int fieldId, List<Item> items, Set<Integer> fields) {
		if (!items.isEmpty()) {
			HsCommSequenceItem sequence = body.newSequenceField(fieldId);
			for (Item s : items) {
				fill(sequence.newRecord(), s, fields);
			}
		}
	}

	private boolean search(HsCommMessage request, HsCommMessage answer) {
		HsCommRecord body = request.getBodyRecord();
		String query = body.getStringValue(48).toUpperCase();
		int max = body.isFieldExist(20062) ? body.getIntValue(20062) : 10;
		List<String> types = new ArrayList<>();
		for (HsCommRecord record : records(body, 20022)) {
			types.add(record.getStringValue(167));
		}
		List<Item> found = new ArrayList<>();
		for (Item s : mItems) {
			boolean typeOk = types.isEmpty();
			for (String type : types) {
				typeOk |= s.isOf(type);
			}
			if (typeOk && found.size() < max && (s.code.toUpperCase().startsWith(query) || s.name.contains(query)
					|| s.pinyin.startsWith(query))) {
				found.add(s);
			}
		}
		if (!found.isEmpty()) {
			HsCommSequenceItem sequence = answer.getBodyRecord().newSequenceField(20030);
			for (Item s : found) {
				HsCommRecord record = sequence.newRecord();
				code(record, s);
				record.setFieldValue(55, s.name.getBytes(StandardCharsets.UTF_8));
				record.setFieldValue(20100, s.marker);
			}
		}
		return true;
	}

	/** Sorts by a field id (48 code, 55 name, else the snapshot value; no value last) and order (0 up, 1 down). */
	private List<Item> sort(List<Item> items, HsCommRecord body) {
		int field = body.isFieldExist(20068) ? body.getIntValue(20068) : 20038;
		boolean down = body.getIntValue(102) == 1;
		for (Item s : items) {
			if (s.members != null) {
				updateBlock(s);
			}
		}
		Comparator<Item> byValue;
		if (field == 48 || field == 55) {
			byValue = Comparator.comparing(s -> field == 48 ? s.code : s.pinyin);
		} else {
			byValue = Comparator.comparingLong(s -> value(s, field) == null ? 0 : value(s, field));
		}
		List<Item> sorted = new ArrayList<>(items);
		sorted.sort(down ? byValue.reversed() : byValue);
		List<Item> valued = new ArrayList<>();
		for (Item s : sorted) {
			if (field == 48 || field == 55 || value(s, field) != null) {
				valued.add(s);
			}
		}
		sorted.removeAll(valued);
		valued.addAll(sorted);
		return valued;
	}

	private static List<Item> page(List<Item> items, HsCommRecord body) {
		int begin = Math.min(Math.max(body.getIntValue(50002), 0), items.size());
		int count = body.getIntValue(20047);
		return items.subList(begin, count <= 0 ? items.size() : Math.min(items.size(), begin + count));
	}

	private boolean rank(HsCommMessage request, HsCommMessage answer) {
		HsCommRecord body = request.getBodyRecord();
		List<Item> items = new ArrayList<>();
		List<HsCommRecord> stocks = records(body, 20070);
		if (!stocks.isEmpty()) {
			for (HsCommRecord record : stocks) {
				Item s = stockOf(record);
				if (s != null) {
					items.add(s);
				}
			}
		} else {
			long marker = body.getInt64Value(20100);
			for (HsCommRecord record : records(body, 20071)) {
				for (Item s : mItems) {
					if (s.isOf(record.getStringValue(167)) && (marker == 0 || (s.marker & marker) != 0) && !items.contains(s)) {
						items.add(s);
					}
				}
			}
		}
		fillAll(answer.getBodyRecord(), 20070, page(sort(items, body), body), fields(body));
		return true;
	}

	private boolean blockMembers(HsCommMessage request, HsCommMessage answer) {
		HsCommRecord body = request.getBodyRecord();
		Item block = stockOf(body);
		if (block == null || block.members == null) {
			QuoteServer.error(answer, 404, "no such block");
			return true;
		}
		long marker = body.getInt64Value(20100);
		List<Item> items = new ArrayList<>();
		for (Item s : block.members) {
			if (marker == 0 || (s.marker & marker) != 0) {
				items.add(s);
			}
		}
		fillAll(answer.getBodyRecord(), 20070, page(sort(items, body), body), fields(body));
		return true;
	}

	private boolean relatedBlocks(HsCommMessage request, HsCommMessage answer) {
		Item s = stockOf(request.getBodyRecord());
		List<Item> blocks = new ArrayList<>();
		for (Item block : mBlocks) {
			if (block.members.contains(s)) {
				blocks.add(block);
			}
		}
		fillAll(answer.getBodyRecord(), 20030, blocks, fields(request.getBodyRecord()));
		return true;
	}

	/** the minute bars of a stock by date (oldest first): [time, price, volume] */
	private Map<Integer, JSONArray> days(Item s) throws JSONException {
		Map<Integer, JSONArray> days = new java.util.TreeMap<>();
		JSONObject trend = mData.getJSONObject("trends").optJSONObject(s.code);
		if (trend != null) {
			for (String date : trend.keySet()) {
				days.put(Integer.parseInt(date), trend.getJSONArray(date));
			}
		}
		return days;
	}

	private boolean trend(HsCommMessage request, HsCommMessage answer, boolean fiveDays) throws JSONException {
		HsCommRecord body = request.getBodyRecord();
		Item s = stockOf(body);
		Map<Integer, JSONArray> days = s == null ? Collections.emptyMap() : days(s);
		if (days.isEmpty()) {
			return true;
		}
		List<Integer> dates = new ArrayList<>(days.keySet());
		int last = dates.get(dates.size() - 1);
		long from = body.isFieldExist(10014) ? body.getInt64Value(10014) : 0;
		answer.getBodyRecord().setFieldValue(20041, (long) last);
		HsCommSequenceItem sequence = answer.getBodyRecord().newSequenceField(20043);
		for (int date : fiveDays ? dates.subList(Math.max(0, dates.size() - 5), dates.size()) : dates.subList(dates.size() - 1, dates.size())) {
			JSONArray bars = days.get(date);
			double money = 0, volume = 0;
			for (int i = 0; i < bars.length(); i++) {
				JSONArray bar = bars.getJSONArray(i);
				long barVolume = bar.getLong(2);
				long barMoney = Math.round(bar.getDouble(1) * barVolume);
				money += barMoney;
				volume += barVolume;
				if (bar.getInt(0) < from) {
					continue;
				}
				HsCommRecord record = sequence.newRecord();
				record.setFieldValue(10014, bar.getLong(0));
				record.setFieldValue(44, px(s, bar.getDouble(1)));
				record.setFieldValue(49, Math.round(money / volume * unit(s)));
				record.setFieldValue(50, Math.round(money / volume * unit(s)));
				record.setFieldValue(387, barVolume);
				record.setFieldValue(8504, barMoney);
				if (fiveDays) {
					record.setFieldValue(20041, (long) date);
				}
			}
		}
		return true;
	}

	/**
	 * Daily bars (the stored ones and today's from the snapshot), by week (7) or month (8) merged; 20046 1: the count
	 * bars up to 20041 (default: the latest), else from it on.
	 */
	private boolean kline(HsCommMessage request, HsCommMessage answer) {
		HsCommRecord body = request.getBodyRecord();
		Item s = stockOf(body);
		int period = body.getIntValue(20044);
		List<double[]> stored = s == null ? null : mKlines.get(s.code);
		if (stored == null || period < 6 || period > 8) {
			return true;
		}
		List<double[]> bars = new ArrayList<>();
		for (double[] bar : stored) {
			bars.add(bar.clone());
		}
		bars.add(new double[] {mDate, s.open, s.high, s.low, s.price, s.volume, s.money});
		if (period > 6) {
			List<double[]> merged = new ArrayList<>();
			for (double[] bar : bars) {
				double[] previous = merged.isEmpty() ? null : merged.get(merged.size() - 1);
				if (previous != null && key((int) previous[0], period) == key((int) bar[0], period)) {
					previous[0] = bar[0];
					previous[2] = Math.max(previous[2], bar[2]);
					previous[3] = Math.min(previous[3], bar[3]);
					previous[4] = bar[4];
					previous[5] += bar[5];
					previous[6] += bar[6];
				} else {
					merged.add(bar.clone());
				}
			}
			bars = merged;
		}
		long date = body.isFieldExist(20041) ? body.getInt64Value(20041) : Long.MAX_VALUE;
		boolean back = !body.isFieldExist(20046) || body.getIntValue(20046) == 1;
		List<double[]> chosen = new ArrayList<>();
		for (double[] bar : bars) {
			if (back ? bar[0] <= date : bar[0] >= date) {
				chosen.add(bar);
			}
		}
		int count = body.getIntValue(20047) <= 0 ? chosen.size() : Math.min(chosen.size(), body.getIntValue(20047));
		chosen = back ? chosen.subList(chosen.size() - count, chosen.size()) : chosen.subList(0, count);
		if (!chosen.isEmpty()) {
			HsCommSequenceItem sequence = answer.getBodyRecord().newSequenceField(20050);
			for (double[] bar : chosen) {
				HsCommRecord record = sequence.newRecord();
				record.setFieldValue(20041, (long) bar[0]);
				record.setFieldValue(10018, px(s, bar[1]));
				record.setFieldValue(332, px(s, bar[2]));
				record.setFieldValue(333, px(s, bar[3]));
				record.setFieldValue(10204, px(s, bar[4]));
				record.setFieldValue(387, (long) bar[5]);
				record.setFieldValue(8504, (long) bar[6]);
			}
		}
		return true;
	}

	/** the week (days since 1970 / 7, weeks start on Monday) or month of a yyyymmdd date */
	private static long key(int date, int period) {
		if (period == 8) {
			return date / 100;
		}
		return (java.time.LocalDate.of(date / 10000, date / 100 % 100, date % 100).toEpochDay() + 3) / 7;
	}

	/** The day's ticks: 20046 1 from the latest back, skipping 50002, at most 20047; sent oldest first. */
	private boolean ticks(HsCommMessage request, HsCommMessage answer) throws JSONException {
		HsCommRecord body = request.getBodyRecord();
		Item s = stockOf(body);
		JSONArray ticks = s == null ? null : mData.getJSONObject("ticks").optJSONArray(s.code);
		if (ticks == null) {
			return true;
		}
		int begin = Math.max(0, body.getIntValue(50002));
		int count = body.getIntValue(20047) <= 0 ? ticks.length() : body.getIntValue(20047);
		boolean back = body.getIntValue(20046) == 1;
		int from = back ? Math.max(0, ticks.length() - begin - count) : Math.min(begin, ticks.length());
		int to = back ? Math.max(0, ticks.length() - begin) : Math.min(ticks.length(), begin + count);
		HsCommSequenceItem sequence = answer.getBodyRecord().newSequenceField(106);
		for (int i = from; i < to; i++) {
			JSONArray tick = ticks.getJSONArray(i);
			tick(sequence.newRecord(), s, tick.getLong(0), tick.getDouble(1), tick.getLong(2), tick.getInt(3));
		}
		return true;
	}

	/** a tick [hhmmss, price, volume, 1 buy / 2 sell]; its time goes as hhmmssmmm */
	private void tick(HsCommRecord record, Item s, long time, double price, long volume, int flag) {
		record.setFieldValue(20014, time * 1000);
		record.setFieldValue(44, px(s, price));
		record.setFieldValue(387, volume);
		record.setFieldValue(109, flag);
		record.setFieldValue(20135, flag);
	}

	/** F10: the titles (2006) with their file keys, or the texts (2007) of the keys asked for, in GB2312. */
	private boolean f10(HsCommMessage request, HsCommMessage answer, boolean texts) throws JSONException {
		HsCommRecord body = request.getBodyRecord();
		Item s = stockOf(body);
		JSONArray files = s == null ? null : mData.getJSONObject("f10").optJSONArray(s.code);
		if (files == null) {
			return true;
		}
		if (texts) {
			HsCommSequenceItem sequence = answer.getBodyRecord().newSequenceField(20148);
			for (HsCommRecord key : records(body, 20147)) {
				int index = (int) key.getInt64Value(20145) - 1;
				if (index >= 0 && index < files.length()) {
					sequence.newRecord().setFieldValue(96, files.getJSONObject(index).getString("text").getBytes(GB2312));
				}
			}
		} else {
			HsCommSequenceItem sequence = answer.getBodyRecord().newSequenceField(20137);
			for (int i = 0; i < files.length(); i++) {
				HsCommRecord record = sequence.newRecord();
				record.setFieldValue(20144, files.getJSONObject(i).getString("title").getBytes(GB2312));
				record.setFieldValue(20145, (long) i + 1);
				record.setFieldValue(20139, 1);
			}
		}
		return true;
	}

	private boolean underlying(HsCommMessage request, HsCommMessage answer) throws JSONException {
		HsCommSequenceItem sequence = null;
		for (HsCommRecord asked : records(request.getBodyRecord(), 20030)) {
			Item s = stockOf(asked);
			JSONArray list = s == null ? null : mData.getJSONObject("underlying").optJSONArray(s.code);
			if (list == null) {
				continue;
			}
			if (sequence == null) {
				sequence = answer.getBodyRecord().newSequenceField(20030);
			}
			HsCommRecord record = sequence.newRecord();
			code(record, s);
			HsCommSequenceItem items = record.newSequenceField(20117);
			for (int i = 0; i < list.length(); i++) {
				JSONObject u = list.getJSONObject(i);
				HsCommRecord item = items.newRecord();
				item.setFieldValue(20116, u.getLong("kind"));
				item.setFieldValue(20101, u.getString("code"));
				item.setFieldValue(55, u.getString("name").getBytes(StandardCharsets.UTF_8));
				item.setFieldValue(167, u.getString("type").getBytes(StandardCharsets.UTF_8));
				item.setFieldValue(20102, u.getLong("date"));
				item.setFieldValue(20103, px(s, u.getDouble("price")));
				item.setFieldValue(20107, u.getString("callPut"));
				item.setFieldValue(20110, u.getLong("expire"));
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- subscriptions

	private boolean subscribe(HsCommMessage request, HsCommMessage answer, QuoteServer.Client client) throws IOException {
		HsCommRecord body = request.getBodyRecord();
		boolean cancel = body.getIntValue(13) == 2;
		Set<String> keys = subscriptions.computeIfAbsent(client, c -> ConcurrentHashMap.newKeySet());
		List<Item> added = new ArrayList<>();
		for (HsCommRecord record : records(body, 20030)) {
			Item s = stockOf(record);
			if (s != null) {
				String key = request.getFuncId() + ":" + s.code + "." + s.type;
				if (cancel) {
					for (int funcId : new int[] {4001, 4002, 4003}) {
						keys.remove(funcId + ":" + s.code + "." + s.type);
					}
				} else if (keys.add(key)) {
					added.add(s);
				}
			}
		}
		client.send(answer);
		for (Item s : added) {
			next(s.code);
		}
		return false;
	}

	/**
	 * The stock's next snapshot: one more tick of 100 shares, one price step (0.01) up, then down, by turns; pushed to
	 * the clients subscribed to it (4001: its snapshot 3001, 4002/4003: the tick 3003/3004).
	 */
	public void next(String code) throws IOException {
		Item s = find(code, null);
		double step = s.pushes++ % 2 == 0 ? 0.01 : -0.01;
		s.price = Math.round((s.price + step) * 100) / 100.0;
		s.high = Math.max(s.high, s.price);
		s.low = Math.min(s.low, s.price);
		s.current = 100;
		s.volume += 100;
		s.money += Math.round(s.price * 100);
		for (Iterator<Map.Entry<QuoteServer.Client, Set<String>>> it = subscriptions.entrySet().iterator(); it.hasNext();) {
			Map.Entry<QuoteServer.Client, Set<String>> entry = it.next();
			if (!mServer.clients.contains(entry.getKey())) {
				it.remove();
				continue;
			}
			for (int funcId : new int[] {4001, 4002, 4003}) {
				if (entry.getValue().contains(funcId + ":" + s.code + "." + s.type)) {
					entry.getKey().send(push(s, funcId));
				}
			}
		}
	}

	private HsCommMessage push(Item s, int subscription) {
		int funcId = subscription == 4001 ? 3001 : subscription == 4002 ? 3003 : 3004;
		HsCommMessage push = mServer.createMessage(3, funcId, 4);
		HsCommRecord record = push.getBodyRecord().newSequenceField(20030).newRecord();
		if (funcId == 3001) {
			fill(record, s, null);
		} else {
			code(record, s);
			tick(record.newSequenceField(20134).newRecord(), s, mTime, s.price, 100, s.pushes % 2 == 1 ? 1 : 2);
		}
		return push;
	}
}
