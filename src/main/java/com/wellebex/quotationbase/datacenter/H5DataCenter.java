/*
 * Fetches market quotes over a binary record protocol. Each load method builds an HsCommMessage
 * with numbered fields and sends it through ConnectionManager. Its INetworkResponse callback turns
 * the reply into Realtime, StockTrend, StockKline, Stock or tick objects, and sendMessage posts
 * them to the caller's Handler with a function id as Message.what. Server pushes reach one shared
 * INetworkServerPush callback, which fans them out to Handlers registered with addSubscriber under
 * a key made of the serialized stock plus the function id. When mEnableCache is true, a request
 * also posts a lookup to a background cache thread, and replies are written back to DBCacheManager
 * through a single-thread executor. A few methods build HTTP URLs for OpenAPIManager instead.
 */
package com.wellebex.quotationbase.datacenter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsCommRecord;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.message.interfaces.INetworkResponse;
import com.wellebex.message.interfaces.INetworkServerPush;
import com.wellebex.message.interfaces.IUserOperationCallback;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.RealtimeFactory;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.utils.SortListUtils;
import com.wellebex.quotationbase.utils.StaticConstantAndMethodUtils;
import com.wellebex.quotationbase.utils.TrendUtils;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.FinancialItem;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.UnderlyingData;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5DataCenter implements IDataCenter {
    private static final String TAG = H5DataCenter.class.getName();
    private Context mContext;
    private Handler mReadCacheHandler;
    private HandlerThread mReadCacheThread;
    private Handler realtimehandler;
    private Handler listrealtimehandler;
    private Object rluserinfo;
    private Object rbuserinfo;
    private Object listrtuserinfo;
    private Handler rankingblockhandler;
    private Handler rankinglisthandler;
    /**
     * Message.what codes for mReadCacheHandler. Each READCACHE_ value asks the cache thread to
     * look up one kind of data. Its paired R_ value (1 with 4, 2 with 5, 3 with 6, 7 with 8, 9
     * with 10, 11 with 12) is posted by the network reply handler to show that fresh data has
     * already arrived. The cache thread checks for that marker before and after its database query
     * and gives up if it is queued.
     */
    private int READCACHE_LOADREALTIME = 1;
    private int READCACHE_LOADRANKINGLIST = 2;
    private int READCACHE_LOADRANKINGBLOCK = 3;
    private int R_READCACHE_LOADREALTIME = 4;
    private int R_READCACHE_LOADRANKINGLIST = 5;
    private int R_READCACHE_LOADRANKINGBLOCK = 6;
    private int READCACHE_LOADREALTIMES = 7;
    private int R_READCACHE_LOADREALTIMES = 8;
    private int READCACHE_LOADKLINE = 9;
    private int R_READCACHE_LOADKLINE = 10;
    private int READCACHE_LOADTREND = 11;
    private int R_READCACHE_LOADTREND = 12;
    /**
     * There is a single worker, so cache writes run one at a time, in the order the reply handlers
     * submit them.
     */
    private ExecutorService mSaveCacheThread = Executors.newFixedThreadPool(1);
    /**
     * Every read-cache post, reply-side marker, cache removal and cache write below is guarded by
     * this flag. It starts false, so with the flag off only the network path runs.
     */
    private boolean mEnableCache = false;
    /**
     * Percentages and ratios arrive as integers scaled by this value. For example, a raw 256
     * becomes 256 / 10000 = 0.0256 before it is formatted, whereas prices are divided by the
     * stock's own price unit instead.
     */
    public final static float PRECENT_UINIT = 10000.0f;
    /**
     * Field-id lists sent in a realtime or ranking request's 20057 sequence, one record per id.
     * getStockRealTimeFields picks one list per instrument kind, and the order of the ids is the
     * order the records are added.
     */
    public static final int[] CN_STOCK_REALTIME_FIELDS = {48, 55, 167, 20031, 20032, 10178, 20059, 10135, 140, 10018, 31, 332, 333, 10204, 49, 50, 10068, 10069, 387, 8504, 20150, 28, 34, 99, 101, 45, 20028, 20029, 30, 20033, 20034, 20037, 20038, 20063, 110, 20064, 112, 97, 91, 111, 72, 20100, 90, 29, 20035, 20036};
    public static final int[] US_STOCK_REALTIME_FIELDS = {48, 55, 167, 20032, 10178, 20059, 10135, 140, 10018, 31, 332, 333, 10204, 50, 387, 8504, 20035, 20036, 20037, 20038, 20039, 20063, 110, 20064, 112, 97, 91, 111, 72, 20100, 34, 20033, 20034};
    public static final int[] INDEX_STOCK_REALTIME_FIELDS = {48, 55, 167, 20032, 10178, 20059, 10135, 140, 10018, 31, 332, 333, 10204, 49, 50, 97, 387, 8504, 20033, 20034, 20037, 20038, 124, 125, 126, 1009, 1010, 72, 20100};
    public static final int[] FUTURE_STOCK_REALTIME_FIELDS = {48, 55, 167, 10178, 20059, 10135, 140, 10018, 31, 332, 333, 10204, 387, 8504, 20033, 20034, 20037, 20028, 20029, 30, 10068, 10069, 99, 101, 46, 20038, 95, 28, 123, 34, 49, 50, 124, 125, 126, 1009, 1010, 72, 20100};
    public static final int[] HK_STOCK_REALTIME_FIELDS = {48, 55, 167, 20032, 10178, 20059, 10135, 140, 10018, 31, 332, 333, 10204, 49, 50, 387, 8504, 20033, 20034, 20037, 20038, 124, 125, 126, 1009, 1010, 72, 97, 20064, 45, 111, 91, 20100};
    /**
     * Used when no stock is given, as in the market-wide ranking and related-block requests, so it
     * combines ids from the per-kind lists.
     */
    public static final int[] REALTIME_FIELDS = {48, 55, 167, 20032, 10178, 20059, 10135, 140, 10018, 31, 332, 333, 10204, 49, 50, 10068, 10069, 387, 8504, 28, 34, 99, 101, 45, 20028, 20029, 30, 20033, 20034, 20035, 20036, 20037, 20038, 20039, 20063, 110, 20064, 112, 97, 91, 111, 124, 125, 126, 1009, 72, 20100, 29, 90, 95, 123};
    private OpenAPIManager mOpenAPIDataCenter;
    /**
     * Carries a request's cache key, the caller's Handler and its userInfo from the requesting
     * thread to the cache thread inside Message.obj. The cache thread can then answer the same
     * Handler the network reply will use.
     */
    private class ToUserMessageData {
        public Object userinfo;
        public Object data;
        public Handler handler;

    }
    private ConnectionManager mConnectionManager;
    private QuoteGmuUtils mQuoteGmuUtils;
    /**
     * Setup order matters here. The push handler map and the cache thread are created first, then
     * the shared push callback is attached to existing sessions, and last the level-2 session is
     * initialised.
     */
    public H5DataCenter(Context context) {
        mContext = context;
        mQuoteGmuUtils = new QuoteGmuUtils( context );
        QuoteUtils.initLevel2Handler();
        // Created before any push callback is attached, since dispatchQuotePushMessage and
        // addSubscriber read this map.
        mAutoPushHandlerMaps = new HashMap<String, ArrayList<Handler>>();
        // The thread is started before getLooper is called. HandlerThread.getLooper returns null
        // for a thread that is not yet alive, and the Handler could not be built on it.
        mReadCacheThread = new HandlerThread("readcache");
        mReadCacheThread.start();
        // Runs on the cache thread, so database reads do not block the caller. Every branch
        // follows the same pattern: read the key from ToUserMessageData, stop if the paired R_
        // marker is already queued, query DBCacheManager, drop empty results, check the marker
        // again, then deliver through sendMessageToUser.
        mReadCacheHandler = new Handler(mReadCacheThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg == null) {
                    return;
                }
                // Single-stock realtime lookup. The key has the form "code#marketType", as built
                // in loadRealtime.
                if (msg.what == READCACHE_LOADREALTIME) {
                    //实时数据获取
                    if (msg.obj == null) {
                        return;
                    }
                    ToUserMessageData temp = (ToUserMessageData) msg.obj;
                    String queryindex = (String) temp.data;
                    // If the network reply has already posted R_READCACHE_LOADREALTIME, the fresh
                    // data is on its way or delivered, so the slower cache answer is skipped.
                    if (hasMessages(R_READCACHE_LOADREALTIME)) {
                        return;
                    }
                    Realtime stockRealTime = (Realtime) DBCacheManager.getInstance(context).queryCache(queryindex, HsCacheDataType.REALTIME);
                    // A cached entry without a usable name, either empty or the "--" placeholder,
                    // counts as a miss and nothing is sent.
                    if (stockRealTime == null || TextUtils.isEmpty(stockRealTime.getName()) || stockRealTime.getName().equals("--")) {
                        return;
                    }
                    // Checked a second time because the database query can take long enough for
                    // the network reply to arrive meanwhile. Without this check the cache data
                    // could reach the handler after the fresh data and overwrite it.
                    if (hasMessages(R_READCACHE_LOADREALTIME)) {
                        return;
                    }
                    // Delivered with the same what value, 3001, as the network reply, so the
                    // receiving handler treats cached and fresh data alike. userInfo is passed as
                    // null here, unlike the other branches.
                    sendMessageToUser(stockRealTime, temp.handler, 3001, null);
                } else if (msg.what == READCACHE_LOADRANKINGLIST) {
                    if (msg.obj == null) {
                        return;
                    }
                    ToUserMessageData temp = (ToUserMessageData) msg.obj;
                    String queryindex = (String) temp.data;
                    //排序列表数据获取
                    ArrayList<Realtime> rts = new ArrayList<Realtime>();
                    if (hasMessages(R_READCACHE_LOADRANKINGLIST)) {
                        return;
                    }
                    // Market ranking lists are cached under the SORTLIST type. The key is the
                    // concatenated market types plus "#sort#order", as built in
                    // loadRankingStocksData.
                    rts = (ArrayList<Realtime>) DBCacheManager.getInstance(context).queryCache(queryindex, HsCacheDataType.SORTLIST);
                    if (rts == null || rts.size() == 0) {
                        return;
                    }
                    if (hasMessages(R_READCACHE_LOADRANKINGLIST)) {
                        return;
                    }
                    // Uses what 5001, the same id the network ranking reply uses.
                    sendMessageToUser(rts, temp.handler, 5001, temp.userinfo);
                } else if (msg.what == READCACHE_LOADRANKINGBLOCK) {
                    //板块排序列表获取
                    if (msg.obj == null) {
                        return;
                    }
                    ToUserMessageData bpts = new ToUserMessageData();
                    bpts = (ToUserMessageData) msg.obj;
                    String queryindex = (String) bpts.data;
                    ArrayList<Realtime> rts = new ArrayList<Realtime>();
                    if (hasMessages(R_READCACHE_LOADRANKINGBLOCK)) {
                        return;
                    }
                    // Block rankings share the SORTLIST type with market rankings. Their keys have
                    // the different shape "code#codeType#sort#order", so the two do not collide.
                    rts = (ArrayList<Realtime>) DBCacheManager.getInstance(context).queryCache(queryindex, HsCacheDataType.SORTLIST);
                    if (rts == null || rts.size() == 0) {
                        return;
                    }
                    if (hasMessages(R_READCACHE_LOADRANKINGBLOCK)) {
                        return;
                    }
                    // Delivered as 5001 even though the network block ranking reply uses 8001, so
                    // a handler waiting only for 8001 will not see cached block data.
                    sendMessageToUser(rts, bpts.handler, 5001, bpts.userinfo);
                } else if (msg.what == READCACHE_LOADREALTIMES) {
                    //多只股票实时数据获取
                    if (msg.obj == null) {
                        return;
                    }
                    ToUserMessageData bpts = new ToUserMessageData();
                    bpts = (ToUserMessageData) msg.obj;
                    // Here data is a list of "code#marketType" keys, one per requested stock, in
                    // the order built by loadListRealtime.
                    ArrayList<String> queryindex = (ArrayList<String>) bpts.data;
                    ArrayList<Realtime> rts = new ArrayList<Realtime>();
                    if (hasMessages(R_READCACHE_LOADREALTIMES)) {
                        return;
                    }
                    // queryListCache takes the whole key list and returns the cached Realtime
                    // objects in one call.
                    rts = DBCacheManager.getInstance(context).queryListCache(queryindex);
                    if (rts == null || rts.size() == 0) {
                        return;
                    }
                    if (hasMessages(R_READCACHE_LOADREALTIMES)) {
                        return;
                    }
                    sendMessageToUser(rts, bpts.handler, 3001, bpts.userinfo);
                } else if (msg.what == READCACHE_LOADKLINE) {
                    //K线数据获取
                    if (msg.obj == null) {
                        return;
                    }
                    ToUserMessageData temp = (ToUserMessageData) msg.obj;
                    String queryindex = (String) temp.data;
                    StockKline.Data sklineData = new StockKline.Data();
                    if (hasMessages(R_READCACHE_LOADKLINE)) {
                        return;
                    }
                    // The K-line key is upper-cased before lookup. It contains code, market type,
                    // date, time, period and count, as built in loadKline.
                    sklineData = (StockKline.Data) DBCacheManager.getInstance(context).queryCache(queryindex.toUpperCase(), HsCacheDataType.KLINE);
                    // A missing Data object, a null item list or an empty item list all count as a
                    // miss.
                    if (sklineData == null || sklineData.getKlineDatas() == null || sklineData.getKlineDatas().size() == 0) {
                        return;
                    }
                    if (hasMessages(R_READCACHE_LOADKLINE)) {
                        return;
                    }
                    sendMessageToUser(sklineData, temp.handler, 6002, temp.userinfo);
                } else if (msg.what == READCACHE_LOADTREND) {
                    //分时数据获取
                    if (msg.obj == null) {
                        return;
                    }
                    ToUserMessageData temp = (ToUserMessageData) msg.obj;
                    String queryindex = (String) temp.data;
                    StockTrend.Data trendDatas = new StockTrend.Data();
                    if (hasMessages(R_READCACHE_LOADTREND)) {
                        return;
                    }
                    // Trend keys are "code#marketType" only, so there is one cached trend per
                    // stock whatever the date.
                    trendDatas = (StockTrend.Data) DBCacheManager.getInstance(context).queryCache(queryindex, HsCacheDataType.TREND);
                    if (trendDatas == null || trendDatas.getItems() == null || trendDatas.getItems().size() == 0) {
                        return;
                    }
                    if (hasMessages(R_READCACHE_LOADTREND)) {
                        return;
                    }
                    sendMessageToUser(trendDatas,temp.handler,6001,temp.userinfo);
                }
            }
        };
        // ConnectionManager is shared through getInstance, and sQiiSessionItemMaps below is its
        // static session table.
        mConnectionManager = ConnectionManager.getInstance(mContext);
        // Sessions opened before this data center existed get the shared push callback here, so
        // their pushes still reach mAutoPushHandlerMaps. Sessions opened later get it from
        // addSubscriber or intLevel2Session.
        if (ConnectionManager.sQiiSessionItemMaps.size() > 0) {
            Set<Map.Entry<IH5Session,QiiSessionItem>> sessionItems = ConnectionManager.sQiiSessionItemMaps.entrySet();
            Iterator<Map.Entry<IH5Session,QiiSessionItem>> iterator = sessionItems.iterator();
            while (iterator.hasNext()) {
                Map.Entry<IH5Session,QiiSessionItem> element = iterator.next();
                IH5Session session =  element.getKey();
                session.setPushCallback(mAutoPushCallback);
            }
        }
       // OpenAPIManager serves the HTTP-based loaders further down, such as company info, finance
       // and fund flow.
       mOpenAPIDataCenter = OpenAPIManager.getInstance(mContext);
       // Runs last, after the connection manager exists, because it asks it for the "charge"
       // session.
       intLevel2Session();
    }

    /**
     * Shared by every session that pushes data. It branches on the push's function id. Ids 3004
     * and 3003 carry tick lists and are re-dispatched as 4003 and 4002. Id 3001 carries realtime
     * records and is re-dispatched as 4001. Id 1009 carries authorisation rights and id 1004
     * triggers a market-info reload.
     */
    private INetworkServerPush mAutoPushCallback = new INetworkServerPush() {
        @Override
        public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage, IH5Session ih5Session) {
            HsCommRecord realTimeBodyRecord = hsCommMessage.getBodyRecord();
            // Every branch that reads stock data looks in body field 20030. The 1009 and 1004
            // branches ignore this value.
            HsFieldItem realTimeItem = realTimeBodyRecord.getItemByFieldId(20030);
            // Each record in the 20030 sequence is one stock. Its code comes from field 48 and its
            // code type from field 167, and its ticks sit in the nested 20134 sequence.
            if (hsCommMessage.getFuncId() == 3004
                    ) {
                HsCommSequenceItem realtimeSequence = (HsCommSequenceItem)realTimeItem;
                int len = realtimeSequence.getRecordCount();
                for(int k = 0; k < len; k++)
                {
                    DealDetails dd = new DealDetails();
                    String stocktype = realtimeSequence.getRecord(k).getStringValue(167);
                    String stockcode = realtimeSequence.getRecord(k).getStringValue(48);
                    Stock stock = new Stock();
                    stock.setCodeType(stocktype);
                    stock.setStockCode(stockcode);
                    dd.setStock(stock);
                    HsFieldItem transcationgrp = realtimeSequence.getRecord(k).getItemByFieldId(20134);
                    HsCommSequenceItem transcationgrpsq = (HsCommSequenceItem)transcationgrp;
                    int len2 = transcationgrpsq.getRecordCount();
                    ArrayList<StockTickItem> stockticks = new ArrayList<StockTickItem>();
                    // The unit depends only on the stock, so it is computed once per stock rather
                    // than per tick. For example, with a unit of 1000, a raw price of 12345
                    // becomes 12.345.
                    float priceunit = QWQuoteBase.getPriceUnit(stock);
                    for(int j = 0 ; j < len2; j ++)
                    {
                        StockTickItem stockTickItem = new StockTickItem();
                        stockTickItem.setMinutes((int) transcationgrpsq.getRecord(j).getInt64Value(20014));
                        stockTickItem.setPrice(transcationgrpsq.getRecord(j).getIntValue(44) / priceunit);
                        stockTickItem.setTotalVolume(transcationgrpsq.getRecord(j).getInt64Value(387));
                        stockTickItem.setTransKind(transcationgrpsq.getRecord(j).getIntValue(20135));
                        stockTickItem.setTradeFlag(transcationgrpsq.getRecord(j).getIntValue(109));
                        stockticks.add(stockTickItem);
                    }
                    dd.setDealDetails(stockticks);
                    // Subscribers registered with funcid 4003 for this stock receive the tick list
                    // under what 4003.
                    dispatchQuotePushMessage(dd,stock,4003);
                }
            } else if (hsCommMessage.getFuncId() == 3003) {
                HsCommSequenceItem realtimeSequence = (HsCommSequenceItem)realTimeItem;
                int len = realtimeSequence.getRecordCount();
                for(int k = 0; k < len; k++)
                {
                    DealDetails dd = new DealDetails();
                    String stocktype = realtimeSequence.getRecord(k).getStringValue(167);
                    String stockcode = realtimeSequence.getRecord(k).getStringValue(48);
                    Stock stock = new Stock();
                    stock.setCodeType(stocktype);
                    stock.setStockCode(stockcode);
                    dd.setStock(stock);
                    HsFieldItem transcationgrp = realtimeSequence.getRecord(k).getItemByFieldId(20134);
                    HsCommSequenceItem transcationgrpsq = (HsCommSequenceItem)transcationgrp;
                    int len2 = transcationgrpsq.getRecordCount();
                    ArrayList<StockTickItem> stockticks = new ArrayList<StockTickItem>();
                    float priceunit = QWQuoteBase.getPriceUnit(stock);
                    for(int j = 0 ; j < len2; j ++)
                    {
                        StockTickItem stockTickItem = new StockTickItem();
                        stockTickItem.setMinutes((int) transcationgrpsq.getRecord(j).getInt64Value(20014));
                        stockTickItem.setPrice(transcationgrpsq.getRecord(j).getIntValue(44) / priceunit);
                        stockTickItem.setTotalVolume(transcationgrpsq.getRecord(j).getInt64Value(387));
                        stockTickItem.setTransKind(transcationgrpsq.getRecord(j).getIntValue(20135));
                        stockTickItem.setTradeFlag(transcationgrpsq.getRecord(j).getIntValue(109));
                        stockticks.add(stockTickItem);
                    }
                    dd.setDealDetails(stockticks);
                    dispatchQuotePushMessage(dd,stock,4002);
                }
            }
            else if (hsCommMessage.getFuncId() == 3001) {
                // Without the 20030 sequence the push is ignored and nothing is dispatched.
                if(realTimeItem != HsNoneItem.NoneItem) {
                    HsCommSequenceItem realtimeSequence = (HsCommSequenceItem) realTimeItem;
                    int len = realtimeSequence.getRecordCount();
                    ArrayList<Realtime> stockRealTime = new ArrayList<Realtime>();
                    for (int k = 0; k < len; k++) {
                        HsCommRecord realtimData = realtimeSequence.getRecord(k);
                        Realtime realTime = fillH5QuoteRealtimeData(realtimData);
                        if (realTime != null) {
                            stockRealTime.add(realTime);
                            dispatchQuotePushMessage(realTime, realTime.getStock(), 4001);
                        }
                    }
                }
            } else if (hsCommMessage.getFuncId() == 1009) {
                try {
                    String authString = realTimeBodyRecord.getStringValue(1095);
                    if (authString != null && authString.length() > 0) {
                        if (authString.contains("XSHGL2")) {
                            // The config is written and "Level2" dispatched only when the stored
                            // level differs, so repeated pushes with unchanged rights do not
                            // notify subscribers again.
                            if (!AppConfig.getConfig("user_level").equals("2")) {
                                AppConfig.setConfig("user_level", "2");
                                // Dispatched with a null stock, which makes the key just "1009".
                                // That key is what addSubscriber fills when the first subscriber
                                // is added.
                                dispatchQuotePushMessage("Level2", null, 1009);
                            }

                        } else {
                            if (!AppConfig.getConfig("user_level").equals("1")) {
                                AppConfig.setConfig("user_level", "1");
                                dispatchQuotePushMessage("Level1", null, 1009);
                            }
                        }
                    }
                    // Parsing is attempted after the level update. Any JSONException is caught
                    // just below, so it does not undo the level already set.
                    new JSONObject(authString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (hsCommMessage.getFuncId() == 1004) {
                // A 1004 push makes the connection manager reload market info on the session that
                // pushed it.
                mConnectionManager.loadMarketInfo(ih5Session);
            }
        }
    };

    /**
     * Exposed so code outside this class can attach the same push callback to sessions it creates,
     * and their pushes then reach the same subscriber map.
     */
    public INetworkServerPush getAutoPushCallback() {
        return mAutoPushCallback;
    }

    /**
     * Maps a subscription key to the Handlers that want that push. The key is
     * QWQuoteBase.serializeStock(stock) followed by the function id, or the bare id for stock-less
     * pushes. ArrayList allows the same Handler twice, and it then gets each push twice.
     */
    private HashMap<String, ArrayList<Handler>> mAutoPushHandlerMaps;

    /**
     * Builds the same key addSubscriber uses. For a stock serialising to S and funcid 4001 the key
     * is S + "4001". For level changes it is "1009". Every Handler under the key gets the data
     * with what set to funcid and a null userInfo.
     */
    private void dispatchQuotePushMessage(Object data, Stock stock, int funcid) {
        String key = "";
        if (stock != null) {
            key = QWQuoteBase.serializeStock(stock) + funcid;
        } else {
            key = "" + funcid;
        }
        // With no Handler registered under the key the push is dropped.
        if (!TextUtils.isEmpty(key) && mAutoPushHandlerMaps.containsKey(key)) {
            ArrayList<Handler> handlers = mAutoPushHandlerMaps.get(key);
            for (Handler handler : handlers) {
                sendMessage(data, handler, funcid, null);
            }
        }
    }

    @Override
    public void queryStocks(String stock, final String[] markets, final Handler handler, final Object userInfo, int count) {
        if (TextUtils.isEmpty(stock)) {
            Log.v(TAG, "股票代码或股票名称为空!");
            return;
        }
        // The first market type picks the session used to create the message, while every market
        // in the array is listed in the 20022 sequence below.
        HsCommMessage keyboardMsg = markets == null ? null : mConnectionManager.createMessage(3, 3002, 0, markets[0]);
        if (keyboardMsg != null && markets != null) {
            keyboardMsg.getBodyRecord().setFieldValue(48, stock.getBytes());
            // A count of 0 means "use the default", which requestMaxRecord makes 10.
            keyboardMsg.getBodyRecord().setFieldValue(20062, count == 0 ? requestMaxRecord() : count);
            HsCommSequenceItem msgItem_seq_types = keyboardMsg.getBodyRecord().newSequenceField(20022);
            for(int sk = 0; sk < markets.length; sk++)
            {
                String market = markets[sk];
                HsCommRecord msgItem_market = msgItem_seq_types.newRecord();
                msgItem_market.setFieldValue(167, market.getBytes());
            }
            // -1 tells queryStocksResponse to route the send by markets[0] instead of the fixed
            // "XSHG".
            queryStocksResponse(keyboardMsg, handler, userInfo, -1, markets);
        }
    }

    @Override
    public void queryStocks(String stock, int type, final Handler handler, final Object userInfo, int count) {
        if (TextUtils.isEmpty(stock)) {
            Log.v(TAG, "股票代码或股票名称为空!");
            return;
        }
        HsCommMessage keyboardMsg = mConnectionManager.createMessage(3, 3002, 0, "XSHG");
        if (keyboardMsg != null) {
            keyboardMsg.getBodyRecord().setFieldValue(48, stock.getBytes());
            keyboardMsg.getBodyRecord().setFieldValue(20062, count == 0 ? requestMaxRecord() : count);
            HsCommSequenceItem msgItem_seq_types = keyboardMsg.getBodyRecord().newSequenceField(20022);
            if (type == 0) {
                HsCommRecord msgItem_market1 = msgItem_seq_types.newRecord();
                msgItem_market1.setFieldValue(167, "XSHG.esa".getBytes());
                HsCommRecord msgItem_market2 = msgItem_seq_types.newRecord();
                msgItem_market2.setFieldValue(167, "XSHE.esa".getBytes());
                HsCommRecord msgItem_market3 = msgItem_seq_types.newRecord();
                msgItem_market3.setFieldValue(167, "XSHG.MRI".getBytes());
                HsCommRecord msgItem_market4 = msgItem_seq_types.newRecord();
                msgItem_market4.setFieldValue(167, "XSHE.MRI".getBytes());
                HsCommRecord msgItem_market5 = msgItem_seq_types.newRecord();
                msgItem_market5.setFieldValue(167, "XBHS".getBytes());
                HsCommRecord msgItem_market6 = msgItem_seq_types.newRecord();
                msgItem_market6.setFieldValue(167, "XNAS.ES".getBytes());
                HsCommRecord msgItem_market7 = msgItem_seq_types.newRecord();
                msgItem_market7.setFieldValue(167, "XASE.ES".getBytes());
                HsCommRecord msgItem_market8 = msgItem_seq_types.newRecord();
                msgItem_market8.setFieldValue(167, "XNYS.ES".getBytes());
                HsCommRecord msgItem_market9 = msgItem_seq_types.newRecord();
                msgItem_market9.setFieldValue(167, "XNAS.MRI".getBytes());
                HsCommRecord msgItem_market10 = msgItem_seq_types.newRecord();
                msgItem_market10.setFieldValue(167, "XASE.MRI".getBytes());
                HsCommRecord msgItem_market11 = msgItem_seq_types.newRecord();
                msgItem_market11.setFieldValue(167, "XNYS.MRI".getBytes());

            }

            // Type 0 makes queryStocksResponse send through the "XSHG" route, matching the session
            // the message was created on.
            queryStocksResponse(keyboardMsg, handler, userInfo, 0, null);
        }
    }

    /**
     * Sends a keyboard-search request and replies under 3002. Each record in the 20030 sequence
     * becomes a Stock with name, code, code type and special marker. A missing sequence yields an
     * empty list, not null, so callers always get a list. Exceptions from send are only printed,
     * and then the handler gets no reply.
     */
    private void queryStocksResponse(HsCommMessage keyboardMsg, final Handler handler, final Object userInfo, int type, String[] markets) {
        String market_ = "";
        // Type -1 with a markets array routes by its first entry, for example {"XSHE","XSHG"}
        // routes by "XSHE". Anything else uses "XSHG".
        if (type == -1 && markets != null) {
            market_ = markets[0];
        } else {
            market_ = "XSHG";
        }
        try {
            mConnectionManager.send(keyboardMsg, new INetworkResponse() {
                @Override
                public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                    HsFieldItem item = hsCommMessage.getBodyRecord().getItemByFieldId(20030);
                    if (item != HsNoneItem.NoneItem) {
                        HsCommSequenceItem sequenceItem = (HsCommSequenceItem) item;
                        int size = sequenceItem.getRecordCount();
                        ArrayList<Stock> stockList = new ArrayList<Stock>();
                        for (int i = 0; i < size; i++) {
                            Stock stock = new Stock();
                            HsCommRecord record = sequenceItem.getRecord(i);
                            stock.setStockName(record.getStringValue(55));
                            stock.setStockCode(record.getStringValue(48));
                            stock.setCodeType(record.getStringValue(167));
                            stock.setSpecialMarker(record.getInt64Value(20100));
                            stockList.add(stock);
                        }
                        sendMessage(stockList, handler, 3002, userInfo);
                    } else {
                        sendMessage(new ArrayList<Stock>(), handler, 3002, userInfo);
                    }

                }
            },market_);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadTrends(final Stock pStock, final int minDate, final int crc, final Handler handler, final Object userInfo) {

        if (pStock != null) {
            // The cache key holds only code and market, for example "600000#XSHG". So only the
            // default request, with minDate 0, reads it here, and only that request writes it back
            // below.
            if (minDate == 0) {
                String queryindex = pStock.getStockCode() + "#" + pStock.getMarketType();
                ToUserMessageData temp = new ToUserMessageData();
                temp.data = queryindex;
                temp.userinfo = userInfo;
                temp.handler = handler;
                Message msg = Message.obtain(mReadCacheHandler);
                msg.obj = temp;
                msg.what = READCACHE_LOADTREND;
                if (mEnableCache)
                    mReadCacheHandler.sendMessage(msg);

            }
            try {
                HsCommMessage thendsMsg = mConnectionManager.createMessage(3, 6001, 0,pStock.getMarketType());
                if (thendsMsg != null) {
                    HsCommRecord thendsBody = thendsMsg.getBodyRecord();
                    thendsBody.setFieldValue(61, 2);
                    thendsBody.setFieldValue(48, pStock.getStockCode().getBytes());
                    thendsBody.setFieldValue(167,  pStock.getCodeType().getBytes());
                    // minDate and crc are optional request fields and are sent only when non-zero.
                    // With both 0 the request carries just the stock and the fixed fields above.
                    if (minDate != 0) {
                        thendsBody.setFieldValue(10014, minDate);
                    }
                    if (crc != 0)
                        thendsBody.setFieldValue(20015, crc);
                    mConnectionManager.send(thendsMsg, new INetworkResponse() {
                        @Override
                        public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                            HsCommRecord thendsBodyRecord = hsCommMessage.getBodyRecord();
                            HsFieldItem thendsItem = thendsBodyRecord.getItemByFieldId(20043);
                            if (thendsItem != HsNoneItem.NoneItem) {
                                HsCommSequenceItem thendsSequence = (HsCommSequenceItem) thendsItem;
                                final ArrayList<StockTrend.Item> trendDataList = new ArrayList<StockTrend.Item>();
                                // The reply's own date and crc are stored on the result, not the
                                // values sent in the request.
                                int date = thendsBodyRecord.getIntValue(20041);
                                int crc = thendsBodyRecord.getIntValue(20015);
                                final StockTrend.Data trendDatas = new StockTrend.Data();
                                trendDatas.setDate(date);
                                trendDatas.setCrc(crc);
                                int len = thendsSequence.getRecordCount();
                                for (int k = 0; k < len; k++) {
                                    final StockTrend.Item stockTrendItem = new StockTrend.Item();
                                    HsCommRecord record = thendsSequence.getRecord(k);
                                    // Recomputed for every record although it depends only on
                                    // pStock. Prices and averages are divided by it, while volume
                                    // and money are stored raw.
                                    float priceUnit = QWQuoteBase.getPriceUnit(pStock);
                                    if (record != null) {
                                        stockTrendItem.setPrice(record.getInt64Value(44) / priceUnit);
                                        stockTrendItem.setAvg(record.getInt64Value(49) / priceUnit);
                                        stockTrendItem.setWavg(record.getInt64Value(50) / priceUnit);
                                        stockTrendItem.setVol(record.getInt64Value(387));
                                        stockTrendItem.setMoney(record.getInt64Value(8504));
                                        stockTrendItem.setTime(record.getIntValue(10014));
                                        stockTrendItem.setDay5TrendDipPlayDate(date);
                                    } else {
                                        stockTrendItem.setPrice(0);
                                        stockTrendItem.setAvg(0);
                                        stockTrendItem.setWavg(0);
                                        stockTrendItem.setVol(0);
                                        stockTrendItem.setMoney(0);
                                    }
                                    trendDataList.add(stockTrendItem);
                                }

                                trendDatas.setItems(trendDataList);
                                sendMessage(trendDatas, handler, 6001, userInfo);
                                // The marker is posted before the pending lookup is removed. A
                                // lookup that is already running on the cache thread then sees the
                                // marker at its second check, and one still queued is removed
                                // outright.
                                if (mEnableCache && minDate == 0) {
                                    mReadCacheHandler.sendEmptyMessage(R_READCACHE_LOADTREND);
                                    mReadCacheHandler.removeMessages(READCACHE_LOADTREND);
                                    if (mEnableCache) {
                                        mSaveCacheThread.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // An empty trend list, or a generated JSON without a
                                                // "data" entry, is not written, so the cache never
                                                // stores an empty trend.
                                                if (trendDataList == null || trendDataList.size() == 0) {
                                                    return;
                                                }
                                                JSONObject json = TrendUtils.generateTrendJSONObjectForDB(trendDataList, date);
                                                if (json.isNull("data")) {
                                                    return;
                                                }
                                                String queryindex = pStock.getStockCode() + "#" + pStock.getMarketType();
                                                if (mEnableCache) {
                                                    DBCacheManager.getInstance(mContext).updateCache(queryindex, HsCacheDataType.TREND,
                                                            json.toString());
                                                }
                                            }
                                        });

                                    }
                                }
                            } else {
                                sendMessage(new StockTrend.Data(), handler, 6001, userInfo);
                            }
                        }
                    },pStock.getMarketType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void load5DayTrends(final Stock pStock, final int minDat, final int crc, final Handler handler, final Object userInfo) {
        if (pStock != null) {
            try {
                HsCommMessage thendsMsg = mConnectionManager.createMessage(3, 6007, 0,pStock.getMarketType());
                if (thendsMsg != null) {
                    HsCommRecord thendsBody = thendsMsg.getBodyRecord();
                    thendsBody.setFieldValue(61, 2);
                    thendsBody.setFieldValue(48, pStock.getStockCode().getBytes());
                    thendsBody.setFieldValue(167,  pStock.getCodeType().getBytes());
                    mConnectionManager.send(thendsMsg, new INetworkResponse() {
                        @Override
                        public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                            HsCommRecord thendsBodyRecord = hsCommMessage.getBodyRecord();
                            HsFieldItem thendsItem = thendsBodyRecord.getItemByFieldId(20043);
                            if (thendsItem != HsNoneItem.NoneItem) {
                                HsCommSequenceItem thendsSequence = (HsCommSequenceItem) thendsItem;
                                final ArrayList<StockTrend.Item> trendDataList = new ArrayList<StockTrend.Item>();
                                int date = thendsBodyRecord.getIntValue(20041);
                                final StockTrend.Data trendDatas = new StockTrend.Data();
                                trendDatas.setDate(date);
                                int len = thendsSequence.getRecordCount();
                                for (int k = 0; k < len; k++) {
                                    final StockTrend.Item stockTrendItem = new StockTrend.Item();
                                    HsCommRecord record = thendsSequence.getRecord(k);
                                    float priceUnit = QWQuoteBase.getPriceUnit(pStock);
                                    if (record != null) {
                                        stockTrendItem.setPrice(record.getInt64Value(44) / priceUnit);
                                        stockTrendItem.setWavg(record.getInt64Value(50) / priceUnit);
                                        stockTrendItem.setVol(record.getInt64Value(387));
                                        stockTrendItem.setMoney(record.getInt64Value(8504));
                                        stockTrendItem.setTime(record.getIntValue(10014));
                                        // Each item takes its date from its own record rather than
                                        // the reply-level date, since the items span several days.
                                        stockTrendItem.setDay5TrendDipPlayDate(record.getIntValue(20041));
                                    } else {
                                        stockTrendItem.setPrice(0);
                                        stockTrendItem.setWavg(0);
                                        stockTrendItem.setVol(0);
                                        stockTrendItem.setMoney(0);
                                    }
                                    trendDataList.add(stockTrendItem);
                                }

                                trendDatas.setItems(trendDataList);
                                sendMessage(trendDatas, handler, 6007, userInfo);
                                // Written under "code#marketType" with type TREND, the same entry
                                // loadTrends uses. Whichever write runs last, in the single-thread
                                // order, replaces the stored trend.
                                if (mEnableCache) {
                                    mReadCacheHandler.sendEmptyMessage(R_READCACHE_LOADTREND);
                                    mReadCacheHandler.removeMessages(READCACHE_LOADTREND);
                                    mSaveCacheThread.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (trendDataList == null || trendDataList.size() == 0) {
                                                return;
                                            }
                                            JSONObject json = TrendUtils.generateTrendJSONObjectForDB(trendDataList, date);
                                            if (json.isNull("data")) {
                                                return;
                                            }
                                            String queryindex = pStock.getStockCode() + "#" + pStock.getMarketType();
                                            if (mEnableCache) {
                                                DBCacheManager.getInstance(mContext).updateCache(queryindex, HsCacheDataType.TREND,
                                                        json.toString());
                                            }
                                        }
                                    });
                                }
                            } else {
                                // A missing 20043 sequence still replies, with an empty
                                // StockTrend.Data, so the caller is not left waiting.
                                sendMessage(new StockTrend.Data(), handler, 6007, userInfo);
                            }
                        }
                    },pStock.getMarketType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void loadKline(Stock stock, long date, long time, int period, int count, Handler handler, Object userInfo) {
        loadKline(stock, date, time, period, count, handler, userInfo, 1);
    }

    @Override
    public void loadKline(final Stock pStock, long date, final long time, final int period, int count, final Handler handler, final Object userInfo, final int direction) {
        if (pStock != null) {
            // Every request parameter except direction is part of the key. For example, code C,
            // market M, date 0, time 0, period 5 and count 100 give "C#M#0#0#5#100". A different
            // count therefore misses an entry cached for another count.
            String queryindex = pStock.getStockCode() + "#" + pStock.getMarketType() + "#"
                    + date + "#" + time + "#" + period + "#" + count;
            ToUserMessageData temp = new ToUserMessageData();
            temp.data = queryindex;
            temp.handler = handler;
            temp.userinfo = userInfo;
            Message msg = Message.obtain(mReadCacheHandler);
            msg.obj = temp;
            msg.what = READCACHE_LOADKLINE;
            if (mEnableCache)
                mReadCacheHandler.sendMessage(msg);
            try {
                HsCommMessage klineMsg = mConnectionManager.createMessage(3, 6002, 0, pStock.getMarketType());
                if (klineMsg != null) {
                    HsCommRecord klineBody = klineMsg.getBodyRecord();
                    // The K-line mode comes from QuoteUtils' shared setting, not from a parameter.
                    int mode = QuoteUtils.getKlineMode();
                    klineBody.setFieldValue(20044, period);
                    klineBody.setFieldValue(20061, mode);
                    klineBody.setFieldValue(20046, direction);
                    klineBody.setFieldValue(20047, count);
                    klineBody.setFieldValue(48, pStock.getStockCode().getBytes());
                    klineBody.setFieldValue(167,  pStock.getCodeType().getBytes());
                    // A date of 0 asks for no explicit starting point. Date and time are sent only
                    // together.
                    if (0 != date) {
                        klineBody.setFieldValue(20041, date);
                        klineBody.setFieldValue(10014, time);
                    }
                    mConnectionManager.send(klineMsg, new INetworkResponse() {
                        @Override
                        public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                            HsCommRecord klineBodyRecord = hsCommMessage.getBodyRecord();
                            HsFieldItem klineBodyRecordItem = klineBodyRecord.getItemByFieldId(20050);
                            if (klineBodyRecordItem != HsNoneItem.NoneItem) {
                                // Posted only when the reply has K-line data. A reply without it
                                // leaves any pending cache lookup free to deliver cached data
                                // after the empty reply.
                                if (mEnableCache) {
                                    mReadCacheHandler.sendEmptyMessage(R_READCACHE_LOADKLINE);
                                }
                                if (mEnableCache) {
                                    mReadCacheHandler.removeMessages(READCACHE_LOADKLINE);
                                }
                                final ArrayList<StockKline.Item> klineItemModeDatas = new ArrayList<StockKline.Item>();
                                HsCommSequenceItem klineReqs = (HsCommSequenceItem) klineBodyRecord.getItemByFieldId(20050);
                                int klineSize = klineReqs.getRecordCount();
                                for (int kline = 0; kline < klineSize; kline++) {
                                    HsCommRecord klineReqItem = klineReqs.getRecord(kline);
                                    StockKline.Item klineItemModeData = new StockKline.Item();
                                    // fillKlineData scales the prices by this stock's unit and
                                    // keeps money and volume raw.
                                    fillKlineData(klineReqItem, klineItemModeData, pStock);
                                    klineItemModeDatas.add(klineItemModeData);
                                }
                                final StockKline.Data stockKlineData = new StockKline.Data();
                                stockKlineData.setKlineDatas(klineItemModeDatas);
                                // The period goes onto the result, so a handler serving several
                                // periods can tell replies apart.
                                stockKlineData.setPeroid(period);
                                sendMessage(stockKlineData, handler, 6002, userInfo);
                                if (mEnableCache) {
                                    mSaveCacheThread.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The same queryindex as the read side is reused, so a
                                            // later identical request can be answered from this
                                            // entry.
                                            JSONObject json = QuoteUtils.generateKlineJSONObjectForDB(klineItemModeDatas, period);
                                            if (mEnableCache) {
                                                DBCacheManager.getInstance(mContext)
                                                        .updateCache(queryindex, HsCacheDataType.KLINE, json.toString());
                                            }
                                        }
                                    });
                                }
                            } else {
                                // An empty item list rather than null, so handlers can iterate the
                                // result without a null check.
                                StockKline.Data empty = new StockKline.Data();
                                empty.setKlineDatas(new ArrayList<StockKline.Item>());
                                sendMessage(empty, handler, 6002, userInfo);
                            }
                        }
                    },pStock.getMarketType());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void loadRealtime(final Stock pStock, final Handler handler, final Object userInfo) {
        int[] files = getStockRealTimeFields(pStock);
        loadRealtime(pStock, files, "1", pStock.getMarketType(), handler, userInfo);
    }

    @Override
    public void loadRealtime(final Stock pStock, int[] fields, String level, String marketType, final Handler handler, final Object userInfo) {
        if (pStock != null) {
            // The cache key has the form "code#marketType", the same form saveRealtimetoCache
            // writes.
            String queryindex = pStock.getStockCode() + "#" + pStock.getMarketType();
            Message msg = Message.obtain(mReadCacheHandler);
            msg.what = READCACHE_LOADREALTIME;
            ToUserMessageData temp = new ToUserMessageData();
            temp.data = queryindex;
            temp.userinfo = userInfo;
            temp.handler = handler;
            msg.obj = temp;
            if (mEnableCache)
                mReadCacheHandler.sendMessage(msg);
            try {
                HsCommMessage realTimeMsg = mConnectionManager.createMessage(3, 3001, 0,pStock.getMarketType());
                if (realTimeMsg != null) {
                    HsCommRecord realTimeMsgBody = realTimeMsg.getBodyRecord();
                    realTimeMsgBody.setFieldValue(61, level);
                    HsCommSequenceItem stocksSeq = realTimeMsgBody.newSequenceField(20030);
                    HsCommRecord stocksSeqRecord = stocksSeq.newRecord();
                    stocksSeqRecord.setFieldValue(48, pStock.getStockCode().getBytes());
                    stocksSeqRecord.setFieldValue(167, pStock.getCodeType().getBytes());
                    HsCommSequenceItem fieldsSeqs = realTimeMsgBody.newSequenceField(20057);
                    // One record per requested field id, in array order.
                    for (int filed = 0; filed < fields.length; filed++) {
                        HsCommRecord field = fieldsSeqs.newRecord();
                        field.setFieldValue(20069, fields[filed]);
                    }
                    mConnectionManager.send(realTimeMsg, new INetworkResponse() {
                        @Override
                        public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                            HsCommRecord realTimeBodyRecord = hsCommMessage.getBodyRecord();
                            HsFieldItem realTimeItem = realTimeBodyRecord.getItemByFieldId(20030);
                            if (realTimeItem != HsNoneItem.NoneItem) {
                                if (mEnableCache) {
                                    mReadCacheHandler.sendEmptyMessage(R_READCACHE_LOADREALTIME);
                                }
                                if (mEnableCache) {
                                    mReadCacheHandler.removeMessages(READCACHE_LOADREALTIME);
                                }
                                // Only the first record is parsed, since the request named one
                                // stock.
                                HsCommRecord realtimData = ((HsCommSequenceItem) realTimeItem).getRecord(0);
                                final Realtime stockRealTime = fillH5QuoteRealtimeData(realtimData);
                                if (stockRealTime != null) {
                                    // When the server sends no name, fillH5QuoteRealtimeData sets
                                    // "--". A cached real name then replaces it before delivery.
                                    // This database read runs on the reply's thread, not the cache
                                    // thread.
                                    if (mEnableCache && stockRealTime.getName().equals("--")) {
                                        Realtime tmp = (Realtime) DBCacheManager.getInstance(mContext).queryCache(queryindex, HsCacheDataType.REALTIME);
                                        if (tmp != null) {
                                            String stockname = tmp.getName();
                                            if (!TextUtils.isEmpty(stockname) && !"--".equals(stockname))
                                                stockRealTime.setName(stockname);
                                        }
                                    }
                                    // Delivered first, then saved in the background, so the
                                    // database write does not delay the caller.
                                    sendMessage(stockRealTime, handler, 3001, userInfo);
                                    if (mEnableCache) {
                                        mSaveCacheThread.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                saveRealtimetoCache(stockRealTime);
                                            }
                                        });
                                    }
                                } else
                                    sendMessage(null, handler, 3001, userInfo);
                            } else {
                                // A reply without the 20030 sequence still answers, with null
                                // data, so callers must handle a null Realtime under 3001.
                                sendMessage(null, handler, 3001, userInfo);
                            }
                        }
                    },pStock.getMarketType());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one Realtime to the cache under "code#marketType". The JSON is built with the code
     * written as "code.marketType". For example, code 600000 with market type XSHG gives key
     * "600000#XSHG" and code string "600000.XSHG". Synchronising on rt keeps two tasks from
     * serialising the same object at once. Any exception is swallowed, so a bad record is simply
     * not cached.
     */
    public void saveRealtimetoCache(Realtime rt) {
        synchronized (rt) {
            try {
                String queryindex = rt.getStock().getStockCode() + "#" + rt.getStock().getMarketType();
                String codetype = rt.getStock().getStockCode() + "." + rt.getStock().getMarketType();
                JSONObject object = QuoteUtils.generateRealtimeJSONObjectForDB(StaticConstantAndMethodUtils.getALL_KEY(), rt, codetype);
                // Nothing is written unless the generated object has a "data" entry.
                if (object != null && !object.isNull("data")) {
                    if (mEnableCache) {
                        DBCacheManager.getInstance(mContext).updateCache(queryindex, HsCacheDataType.REALTIME, object.toString());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void loadListRealtime(final Stock[] pStock, final Handler handler, final Object userInfo) {
        if (pStock == null || pStock.length == 0 || pStock[0] == null) {
            return;
        }
        int[] fields = getStockRealTimeFields(pStock[0]);
        try {
            loadListRealtime(pStock, fields, "", pStock[0].getMarketType(), handler, userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadListRealtime(final Stock[] pStock, int[] fields, String level, String marketType, final Handler handler, final Object userInfo) {
        if (pStock == null || pStock.length == 0) {
            return;
        }
        // One key per stock, in array order. Every element is dereferenced, so a null stock after
        // the first throws before anything is sent.
        int l = pStock.length;
        ArrayList<String> queryindex = new ArrayList<String>();
        for (int i = 0; i < l; i++) {
            queryindex.add(pStock[i].getStockCode() + "#" + pStock[i].getMarketType());
        }
        Message msg = Message.obtain(mReadCacheHandler);
        msg.what = READCACHE_LOADREALTIMES;
        ToUserMessageData temp = new ToUserMessageData();
        temp.handler = handler;
        temp.userinfo = userInfo;
        temp.data = queryindex;
        msg.obj = temp;
        if (mEnableCache)
            mReadCacheHandler.sendMessage(msg);
        try {
            // If the message cannot be created, the handler still gets an answer, null under 3001,
            // so callers are not left waiting.
            HsCommMessage realTimeMsg = mConnectionManager.createMessage(3, 3001, 0,pStock[0].getMarketType());
            if (realTimeMsg == null) {
                sendMessage(null, handler, 3001, userInfo);
                return;
            } else {
                HsCommRecord realTimeMsgBody = realTimeMsg.getBodyRecord();
                realTimeMsgBody.setFieldValue(61, 2);
                HsCommSequenceItem stocksSeq = realTimeMsgBody.newSequenceField(20030);
                int len = pStock.length;
                // All stocks go in one request on the first stock's market session. For example,
                // stocks from two markets are still sent through the first one's route.
                for (int k = 0; k < len; k++) {
                    Stock stock = pStock[k];
                    HsCommRecord stocksSeqRecord = stocksSeq.newRecord();
                    stocksSeqRecord.setFieldValue(48, stock.getStockCode().getBytes());
                    stocksSeqRecord.setFieldValue(167, stock.getCodeType().getBytes());
                }
                HsCommSequenceItem fieldsSeqs = realTimeMsgBody.newSequenceField(20057);
                for (int filed = 0; filed < fields.length; filed++) {
                    HsCommRecord field = fieldsSeqs.newRecord();
                    field.setFieldValue(20069, fields[filed]);
                }
                mConnectionManager.send(realTimeMsg, new INetworkResponse() {
                    @Override
                    public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                        // A reply that is not MSG_SUCCESS is dropped without any message to the
                        // handler.
                        if (messageErrors == IH5Session.MessageErrors.MSG_SUCCESS) {
                            HsCommRecord realTimeBodyRecord = hsCommMessage.getBodyRecord();
                            HsFieldItem realTimeItem = realTimeBodyRecord.getItemByFieldId(20030);
                            if (realTimeItem != HsNoneItem.NoneItem) {
                                if (mEnableCache) {
                                    mReadCacheHandler.sendEmptyMessage(R_READCACHE_LOADREALTIMES);
                                }
                                if (mEnableCache) {
                                    mReadCacheHandler.removeMessages(READCACHE_LOADREALTIMES);
                                }
                                HsCommSequenceItem realtimeSequence = (HsCommSequenceItem) realTimeItem;
                                int len = realtimeSequence.getRecordCount();
                                final ArrayList<Realtime> stockRealTime = new ArrayList<Realtime>();
                                for (int k = 0; k < len; k++) {
                                    HsCommRecord realtimData = realtimeSequence.getRecord(k);
                                    Realtime realTime = fillH5QuoteRealtimeData(realtimData);
                                    if (realTime != null) {
                                        stockRealTime.add(realTime);
                                    }
                                }
                                // When the sequence is present but nothing parsed, an empty list
                                // is sent. A missing sequence sends null instead.
                                if (stockRealTime.size() != 0) {
                                    sendMessage(stockRealTime, handler, 3001, userInfo);
                                    if (mEnableCache) {
                                        mSaveCacheThread.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Each Realtime is saved on its own under its own
                                                // "code#marketType" key.
                                                if (stockRealTime == null || stockRealTime.size() == 0) {
                                                    return;
                                                }
                                                int l = stockRealTime.size();
                                                for (int i = 0; i < l; i++) {
                                                    saveRealtimetoCache(stockRealTime.get(i));
                                                }
                                            }
                                        });

                                    }
                                } else
                                    sendMessage(stockRealTime, handler, 3001, userInfo);
                            } else {
                                sendMessage(null, handler, 3001, userInfo);
                            }
                        }
                    }
                },pStock[0].getMarketType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The copy carries only code and code type, so other fields on the given Stock are not sent.
     */
    public void loadUnderlyingCode(Stock stock, Handler handler, Object userInfo) {
        if (stock != null) {
            Stock[] stocks = new Stock[1];
            stocks[0] = new Stock(stock.getStockCode(), stock.getCodeType());
            loadUnderlyingCode(stocks, handler, userInfo);
        }
    }
    /**
     * Asks function 2010 for underlying data of every given stock, routed by the first stock's
     * market type. It replies with an UnderlyingData array under 2010, but only for a successful,
     * non-empty reply. Failures and empty replies send nothing.
     */
    public void loadUnderlyingCode(final Stock[] stocks, final Handler handler, final Object userInfo) {
        if (stocks == null || stocks.length == 0)
            return;
        try {

            HsCommMessage commessage = mConnectionManager.createMessage(3, 2010, 0, stocks[0].getMarketType());
            if (commessage != null) {
                HsCommSequenceItem stocksSeq = commessage.getBodyRecord().newSequenceField(20030);
                int len = stocks.length;
                for (int k = 0; k < len; k++) {
                    Stock stock = stocks[k];
                    HsCommRecord stocksSeqRecord = stocksSeq.newRecord();
                    stocksSeqRecord.setFieldValue(48, stock.getStockCode().getBytes());
                    stocksSeqRecord.setFieldValue(167, stock.getCodeType().getBytes());
                }

                mConnectionManager.send(commessage, new INetworkResponse() {
                    @Override
                    public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                        if (messageErrors == IH5Session.MessageErrors.MSG_SUCCESS) {
                            UnderlyingData[] datas;
                            HsCommRecord msgbody = hsCommMessage.getBodyRecord();
                            HsFieldItem fieldItem = msgbody.getItemByFieldId(20030);
                            // The cast assumes the 20030 sequence is present. An exception here
                            // escapes the send callback rather than the surrounding try.
                            HsCommSequenceItem stockseq = (HsCommSequenceItem)fieldItem;
                            int len = stockseq.getRecordCount();
                            if(len != 0) {
                                datas = new UnderlyingData[len];
                                for (int i = 0; i < len; i++) {
                                    // The slot is filled before the null-record check, so the
                                    // array never holds null. A null record leaves an empty
                                    // UnderlyingData at that index.
                                    datas[i] = new UnderlyingData();
                                    HsCommRecord itemdata = stockseq.getRecord(i);
                                    if (itemdata == null) continue;
                                    Stock stock = new Stock();
                                    String code = itemdata.getStringValue(48);
                                    if (!TextUtils.isEmpty(code))
                                        stock.setStockCode(code);
                                    String codetype = itemdata.getStringValue(167);
                                    if (!TextUtils.isEmpty(codetype))
                                        stock.setCodeType(codetype);

                                    datas[i].setStock(stock);
                                    // Each stock record carries its underlying entries in the
                                    // nested 20117 sequence. Null entries are skipped.
                                    HsFieldItem tmps = itemdata.getItemByFieldId(20117);
                                    HsCommSequenceItem underitems = (HsCommSequenceItem) tmps;
                                    int len2 = underitems.getRecordCount();
                                    for (int j = 0; j < len2; j++) {
                                        HsCommRecord uitem = underitems.getRecord(j);
                                        if (uitem == null) continue;
                                        long type = uitem.getInt64Value(20116);
                                        String u = uitem.getStringValue(20101);
                                        String name = uitem.getStringValue(55);
                                        String stockcode = uitem.getStringValue(167);
                                        long date = uitem.getInt64Value(20102);
                                        long price = uitem.getInt64Value(20103);
                                        String call_put = uitem.getStringValue(20107);
                                        long expire_date = uitem.getInt64Value(20110);
                                        // Entries are appended in sequence order, with all eight
                                        // values read from the same record.
                                        datas[i].addUnderlyingItem(type,u,name,stockcode,date,price,call_put,expire_date);
                                    }
                                }
                                sendMessage(datas,handler,2010,userInfo);
                            }
                        }
                    }
                },stocks[0].getMarketType());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Common delivery path for every reply. The data and userInfo are wrapped in a
     * QiiDataCenterMessage, msgId becomes Message.what, and the message is queued on the caller's
     * handler. A null handler makes the call a no-op, so requests made without a handler still run
     * but deliver nothing.
     */
    protected void sendMessage(Object data, Handler handler, int msgId, Object userInfo) {
        if (handler != null) {
            QiiDataCenterMessage messageData = new QiiDataCenterMessage();
            messageData.setUserInfo(userInfo);
            messageData.setMessageData(data);
            Message message = handler.obtainMessage();
            message.what = msgId;
            message.obj = messageData;
            handler.sendMessage(message);
        }
    }

    /**
     * Used by the cache thread. It behaves the same as sendMessage, so cached and network results
     * arrive identically.
     */
    protected void sendMessageToUser(Object data, Handler handler, int msgId, Object userInfo) {
        sendMessage(data, handler, msgId,userInfo);
    }

    @Override
    public void loadMarketData(String market, Handler handler, Object userInfo) {

    }

    @Override
    public void loadStockTick(final Stock stock, int begin, int count, final Handler handler, Object userInfo) {
        HsCommMessage commMessage = mConnectionManager.createMessage(3, 6005, 0, stock.getMarketType());
        if (commMessage != null) {
            HsCommRecord body = commMessage.getBodyRecord();
            body.setFieldValue(48, stock.getStockCode().getBytes());
            body.setFieldValue(167,  stock.getCodeType().getBytes());
            body.setFieldValue(20041, 0);
            body.setFieldValue(50002, begin);
            body.setFieldValue(20046, 1);
            body.setFieldValue(20047, count);
            mConnectionManager.send(commMessage, new INetworkResponse() {
                @Override
                public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                    HsFieldItem item = hsCommMessage.getBodyRecord().getItemByFieldId(106);
                    if (HsNoneItem.NoneItem != item) {
                        DealDetails details = new DealDetails();
                        HsCommSequenceItem stocks = (HsCommSequenceItem) hsCommMessage.getBodyRecord().getItemByFieldId(106);
                        ArrayList<StockTickItem> stockDetails = new ArrayList<StockTickItem>();
                        int count = stocks.getRecordCount();
                        float priceUnit = QWQuoteBase.getPriceUnit(stock);
                        for(int i = 0; i < count; i ++) {
                            HsCommRecord realtimData = stocks.getRecord(i);
                            StockTickItem tickitem = new StockTickItem();
                            // The raw integer is cast to float before dividing by the stock's
                            // unit. For example, raw 1234 with a unit of 100 gives 12.34.
                            tickitem.setPrice(((float)realtimData.getIntValue(44)) / priceUnit);
                            tickitem.setTotalVolume(realtimData.getInt64Value(387));
                            tickitem.setMinutes(realtimData.getIntValue(20014));
                            tickitem.setTradeFlag(realtimData.getIntValue(109));
                            stockDetails.add(tickitem);
                        }
                        details.setDealDetails(stockDetails);
                        sendMessage(details, handler, 6005, null);
                    }

                }
            },stock.getMarketType());
        }
    }

    /**
     * Default result count for keyboard searches when the caller passes 0.
     */
    private int requestMaxRecord() {
        return 10;
    }

    /**
     * Kinds are tested in a fixed order: US stock, index, block, future, then everything else. The
     * first match wins, so a stock that is both an index and a future gets the index list. Blocks
     * get HK_STOCK_REALTIME_FIELDS. A null stock gets the combined REALTIME_FIELDS list.
     */
    private int[] getStockRealTimeFields(Stock stock) {
        return stock == null ? REALTIME_FIELDS
                : (QWQuoteBase.isUsStock(stock) ? US_STOCK_REALTIME_FIELDS
                : (QWQuoteBase.isIndex(stock) ? INDEX_STOCK_REALTIME_FIELDS
                : (QWQuoteBase.isBlock(stock) ? HK_STOCK_REALTIME_FIELDS
                : (QWQuoteBase.isFuture(stock) ? FUTURE_STOCK_REALTIME_FIELDS
                : CN_STOCK_REALTIME_FIELDS))));
    }

    /**
     * Maps the server's trading-phase text to the integer codes Realtime stores. The match ignores
     * case, so "trade" and "TRADE" both give 19. An empty, null or unknown value gives 0.
     */
    private int getTradeStatus(String tradeStatus) {
        int status = 0;
        if (!TextUtils.isEmpty(tradeStatus)) {
            if ("PRETR".equalsIgnoreCase(tradeStatus)) {
                status = 17;
            } else if ("OCALL".equalsIgnoreCase(tradeStatus)) {
                status = 12;
            } else if ("TRADE".equalsIgnoreCase(tradeStatus)) {
                status = 19;
            } else if ("HALT".equalsIgnoreCase(tradeStatus)) {
                status = 7;
            } else if ("BREAK".equalsIgnoreCase(tradeStatus)) {
                status = 2;
            } else if ("POSTR".equalsIgnoreCase(tradeStatus)) {
                status = 16;
            } else if ("ENDTR".equalsIgnoreCase(tradeStatus)) {
                status = 5;
            } else if ("START".equalsIgnoreCase(tradeStatus)) {
                status = 18;
            } else if ("MCBREAK".equalsIgnoreCase(tradeStatus)) {
                status = 22;
            } else if ("NCBREAK".equalsIgnoreCase(tradeStatus)) {
                status = 23;
            } else if ("STOPT".equalsIgnoreCase(tradeStatus)) {
                status = 21;
            }
        }
        return status;
    }

    /**
     * Fills the breadth data used for indexes and blocks: rise count, fall count and total count
     * from fields 124, 125 and 126. The leading falling stocks come from sequence 1010 and the
     * leading rising ones from 1009.
     */
    private void fillH5IndexQuoteRealtimeData(HsCommRecord realtimData, Realtime realtime, Stock pStock) {
        if (realtime != null) {
            int count = realtimData.getIntValue(124);
            int fallCount = realtimData.getIntValue(125);
            int totalCount = realtimData.getIntValue(126);
            realtime.setFallCount(fallCount);
            realtime.setRiseCount(count);
            realtime.setTotalStocks(totalCount);
            ArrayList<Realtime> falllist = getLeadingStocks(realtimData,1010);
            if (falllist != null || falllist.size() != 0) {
                realtime.setFallLeading(falllist);
            }
            ArrayList<Realtime> riselist = getLeadingStocks(realtimData,1009);
            if (riselist != null || riselist.size() != 0) {
                realtime.setRiseLeading(riselist);
            }

        }
    }

    /**
     * Turns a nested sequence of constituent records into lightweight Realtime objects holding
     * only code, type, name, price, change and percentage. A missing sequence yields an empty
     * list, never null.
     */
    private ArrayList<Realtime> getLeadingStocks(HsCommRecord realtimData,int fieldId) {
        ArrayList<Realtime> riseStock = new ArrayList<Realtime>();
        HsFieldItem se = realtimData.getItemByFieldId(fieldId);
        if (se != HsNoneItem.NoneItem) {
            HsCommSequenceItem s = (HsCommSequenceItem) se;
            int recordCount = s.getRecordCount();
            for (int i = 0; i < recordCount; i++) {
                HsCommRecord reccord = s.getRecord(i);
                Realtime r = new Realtime();
                riseStock.add(r);
                String stockName = reccord.getStringValue(55);
                r.setCode(reccord.getStringValue(48));
                r.setCodeType(reccord.getStringValue(167));
                r.setName(stockName);
                Stock stock = new Stock();
                stock.setStockName(reccord.getStringValue(55));
                stock.setStockCode(reccord.getStringValue(48));
                stock.setCodeType(reccord.getStringValue(167));
                // Each constituent's own price unit is used, since it may differ in kind from the
                // parent index.
                float priceUnit = QWQuoteBase.getPriceUnit(stock);

                float newPrice = reccord.getIntValue(31) / priceUnit;
                r.setNewPrice(newPrice);
                float diffPrice = reccord.getIntValue(20037) / priceUnit;
                r.setPriceChange(String.valueOf(diffPrice) );
                // The percentage is a scaled integer. For example, 500 / 10000 = 0.05.
                float value =  reccord.getIntValue(20038) / PRECENT_UINIT;
                String precent = QWFormatUtils.formatPercent(value);
                r.setPriceChangePrecent(precent);
                // Derived from the new price and the change ratio, not read from the server. With
                // new price 10.0 and value 0.05 the result is 10.0 - 0.5 = 9.5.
                r.setPreClosePrice(newPrice - (newPrice * value));
            }
        }
        return riseStock;
    }
    /**
     * Adds futures-specific values after the common fill. It adds position amount and its change,
     * previous and current settlement, and the bid and ask ladders. Prices are scaled by the
     * contract's unit and amounts are stored raw.
     */
    private void fillH5FuturesRealtimeData(HsCommRecord realtimData, Realtime realtime, Stock pStock) {

        if (realtime != null) {
            float priceUnit = QWQuoteBase.getPriceUnit(pStock);
            realtime.setFuturesAmountDelta(realtimData.getInt64Value(123));
            realtime.setFuturesPrevAmount(realtimData.getInt64Value(122));
            realtime.setFuturesPrevSettlement(realtimData.getInt64Value(28) / priceUnit);
            realtime.setFuturesSettlement(realtimData.getInt64Value(27) / priceUnit);
            // Futures always use a hand size of 1, overriding the value the common fill read from
            // field 72.
            realtime.setHand(1);
            // Previous close is re-read only when a positive previous settlement came back, using
            // a small threshold rather than a zero test on the float.
            if(realtime.getFuturesPrevSettlement() > 0.00001) {
                realtime.setPreClosePrice(realtimData.getInt64Value(140) / priceUnit);
            }
            //买卖五档
            HsFieldItem buyPriceVolumeRecord = realtimData.getItemByFieldId(10068);
            HsCommSequenceItem buyPriVolSequence;
            int len;
            if (buyPriceVolumeRecord != HsNoneItem.NoneItem) {
                buyPriVolSequence = (HsCommSequenceItem)buyPriceVolumeRecord;
                if (buyPriVolSequence != null) {
                    ArrayList<Realtime.PriceVolumeItem> buyPriceList = new ArrayList<Realtime.PriceVolumeItem>();
                    len = buyPriVolSequence.getRecordCount();
                    for (int buyPriVol = 0; buyPriVol < len; buyPriVol++) {
                        HsCommRecord buyPriVol_Record = buyPriVolSequence.getRecord(buyPriVol);
                        Realtime.PriceVolumeItem buyPriVolItem = new Realtime.PriceVolumeItem();
                        buyPriVolItem.price = buyPriVol_Record.getInt64Value(20067) / priceUnit;
                        buyPriVolItem.volume = buyPriVol_Record.getIntValue(39);
                        buyPriceList.add(buyPriVolItem);
                    }
                    realtime.setBuyPriceList(buyPriceList);
                }
            }

            HsFieldItem sellPriceVolumeRecord = realtimData.getItemByFieldId(10069);
            HsCommSequenceItem sellPriVolSequence;
            if (sellPriceVolumeRecord != HsNoneItem.NoneItem) {
                sellPriVolSequence = (HsCommSequenceItem) sellPriceVolumeRecord;
                if (sellPriVolSequence != null) {
                    ArrayList<Realtime.PriceVolumeItem> sellPriceList = new ArrayList<Realtime.PriceVolumeItem>();
                    len = sellPriVolSequence.getRecordCount();
                    for (int sellPriVol = 0; sellPriVol < len; sellPriVol++) {
                        HsCommRecord buyPriVol_Record = sellPriVolSequence.getRecord(sellPriVol);
                        Realtime.PriceVolumeItem sellPriVolItem = new Realtime.PriceVolumeItem();
                        sellPriVolItem.price = buyPriVol_Record.getInt64Value(20067) / priceUnit;
                        sellPriVolItem.volume = buyPriVol_Record.getIntValue(39);
                        sellPriceList.add(sellPriVolItem);
                    }
                    realtime.setSellPriceList(sellPriceList);
                }
            }
        }
    }

    /**
     * Fills data for ordinary stocks after the common fill. It adds trade count, a FinancialItem
     * of formatted strings and the two order ladders with entrust counts and queues. A missing
     * ladder sequence leaves the list on realtime untouched.
     */
    private void fillH5StockRealtimeData(HsCommRecord realtimData, Realtime realtime, Stock pStock) {
        if (realtime != null) {
            float priceUnit = QWQuoteBase.getPriceUnit(pStock);
            realtime.setTradeNumber(realtimData.getIntValue(8503));
            FinancialItem financial = new FinancialItem();
            realtime.setFinancial(financial);
            // Share counts and market values are formatted as big numbers from raw integers. Net
            // asset and EPS are scaled by the price unit and formatted as prices. PE and PB are
            // scaled by the unit and shown with 2 decimals.
            financial.setTotalShares(QWFormatUtils.formatBigNumber(realtimData.getInt64Value(20063)));
            financial.setCirculationShares(QWFormatUtils.formatBigNumber(realtimData.getInt64Value(110)));
            financial.setNetAsset(QWFormatUtils.formatPrice(pStock, realtimData.getIntValue(94) / priceUnit));
            financial.setPE(QWFormatUtils.format(2, realtimData.getIntValue(20064) / priceUnit));
            financial.setPBRate(QWFormatUtils.format(2, realtimData.getIntValue(45) / priceUnit));
            financial.setEPS(QWFormatUtils.formatPrice(pStock, realtimData.getIntValue(112) / priceUnit));
            financial.setMarketValue(QWFormatUtils.formatBigNumber(realtimData.getInt64Value(91)));
            financial.setCirculationValue(QWFormatUtils.formatBigNumber(realtimData.getInt64Value(111)));
            HsFieldItem buyPriceVolumeRecord = realtimData.getItemByFieldId(10068);
            HsCommSequenceItem buyPriVolSequence;
            int len = 0;
            if (buyPriceVolumeRecord != HsNoneItem.NoneItem) {
                buyPriVolSequence = (HsCommSequenceItem)buyPriceVolumeRecord;
                if (buyPriVolSequence != null) {
                    ArrayList<Realtime.PriceVolumeItem> buyPriceList = new ArrayList<Realtime.PriceVolumeItem>();
                    len = buyPriVolSequence.getRecordCount();
                    for (int buyPriVol = 0; buyPriVol < len; buyPriVol++) {
                        HsCommRecord buyPriVol_Record = buyPriVolSequence.getRecord(buyPriVol);
                        Realtime.PriceVolumeItem buyPriVolItem = new Realtime.PriceVolumeItem();
                        buyPriVolItem.price = buyPriVol_Record.getInt64Value(20067) / priceUnit;
                        buyPriVolItem.volume = buyPriVol_Record.getIntValue(39);
                        buyPriVolItem.entrustCount = buyPriVol_Record.getIntValue(10067);
                        buyPriceList.add(buyPriVolItem);
                        // The queue is set after the item is added. This still works because the
                        // list holds the same object reference.
                        buyPriVolItem.entrustQueue = parseEntrustQueue(buyPriVol_Record);
                    }
                    realtime.setBuyPriceList(buyPriceList);
                }
            }

            HsFieldItem sellPriceVolumeRecord = realtimData.getItemByFieldId(10069);
            HsCommSequenceItem sellPriVolSequence;
            if (sellPriceVolumeRecord != HsNoneItem.NoneItem) {
                sellPriVolSequence = (HsCommSequenceItem) sellPriceVolumeRecord;
                if (sellPriVolSequence != null) {
                    ArrayList<Realtime.PriceVolumeItem> sellPriceList = new ArrayList<Realtime.PriceVolumeItem>();
                    len = sellPriVolSequence.getRecordCount();
                    for (int sellPriVol = 0; sellPriVol < len; sellPriVol++) {
                        HsCommRecord buyPriVol_Record = sellPriVolSequence.getRecord(sellPriVol);
                        Realtime.PriceVolumeItem sellPriVolItem = new Realtime.PriceVolumeItem();
                        sellPriVolItem.price = buyPriVol_Record.getInt64Value(20067) / priceUnit;
                        sellPriVolItem.volume = buyPriVol_Record.getIntValue(39);
                        sellPriVolItem.entrustCount = buyPriVol_Record.getIntValue(10067);
                        sellPriceList.add(sellPriVolItem);
                        sellPriVolItem.entrustQueue = parseEntrustQueue(buyPriVol_Record);
                    }
                    realtime.setSellPriceList(sellPriceList);
                }
            }
        }
    }

    /**
     * Reads the per-order volumes at one price level from nested sequence 73, one integer per
     * order taken from field 38. Returns null when the record or the sequence is missing, and an
     * empty list when the sequence has no records.
     */
    private ArrayList<Integer> parseEntrustQueue(HsCommRecord record) {
        ArrayList<Integer> queue = null;
        if (record != null) {
            HsFieldItem fieldItem = record.getItemByFieldId(73);
            if (fieldItem != HsNoneItem.NoneItem) {
                HsCommSequenceItem sequence = (HsCommSequenceItem) fieldItem;
                int count = sequence.getRecordCount();
                queue = new ArrayList<Integer>();
                for (int i=0; i<count; i++) {
                    queue.add(sequence.getRecord(i).getIntValue(38));
                }
            }
        }
        return queue;
    }

    /**
     * Builds a Stock from the record's name, code, code type and special marker, then gets the
     * Realtime object from RealtimeFactory using the stock's display code. The fill is delegated
     * to the overload below. Every caller in this class treats a null result as "skip this
     * record".
     */
    private Realtime fillH5QuoteRealtimeData(HsCommRecord realtimData) {
        Stock stock = new Stock();
        String stockname = realtimData.getStringValue(55);
        stock.setStockName(stockname);
        stock.setStockCode(realtimData.getStringValue(48));
        stock.setCodeType(realtimData.getStringValue(167));
        stock.setSpecialMarker(realtimData.getInt64Value(20100));
        Realtime realtime = RealtimeFactory.getRealtime(QWQuoteBase.getDisplayCode(stock));
        fillH5QuoteRealtimeData(realtimData, realtime, stock);
        return realtime;
    }

    /**
     * Common fill shared by every realtime path. A null record leaves realtime untouched.
     * Otherwise it sets identity, prices scaled by the stock's unit, volumes, ratios and change
     * strings, and then adds the instrument-specific part.
     */
    private void fillH5QuoteRealtimeData(HsCommRecord realtimData, Realtime realtime, Stock stock) {
        if (realtimData != null) {
            realtime.setStock(stock);
            String stockName = realtimData.getStringValue(55);
            realtime.setCode(realtimData.getStringValue(48));
            realtime.setCodeType(realtimData.getStringValue(167));
            stock.setCodeType(realtime.getCodeType());
            stock.setSpecialMarker(realtimData.getInt64Value(20100));
            // An empty name is shown as "--". loadRealtime and the cache thread both treat "--" as
            // "no real name".
            if (!TextUtils.isEmpty(stockName)) {
                realtime.setName(stockName);
                stock.setStockName(stockName);
            } else {
                realtime.setName("--");
            }
            // Computed only after the code type and marker are copied onto stock, the object
            // getPriceUnit receives.
            float priceUnit = QWQuoteBase.getPriceUnit(stock);
            realtime.setIndustryCode(realtimData.getStringValue(20031));
            realtime.setCurrency(realtimData.getStringValue(20032));
            realtime.setTimestamp(realtimData.getIntValue(10178));
            realtime.setTradeMinutes(realtimData.getIntValue(20059));
            int tradeStatus = getTradeStatus(realtimData.getStringValue(10135));
            realtime.setTradeStatus(tradeStatus);
            // The previous close is also copied onto the Stock, so holders of the Stock reference
            // see it without the Realtime.
            realtime.setPreClosePrice(realtimData.getInt64Value(140) / priceUnit);
            stock.setPreClosePrice(realtime.getPreClosePrice());
            realtime.setOpenPrice(realtimData.getInt64Value(10018) / priceUnit);
            realtime.setFuturesAmount(realtimData.getInt64Value(95));
            realtime.setNewPrice(realtimData.getInt64Value(31) / priceUnit);
            realtime.setHighPrice(realtimData.getInt64Value(332) / priceUnit);
            realtime.setLowPrice(realtimData.getInt64Value(333) / priceUnit);
            realtime.setHighLimitPrice(realtimData.getInt64Value(20028) / priceUnit);
            realtime.setLowLimitPrice(realtimData.getInt64Value(20029) / priceUnit);
            realtime.setAveragePrice(realtimData.getInt64Value(49) / priceUnit);
            realtime.setWeightingAveragePrice(realtimData.getInt64Value(50) / priceUnit);
            realtime.setClosePrice(realtimData.getInt64Value(10204) / priceUnit);
            realtime.setBeforeAfterPrice(realtimData.getInt64Value(20039) / priceUnit);
            realtime.set52WeekHighPrice(realtimData.getInt64Value(20036) / priceUnit);
            realtime.set52WeekLowPrice(realtimData.getInt64Value(20035) / priceUnit);
            realtime.setBeforeAfterPrice(realtimData.getIntValue(20039) / priceUnit);
            realtime.setOutside(realtimData.getInt64Value(20034));
            realtime.setInside(realtimData.getInt64Value(20033));
            realtime.setTotalVolume(realtimData.getInt64Value(387));
            realtime.setTotalMoney(realtimData.getInt64Value(8504));
            realtime.setPreciseTotalMoney(realtimData.getInt64Value(20150) / priceUnit);
            realtime.setCurrent(realtimData.getIntValue(30));
            realtime.setInside(realtimData.getInt64Value(20033));
            realtime.setOutside(realtimData.getInt64Value(20034));
            realtime.setHand(realtimData.getIntValue(72));
            // The entrust ratio and turnover use the fixed 10000 scale, while the volume ratio is
            // divided by the price unit.
            realtime.setEntrustRate(realtimData.getIntValue(99) / PRECENT_UINIT);
            realtime.setEntrustDiff(realtimData.getInt64Value(101));
            realtime.setVolumeRatio(realtimData.getIntValue(34) / priceUnit);
            realtime.setTurnoverRatio(realtimData.getIntValue(97) / PRECENT_UINIT);
            // An exact zero price means no trade yet. Both change fields then show "--" rather
            // than a formatted change from zero.
            if(0f == realtime.getNewPrice()){
                realtime.setPriceChange("--");
                realtime.setPriceChangePrecent("--");
            }else{
                String priceChange = QWFormatUtils.formatPriceChange(stock, realtimData.getInt64Value(20037) / priceUnit);
                realtime.setPriceChange(priceChange);
                String precent = QWFormatUtils.formatPercent(realtimData.getIntValue(20038) / PRECENT_UINIT);
                realtime.setPriceChangePrecent(precent);
            }

            // These values are not set for every instrument. Wrapping them lets an exception here
            // be printed while the type-specific fill below still runs.
            try {
                realtime.setAmplitude(realtimData.getIntValue(46));
                realtime.setChiSpellingGrp(realtimData.getStringValue(20122));
                realtime.setIpoPrice(realtimData.getInt64Value(20121) / priceUnit);
                realtime.setIssueDate(realtimData.getIntValue(20120));
                realtime.setExpireDate(realtimData.getIntValue(20110));
                realtime.setCallPut(realtimData.getStringValue(20107));
                realtime.setMin5Chgpct(QWFormatUtils.formatPercent(realtimData.getIntValue(47) / PRECENT_UINIT));
                realtime.setGammaIndex(realtimData.getInt64Value(20130));
                realtime.setRealLeverage(realtimData.getInt64Value(20132));
                realtime.setOptionPrice(realtimData.getInt64Value(20133) / priceUnit);
                realtime.setExerciseDate(realtimData.getIntValue(20102));
                realtime.setExercisePrice(realtimData.getInt64Value(20103) / priceUnit);
                realtime.setUnderlying(realtimData.getStringValue(20101));
                realtime.setFundValue(realtimData.getInt64Value(90) / priceUnit);
                // The same field 90 feeds both values. For example, a raw 123456 with a unit of
                // 1000 gives a fund value of 123.456 and an IOPV of 1.23456.
                realtime.setIOPV(realtimData.getInt64Value(90) / priceUnit / 100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // isIndex is tested before isBlock. Both lead to the breadth fill, and only stocks
            // that match neither index, block nor future get the ordinary stock fill.
            if (QWQuoteBase.isIndex(stock)) {
                fillH5IndexQuoteRealtimeData(realtimData, realtime, stock);
            } else if (QWQuoteBase.isBlock(stock)) {
                fillH5IndexQuoteRealtimeData(realtimData, realtime, stock);
            } else if (QWQuoteBase.isFuture(stock)) {
                fillH5FuturesRealtimeData(realtimData, realtime, stock);
            } else {
                fillH5StockRealtimeData(realtimData, realtime, stock);
            }
        }
    }

    /**
     * Resets a Realtime to neutral values: "--" for text fields and the price change, zero for
     * prices, times and volumes. A fresh FinancialItem gets "--" in total shares, PE, EPS and
     * market value only.
     */
    private void setRealtimeDefaultValue(Realtime stockRealTime) {
        final String DEFAULT_STR = "--";
        final float DEFAULT_DOB = 0.00f;
        stockRealTime.setIndustryCode(DEFAULT_STR);
        stockRealTime.setCurrency(DEFAULT_STR);
        stockRealTime.setTimestamp(0l);
        stockRealTime.setTradeMinutes(0);
        stockRealTime.setTradeStatus(0);
        stockRealTime.setPreClosePrice(DEFAULT_DOB);
        stockRealTime.setOpenPrice(DEFAULT_DOB);
        stockRealTime.setNewPrice(DEFAULT_DOB);
        stockRealTime.setHighPrice(DEFAULT_DOB);
        stockRealTime.setLowPrice(DEFAULT_DOB);
        stockRealTime.setHighLimitPrice(DEFAULT_DOB);
        stockRealTime.setLowLimitPrice(DEFAULT_DOB);
        stockRealTime.setAveragePrice(DEFAULT_DOB);
        stockRealTime.setWeightAveragePrice(DEFAULT_DOB);
        stockRealTime.setClosePrice(DEFAULT_DOB);
        stockRealTime.setBeforeAfterPrice(DEFAULT_DOB);
        stockRealTime.set52WeekHighPrice(DEFAULT_DOB);
        stockRealTime.set52WeekLowPrice(DEFAULT_DOB);

        stockRealTime.setTradeNumber(0);
        stockRealTime.setTotalVolume(0l);
        stockRealTime.setTotalMoney(0f);
        stockRealTime.setPreciseTotalMoney(0f);
        stockRealTime.setCurrent(0);
        stockRealTime.setInside(0l);
        stockRealTime.setOutside(0l);
        FinancialItem financial = new FinancialItem();
        financial.setTotalShares(DEFAULT_STR);
        financial.setPE(DEFAULT_STR);
        financial.setEPS(DEFAULT_STR);
        financial.setMarketValue(DEFAULT_STR);

        stockRealTime.setFinancial(financial);
        stockRealTime.setHand(0);

        stockRealTime.setPriceChange(DEFAULT_STR);
        stockRealTime.setPriceChangePrecent(DEFAULT_STR);
    }

    /**
     * Fills one K-line bar. A null record gives zero prices, money and volume with the fixed date
     * set below. Otherwise the open, high, low, close and settlement prices are divided by the
     * stock's unit, and money, volume, date and time are copied raw.
     */
    private void fillKlineData(HsCommRecord klineReqItem, StockKline.Item klineItemModeData, Stock pStock) {
        float priceUnit = QWQuoteBase.getPriceUnit(pStock);
        if (klineReqItem == null) {
            klineItemModeData.setClosePrice(0);
            klineItemModeData.setOpenPrice(0);
            klineItemModeData.setLowPrice(0);
            klineItemModeData.setHighPrice(0);
            klineItemModeData.setMoney(0);
            klineItemModeData.setVolume(0);
            klineItemModeData.setDate(116);
        } else {
            klineItemModeData.setClosePrice(klineReqItem.getInt64Value(10204) / priceUnit);
            klineItemModeData.setOpenPrice(klineReqItem.getInt64Value(10018) / priceUnit);
            klineItemModeData.setLowPrice(klineReqItem.getInt64Value(333) / priceUnit);
            klineItemModeData.setHighPrice(klineReqItem.getInt64Value(332) / priceUnit);
            klineItemModeData.setSettlement(klineReqItem.getInt64Value(27) / priceUnit);
            klineItemModeData.setMoney(klineReqItem.getInt64Value(8504));
            klineItemModeData.setVolume(klineReqItem.getInt64Value(387));
            klineItemModeData.setDate(klineReqItem.getIntValue(20041));
            klineItemModeData.setTime(klineReqItem.getIntValue(10014));
        }
    }

    @Override
    public void loadBlockData(Handler handler, Object userInfo) {

    }

    @Override
    public void loadSubBlockData(String blockName, Handler handler, Object userInfo) {
    }

    @Override
    public void loadBlockRankingStocksData(BlockItem blockItem, int begin, int count, QWQuoteBase.SORT sortType, int orderType, final Handler handler, final Object userInfo) {
        int[] fields = getStockRealTimeFields(blockItem);
        loadBlockRankingStocksData(blockItem, begin, count, sortType, orderType, 0, fields, handler, userInfo);
    }

    @Override
    public void loadBlockRankingStocksData(final BlockItem blockItem, int begin, int count, QWQuoteBase.SORT sortType, int orderType, int specialMarker, int[] fields, final Handler handler, final Object userInfo) {
        if (blockItem == null) {
            return;
        }
        // The cache key is "code#codeType#sort#order". The start index and count are not part of
        // it, so every page of one block ranking shares one entry.
        String queryindex = blockItem.getStockCode() + "#" + blockItem.getCodeType() + "#"
                + sortType + "#" + orderType;
        Message msg = Message.obtain(mReadCacheHandler);
        msg.what = READCACHE_LOADRANKINGBLOCK;
        ToUserMessageData temp = new ToUserMessageData();
        temp.data = queryindex;
        temp.userinfo = userInfo;
        temp.handler = handler;
        msg.obj = temp;
        if (mEnableCache)
            mReadCacheHandler.sendMessage(msg);
        HsCommMessage rankingMsg = mConnectionManager.createMessage(3, 8001, 0, blockItem.getMarketType());
        // A message that cannot be created is answered with null under 8001, so callers are not
        // left waiting.
        if (rankingMsg == null) {
            sendMessage(null, handler, 8001, userInfo);

        } else {
            HsCommRecord body = rankingMsg.getBodyRecord();
            // The sort enum becomes the server field id through getSortField. For example,
            // PRICE_CHANGE_PERCENT becomes 20038.
            int sortField = H5DataCenter.getSortField(sortType);
            body.setFieldValue(48, blockItem.getStockCode().getBytes());
            body.setFieldValue(167,  blockItem.getCodeType().getBytes());
            body.setFieldValue(20068, sortField);
            body.setFieldValue(50002, begin);
            body.setFieldValue(20047, count);
            body.setFieldValue(102, orderType);
            body.setFieldValue(20100, specialMarker);
            HsCommSequenceItem fieldsSeqs = body.newSequenceField(20057);
            for (int filed = 0; filed < fields.length; filed++) {
                HsCommRecord field = fieldsSeqs.newRecord();
                field.setFieldValue(20069, fields[filed]);
            }
            mConnectionManager.send(rankingMsg, new INetworkResponse() {
                @Override
                public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                    HsFieldItem item = hsCommMessage.getBodyRecord().getItemByFieldId(20070);
                    // Both a successful result and the 20070 sequence are required. Anything else
                    // replies with null under 8001.
                    if (messageErrors == IH5Session.MessageErrors.MSG_SUCCESS && HsNoneItem.NoneItem != item) {
                        if (mEnableCache) {
                            mReadCacheHandler.sendEmptyMessage(R_READCACHE_LOADRANKINGBLOCK);
                        }
                        if (mEnableCache) {
                            mReadCacheHandler.removeMessages(READCACHE_LOADRANKINGBLOCK);
                        }
                        HsCommSequenceItem stocks = (HsCommSequenceItem) hsCommMessage.getBodyRecord().getItemByFieldId(20070);
                        final ArrayList<Realtime> stockRealtimes = new ArrayList<Realtime>();
                        int count = stocks.getRecordCount();
                        for (int i = 0; i < count; i++) {
                            HsCommRecord realtimData = stocks.getRecord(i);

                            Realtime stockrealtime = fillH5QuoteRealtimeData(realtimData);
                            if (stockrealtime != null) {
                                stockRealtimes.add(stockrealtime);
                            }
                        }

                        // When every record parses to null an empty list is sent, and no cache
                        // write happens.
                        if (stockRealtimes.size() != 0) {
                            sendMessage(stockRealtimes, handler, 8001, userInfo);
                            if (mEnableCache) {

                                mSaveCacheThread.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject object = null;
                                        int l = stockRealtimes.size();
                                        JSONArray codetype = new JSONArray();
                                        for (int i = 0; i < l; i++) {
                                            Realtime rt = stockRealtimes.get(i);
                                            // Each row is stored as "code.abbreviatedMarketType",
                                            // and the list order follows the server's ranking
                                            // order.
                                            codetype.put(rt.getStock().getStockCode() + "." + QWQuoteBase.getAbbreviationMarketType(rt.getStock().getCodeType()));
                                        }
                                        object = SortListUtils.generateRealtimeListJSONObjectForDB(StaticConstantAndMethodUtils.getALL_KEY(), codetype, stockRealtimes);
                                        if (mEnableCache) {
                                            DBCacheManager.getInstance(mContext).updateCache(queryindex, HsCacheDataType.SORTLIST, object.toString());
                                        }
                                    }
                                });

                            }
                        } else {
                            sendMessage(stockRealtimes, handler, 8001, userInfo);
                        }
                    } else {
                        sendMessage(null, handler, 8001, userInfo);
                    }
                }
            },blockItem.getMarketType());
        }
    }

    @Override
    public void loadRankingStocksData(String[] marketType, int begin, int count, QWQuoteBase.SORT sortType, int orderType, final Handler handler, final Object userInfo) {
        loadRankingStocksData(marketType, begin, count, sortType, orderType, 0, handler, userInfo);
    }

    @Override
    public void loadRankingStocksData(String[] marketType, int begin, int count, QWQuoteBase.SORT sortType, int orderType, int specialMarker, final Handler handler, final Object userInfo) {
        // Market-wide rankings mix instrument kinds, so they request the combined field list.
        int[] fields = getStockRealTimeFields(null);
        loadRankingStocksData(marketType, begin, count, sortType, orderType, specialMarker, fields, handler, userInfo);
    }

    @Override
    public void loadRankingStocksData(final String[] marketType, int begin, int count, QWQuoteBase.SORT sortType, int orderType, int specialMarker, int[] fields, final Handler handler, final Object userInfo) {
        if (marketType == null || marketType.length == 0)
            return;
        // Market types are concatenated without a separator, then the sort and order are appended.
        // For example, {"XSHG","XSHE"} with PRICE_CHANGE_PERCENT and order 1 gives
        // "XSHGXSHE#PRICE_CHANGE_PERCENT#1", assuming the enum's default string form.
        String queryindex = "";
        int len = marketType.length;
        for (int k = 0; k < len; k++) {
            queryindex += marketType[k];
        }
        queryindex += "#" + sortType + "#" + orderType;
        Message msg = Message.obtain(mReadCacheHandler);
        msg.what = READCACHE_LOADRANKINGLIST;
        ToUserMessageData temp = new ToUserMessageData();
        temp.handler = handler;
        temp.userinfo = userInfo;
        temp.data = queryindex;
        msg.obj = temp;
        if (mEnableCache)
            mReadCacheHandler.sendMessage(msg);
        // The first market type picks the session, and every market type is listed in the 20071
        // sequence below.
        HsCommMessage rankingMsg = mConnectionManager.createMessage(3, 5001, 0, marketType[0]);
        if (rankingMsg == null) {
            sendMessage(null, handler, 5001, userInfo);
            return;
        } else {
            HsCommRecord body = rankingMsg.getBodyRecord();
            int sortField = H5DataCenter.getSortField(sortType);
            body.setFieldValue(20068, sortField);
            body.setFieldValue(50002, begin);
            body.setFieldValue(20047, count);
            body.setFieldValue(102, orderType);
            body.setFieldValue(20100, specialMarker);
            HsCommSequenceItem types = body.newSequenceField(20071);
            for(String market : marketType) {
                types.newRecord().setFieldValue(167,market.getBytes());
            }
            HsCommSequenceItem fieldsSeqs = body.newSequenceField(20057);
            for (int filed = 0; filed < fields.length; filed++) {
                HsCommRecord field = fieldsSeqs.newRecord();
                field.setFieldValue(20069, fields[filed]);
            }
            mConnectionManager.send(rankingMsg, new INetworkResponse() {
                @Override
                public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                    HsFieldItem item = hsCommMessage.getBodyRecord().getItemByFieldId(20070);
                    // A failed reply or one without the 20070 sequence sends nothing at all here,
                    // unlike loadBlockRankingStocksData, which sends null.
                    if (messageErrors == IH5Session.MessageErrors.MSG_SUCCESS && HsNoneItem.NoneItem != item) {
                        if (mEnableCache) {
                            mReadCacheHandler.sendEmptyMessage(R_READCACHE_LOADRANKINGLIST);
                        }
                        if (mEnableCache) {
                            mReadCacheHandler.removeMessages(READCACHE_LOADRANKINGLIST);
                        }
                        HsCommSequenceItem stocks = (HsCommSequenceItem) hsCommMessage.getBodyRecord().getItemByFieldId(20070);
                        final ArrayList<Realtime> stockRealtimes = new ArrayList<Realtime>();
                        int count = stocks.getRecordCount();
                        for (int i = 0; i < count; i++) {
                            HsCommRecord realtimData = stocks.getRecord(i);

                            Realtime stockrealtime = fillH5QuoteRealtimeData(realtimData);
                            if (stockrealtime != null) {
                                stockRealtimes.add(stockrealtime);
                            }
                        }
                        if (stockRealtimes.size() != 0) {
                            sendMessage(stockRealtimes, handler, 5001, userInfo);
                            if (mEnableCache) {
                                mSaveCacheThread.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (stockRealtimes == null || stockRealtimes.size() == 0) {
                                            return;
                                        }
                                        JSONObject object = null;
                                        int l = stockRealtimes.size();
                                        // Rebuilds the same key as above inside the background
                                        // task, with the same concatenation and "#sort#order"
                                        // suffix, so reads and writes match.
                                        String queryindex = "";
                                        int len = marketType.length;
                                        for (int k = 0; k < len; k++) {
                                            queryindex += marketType[k];
                                        }
                                        queryindex += "#" + String.valueOf(sortType) + "#" + orderType;
                                        JSONArray codetype = new JSONArray();
                                        for (int i = 0; i < l; i++) {
                                            Realtime rt = stockRealtimes.get(i);
                                            codetype.put(rt.getStock().getStockCode() + "." + QWQuoteBase.getAbbreviationMarketType(rt.getStock().getCodeType()));
                                        }
                                        object = SortListUtils.generateRealtimeListJSONObjectForDB(StaticConstantAndMethodUtils.getALL_KEY(), codetype, stockRealtimes);
                                        if (mEnableCache) {
                                            DBCacheManager.getInstance(mContext).updateCache(queryindex, HsCacheDataType.SORTLIST, object.toString());
                                        }
                                    }
                                });
                            }
                        } else {
                            sendMessage(stockRealtimes, handler, 5001, userInfo);
                        }
                    }
                }
            },marketType[0]);
        }
    }

    @Override
    public void loadRankingStocksData(Stock[] stocks, QWQuoteBase.SORT sortType, int orderTpye, final Handler handler, final Object userInfo) {
        if (stocks == null || stocks.length == 0)
            return;
        int[] fields = getStockRealTimeFields(null);
        loadRankingStocksData(stocks, sortType, orderTpye, fields, handler, userInfo);
    }

    @Override
    public void loadRankingStocksData(Stock[] stocks, QWQuoteBase.SORT sortType, int orderTpye, int[] fields, final Handler handler, final Object userInfo) {
        if (stocks == null || stocks.length == 0)
            return;
        HsCommMessage rankingMsg = mConnectionManager.createMessage(3, 5001, 0,stocks[0].getMarketType() );
        if (rankingMsg != null) {
            HsCommRecord body = rankingMsg.getBodyRecord();
            int sortField = getSortField(sortType);
            body.setFieldValue(20068, sortField);
            body.setFieldValue(102, orderTpye);
            // The stocks to rank go in the 20070 sequence, the same field id the reply uses for
            // results. No start index, count or cache is used on this path.
            HsCommSequenceItem stockSequence = body.newSequenceField(20070);
            for (Stock stock : stocks) {
                HsCommRecord stockRecord = stockSequence.newRecord();
                stockRecord.setFieldValue(48, stock.getStockCode().getBytes());
                stockRecord.setFieldValue(167, stock.getCodeType().getBytes());
            }
            HsCommSequenceItem fieldsSeqs = body.newSequenceField(20057);
            for (int filed = 0; filed < fields.length; filed++) {
                HsCommRecord field = fieldsSeqs.newRecord();
                field.setFieldValue(20069, fields[filed]);
            }
            mConnectionManager.send(rankingMsg, new INetworkResponse() {
                @Override
                public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                    HsFieldItem item = hsCommMessage.getBodyRecord().getItemByFieldId(20070);
                    if (messageErrors == IH5Session.MessageErrors.MSG_SUCCESS && HsNoneItem.NoneItem != item) {
                        HsCommSequenceItem stocks = (HsCommSequenceItem) hsCommMessage.getBodyRecord().getItemByFieldId(20070);
                        final ArrayList<Realtime> stockRealtimes = new ArrayList<Realtime>();
                        int count = stocks.getRecordCount();
                        for (int i = 0; i < count; i++) {
                            HsCommRecord realtimData = stocks.getRecord(i);
                            Realtime stockrealtime = fillH5QuoteRealtimeData(realtimData);
                            if (stockrealtime != null) {
                                stockRealtimes.add(stockrealtime);
                            }
                        }

                        // Only a non-empty result is delivered. Failures, missing data and empty
                        // results leave the handler without a reply.
                        if (stockRealtimes.size() != 0) {
                            sendMessage(stockRealtimes, handler, 5001, userInfo);
                        }
                    }
                }
            },stocks[0].getMarketType());
        }
    }

    @Override
    public void loadStockRelatedBlocks(final Stock stock, final Handler handler, final Object userInfo) {
        if (stock == null)
            return;
        HsCommMessage stockRelatedBlocksMsg = mConnectionManager.createMessage(3, 8002, 0,stock.getMarketType());
        if (stockRelatedBlocksMsg != null) {
            HsCommRecord body = stockRelatedBlocksMsg.getBodyRecord();
            body.setFieldValue(48, stock.getStockCode().getBytes());
            body.setFieldValue(167, stock.getCodeType().getBytes());
            int[] fields = getStockRealTimeFields(null);
            HsCommSequenceItem fieldsSeqs = body.newSequenceField(20057);
            for (int filed = 0; filed < fields.length; filed++) {
                HsCommRecord field = fieldsSeqs.newRecord();
                field.setFieldValue(20069, fields[filed]);
            }
            mConnectionManager.send(stockRelatedBlocksMsg, new INetworkResponse() {
                @Override
                public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                    HsFieldItem item = hsCommMessage.getBodyRecord().getItemByFieldId(20030);
                    if (messageErrors == IH5Session.MessageErrors.MSG_SUCCESS && HsNoneItem.NoneItem != item) {
                        HsCommSequenceItem stockRelatedBlocksItems = (HsCommSequenceItem) hsCommMessage.getBodyRecord().getItemByFieldId(20030);
                        final ArrayList<Realtime> stockRelatedBlocks = new ArrayList<Realtime>();
                        int count = stockRelatedBlocksItems.getRecordCount();
                        for (int i = 0; i < count; i++) {
                            HsCommRecord stockRelatedBlocksItem = stockRelatedBlocksItems.getRecord(i);
                            Realtime stockrealtime = fillH5QuoteRealtimeData(stockRelatedBlocksItem);
                            if (stockrealtime != null) {
                                stockRelatedBlocks.add(stockrealtime);
                            }
                        }
                        if (stockRelatedBlocks.size() != 0) {
                            sendMessage(stockRelatedBlocks, handler, 8002, userInfo);
                        }
                    }
                }
            },stock.getMarketType());

        }
    }

    @Override
    public void loadShangHaiSharesBalance(final Stock[] pStock, int[] fields, String level, String marketType, final Handler handler, final Object userInfo) {
        try {
            HsCommMessage realTimeMsg = mConnectionManager.createMessage(3, 3001, 0,marketType);
            if (realTimeMsg != null) {
                HsCommRecord realTimeMsgBody = realTimeMsg.getBodyRecord();
                realTimeMsgBody.setFieldValue(61, 1);
                HsCommSequenceItem stocksSeq = realTimeMsgBody.newSequenceField(20030);
                int len = pStock.length;
                for (int k = 0; k < len; k++) {
                    Stock stock = pStock[k];
                    HsCommRecord stocksSeqRecord = stocksSeq.newRecord();
                    stocksSeqRecord.setFieldValue(48, stock.getStockCode().getBytes());
                    stocksSeqRecord.setFieldValue(167,  stock.getCodeType().getBytes());

                }
                HsCommSequenceItem fieldsSeqs = realTimeMsgBody.newSequenceField(20057);
                // Without an explicit list the fields come from the first stock's kind.
                if (fields == null) {
                    fields = getStockRealTimeFields(pStock[0]);
                }

                for (int filed = 0; filed < fields.length; filed++) {
                    HsCommRecord field = fieldsSeqs.newRecord();
                    field.setFieldValue(20069, fields[filed]);
                }
                mConnectionManager.send(realTimeMsg, new INetworkResponse() {
                    @Override
                    public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                        HsFieldItem realTimeItem = hsCommMessage.getBodyRecord().getItemByFieldId(20030);
                        if (messageErrors == IH5Session.MessageErrors.MSG_SUCCESS && realTimeItem != HsNoneItem.NoneItem) {
                            HsCommSequenceItem realtimeSequence = (HsCommSequenceItem) realTimeItem;
                            int len = realtimeSequence.getRecordCount();
                            final ArrayList<Realtime> stockRealTime = new ArrayList<Realtime>();
                            for (int k = 0; k < len; k++) {
                                HsCommRecord realtimData = realtimeSequence.getRecord(k);
                                Realtime realTime = fillH5QuoteRealtimeData(realtimData);
                                if (realTime != null) {
                                    stockRealTime.add(realTime);
                                }
                            }
                            if (stockRealTime.size() != 0) {
                                sendMessage(stockRealTime, handler, 3001, userInfo);
                            }
                        }
                    }
                },marketType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void loadF10StockInfo(Stock stock, final Handler handler, long fileter) {
        if (stock == null) {
            return;
        }
        HsCommMessage msg = mConnectionManager.createMessage(3, 2007, 0,stock.getMarketType());
        if (msg == null || stock == null) {
            return;
        }
        HsCommRecord body = msg.getBodyRecord();
        body.setFieldValue(48, stock.getStockCode().getBytes());
        body.setFieldValue(167,  stock.getCodeType().getBytes());
        HsCommSequenceItem filepkseq = body.newSequenceField(20147);
        HsCommRecord tmp = filepkseq.newRecord();
        tmp.setFieldValue(20145, fileter);
        body.setFieldValue(20149, 1);
        mConnectionManager.send(msg, new INetworkResponse() {
            @Override
            public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                HsFieldItem item = hsCommMessage.getBodyRecord().getItemByFieldId(20148);
                if(item != null && HsNoneItem.NoneItem != item) {
                    HsCommSequenceItem sqitem = (HsCommSequenceItem)hsCommMessage.getBodyRecord().getItemByFieldId(20148);
                    int size = sqitem.getRecordCount();
                    ArrayList<String> list = new ArrayList<String>();
                    for(int i = 0; i < size; i ++){
                        String tmp = "未获得";
                        try {
                            // Raw bytes are decoded as GB2312. If that charset were not supported,
                            // the placeholder string set just above is kept for that entry.
                            tmp = new String(sqitem.getRecord(i).getRawdataValue(96),"gb2312");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        list.add(tmp);
                    }
                    sendMessage(list,handler,2007,null);
                }
            }
        },stock.getMarketType());
    }

    @Override
    public void loadF10StockInfoTitleList(Stock stock, final Handler handler) {
        if (stock == null) {
            return;
        }
        HsCommMessage msg = mConnectionManager.createMessage(3, 2006, 0,stock.getMarketType());
        if (msg == null || stock == null) {
            return;
        }
        HsCommRecord body = msg.getBodyRecord();
        body.setFieldValue(48, stock.getStockCode().getBytes());
        body.setFieldValue(167, stock.getCodeType().getBytes());
        body.setFieldValue(20149, 1);
        mConnectionManager.send(msg, new INetworkResponse() {
            @Override
            public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                HsFieldItem item = hsCommMessage.getBodyRecord().getItemByFieldId(20137);
                if(item != null && HsNoneItem.NoneItem != item) {
                    HsCommSequenceItem sqitem = (HsCommSequenceItem)hsCommMessage.getBodyRecord().getItemByFieldId(20137);
                    int size = sqitem.getRecordCount();
                    final ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String, Object>>();
                    for(int i = 0; i < size; i ++){
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        String tmp = "未获得";
                        try {
                            tmp = new String(sqitem.getRecord(i).getRawdataValue(20144),"gb2312");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        data.put("title", tmp);
                        // filepk is boxed as a Long and market as an Integer, so readers must cast
                        // accordingly.
                        data.put("filepk", sqitem.getRecord(i).getInt64Value(20145));
                        data.put("market", sqitem.getRecord(i).getIntValue(20139));
                        list.add(data);
                    }
                   sendMessage(list, handler, 2006, null);
                }
            }
        },stock.getMarketType());
    }

    @Override
    public void loadNewUSStockCompanyInfo(Stock stock, Handler handler, long fileter) {
        if(stock != null){
            String qureystring = QWQuoteBase.getDisplayCode(stock);
            mOpenAPIDataCenter.getDataFromUrl(handler,66666,"loadNewUSStockCompanyInfo", QuoteUtils.getServerConfig(OpenAPIManager.SERVER_CONFIG_DATA) + "info/v3/company_info?symbols=" + qureystring,ConnectionManager.AC_AUTHORIZATION);
        }
    }

    @Override
    public void loadNewUSStockFinance(Stock stock, String state_type,int type, int year, Handler handler, long fileter) {
       if(stock != null){
           // A null or empty state_type defaults to "1,2,3".
           if(state_type == null || state_type.equals("")){ state_type = "1,2,3";}
           String qureystring = QWQuoteBase.getDisplayCode(stock) + "&state_type=" + state_type + "&fin_type=" + type;
           // A year of -1 omits fin_year. For example, display code D, state "1,2,3", type 1 and
           // year 2020 give the query "D&state_type=1,2,3&fin_year=2020&fin_type=1".
           if(year != -1){
               qureystring = QWQuoteBase.getDisplayCode(stock) + "&state_type=" + state_type + "&fin_year=" + year + "&fin_type=" + type;
           }
           mOpenAPIDataCenter.getDataFromUrl(handler,66667,"loadNewUSStockFinance", QuoteUtils.getServerConfig(OpenAPIManager.SERVER_CONFIG_DATA) + "info/v3/finance?symbols=" + qureystring,ConnectionManager.AC_AUTHORIZATION);
       }
    }

    @Override
    public void loadNewFurtureContractInfo(Stock stock, Handler handler) {
        if(stock != null){
            mOpenAPIDataCenter.getDataFromUrl(handler,76666,"loadNewFurtureContractInfo", QuoteUtils.getServerConfig(OpenAPIManager.SERVER_CONFIG_DATA) + "info/v3/fut_contract?contract_code=" + stock.getStockCode(),ConnectionManager.AC_AUTHORIZATION);
        }
    }

    @Override
    public void loadFundNetWorthData(Stock stock, Handler handler) {
        String en_prod_code = QWQuoteBase.getDisplayCode(stock);
        String page_no_ = "1";
        String page_count_ = "120";
        String fundNetWorthUrl = QuoteUtils.getServerConfig(OpenAPIManager.SERVER_CONFIG_DATA) + QuoteUtils.QII_INFO_PATH_QUERY;
        fundNetWorthUrl += ("/fund_all_netvalue?en_prod_code=" + en_prod_code + "&page_no=" + page_no_ + "&page_count=" + page_count_);
        mOpenAPIDataCenter.getDataFromUrl(handler,86666,"loadFundNetWorthData",fundNetWorthUrl,ConnectionManager.AC_AUTHORIZATION);
    }

    @Override
    public void LoadFundFlow(Stock stock, Handler handler) {
        if(stock != null ) {
            String url = String.format("%s%s?en_prod_code=%s&get_type=byorder",QuoteUtils.getServerConfig(OpenAPIManager.SERVER_CONFIG_DATA), "quote/v1/fundflow", QWQuoteBase.getDisplayCode(stock));
            mOpenAPIDataCenter.getDataFromUrl(handler,86667,"LoadFundFlow",url,ConnectionManager.AC_AUTHORIZATION);
        }
    }

    @Override
    public HashMap<String, String> parserUSStockCompanyInfo(Stock stock, JSONObject result) {
        if(result != null) {
            HashMap<String, String> data = new HashMap<String, String>();
            if(result.has("data")) {
                try {
                    String index = QWQuoteBase.getDisplayCode(stock);
                    JSONObject content = result.getJSONObject("data").getJSONObject(index);
                    if(content != null) {
                        data.put("list_date",content.getString("list_date"));
                        data.put("secu_category",content.getString("secu_category"));
                        data.put("listed_sector",content.getString("listed_sector"));
                        data.put("chi_name",content.getString("chi_name"));
                        data.put("introduction",content.getString("introduction"));
                        data.put("country",content.getString("country"));
                        data.put("secu_market",content.getString("secu_market"));
                    }
                }catch (Exception e){e.printStackTrace();}
            }
            return data;
        }
        return null;
    }


    @Override
    public ArrayList<HashMap<String, String>> parserUSStockCompanyFinace(Stock stock, JSONObject result) {
        ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> lirundata = null;
        HashMap<String, String> xianjindata = null;
        HashMap<String, String> zichandata = null;
        String[] lirun_names = {"总收入","毛利","营业利润","税前利润","营业净利润","净利润"};
        String[] xianjinliuliang_names = new String[4];
        xianjinliuliang_names[0] = "经营性现金流量净额";
        xianjinliuliang_names[1] = "投资性现金流量净额";
        xianjinliuliang_names[2] = "筹资性现金流量净额";
        xianjinliuliang_names[3] = "现金及现金等价物净增加额";
        String[] zichanfuzhai_names = new String[7];
        zichanfuzhai_names[0] = "现金";
        zichanfuzhai_names[1] = "流动资产";
        zichanfuzhai_names[2] = "资产总计";
        zichanfuzhai_names[3] = "流动负债";
        zichanfuzhai_names[4] = "长期负债";
        zichanfuzhai_names[5] = "负债总计";
        zichanfuzhai_names[6] = "所有者权益";
        if(result != null) {
            if(result.has("data")) {
                try {
                    String index = QWQuoteBase.getDisplayCode(stock);
                    JSONObject contents = result.getJSONObject("data").getJSONObject(index);
                    lirundata = new HashMap<String, String>();
                    xianjindata = new HashMap<String, String>();
                    zichandata = new HashMap<String, String>();
                    if(contents == null) return null;
                    if(contents.has("balance")){
                        JSONArray balance = contents.getJSONArray("balance");
                        int size = balance.length();
                        // An empty array adds no map for that section, and the normalisation at
                        // the end then supplies one.
                        if(size != 0) {
                            zichandata.put("kind","zichanfuzhai");
                            JSONObject item = balance.getJSONObject(0);
                            if(item.has("cashAndEquivalents")) zichandata.put(zichanfuzhai_names[0],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("cashAndEquivalents"))));
                            // substring(0, 10) throws for a shorter date. The catch below then
                            // ends parsing of the remaining sections.
                            if(item.has("endDate")) zichandata.put("endDate",item.getString("endDate").substring(0,10));
                            if(item.has("lTDebt")) zichandata.put(zichanfuzhai_names[4],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("lTDebt"))));
                            if(item.has("totalCurrentAssets")) zichandata.put(zichanfuzhai_names[1],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("totalCurrentAssets"))));
                            if(item.has("totalCurrentLiabilities")) zichandata.put(zichanfuzhai_names[3],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("totalCurrentLiabilities"))));
                            if(item.has("totalEquity")) zichandata.put(zichanfuzhai_names[6],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("totalEquity"))));
                            if(item.has("totalLiabilities")) zichandata.put(zichanfuzhai_names[5],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("totalLiabilities"))));
                            if(item.has("totalAssets")) zichandata.put(zichanfuzhai_names[2],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("totalAssets"))));
                            datas.add(zichandata);
                        }
                    }
                    if(contents.has("cashFlow")){
                        JSONArray cashflow = contents.getJSONArray("cashFlow");
                        int size = cashflow.length();
                        if(size != 0) {
                            xianjindata.put("kind","xianjinliuliang");
                            JSONObject item = cashflow.getJSONObject(0);
                            if(item.has("endDate")) xianjindata.put("endDate",item.getString("endDate").substring(0,10));
                            if(item.has("netCF")) xianjindata.put(xianjinliuliang_names[3],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("netCF"))));
                            if(item.has("netCFFinancing")) xianjindata.put(xianjinliuliang_names[2],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("netCFFinancing"))));
                            if(item.has("netCFInvesting")) xianjindata.put(xianjinliuliang_names[1],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("netCFInvesting"))));
                            if(item.has("netCFOperating")) xianjindata.put(xianjinliuliang_names[0],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("netCFOperating"))));
                            datas.add(xianjindata);
                        }
                    }
                    if(contents.has("profit")){
                        JSONArray profit = contents.getJSONArray("profit");
                        int size = profit.length();
                        if(size != 0) {
                            lirundata.put("kind","lirun");
                            JSONObject item = profit.getJSONObject(0);
                            if(item.has("ebt")) lirundata.put(lirun_names[3],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("ebt"))));
                            if(item.has("endDate")) lirundata.put("endDate",item.getString("endDate").substring(0,10));
                            if(item.has("grossProfit")) lirundata.put(lirun_names[1],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("grossProfit"))));
                            if(item.has("netIncome")) lirundata.put(lirun_names[5],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("netIncome"))));
                            if(item.has("netIncomeCont")) lirundata.put(lirun_names[4],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("netIncomeCont"))));
                            if(item.has("totalRevenue")) lirundata.put(lirun_names[0],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("totalRevenue"))));
                            if(item.has("operatingIncome")) lirundata.put(lirun_names[2],QWFormatUtils.formatBigNumber(Float.valueOf(item.getString("operatingIncome"))));
                            datas.add(lirundata);
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        }
        // When fewer than three sections were parsed, every label missing from a map is filled
        // with "--", "kind" and an empty "endDate" are ensured, and the list is rebuilt in the
        // fixed order: balance, cash flow, profit. With all three present, the list keeps the
        // parse order, which is the same.
        if(datas == null || datas.size() != 3 ){
            int len1 = lirun_names.length;
            if(lirundata == null) {
                lirundata = new HashMap<String,String>();
            }
            for(int i = 0;i < len1;i++)
            {
                if(!lirundata.containsKey(lirun_names[i])) lirundata.put(lirun_names[i],"--");
            }
            if(!lirundata.containsKey("kind"))lirundata.put("kind","lirun");
            if(!lirundata.containsKey("endDate")) lirundata.put("endDate","");
            int len2 = xianjinliuliang_names.length;
            if(xianjindata == null) {
                xianjindata = new HashMap<String,String>();
            }
            for(int i = 0;i < len2;i++)
            {
                if(!xianjindata.containsKey(xianjinliuliang_names[i])) xianjindata.put(xianjinliuliang_names[i],"--");
            }
            if(!xianjindata.containsKey("kind"))xianjindata.put("kind","xianjinliuliang");
            if(!xianjindata.containsKey("endDate")) xianjindata.put("endDate","");
            int len3 = zichanfuzhai_names.length;
            if(zichandata == null) {
                zichandata = new HashMap<String,String>();
            }
            for(int i = 0;i < len3;i++)
            {
                if(!zichandata.containsKey(zichanfuzhai_names[i])) zichandata.put(zichanfuzhai_names[i],"--");
            }
            if(!zichandata.containsKey("kind"))zichandata.put("kind","zichanfuzhai");
            if(!zichandata.containsKey("endDate")) zichandata.put("endDate","");
            datas.clear();
            datas.add(zichandata);
            datas.add(xianjindata);
            datas.add(lirundata);
        }
        return datas;
    }

    @Override
    public void addSubscriber(Handler handler, Stock stock, int funcid) {
        if(handler == null || stock == null)
        {
            return;
        }
        String key = QWQuoteBase.serializeStock(stock) + funcid;
        // When the map is empty, meaning the very first subscription, this handler is also
        // registered under "1009" and so receives the quote-level change pushes.
        if(mAutoPushHandlerMaps.isEmpty())
        {
            ArrayList<Handler> handls = new ArrayList<Handler>();
            mAutoPushHandlerMaps.put("1009",handls);
            handls.add(handler);
        }
        // Handlers are appended without a duplicate check. Subscribing the same handler twice
        // gives it every push twice, and it needs two removals.
        ArrayList<Handler> handlers = mAutoPushHandlerMaps.get(key);
        if(handlers == null) {
            handlers = new ArrayList<Handler>();
            mAutoPushHandlerMaps.put(key,handlers);
        }
        handlers.add(handler);
        try {
            IH5Session session = mConnectionManager.getSession("free",stock.getMarketType());
            HsCommMessage message = null;
            if(funcid == 4003)
            {
                message = session.createMessage(3, 4003, 0);
            }
            else if(funcid == 4002)
            {
                message = session.createMessage(3, 4002, 0);
            }
            else {
                message = session.createMessage(3, 4001, 0);
            }
            // If the session cannot create the message, the handler just added is removed again,
            // so it stays registered only when a subscribe request was sent.
            if(message == null) {
                handlers.remove(handler);
            }
            else {
                HsCommRecord bodyRecord = message.getBodyRecord();
                bodyRecord.setFieldValue(61, 1);
                HsCommSequenceItem marketInfoMsgSeqItem = bodyRecord.newSequenceField(20030);
                HsCommRecord stocksRecord = marketInfoMsgSeqItem.newRecord();
                // Field 13 is set to 1 here and to 2 in removeSubscriber. That is the only body
                // difference between the subscribe and unsubscribe requests.
                bodyRecord.setUint32Value(61, 1L);
                bodyRecord.setUint32Value(13, 1L);
                stocksRecord.setFieldValue(48,stock.getStockCode().getBytes());
                stocksRecord.setFieldValue(167, stock.getCodeType().getBytes());
                // The shared callback is attached again on the session used, so pushes from a
                // session opened after construction still reach dispatchQuotePushMessage.
                session.setPushCallback(mAutoPushCallback);
                session.sendMessage(message, new INetworkResponse() {
                    @Override
                    public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                        //do nothing
                    }
                });
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void removeSubscriber(Handler handler, Stock stock, int funcid) {
        String key = QWQuoteBase.serializeStock(stock) + funcid;
        ArrayList<Handler> handlers = mAutoPushHandlerMaps.get(key);
        if(handlers != null && !handlers.isEmpty()) {
            handlers.remove(handler);
            if(handlers.isEmpty())
            {
                try {
                    IH5Session session = mConnectionManager.getSession("free",stock.getMarketType());
                    // Uses the same funcid mapping as addSubscriber, so any id other than 4003 and
                    // 4002 unsubscribes from 4001.
                    HsCommMessage message = session.createMessage(3, funcid == 4003 ? 4003 : (funcid == 4002 ? 4002 : 4001), 0);
                    if(message == null) {
                        handlers.remove(handler);
                    }
                    else {
                        HsCommRecord bodyRecord = message.getBodyRecord();
                        bodyRecord.setUint32Value(13, 2L);
                        bodyRecord.setFieldValue(61, 1);
                        HsCommSequenceItem marketInfoMsgSeqItem = bodyRecord.newSequenceField(20030);
                        HsCommRecord stocksRecord = marketInfoMsgSeqItem.newRecord();
                        stocksRecord.setFieldValue(48, stock.getStockCode().getBytes());
                        stocksRecord.setFieldValue(167, stock.getCodeType().getBytes());
                        session.sendMessage(message, new INetworkResponse() {
                            @Override
                            public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                                //do nothing
                            }
                        });
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        }
    }


    /**
     * Maps a sort option to the server field id used in ranking requests. A null option is treated
     * as PRICE_CHANGE_PERCENT, giving 20038.
     */
    public static int getSortField(QWQuoteBase.SORT sortField) {
        sortField = sortField == null ? QWQuoteBase.SORT.PRICE_CHANGE_PERCENT : sortField;
        int field = 0;
        switch (sortField) {
            case STOCK_CODE:
                field = 48;
                break;
            case STOCK_NAME:
                field = 55;
                break;
            case NEW_PRICE: //最新价
                field = 31;
                break;
            case OPEN_PRICE:
                field = 10018;
                break;
            case PRE_CLOSE_PRICE:
                field = 140;
                break;
            case AVERAGE_PRICE:
                field = 49;
                break;
            case HIGH_PRICE:
                field = 332;
                break;
            case LOW_PRICE:
                field = 333;
                break;
            case AMPLITUDE:
                field = 46;
                break;
            case ENTRUST_RATIO:
                field = 99;
                break;
            case ENTRUST_DIFF:
                field = 101;
                break;
            case VOLUME_RATIO:
                field = 34;
                break;
            case CHANGE_HAND_RATIO:
                field = 97;
                break;
            case PRICE_CHANGE_PERCENT:
                field = 20038;
                break;
            case PRICE_CHANGE:
                field = 20037;
                break;
            case TOTAL_MONEY:
                field = 8504;
                break;
            case TOTAL_VOLUME:
                field = 387;
                break;
            case CURRENT:
                field = 30;
                break;
            case PE_RATIO:
                field = 20064;
                break;
            // RISE_SPEED maps to 0, and so does any enum value with no case here, because field
            // starts at 0.
            case RISE_SPEED:
                field = 0;
                break;
            case INSIDE:
                field = 20033;
                break;
            case OUTSIDE:
                field = 20034;
                break;
            case MARKET_VALUE:
                field = 91;
                break;
            // FUND_NETVALUE and DEBT_FUND_VALUE both sort on field 90.
            case FUND_NETVALUE:
                field = 90;
                break;
            case FUTURES_AMOUNT:
                field = 95;
                break;
            case FUTURES_AMOUNTDELTA:
                field = 123;
                break;
            case PREV_SETTLEMENT:
                field = 28;
                break;
            case EPS:
                field = 112;
                break;
            case BPS:
                field = 94;
                break;
            case DEBT_FUND_VALUE:
                field = 90;
                break;
            case DYN_PB_RATE:
                field = 45;
                break;
            case CIRCULATION_VALUE:
                field = 111;
                break;
            case FIN_QUARTER:
                field = 113;
                break;
            case FIN_END_DATE:
                field = 114;
                break;
            case TOTAL_SHARES:
                field = 20063;
                break;
            case CIRCULATION_AMOUNT:
                field = 110;
                break;
            case MIN5_CHGPCT:
                field = 47;
                break;
            case WAVG_PX:
                field = 50;
                break;
        }
        return field;
    }

    @Override
    public void loadSHIndexPrice(final Handler handler) {
        try {

            HsCommMessage realTimeMsg = mConnectionManager.createMessage(3, 3001, 0,"XSHG");
            if (realTimeMsg != null) {
                HsCommRecord realTimeMsgBody = realTimeMsg.getBodyRecord();
                realTimeMsgBody.setFieldValue(61, 1);
                HsCommSequenceItem stocksSeq = realTimeMsgBody.newSequenceField(20030);
                HsCommRecord stocksSeqRecord = stocksSeq.newRecord();
                stocksSeqRecord.setFieldValue(48, "1A0001".getBytes());
                stocksSeqRecord.setFieldValue(167, "XSHG".getBytes());

                HsCommSequenceItem fieldsSeqs = realTimeMsgBody.newSequenceField(20057);
                HsCommRecord field = fieldsSeqs.newRecord();
                field.setFieldValue(20069, 140);
                HsCommRecord field2 = fieldsSeqs.newRecord();
                field2.setFieldValue(20069, 31);

                mConnectionManager.send(realTimeMsg, new INetworkResponse() {
                    @Override
                    public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                        HsFieldItem realTimeItem = hsCommMessage.getBodyRecord().getItemByFieldId(20030);
                        if (realTimeItem != HsNoneItem.NoneItem) {
                            HsCommRecord realtimData = ((HsCommSequenceItem) realTimeItem).getRecord(0);
                            Realtime stockRealTime = new Realtime();
                            // The price unit comes from the fixed code-type string "XSHG.MRI", not
                            // from a Stock.
                            float priceUnit = QWQuoteBase.getPriceUnit("XSHG.MRI");
                            stockRealTime.setNewPrice(realtimData.getInt64Value(31) / priceUnit);
                            stockRealTime.setPreClosePrice(realtimData.getInt64Value(140) / priceUnit);
                            if (stockRealTime != null) {
                                // Sent under the same 3001 id as loadRealtime. The userInfo tag
                                // "SHINDEXPRICE" lets a handler that serves both tell this reply
                                // apart.
                                sendMessage(stockRealTime, handler, 3001, "SHINDEXPRICE");
                            }
                        }
                    }
                },"XSHG");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadSZIndexPrice(final Handler handler) {
        try {

            HsCommMessage realTimeMsg = mConnectionManager.createMessage(3, 3001, 0,"XSHE");
            if (realTimeMsg != null) {
                HsCommRecord realTimeMsgBody = realTimeMsg.getBodyRecord();
                realTimeMsgBody.setFieldValue(61, 1);
                HsCommSequenceItem stocksSeq = realTimeMsgBody.newSequenceField(20030);
                HsCommRecord stocksSeqRecord = stocksSeq.newRecord();
                stocksSeqRecord.setFieldValue(48, "2A01".getBytes());
                stocksSeqRecord.setFieldValue(167, "XSHE".getBytes());

                HsCommSequenceItem fieldsSeqs = realTimeMsgBody.newSequenceField(20057);
                HsCommRecord field = fieldsSeqs.newRecord();
                field.setFieldValue(20069, 140);
                HsCommRecord field2 = fieldsSeqs.newRecord();
                field2.setFieldValue(20069, 31);

                mConnectionManager.send(realTimeMsg, new INetworkResponse() {
                    @Override
                    public void handleMessage(IH5Session.MessageErrors messageErrors, HsCommMessage hsCommMessage) {
                        HsFieldItem realTimeItem = hsCommMessage.getBodyRecord().getItemByFieldId(20030);
                        if (realTimeItem != HsNoneItem.NoneItem) {
                            HsCommRecord realtimData = ((HsCommSequenceItem) realTimeItem).getRecord(0);
                            Realtime stockRealTime = new Realtime();
                            float priceUnit = QWQuoteBase.getPriceUnit("XSHE.MRI");
                            stockRealTime.setNewPrice(realtimData.getInt64Value(31) / priceUnit);
                            stockRealTime.setPreClosePrice(realtimData.getInt64Value(140) / priceUnit);
                            if (stockRealTime != null) {
                                sendMessage(stockRealTime, handler, 3001, "SZINDEXPRICE");
                            }
                        }
                    }
                },"XSHE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==============================level2=====================================
    private void intLevel2Session() {
        // The level is reset to "1" first, so until a login reply or a 1009 push raises it, every
        // session starts at level 1. The shared push callback is then attached to the "charge"
        // XSHG session so its 1009 pushes are handled.
        AppConfig.setConfig("user_level", "1");
        loginLevel2();
        IH5Session session = mConnectionManager.getSession("charge","XSHG");
        if (session != null) {
            session.setPushCallback(mAutoPushCallback);
        }
    }

    /**
     * Logs in to the "charge" XSHG session with the stored id and token, but only when
     * AppConfig.checkLoginAuth passes. The login reply is handed to parseAuthStr to set the level.
     */
    private void loginLevel2(){
        if(AppConfig.checkLoginAuth(null) ){
            IH5Session session = mConnectionManager.getSession("charge","XSHG");
            if (session != null) {
                session.loginByAuthId(AppConfig.getHsid(), AppConfig.getToken(), new IUserOperationCallback() {
                            @Override
                            public void onResponse(HashMap<String, String> data, IH5Session session) {
                               parseAuthStr(data);
                            }
                        });

            }
        }
    }

    /**
     * 根据 auth_string 是否包含 XSHGL2 设置用户行情级别
     */
    public void parseAuthStr(HashMap<String, String> data) {
        // A null map or an empty or missing "auth_string" leaves the level unchanged. Otherwise
        // the level is set to "2" or "1" without dispatching a 1009 message, unlike the push path,
        // so subscribers are not told of this change.
        if(data == null) return;
        String authStr = data.get("auth_string");
        if (authStr == null || authStr.length() <=0) {
            return ;
        }
        if (authStr.contains("XSHGL2")) {
            AppConfig.setConfig("user_level", "2");
        } else {
            AppConfig.setConfig("user_level", "1");
        }
    }
}
