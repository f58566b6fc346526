/*
 * Opens and maintains quote server sessions so that each market in the client configuration's
 * supported list has a connected session, and routes outgoing quote messages to the session
 * covering a message's market. Server entries come from app config or the bundled
 * quote_servers.json. createNecessarySession then opens sessions for markets that are still
 * uncovered, throttled per server entry by try count and elapsed time. Once a session's templates
 * sync, it logs in and requests market info, and the reply fills QWQuoteBase's shared market and
 * market-type tables. Failed connections and connectivity changes drop sessions and call
 * createNecessarySession again.
 */
package com.wellebex.quotationbase.datacenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsCommRecord;
import com.wellebex.message.HsSessionException;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.message.interfaces.IH5SessionSettings;
import com.wellebex.message.interfaces.INetworkResponse;
import com.wellebex.message.interfaces.IOnSessionEvent;
import com.wellebex.message.interfaces.ISessionReady;
import com.wellebex.message.interfaces.IUserOperationCallback;
import com.wellebex.message.net.HsSessionManager;
import com.wellebex.message.net.NetworkAddr;
import com.wellebex.message.net.SessionEvents;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.consts.QuoteConstants;
import com.wellebex.quotationbase.item.QiiClientQuoteServerConfigItem;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.item.Market;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接管理器,连接服务器;维护网络连接；连接通道；Session连接生命周期；
 */

public class ConnectionManager {
	/**
	 * Overwritten in initSession by the main GMU config's hsAppKey whenever that key exists, so
	 * the value here only applies when the config lacks it.
	 */
	public static String APP_KEY = "";
	public static String APP_SECRET = "";
	/**
	 * Applied only to servers whose configured name equals "Level2". Every other server gets
	 * APP_SECRET.
	 */
	public static String LEVEL2_SECRET = "";
	public static String AC_AUTHORIZATION = "";
	/** 配置项：行情服务器列表(格式同 www/quote_servers.json) */
	public static final String SERVERS_CONFIG = "quote.servers";



	/**
	 * A server entry whose last check was less than this many milliseconds ago is skipped by
	 * createNecessarySession.
	 */
	private static final int MIN_TRY_INTERVAL = 2000;//最小时间间隔
	/**
	 * A server entry with this many tries or more is skipped until MAX_TRY_INTERVAL has passed
	 * since its last check.
	 */
	private static final int MAX_TRY_COUNT = 3;//最大尝试次数
	/**
	 * Once more than 20000 ms have passed since an entry's last check, its try count is reset to
	 * 0, so it becomes eligible again.
	 */
	private static final int MAX_TRY_INTERVAL = 20000;//最大时间间隔

	/**
	 * Set from the app's files directory by both constructors, and used as the session template
	 * path and for market_info_market.
	 */
	private static String ABSOLUTE_PATH;

	private static final String TAG = ConnectionManager.class.getSimpleName();

	private static ConnectionManager mInstance = null;

	private Context mContext;

	/**
	 * Keyed by session. It holds the same items as sQiiSessionItems; every add and remove in this
	 * class updates both, and both constructors replace the pair with new empty collections.
	 */
	public static HashMap<IH5Session,QiiSessionItem> sQiiSessionItemMaps;

	/**
	 * Ordered list searched by getSession. The first item matching level and market wins, so
	 * insertion order decides which session serves a market.
	 */
	private static ArrayList<QiiSessionItem> sQiiSessionItems;

	static SessionReady sSessionReady ;

	private static ArrayList<QiiServerConfigItem> sQiiServerConfigItems;

	private static QiiClientQuoteServerConfigItem sQiiClientQuoteServerConfigItem;

	private static int sQiiSessionIndex;

	private QuoteGmuUtils mQuoteGmuUtils;

	/**
	 * Order matters: configs must load before createNecessarySession, which returns early without
	 * a client config. The receiver is registered last, once sessions exist.
	 */
	private ConnectionManager(Context context){
		mContext = context;
		sQiiSessionItemMaps = new HashMap<>();
		sQiiSessionItems = new ArrayList<>();
		ABSOLUTE_PATH = mContext.getFilesDir().getAbsolutePath();
		mQuoteGmuUtils = new QuoteGmuUtils(context);
		loadServerConfigs();
		sSessionReady = new SessionReady();
		createNecessarySession();
		registerNetStateReceiver(context);
		mInstance = this;
	}

