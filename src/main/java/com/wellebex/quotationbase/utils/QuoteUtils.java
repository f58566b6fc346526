/*
 * Loads the quote module's configuration once, when the class is first used: market type tables,
 * key/value pairs from the raw hlqb_server_config properties and info-service paths from string
 * resources, all kept in static fields. Converts K-line lists and realtime snapshots to and from a
 * {"data":{...}} JSON form for storage; the realtime side turns field names into getter calls
 * through StaticConstantAndMethodUtils and reflection. Also keeps the refresh interval in shared
 * preferences, builds bottom-menu TextViews, opens info-detail pages in the web GMU and parses
 * market filters from a GmuConfig. The level-2 check has an order: initLevel2Handler must run
 * before level2UserAuth, which stores the widget, stock and activity in static fields that the
 * handler reads when the 150001 reply arrives.
 */
package com.wellebex.quotationbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.IGMUPage;
import com.wellebex.gmubase.network.HttpManager;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.message.utils.HSBlowfish;
import com.wellebex.quotationbase.R;
import com.wellebex.quotationbase.RealtimeFactory;
import com.wellebex.quotationbase.datacenter.ConnectionManager;
import com.wellebex.quotationbase.datacenter.OpenAPIManager;
import com.wellebex.quotewidget.QWInitClass;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.widget.QiiLevel2Widget;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情模块工具类
 */
public class QuoteUtils {
    /**
     * Key in sConfigItems whose value the static block parses into LIST_ITEM_NUM.
     */
    public final static String KEY_LIST_ITEM_NUM = "list_item_num";
    /**
     * Refresh interval in seconds; getRefreshTime falls back to it when no preference is saved,
     * and setRefreshTime overwrites it with the clamped value.
     */
    private static int REFRESH_INTERVAL = 5;
    /**
     * Filled once by the static block: values are looked up with the trimmed key but stored under
     * the key exactly as read. getServerConfig falls back to this map.
     */
    public static final HashMap<String, String> sConfigItems = new HashMap<String, String>();

    /**
     * Written by level2UserAuth and read when the 150001 reply is handled; a second call before
     * the reply arrives replaces them, so the reply then acts on the latest widget, stock and
     * activity.
     */
    private static QiiLevel2Widget mLevel2View;
    private static Stock stock_;
    private static Activity level2Act;
    private static Handler level2Handler;

    //行情信息查询url item_query
    public static String QII_INFO_PATH_QUERY;
    //行情信息要闻url item_strategy
    public static String QII_INFO_PATH_NEWS;
    //行情信息查询url item_v3
    public static String QII_INFO_PATH_V3;
    //QII K线画图 配置
    public static String QII_PIC_SHOW_MODEL_CONFIG;
    public static String Package_Switch;
    public static String Test_Switch;
    //列表 item数量
    public static int LIST_ITEM_NUM;