	/**
	 * Builds a manager from caller-supplied sessions paired index by index with their server JSON.
	 * It loads no config file, opens no session and registers no receiver. Assigning mInstance
	 * makes getInstance return this object afterwards.
	 */
	public ConnectionManager(Context context, ArrayList<IH5Session> sessionArray, ArrayList<JsonObject> serverConfigArray){
		if(sessionArray==null || serverConfigArray== null){
			throw new NullPointerException("!!!ERROR: sessionArray or serverConfigArray should not be null pointer!");
		}
		if(sessionArray.size()!=serverConfigArray.size()){
			throw new IndexOutOfBoundsException("!!!ERROR: session array's size should be equal to serverConfigArray's size!");
		}
		mContext = context;
		sQiiSessionItemMaps = new HashMap<>();
		sQiiSessionItems = new ArrayList<>();
		ABSOLUTE_PATH = mContext.getFilesDir().getAbsolutePath();
		mQuoteGmuUtils = new QuoteGmuUtils(context);
		sSessionReady = new SessionReady();
		for(int i=0; i<sessionArray.size(); i++){
			JsonObject jsonServerConfig = serverConfigArray.get(i);
			IH5Session session = sessionArray.get(i);
			QiiServerConfigItem serverConfig = new QiiServerConfigItem(jsonServerConfig);
			QiiSessionItem qiiSessionItem =  new QiiSessionItem(session,serverConfig);
			sQiiSessionItemMaps.put(session,qiiSessionItem);
			sQiiSessionItems.add(qiiSessionItem);
		}
		mInstance = this;
	}

	/**
	 * Creates the default instance on first call only. The onPauseDate config is stamped just at
	 * that moment.
	 */
	public static ConnectionManager getInstance(Context context){
		if (mInstance ==null){
			mInstance = new ConnectionManager(context);
			AppConfig.setConfig("onPauseDate",BaseTool.getDateByCalendar(Calendar.getInstance()));

		}
		return mInstance;

	}

	/**
	 * Only the part before the first dot selects the session; for example "XSHG.ESA" becomes
	 * "XSHG". A null market defaults to "XSHG". When no free-level session matches even after
	 * converting the abbreviation, a reconnect starts if the network is up, and this message is
	 * not sent.
	 */
	public void send(HsCommMessage msg, INetworkResponse handler,String marketType){
		if(marketType == null){
			marketType = "XSHG";
		}
		String market = marketType.split("\\.")[0];
		IH5Session session = getSession("free",market);
		if(session == null){
			market = QWQuoteBase.convertAbbreviationMarketType(market);
			session = getSession("free",market);
		}
		if(session==null){
			if(NetworkManager.getInstance().isNetworkConnected()){
				reConnect();
			}
		}else{
			session.sendMessage(msg, handler);
		}
	}

	/**
	 * Works out which supported markets lack a session in use and opens sessions on eligible
	 * servers until they are covered. Example: supported {A, B} with a used session covering A
	 * leaves {B}. A server checked 25000 ms ago has its try count reset and qualifies. One checked
	 * 1500 ms ago, or 10000 ms ago with 3 tries, is skipped.
	 */
	public synchronized void createNecessarySession() {

		// If config loading failed before the client item was built, no session can ever be
		// created here.
		if(sQiiClientQuoteServerConfigItem == null || sQiiClientQuoteServerConfigItem.supportLevelMarkets == null){
			return;
		}
		HashSet<String> necessaryMarket = new HashSet<>(sQiiClientQuoteServerConfigItem.supportLevelMarkets);
		Set<Map.Entry<IH5Session, QiiSessionItem>> entries = sQiiSessionItemMaps.entrySet();

		for(Map.Entry<IH5Session,QiiSessionItem>itemEntry:entries){
			QiiSessionItem qiiSessionItem = itemEntry.getValue();//sessionItem里有market对应的level！
			if(qiiSessionItem!=null && qiiSessionItem.serverConfig.isUsed ){
				necessaryMarket.removeAll(qiiSessionItem.getSupportLevelMarkets());// 每遍历完一个itemEntry后，该array就减少相应数据
			}
		}

		if(necessaryMarket.isEmpty()){
			return;
		}
		ArrayList<QiiServerConfigItem> serverList = new ArrayList<>(sQiiServerConfigItems);
		ArrayList<QiiServerConfigItem> server2RemoveList = new ArrayList<>();
		int size = sQiiServerConfigItems.size();
		long nowTime = System.currentTimeMillis();
		for(int i=0; i<size; i++){
			QiiServerConfigItem item = sQiiServerConfigItems.get(i);//获得SeverConfigJson
			long interval = nowTime - item.lastCheckTime;//距离上次的时间长短
			if( interval> MAX_TRY_INTERVAL){//20秒
				item.tryCount =0;
			}
			// Decided on the entries after the possible reset above, so an entry idle for over 20
			// seconds passes the try-count test.
			if(item.isUsed || item.tryCount>=MAX_TRY_COUNT || interval<MIN_TRY_INTERVAL){//已使用、尝试次数过多或距上次尝试过近的项
				server2RemoveList.add(item);
			}
		}
		serverList.removeAll(server2RemoveList);

		if(serverList.isEmpty()){
			return;
		}

		// Servers are taken in config order. Each new session's markets are removed from the set,
		// so the loop stops as soon as everything is covered and later servers stay untouched.
		for(int i=0; i<serverList.size(); i++){

			if(necessaryMarket.isEmpty()){
				break;
			}
			QiiServerConfigItem qiiServerConfigItem = serverList.get(i);
			// Host and port form the session key, so two entries with the same address share a
			// key.
			String key = qiiServerConfigItem.serverHost+"_"+qiiServerConfigItem.serverPort;//key에 다른 값이 들어간다;
			IH5Session session = initSession(key, qiiServerConfigItem,ABSOLUTE_PATH);// 서버 접속을 시작한다.

			QiiSessionItem qiiSessionItem = new QiiSessionItem(session, qiiServerConfigItem);

			sQiiSessionItemMaps.put(session, qiiSessionItem);
			necessaryMarket.removeAll(qiiSessionItem.getSupportLevelMarkets());
			sQiiSessionItems.add(qiiSessionItem);

		}

	}

	/**
	 * Items whose session is null are passed over. Returns null when no item supports the level
	 * and market.
	 */
	public IH5Session getSession(String level, String market){// 通过getSession(level,market)方法去取得满足请求需求的服务器，从而得到相应的session对象
		IH5Session session = null;
		for(QiiSessionItem qiiSessionItem : sQiiSessionItems){
			if(qiiSessionItem.isSupportMarket(level, market) && qiiSessionItem.session!=null){
				session = qiiSessionItem.session;
				break;
			}
		}
		return session;
	}

	/**
	 * Returns null when no free-level session covers the market. In that case it only triggers
	 * session creation, so the caller must check the result and retry later.
	 */
	public HsCommMessage createMessage(int biz, int funcId, int packageType, String marketType){
		String market = marketType.split("\\.")[0];
		IH5Session session = getSession("free", market);
		HsCommMessage message = null;
		if(session==null){
			createNecessarySession();
		}else{
			message = session.createMessage(biz, funcId, packageType);
		}
		return message;
	}