    static {
        // Runs on the first use of this class, so HybridApplication must already hold its instance
        // and context; the market tables are loaded before any other step here.
        Context context = HybridApplication.getInstance().getContext();
        // 载入行情市场类型定义
        QWInitClass.LoadMarketType(context, null);
        //加载行情市场码表定义
        QWInitClass.LoadMarketInfos(context, null, null);

        Resources r = context.getResources();
        // Properties.load decodes the stream as ISO-8859-1, so each value is turned back into
        // those bytes below and decoded again as UTF-8, letting the resource hold UTF-8 text such
        // as Chinese.
        Properties p = new Properties();
        InputStream is = null;
        try {
            is = r.openRawResource(R.raw.hlqb_server_config);
            p.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        Enumeration<?> keyEnum = p.keys();
        while (keyEnum.hasMoreElements()) {
            Object key = keyEnum.nextElement();
            try {
                String value = new String(p.getProperty(key.toString().trim()).getBytes("ISO8859-1"), "UTF-8");
                sConfigItems.put(key.toString(), value);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Copied once here; later changes to sConfigItems do not reach these fields.
        QII_PIC_SHOW_MODEL_CONFIG = sConfigItems.get("pic_show_model_config");

        Package_Switch = sConfigItems.get("packageSwitch");
        Test_Switch = sConfigItems.get("testSwitch");
        if (!TextUtils.isEmpty(Package_Switch)) {
            if ("false".equals(Package_Switch)) {

            }

        }
        // These paths come from string resources, not from the properties file.
        QII_INFO_PATH_QUERY = r.getString(R.string.hlqb_info_server_path_query);
        QII_INFO_PATH_NEWS = r.getString(R.string.hlqb_info_server_path_news);
        QII_INFO_PATH_V3 = r.getString(R.string.hlqb_info_server_path_version3);
        try {
            // A missing key gives parseInt(null), which also throws NumberFormatException, so both
            // an absent and a non-numeric value fall back to 5.
            LIST_ITEM_NUM = Integer.parseInt(sConfigItems.get(KEY_LIST_ITEM_NUM));
        } catch (NumberFormatException e) {
            LIST_ITEM_NUM = 5;
            e.printStackTrace();
        }
    }

    /**
     * 服务器地址等配置项：应用配置(HybridApplication.readConfig)中有则用之，否则用 hlqb_server_config 中的值
     */
    public static String getServerConfig(String key) {
        // An app config value wins unless it is null or empty; for example, readConfig returning
        // "" falls through to the value loaded from hlqb_server_config.
        String value = HybridApplication.getInstance().readConfig(key);
        return TextUtils.isEmpty(value) ? sConfigItems.get(key) : value;
    }

    /**
     * 滚动列表类型
     */
    public enum ScrollTableBusinessType {
        Rank, Block, MyStock
    }

    /**
     * 滚动列表刷新 滚动模式
     */
    public enum ScrollTableRefreshMode {
        Up, Down, None
    }

    /**
     * Produces {"data":{"kline":[...],"period":period}}, with one object per item in list order,
     * which is the shape generateKlineFromDB reads back. A JSONException returns an empty
     * JSONObject rather than null.
     */
    public static JSONObject generateKlineJSONObjectForDB(List<StockKline.Item> stockKlineItemList, int period) {
        JSONObject finalValue = null;
        try {
            JSONArray klineJSONArray = new JSONArray();
            JSONObject singleKlineJSONObject = null;
            for (StockKline.Item e : stockKlineItemList) {
                singleKlineJSONObject = new JSONObject();
                // generateKlineFromDB passes each of these keys, with its value, to
                // fillValueToStockKlineItem, so a renamed key changes what is restored.
                singleKlineJSONObject.put("date", e.getDate());
                singleKlineJSONObject.put("min_time", e.getTime());
                singleKlineJSONObject.put("open_px", e.getOpenPrice());
                singleKlineJSONObject.put("high_px", e.getHighPrice());
                singleKlineJSONObject.put("low_px", e.getLowPrice());
                singleKlineJSONObject.put("close_px", e.getClosePrice());
                singleKlineJSONObject.put("settlement", e.getSettlement());
                singleKlineJSONObject.put("business_balance", e.getMoney());
                singleKlineJSONObject.put("business_amount", e.getVolume());
                klineJSONArray.put(singleKlineJSONObject);
            }
            JSONObject kline = new JSONObject();
            kline.put("kline", klineJSONArray);
            kline.put("period", period);

            finalValue = new JSONObject();
            finalValue.put("data", kline);
        } catch (JSONException e) {
            e.printStackTrace();
            finalValue = new JSONObject();
        }
        return finalValue;
    }

    /**
     * Reverses generateKlineJSONObjectForDB. Every key of each kline object goes to
     * fillValueToStockKlineItem as a string; a key or value the helper rejects is skipped
     * silently, and that item keeps its default. Any failure of the outer structure, such as
     * invalid JSON or a missing data, kline or period, discards the partial result and returns a
     * new empty StockKline.Data.
     */
    public static StockKline.Data generateKlineFromDB(String content) {
        StockKline.Data kline = null;
        try {
            kline = new StockKline.Data();
            ArrayList<StockKline.Item> list = new ArrayList<StockKline.Item>();
            JSONObject dataJSONObject = new JSONObject(content);
            dataJSONObject = dataJSONObject.getJSONObject("data");
            JSONArray klineJSONArray = dataJSONObject.getJSONArray("kline");
            int period = dataJSONObject.getInt("period");
            for (int i = 0; i < klineJSONArray.length(); i++) {
                JSONObject singleKlineJSONObject = klineJSONArray.getJSONObject(i);
                StockKline.Item stockKlineItem = new StockKline.Item();
                Iterator<String> iterator = singleKlineJSONObject.keys();
                String key = null;
                String value = null;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    // getString turns numbers into text, so the helper always receives a string.
                    value = singleKlineJSONObject.getString(key);
                    try {
                        StaticConstantAndMethodUtils.fillValueToStockKlineItem(key, value, stockKlineItem);
                    } catch (Exception e) {

                    }
                }
                list.add(stockKlineItem);
            }
            kline.setKlineDatas(list);
            kline.setPeroid(period);
        } catch (Exception e) {
            e.printStackTrace();
            kline = new StockKline.Data();
        }
        return kline;
    }

    /**
     * Builds {"data":{"snapshot":{"fields":[names],"<codeAndMarketType>":[values]}}}. The values
     * array gets exactly one entry per field name, in the same order: a field that fails for any
     * reason adds "" so later positions stay aligned, and a null realtime gives "" for every
     * field.
     */
    public static JSONObject generateRealtimeJSONObjectForDB(ArrayList<String> fieldsNameList,
                                                             Realtime realtime, String codeAndMarketType) {
        JSONObject finalValue = null;
        try {
            JSONObject snapshotJSONObject = new JSONObject();
            // fields
            JSONArray fieldsJSONArray = new JSONArray();
            for (String element : fieldsNameList) {
                fieldsJSONArray.put(element);
            }
            snapshotJSONObject.put("fields", fieldsJSONArray);

            // the 2nd item
            Stock stock = null;
            if (realtime != null) {
                stock = new Stock(realtime.getCode(), realtime.getCodeType());
            }
            JSONArray valueJSONArray = new JSONArray();
            for (int j = 0; j < fieldsJSONArray.length(); j++) {
                String fileValue = null;
                if (realtime != null) {
                    try {
                        // map方法名字符串字符获取
                        String methodNameWithFlag = StaticConstantAndMethodUtils.filedNameToMethodNameHashMap
                                .get(fieldsJSONArray.getString(j));
                        String methodName = methodNameWithFlag.split("#")[0];
                        String flag = methodNameWithFlag.split("#")[1];
                        // 调用方法名
                        Method method = realtime.getClass().getMethod(methodName);
                        method.setAccessible(true);
                        // 只要是简单的类型的直接通过toString
                        if (flag.equals("0")) {
                            Object o = method.invoke(realtime);
                            if (o != null) {
                                fileValue = o.toString();
                            }
                            valueJSONArray.put(fileValue);
                        } else if (flag.equals("1")) {
                            String tempValue = null;
                            Object o = method.invoke(realtime);
                            if (o != null) {
                                tempValue = o.toString();
                            }
                            // "--" and text already holding 亿 or 万 are kept as they are; anything
                            // else, such as "12.3", is parsed as a float and run through
                            // formatPrice, so the stored text follows the stock's price
                            // formatting.
                            if (tempValue.equals("--")) {
                                valueJSONArray.put(tempValue);
                            } else if (tempValue.contains("亿") || tempValue.contains("万")) {
                                valueJSONArray.put(tempValue);
                            } else {
                                float temp = Float.parseFloat(tempValue);
                                String fileValue1 = QWFormatUtils.formatPrice(stock, temp);
                                valueJSONArray.put(fileValue1);
                            }
                        } else if (flag.equals("2")) {

                            // Each level adds "price,volume,entrustCount," with the price
                            // formatted for the stock; two levels give six comma-separated values
                            // followed by a trailing comma.
                            String value = "";
                            ArrayList<Realtime.PriceVolumeItem> tempArray = (ArrayList<Realtime.PriceVolumeItem>) method
                                    .invoke(realtime);
                            JSONObject item;

                            for (Realtime.PriceVolumeItem priceVolumeItem : tempArray) {
                                item = new JSONObject();
                                item.put("price", QWFormatUtils.formatPrice(stock, priceVolumeItem.price));
                                item.put("count", priceVolumeItem.volume);
                                value += QWFormatUtils.formatPrice(stock, priceVolumeItem.price) + ",";
                                value += priceVolumeItem.volume + ",";
                                value += priceVolumeItem.entrustCount + ",";
                            }
                            valueJSONArray.put(value);
                        } else {
                            valueJSONArray.put("");
                        }
                    } catch (NoSuchMethodException e) {
                        LogUtils.d("Realtime.java", "The specified method is non-existent");
                        e.printStackTrace();
                        valueJSONArray.put("");
                    } catch (Exception e) {
                        valueJSONArray.put("");
                    }
                } else {
                    valueJSONArray.put("");
                }
            }
            snapshotJSONObject.put(codeAndMarketType, valueJSONArray);
            JSONObject dataJsonObject = new JSONObject();
            dataJsonObject.put("snapshot", snapshotJSONObject);
            finalValue = new JSONObject();
            finalValue.put("data", dataJsonObject);
        } catch (JSONException e) {
            // On any of these errors an empty JSONObject is returned in place of a partial
            // snapshot.
            finalValue = new JSONObject();
        } catch (ExceptionInInitializerError e) {
            finalValue = new JSONObject();
        }

        return finalValue;
    }

    /**
     * RealtimeFactory picks the Realtime type from codeAndType, and the code is the text before
     * the first dot ("A.B" gives "A"). Names and values are paired by index; a field that
     * fillValueToRealtime rejects is skipped. Any other failure returns a plain new Realtime.
     */
    public static Realtime generateRealtimeFromDB(String codeAndType, String content) {
        Realtime realtime = null;
        try {
            realtime = RealtimeFactory.getRealtime(codeAndType);
            realtime.setCode(codeAndType.split("\\.")[0]);
            JSONObject snapshotSONObject = new JSONObject(content);
            snapshotSONObject = snapshotSONObject.getJSONObject("data").getJSONObject("snapshot");
            // the fields
            JSONArray fieldsNameJSONArray = snapshotSONObject.getJSONArray("fields");
            JSONArray fieldsValueJSONArray = null;
            // Any key other than "fields" is taken as the value array, and if there are several
            // the last one iterated wins; generateRealtimeJSONObjectForDB writes exactly one.
            Iterator<String> iterator = snapshotSONObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!key.equals("fields")) {
                    fieldsValueJSONArray = snapshotSONObject.getJSONArray(key);
                }
            }
            if (fieldsNameJSONArray != null && fieldsValueJSONArray != null) {
                for (int i = 0; i < fieldsNameJSONArray.length(); i++) {
                    try {
                        StaticConstantAndMethodUtils.fillValueToRealtime(realtime, fieldsNameJSONArray.getString(i),
                                fieldsValueJSONArray.get(i));
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            realtime = new Realtime();
        }
        return realtime;
    }

    /**
     * 设置行情刷新时间 时间间隔
     *
     * @param second
     */
    public static void setRefreshTime(int second) {
        Context context = HybridApplication.getInstance().getContext();
        SharedPreferences preference = context.getSharedPreferences("pref_user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // -1 is kept, 0 to 4 become 5, and every other value is stored unchanged: 3 gives 5, 10
        // gives 10, -2 gives -2.
        if (second == -1) {
            REFRESH_INTERVAL = -1;
        } else if (second < 5 && second >= 0) {
            REFRESH_INTERVAL = 5;
        } else {
            REFRESH_INTERVAL = second;
        }
        // Both keys get the same value, so after this call getRefreshTime returns it on WiFi and
        // on mobile alike; apply writes to disk asynchronously.
        editor.putInt("qii_settings_quote_refresh_time_gsm", REFRESH_INTERVAL);
        editor.putInt("qii_settings_quote_refresh_time_wifi", REFRESH_INTERVAL);

        editor.apply();
    }

    public static int getRefreshTime() {
        Context context = HybridApplication.getInstance().getContext();
        SharedPreferences preference = context.getSharedPreferences("pref_user_info",
                Context.MODE_PRIVATE);
        // The key is chosen by the current WiFi state. Before any setRefreshTime call it returns
        // REFRESH_INTERVAL, which starts at 5.
        if (NetworkManager.getInstance().isWiFiConnected()) {
            return preference.getInt("qii_settings_quote_refresh_time_wifi", REFRESH_INTERVAL);
        } else {
            return preference.getInt("qii_settings_quote_refresh_time_gsm", REFRESH_INTERVAL);
        }
    }

    /**
     * 股票资讯详情页面 打开gmu
     *
     * @param act
     * @param data
     */
    public static void loadInfoListDetailsData(Activity act,
                                               QiiInfoListDetails data,
                                               boolean isStock) {
        // A null data opens nothing. Otherwise the URL points at the local stockInfo.html under
        // the app files directory, with paging, the authorization token and the id as query
        // parameters; isStock adds prod_code and type.
        if (data != null) {
            String url;
            if (isStock) {
                url = "file://" + act.getFilesDir().getAbsoluteFile()
                        + "/data/stockInfo.html?function_id=" + data.getFuncNo()
                        + "&page_count=" + data.getPageCount() + "&token=" + OpenAPIManager.getToken(ConnectionManager.AC_AUTHORIZATION) + "&page_no=" + data.getPageNo() + "&prod_code="
                        + data.getStockCode() + "&type=" + data.getType() + "&start_id=0&id=" + data.getId();
            } else {
                url = "file://" + act.getFilesDir().getAbsoluteFile()
                        + "/data/stockInfo.html?function_id=" + data.getFuncNo()
                        + "&page_count=" + data.getPageCount() + "&token=" + OpenAPIManager.getToken(ConnectionManager.AC_AUTHORIZATION) + "&page_no=" + data.getPageNo()
                        + "&start_id=0&id=" + data.getId();
            }
            // The page opens in the web GMU with a fixed title, and the HTML page's own title is
            // disabled.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", "资讯详情");
                jsonObject.put("startPage", url);
                jsonObject.put("disableHTMLTitle", true);
                GmuManager.getInstance().openGmu(act, "gmu://web", jsonObject, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 行情底部菜单按钮：自定义、评论、自选股
     *
     * @param bottomBtnOnClickListener 按钮事件
     */
    public static TextView getBottomMenuTv(Context c, String type, String title, String action,
                                           View.OnClickListener bottomBtnOnClickListener) {
        // type selects colour, tag, id, margin and gravity; an unknown type gets no tag or id but
        // still receives the title, 14dip size, listener and layout params. Only "custom" carries
        // the caller's action as its tag, so a listener can read it back.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        TextView sTv = new TextView(c);
        if ("custom".equals(type)) {
            sTv.setTextColor(Color.WHITE);
            sTv.setTag(action);
            sTv.setId(R.id.StockDetailsBottmMenu_Custom);
            lp.leftMargin = 30;
        } else if ("comment".equals(type)) {
            sTv.setTextColor(Color.parseColor("#bbbbbb"));
            sTv.setCompoundDrawablePadding(GmuUtils.dip2px(c, 12));
            sTv.setTag("comment");
            sTv.setId(R.id.StockDetailsBottmMenu_Comment);
            lp.gravity = Gravity.CENTER_VERTICAL;
        } else if ("addMyStock".equals(type)) {
            sTv.setTextColor(Color.WHITE);
            sTv.setTag("addMyStock");
            sTv.setId(R.id.StockDetailsBottmMenu_AddMyStock);
        }
        sTv.setText(title);
        sTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sTv.setOnClickListener(bottomBtnOnClickListener);
        sTv.setLayoutParams(lp);
        return sTv;
    }

    /**
     * 检查二级行情的登录
     * 1 是没登录 2是 已登录
     */
    public static int checkLevelLogin(Activity act) {
        // Returns 2 when AppConfig.checkLoginAuth passes, and 1 otherwise.
        if (AppConfig.checkLoginAuth(act)) {
            return 2;
        }
        return 1;
    }

    public static void initLevel2Handler() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one. It must also run before level2UserAuth, or the request is posted
        // with a null handler.
        level2Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null
                        && msg.obj instanceof HttpManager.MessageObj) {
                    // The progress dialog is dismissed for every MessageObj reply, success or
                    // error.
                    QIINotificationHelper.dismissProgressDialog();
                    HttpManager.MessageObj messageObj = (HttpManager.MessageObj) msg.obj;
                    JSONObject retObj = new JSONObject();
                    retObj = messageObj.getMessageData(retObj);
                    if (retObj != null) {
                        switch (msg.what) {
                            case 1024:// 请求成功
                                String funcId = messageObj.getmFuncID();
                                try {
                                    // An error_no in the reply shows error_info and stops. Only
                                    // function 150001 is processed further, and a reply without
                                    // "data" ends with no widget change.
                                    if (retObj.has("error_no")) {//接口返回错误
                                        String errorInfo = retObj.getString("error_info");
                                        GmuUtils.showToast(level2Act,
                                                errorInfo);
                                        return;
                                    } else {
                                        if (funcId.equals("150001")) {
                                            int resultNo = 0;
                                            if (retObj.has("data")) {
                                                retObj = (JSONObject) retObj.get("data");
                                                if (retObj != null) {
                                                    if (retObj.has("result_no")) {
                                                        // When result_no is absent it stays 0, which
                                                        // level2CheckAuthResultDo handles like -1, 3, 4 and
                                                        // 5.
                                                        resultNo = retObj.getInt("result_no");
                                                    }
                                                    //根据result_no 进行处理
                                                    level2CheckAuthResultDo(resultNo, retObj);
                                                }
                                            } else {
                                                return;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1025:// 请求出错
                                try {
                                    // The error text is read from the RequestNetworkException key;
                                    // if that key is missing the exception is only logged.
                                    QIINotificationHelper.showMessage(level2Act,
                                            (String) retObj.get("RequestNetworkException"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }
            }
        };
    }

    /**
     * 二级行情用户登录
     * 对level2_user 加密
     */
    public static void level2UserAuth(Activity act, QiiLevel2Widget level2View, Stock stock_) {
        // Stored before the request is sent so the reply handler can reach the widget, stock and
        // activity.
        QuoteUtils.mLevel2View = level2View;
        QuoteUtils.stock_ = stock_;
        QuoteUtils.level2Act = act;
        String level2User = AppConfig.getHsid();
        JSONObject params = new JSONObject();
        try {
            // The first 16 characters of LEVEL2_SECRET are the Blowfish key; the encrypted hsid
            // bytes are Base64-encoded and sent as level2_user, with the app id as src. If this
            // step throws, the request is still posted with whatever params were set.
            String secretKey = ConnectionManager.LEVEL2_SECRET.substring(0, 16);
            HSBlowfish cyrpt = new HSBlowfish(secretKey);
            byte[] userCryptData = cyrpt.encode(level2User.getBytes());
            String userCryptData64 = Base64Utils.encode(userCryptData);
            params.put("level2_user", userCryptData64);
            params.put("src", AppConfig.getAppId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply reaches level2Handler, which calls level2CheckAuthResultDo for result_no.
        HttpManager.asyncPost(act, "level2_user_check_150001",
                "150001", params, level2Handler, null);
    }

    /**
     * 根据 result_no 更新二级行情控件显示
     *
     * @param resultNo
     */
    private static void level2CheckAuthResultDo(int resultNo, JSONObject retObj) throws JSONException {
        // Only results -1, 0, 1, 2, 3, 4 and 5 change the widget; any other result leaves it as it
        // is.
        switch (resultNo) {
            case -1:
            case 0:
            case 3:
            case 4:
            case 5:
                mLevel2View.changeLevel2WidgetShow(3, "");
                break;
            case 1:
                int remainingDays = 0;
                String endDate = "";
                String tmp = "";
                if (retObj.has("remaining_days")) {
                    remainingDays = (int) retObj.get("remaining_days");
                }
                // An eight-character end_date such as "12345678" becomes "1234-56-78"; shorter
                // text makes substring throw, and the raw text is kept.
                if (retObj.has("end_date")) {
                    tmp = (String) retObj.get("end_date");
                    try {
                        endDate = tmp.substring(0, 4) + "-" + tmp.substring(4, 6) + "-" + tmp.substring(6, 8);
                    } catch (Exception e) {
                        endDate = tmp;
                    }
                }
                //剩余天数 不足7天 提示
                if (remainingDays <= 0 || remainingDays < 7) {
                    mLevel2View.remainingDaysNotification(level2Act, stock_, endDate);
                } else {
                    // Level-2 data is shown only when the widget is visible and the activity is an
                    // IGMUPage whose getGMUName returns "stock_detail".
                    if (null == mLevel2View || mLevel2View.getVisibility() != View.VISIBLE || null == level2Act
                            || !(level2Act instanceof IGMUPage)) {
                        break;
                    }
                    Class clazz = level2Act.getClass();
                    try {
                        Method method = clazz.getMethod("getGMUName");
                        String gmuName = (String) method.invoke(null);
                        if("stock_detail".equals(gmuName)) {
                            mLevel2View.showLevel2Data(stock_);
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 2:
                String endDate_ = "";
                String tmp_ = "";
                if (retObj.has("end_date")) {
                    tmp_ = (String) retObj.get("end_date");
                    try {
                        endDate_ = tmp_.substring(0, 4) + "-" + tmp_.substring(4, 6) + "-" + tmp_.substring(6, 8);
                    } catch (Exception e) {
                        endDate_ = tmp_;
                    }
                }
                // This case passes the raw end_date text, not the dashed form.
                mLevel2View.changeLevel2WidgetShow(4, tmp_);
                break;
        }
    }

    /**
     * 分割 市场类型
     */
    public static ArrayList<HashMap<String, String>> getMarketFilterParser(GmuConfig pConfig) {
        // Returns null when pConfig is null or has no "filters" array. Each filter becomes a map
        // with its title and its markets joined by commas, so ["A","B"] gives "A,B" and an empty
        // array gives "". If an exception occurs partway, the filters parsed so far are returned.
        ArrayList<HashMap<String, String>> filterList = null;
        if (pConfig != null) {
            try {
                JSONArray filtersJA = pConfig.getConfig().optJSONArray("filters");
                if (filtersJA != null) {
                    //锁定容量
                    filterList = new ArrayList<HashMap<String, String>>(filtersJA.length());
                    for (int k = 0; k < filtersJA.length(); k++) {
                        HashMap<String, String> filterMap = new HashMap<String, String>();
                        JSONObject filterJb = filtersJA.getJSONObject(k);
                        String title = filterJb.getString("title");
                        filterMap.put("title", title);
                        String tempMarket = "";
                        JSONArray marketJa = filterJb.getJSONArray("markets");
                        if (marketJa != null) {
                            int size = marketJa.length();
                            for (int j = 0; j < size; j++) {
                                if (j != size - 1) {
                                    tempMarket += marketJa.getString(j) + ",";
                                } else {
                                    tempMarket += marketJa.getString(j);
                                }
                            }
                            filterMap.put("markets", tempMarket);
                        }
                        filterList.add(filterMap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filterList;

    }

    /**
     * 读取 filters 配置为字符串数组
     *
     * @param pConfig
     * @return
     */
    public static String[] getMarketFilterParserToArray(GmuConfig pConfig) {
        String[] filters = null;
        if (pConfig != null) {
            try {
                // getJSONArray throws when "filters" is missing; the exception is logged and null
                // is returned. getString turns object elements into their JSON text.
                JSONArray filtersJA = pConfig.getConfig().getJSONArray("filters");
                if (filtersJA != null) {
                    int len = filtersJA.length();
                    filters = new String[len];
                    for (int k = 0; k < len; k++) {
                        filters[k] = filtersJA.getString(k);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return filters;

    }


    public static ArrayList<RealtimeViewModel> filterMarketWithRealtimeViewModels(String marketFilter,
                                                                                  ArrayList<RealtimeViewModel> rankLists) {
        // An empty filter returns the same list instance rather than a copy. Otherwise a model is
        // kept when its market type is a substring of the filter or starts with it. For filter
        // "AB,CD", type "CD" is kept, and so is "B", because the match is on substrings; for
        // filter "AB", type "AB.X" is kept through startsWith.
        ArrayList<RealtimeViewModel> tempModeList = new ArrayList<RealtimeViewModel>();
        if (!TextUtils.isEmpty(marketFilter)) {
            {
                RealtimeViewModel realtimeViewModel;
                String stockType;
                int sSize = rankLists.size();
                for (int k = 0; k < sSize; k++) {
                    realtimeViewModel = rankLists.get(k);
                    stockType = realtimeViewModel.getStock().getMarketType();
                    boolean result = (!TextUtils.isEmpty(marketFilter)
                            && !TextUtils.isEmpty(stockType)
                            && (marketFilter.contains(stockType) || stockType.startsWith(marketFilter)));
                    if (result) {
                        tempModeList.add(realtimeViewModel);
                    }
                }
            }
        } else {
            tempModeList = rankLists;
        }
        return tempModeList;
    }

    /**
     * 国际化ProductType 转换成Stock中I18nMarketType。
     *
     * @param type productType
     * @return MarketType
     */
    public static String getProdctType(int type) {
        // 8 gives "US", 10 "HK", 11 "FUTURE", 12 "DEBT" and 13 "FUND"; 9 and every other value
        // give "".
        String flag = "";
        switch (type) {
            case 8: // 美股
                flag = "US";
                break;
            case 9: // 新三板
                flag = "";
                break;
            case 10: // 港股
                flag = "HK";
                break;
            case 11: // 期货
                flag = "FUTURE";
                break;
            case 12: // 公共 -- 债券
                flag = "DEBT";
                break;
            case 13: // 公共 -- 基金
                flag = "FUND";
                break;
            default:
                break;
        }
        return flag;

    }

    /**
     * kline 模式
     *
     * @return
     */
    public static int getKlineMode() {
        // A missing or empty qii_kline_mode gives 0; a non-numeric value makes parseInt throw
        // NumberFormatException to the caller.
        int mode = 0;
        String modeStr = AppConfig.getConfig("qii_kline_mode");
        if (!TextUtils.isEmpty(modeStr)) {
            mode = Integer.parseInt(modeStr);
        }
        return mode;
    }

}