	/**
	 * Configures a session for one server entry, starts it and wires its events: a failed connect
	 * goes to sSessionReady, and a template sync leads to login and then a market-info request.
	 * Returns null if creating or configuring the session threw.
	 */
	private IH5Session initSession(String key, QiiServerConfigItem configItem, String templatepath){

		IH5Session session = null;
		try {
			session = HsSessionManager.createSession(key);
			IH5SessionSettings settings = session.getSessionSettings(); //session的设置信息；
			NetworkAddr address = new NetworkAddr();
			address.setServerIP(configItem.serverHost);//设置host
			address.setServerPort(configItem.serverPort);//设置端口，以上两个共同决定了服务器的地址
			settings.setNetworkAddr(address);
			settings.setTemplatePath(templatepath + "/");// 路径
			settings.setQueueSize(100);//队列大小
			settings.setClientType("mobile");

			// Mutates the static APP_KEY and APP_SECRET, so every later session, of any server,
			// sees the values read here.
			GmuConfig main = GmuManager.getInstance().getMainGmuConfig();
			if (main != null) {
				JSONObject config = main.getConfig();
				if (config != null && config.has("hsAppKey"))
					APP_KEY = config.getString("hsAppKey");
				if (config != null && config.has("hsAppSecret"))
					APP_SECRET = config.getString("hsAppSecret");
			}
			settings.setAppKey(APP_KEY);// appKey
			if("Level2".equals(configItem.serverName)){
				settings.setAppSecret(ConnectionManager.LEVEL2_SECRET);
			}else{
				settings.setAppSecret(ConnectionManager.APP_SECRET);
			}

			// Checked after the per-server choice above. When APP_SECRET is empty or the text
			// "null", a fixed default is stored and applied, replacing whichever secret was set,
			// Level2 included.
			if(TextUtils.isEmpty(APP_SECRET)||APP_SECRET.equals("null"))
			{
				APP_SECRET="YOUR_APP_SECRET";
				settings.setAppSecret(ConnectionManager.APP_SECRET);
			}

		} catch (HsSessionException e) {		e.printStackTrace();
		} catch (JSONException e) {		e.printStackTrace();
		}
		if (session == null) {
			return null;
		}
		session.initiate(new IOnSessionEvent(){
			@Override
			public void onEvent(SessionEvents event, String eventInfo, final IH5Session session) {
				switch(event){
					case LOGIN_SUCCESS:
						LogUtils.d("ConnectionManager", "LOGIN_SUCCESS");
						break;
					case CONNECTED_FAIL:
						// Sends the session to SessionReady, which removes and destroys it and
						// then calls createNecessarySession, subject to that method's try limits.
						sSessionReady.onReady(IH5Session.SessionErrors.CONNECT_FAILED, session);
						break;
					case TEMPLATE_SYNC_SUCCESS:
						// Logs in with empty credentials. An auth string containing "XSHGL2"
						// records user level 2; any other non-empty string records level 1. Market
						// info is requested in every case, even when the response map is null.
						session.loginByUser("", "", new IUserOperationCallback() {
							@Override
							public void onResponse(HashMap<String, String> hashMap, IH5Session ih5Session) {
								if (hashMap != null){
									String authStr = hashMap.get("auth_string");
									if (authStr != null && authStr.length()>0) {
										if (authStr.contains("XSHGL2")) {
											AppConfig.setConfig("user_level", "2");
										} else {
											AppConfig.setConfig("user_level", "1");
										}
									}
								}
								loadMarketInfo(session);
							}
						});
						break;
					default:
						break;
				}
			}
		});
		return session;

	}

	/**
	 * Requests market info again on every session in the map.
	 */
	public void reLoadMarketInfo(){

		if (sQiiSessionItemMaps.size() > 0) {
			Iterator<Map.Entry<IH5Session, QiiSessionItem>> iterator = sQiiSessionItemMaps.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<IH5Session, QiiSessionItem> element = iterator.next();
				IH5Session session = element.getKey();
				loadMarketInfo(session);
			}
		}
	}

	/**
	 * Sends one request with message ids 3/2002/0, carrying a field-30065 sequence with one record
	 * per market of this session, each holding its code in field 20018. The reply is parsed in the
	 * handler. saveMarketInfos runs as soon as the send call returns, whether or not that handler
	 * has run yet.
	 */
	public void loadMarketInfo(IH5Session session){
		try{
			HsCommMessage marketInfoMsg = session.createMessage(3, 2002, 0);
			HsCommSequenceItem marketInfoMsgSeqItem = marketInfoMsg.getBodyRecord().newSequenceField(30065);
			QiiSessionItem item = sQiiSessionItemMaps.get(session);
			String[] markets = item.getAllMarkets();

			for(String market : markets){
				marketInfoMsgSeqItem.newRecord().setFieldValue(20018, market.getBytes());
			}
			session.sendMessage(marketInfoMsg, new INetworkResponse(){
				@Override
				public void handleMessage(IH5Session.MessageErrors result,	HsCommMessage msg) {
					parseMarketInfo(msg,true);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}

		QWQuoteBase.saveMarketInfos(mContext);

	}

	/**
	 * Fills QWQuoteBase.sMarketItem by market code and sMarketTypeMap by type code; a repeated
	 * code overwrites the earlier entry. The NoneItem checks are identity comparisons with the
	 * library's sentinel for an absent field.
	 */
	private void parseMarketInfo(HsCommMessage msg, boolean needSave){
		HsCommRecord marketInfoRecords = msg.getBodyRecord();
		HsFieldItem marketInfoItems = marketInfoRecords.getItemByFieldId(30065);
		if(marketInfoItems!=HsNoneItem.NoneItem){
			HsCommSequenceItem marketInfoSeq = (HsCommSequenceItem)marketInfoItems;
			int marketInfoSize = marketInfoSeq.getRecordCount();
			ArrayList<Market> marketList = new ArrayList<Market>();
			for(int m=0; m<marketInfoSize; m++){
				HsCommRecord marketInfoRecord = marketInfoSeq.getRecord(m);
				Market market = new Market();
				marketList.add(market);
				market.setMarketCode(marketInfoRecord.getStringValue(20018));
				market.setMarketName(marketInfoRecord.getStringValue(20019));
				market.setMarketDate(marketInfoRecord.getIntValue(230));
				market.setTradeDate(marketInfoRecord.getIntValue(75));
				market.setSummerTimeFlag(marketInfoRecord.getIntValue(20021));
				market.setTimezone(marketInfoRecord.getIntValue(20020));
				market.setPricePrecision(marketInfoRecord.getIntValue(71));
				market.setTimeZoneCode(marketInfoRecord.getStringValue(128));

				market.setMarketDelayMins(marketInfoRecord.getIntValue(20337));

				QWQuoteBase.sMarketItem.put(market.getMarketCode(), market);

				HsFieldItem marketInfoTypeItem = marketInfoRecord.getItemByFieldId(20022);
				if(marketInfoTypeItem!=HsNoneItem.NoneItem){
					HsCommSequenceItem marketInfoTypeSeq = (HsCommSequenceItem)marketInfoTypeItem;
					int marketTypeSize = marketInfoTypeSeq.getRecordCount();
					ArrayList<Market.TypeItem> marketTypes = new ArrayList<Market.TypeItem>();
					market.setTypeItems(marketTypes);
					for(int i=0; i<marketTypeSize; i++){
						HsCommRecord record = marketInfoTypeSeq.getRecord(i);
						// Type codes join the market code and the field-167 value, then are
						// upper-cased, for example "XSHG" and "esa" give "XSHG.ESA". Lookups in
						// sMarketTypeMap must use that form.
						String typeCode = market.getMarketCode() + "." + record.getStringValue(167);
						typeCode = typeCode.toUpperCase(Locale.getDefault());

						Market.TypeItem marketTypeItem = new Market.TypeItem();
						marketTypeItem.setMarketTypeCode(typeCode);
						marketTypeItem.setMarketTypeName(record.getStringValue(20023));
						marketTypeItem.setPriceUnit(record.getIntValue(20024));
						marketTypeItem.setPricePrecision(record.getIntValue(71));
						marketTypeItem.setTradeDate(record.getIntValue(75));
						// A field 20025 that is not a sequence is treated as absent, leaving the
						// type item without trade times.
						HsFieldItem fieldItem = record.getItemByFieldId(20025);
						if (fieldItem instanceof HsCommSequenceItem){
							fieldItem = (HsCommSequenceItem)fieldItem;
						} else {
							fieldItem = null;
						}

						marketTypes.add(marketTypeItem);
						QWQuoteBase.sMarketTypeMap.put(typeCode, marketTypeItem);
						if (fieldItem != null){
							ArrayList<TradeTime> tradeTimes =new ArrayList<TradeTime>();
							for(int j = 0; j< ((HsCommSequenceItem)fieldItem).getRecordCount(); j++){
								HsCommRecord timeRecord = ((HsCommSequenceItem)fieldItem).getRecord(j);
								// Each trade time is built from the pair of fields 20026 and 20027
								// in one record.
								tradeTimes.add(new TradeTime(timeRecord.getIntValue(20026),
										timeRecord.getIntValue(20027)));
							}
							typeCode.toUpperCase(Locale.getDefault());
							marketTypeItem.setTradeTimes(tradeTimes);
						}
					}
				}
			}
		}
	}

// 解析配置文件json
	public void loadServerConfigs(){
		// Expects a JSON object with a "client" object and a "servers" array. Any exception is
		// only printed. A failure before the client item is built leaves it null; a failure while
		// reading servers leaves a partial or empty server list.
		try {
			// 应用配置中有服务器列表(如指向本机的服务器)时用之，否则用包内的 www/quote_servers.json
			String serverList = HybridApplication.getInstance().readConfig(SERVERS_CONFIG);
			Reader fin = TextUtils.isEmpty(serverList) ? new InputStreamReader(mContext
					.getAssets().open("www/quote_servers.json")) : new StringReader(serverList);
			JsonStreamParser p = new JsonStreamParser(fin);
			JsonElement a = p.next();
			JsonObject obj = a.getAsJsonObject();
			sQiiClientQuoteServerConfigItem = new QiiClientQuoteServerConfigItem(obj.getAsJsonObject("client"));
			sQiiServerConfigItems = new ArrayList<>();
			JsonArray servers = obj.getAsJsonArray("servers");
			for(JsonElement server : servers){
				sQiiServerConfigItems.add(new QiiServerConfigItem(server.getAsJsonObject()));
			}
			LogUtils.d("ConnectionManager", "" + sQiiServerConfigItems.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites market_info_market with the raw message buffer, but only when that file already
	 * exists.
	 */
	private void saveMarkets(HsCommMessage msg){
		try{
			File file = new File(ABSOLUTE_PATH + "/market_info_market");
			if (file.exists()) {
				FileOutputStream marketFos = new FileOutputStream(file);
				marketFos.write(msg.getMessageBuffer());
				marketFos.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
//网络状态监听
	NetStateReceiver sNetStateReceiver;
	/**
	 * Starts false. Any broadcast that is not an offline-to-online change sets it to true,
	 * including a second online broadcast in a row.
	 */
	boolean sNetworkClosed;
	/**
	 * Registers on the stored context, not the argument, so unregisterNetStateReceiver must be
	 * called on this same instance.
	 */
	public void registerNetStateReceiver(Context context) {
		if (sNetStateReceiver == null) {
			sNetStateReceiver = new NetStateReceiver();
		}
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(sNetStateReceiver, intentFilter);
	}

	public void unregisterNetStateReceiver(Context context) {
		if (sNetStateReceiver != null) {
			mContext.unregisterReceiver(sNetStateReceiver);
		}
	}

	public class NetStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The quote timer's refresh interval is reset on every connectivity broadcast, before
			// the connection state is checked.
			QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());

			// Reconnects only when the network is up and the previous broadcast left the flag set.
			// Example: online then online again gives one reset broadcast followed by a request
			// broadcast; offline then online gives a request broadcast followed by a reconnect.
			if (NetworkManager.getInstance().isNetworkConnected() && sNetworkClosed) {
				sNetworkClosed = false;
				LogUtils.d("NetStateReceiver", "isNetworkConnected");
				reConnect();
				final Intent sIntent = new Intent(
						QuoteConstants.RESET_ACTIONS);
				LocalBroadcastManager.getInstance(context).sendBroadcast(
						sIntent);
			} else {
				LogUtils.d("NetStateReceiver", "isNetworkConnected close");
				sNetworkClosed = true;
				final Intent sIntent = new Intent(
						QuoteConstants.REQUEST_ACTIONS);
				LocalBroadcastManager.getInstance(context).sendBroadcast(
						sIntent);
			}

		}

	}


	/**
	 * Shared handler for connection results. A failed session is removed from both collections and
	 * destroyed, then createNecessarySession tries to cover its markets again.
	 */
	class SessionReady implements ISessionReady{
		@Override
		public void onReady(IH5Session.SessionErrors errorcode, IH5Session session) {

			if(IH5Session.SessionErrors.SUCCESS == errorcode){
				LogUtils.d(TAG, "server is connetted");
			}else{
				QiiSessionItem item = sQiiSessionItemMaps.remove(session);
				if(item!=null){
					LogUtils.d("connect","in ConnectionManager,server is connet failed.");
					sQiiSessionItems.remove(item);
					item.destroy();
				}
				createNecessarySession();
			}
		}

	}
	/**
	 * Does nothing while offline. Otherwise every existing session is destroyed and both
	 * collections are cleared before new sessions are created, so no old session stays reachable
	 * through getSession.
	 */
	private void reConnect() {
		if(NetworkManager.getInstance().isNetworkConnected()){
			if(sQiiSessionItems.size()==0){
				createNecessarySession();
			}else{
				for(int i=0; i<sQiiSessionItems.size(); i++){
					sQiiSessionItems.get(i).destroy();
				}
				sQiiSessionItems.clear();
				sQiiSessionItemMaps.clear();
				createNecessarySession();
			}


		}
	}
}
