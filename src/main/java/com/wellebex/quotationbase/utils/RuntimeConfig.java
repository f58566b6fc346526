/*
 * Keeps the user's watch list of stocks as one comma-separated string, held in a ConfigItem and
 * mirrored to SharedPreferences, and syncs it with a server through HttpManager posts keyed by
 * function numbers 30001 to 30004. Local edits go through saveMyStocksToConfig, which updates
 * memory and disk together; adding or deleting then uploads the single changed stock. Downloads
 * and merges post 30002 and tag the request, and mHandler routes each response by that tag into
 * parseMyStocks or mergeMyStock, which append remote entries and may upload the whole list back.
 * initConfig must run before any list method, because it creates the ConfigItem.
 */
package com.wellebex.quotationbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.HttpManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeConfig
{
    /**
     * Upper bound on the recent-history list; addHistoryCode drops the oldest entry once a 21st is
     * added.
     */
    public static final int HISTORY_COUNT = 20;
    /**
     * Recently viewed codes as "codeType-stockCode", oldest first and newest last; kept in memory
     * only and never written to preferences.
     */
    private ArrayList<String> hisCodeList;
    private Context context;


    /**
     * Moves a code already present to the end instead of duplicating it, so the list holds each
     * code at most once and is ordered by last view.
     */
    public void addHistoryCode(Stock stock)
    {
        String codeStr = stock.getCodeType() + "-" + stock.getStockCode( );
        if (hisCodeList.contains(codeStr))
        {
            hisCodeList.remove(codeStr);
        }
        hisCodeList.add(codeStr);
        if (hisCodeList.size( ) > HISTORY_COUNT)
        {
            hisCodeList.remove(0);
        }
    }

    public static final String MYSTOCKS_CONFIG_NAME = "mystocks_config";
    private final static String KEY_MY_STOCKS = "my_stocks";
    private final static String DEFAULT_MY_STOCKS = "";

    /**
     * Null until initConfig runs, so every watch-list method needs initConfig to have been called
     * first.
     */
    private ConfigItem myStocksConfigItem;

    public boolean addMyStock(Stock stock)
    {
        return addMyStock(stock, true);
    }

    /**
     * New stocks are put at the front of the list. For example, a stored "a-1,b-2" plus market "c"
     * and code "3" becomes "c-3,a-1,b-2". A stock already present leaves the list unchanged but
     * still returns true and, with needUpload, still shows the message and uploads.
     */
    public boolean addMyStock(Stock stock, boolean needUpload)
    {
        if (null == stock)
        {
            return false;
        }

        String allCode = getMyStocksFromConfig();
        String aCodeAndType = stock.getMarketType() + "-" + stock.getStockCode();

        // A stored string of zero or one character is treated as empty and replaced outright by
        // the new key.
        if (allCode.length() > 1)
        {
            String stocks[] = allCode.split(",");

            // The 50-entry limit is checked before the duplicate check, so once 50 entries are
            // stored, a stock that is already in the list is refused too.
            if (stocks != null && stocks.length >= 50)
            {
                QIINotificationHelper.showMessage(context, "添加失败，最多可以加50只股票");
                return false;
            }

            if (!containsStockKey(allCode, aCodeAndType))
            {
                allCode = aCodeAndType + "," + allCode;
            }
        } else
        {
            allCode = aCodeAndType;
        }
        // Saved even when nothing changed, which just rewrites the same string.
        saveMyStocksToConfig(allCode);
        if (needUpload)
        {
            QIINotificationHelper.showMessage(context, "自选股已添加");
            uploadMyStocks(stock, "30003");
        }
        return true;
    }

    /**
     * Rebuilds the list from every entry whose normalised key differs from the target, keeping the
     * original order, then saves it and uploads the removed stock under function 30004.
     */
    public void deleteMyStock(Stock stock)
    {
        if (null == stock)
        {
            return;
        }
        // The target and each stored entry both pass through serializeStock, so a match does not
        // depend on how the stored text was written; the comparison also ignores case.
        String stockString = QWQuoteBase.serializeStock(stock);

        String[] myStocks = getMyStock();

        if (myStocks == null || myStocks.length == 0)
        {
            return;
        }

        String newCode = "";
        try
        {
            for (int i = 0; i < myStocks.length; i++)
            {
                // Entries are written back in their re-serialised form rather than as the raw
                // stored text.
                Stock aStock = QWQuoteBase.parseStock(myStocks[i]);
                String key = QWQuoteBase.serializeStock(aStock);
                if (!key.equalsIgnoreCase(stockString))
                {
                    if (TextUtils.isEmpty(newCode))
                    {
                        newCode += QWQuoteBase.serializeStock(aStock);
                    } else
                    {
                        newCode += "," + QWQuoteBase.serializeStock(aStock);
                    }
                }

            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Saved and announced even if no entry matched, in which case the list is rewritten
        // unchanged.
        saveMyStocksToConfig(newCode);
        QIINotificationHelper.showMessage(context, "自选股已删除");

        uploadMyStocks(stock, "30004");
    }

    /**
     * Sends a one-element "mystocks" array for a single stock; stock_type here is the market type.
     * Without an hsid nothing is posted, and no result handler is passed.
     */
    public void uploadMyStocks(Stock stock, String functionNo)
    {
        JSONObject params = new JSONObject();
        try
        {

            JSONArray stocks = new JSONArray();
            JSONObject stockparam = new JSONObject();
            stockparam.put("stock_code", stock.getStockCode());
            stockparam.put("stock_type", stock.getMarketType());
            stocks.put(stockparam);

            String hsid = AppConfig.getHsid();
            if (TextUtils.isEmpty(hsid))
            {
                return;
            } else
            {
                params.put("hsid", hsid);
                params.put("mystocks", stocks);
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Reached with partly filled params if a JSON put failed.
        HttpManager.asyncPost(null, "upload", functionNo, params, null, null);
    }

    /**
     * Uploads the whole stored list under function 30001. Entries that parseStock cannot read are
     * skipped, and stock_type here is the code type. The reply goes to the given handler, which
     * may be null.
     */
    public void uploadMyStocks(Handler handler)
    {
        String ayCode[] = getMyStock();
        JSONObject params = new JSONObject();
        try
        {

            JSONArray stocks = new JSONArray();

            if (null != ayCode)
            {
                for (String code : ayCode)
                {

                    code.split("-");
                    // Each stored entry is turned back into a Stock so that its code type and code
                    // can be sent as separate fields.
                    Stock tempStock = QWQuoteBase.parseStock(code);
                    if (null != tempStock)
                    {
                        JSONObject stock = new JSONObject();
                        stock.put("stock_type", tempStock.getCodeType());
                        stock.put("stock_code", tempStock.getStockCode());
                        stocks.put(stock);
                    }
                }
            }

            String hsid = AppConfig.getHsid();
            if (TextUtils.isEmpty(hsid))
            {
                return;
            } else
            {
                params.put("hsid", hsid);
                params.put("mystocks", stocks);
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        HttpManager.asyncPost(null, "upload", "30001", params, handler, null);
    }

    /**
     * Returns true only when the stock's serialised key matches a normalised stored entry,
     * ignoring case. Null input, an empty list or an empty key all give false.
     */
    public boolean existMyStock(Stock stock)
    {
        String allCode = getMyStocksFromConfig( );
        if (null != stock && !TextUtils.isEmpty(allCode))
        {
            String stockString = QWQuoteBase.serializeStock(stock);
            if (TextUtils.isEmpty(stockString))
            {
                return false;
            }

            String[] myStocks = getMyStock();

            if (myStocks == null || myStocks.length == 0)
            {
                return false;
            }

            try
            {
                for (int i = 0; i < myStocks.length; i++)
                {
                    String key = QWQuoteBase.serializeStock(QWQuoteBase.parseStock(myStocks[i]));
                    if (key.equalsIgnoreCase(stockString))
                    {
                        return true;
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Checks the stock against a list the caller supplies rather than the stored one, using an
     * exact, case-sensitive match on "marketType-stockCode".
     */
    public boolean existMyStockThirdPart(Stock stock,
                                         String[] stock_code)
    {
        if (null != stock && null != stock_code && stock_code.length > 0)
        {
            String key = stock.getMarketType() + "-" + stock.getStockCode();
            if (TextUtils.isEmpty(key))
            {
                return false;
            }
            int len = stock_code.length;
            for (int i = 0; i < len; i++)
            {
                if (key.equals(stock_code[i]))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns null rather than an empty array when nothing is stored, so callers must check for
     * null.
     */
    public String[] getMyStock()
    {
        String allCode = getMyStocksFromConfig();
        if (allCode == null || allCode.length() == 0)
        {
            return null;
        }
        return allCode.split(",");
    }

    /**
     * Must be called once, after construction and before any other watch-list method.
     */
    public void initConfig()
    {
        myStocksConfigItem = new ConfigItem(KEY_MY_STOCKS, DEFAULT_MY_STOCKS, 0, 1);
        loadSavedConfig();
    }

    /**
     * Every non-null string value in the file overwrites the config in turn. With only
     * KEY_MY_STOCKS ever written, that key's value is the one that ends up loaded.
     */
    protected void loadSavedConfig()
    {
        SharedPreferences sp = context.getSharedPreferences(MYSTOCKS_CONFIG_NAME, Context.MODE_PRIVATE);
        Map<String, ?> allMap = sp.getAll();
        Set<String> keySets = allMap.keySet();
        Iterator<String> iter = keySets.iterator();
        while (iter.hasNext())
        {
            String key = iter.next();
            String value = sp.getString(key, null);
            if (value != null)
            {
                this.myStocksConfigItem.setUserConfig(value);
            }
        }
    }

    /**
     * Replaces the whole list with the caller's string and, if asked, uploads every entry with no
     * result handler.
     */
    public void saveMyStock(String allCode, boolean needUpload)
    {
        saveMyStocksToConfig(allCode);
        if (needUpload)
            uploadMyStocks(null);
    }

    /**
     * The request tag carries the flag: true makes parseMyStocks replace the local list with the
     * cloud list, while false appends cloud entries to the local ones and uploads the result.
     */
    public void downlaodMyStocks(final boolean overide)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("hsid", AppConfig.getHsid());
            if (TextUtils.isEmpty(params.optString("hsid")))
            {
                return;
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        HttpManager.asyncPost(null, "download_mystocks_30002_" + Boolean.toString(overide), "30002", params, mHandler, null);
    }

    /**
     * Created through Handler(Callback) on the thread that builds this object, so construction
     * needs a thread with a Looper, and replies are handled on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            // Messages not produced by HttpManager are left for other handlers by returning false.
            if (!(msg.obj instanceof HttpManager.MessageObj))
            {
                return false;
            }
            HttpManager.MessageObj messageObj = (HttpManager.MessageObj) msg.obj;
            JSONObject retObj = new JSONObject();
            JSONObject retObj1 = messageObj.getMessageData(retObj);

            if (null != retObj1)
            {
                String funcId = messageObj.getmFuncID();
                String userinfo = messageObj.getUserInfo();
                try
                {
                    // A server error is shown as a toast and the local list is left untouched.
                    if (retObj1.has("error_no"))
                    {
                        GmuUtils.showToast(context, retObj1.getString("error_info"));
                    } else
                    {
                        // The merge tag is checked before the function id because merge requests
                        // also use 30002.
                        if ("merge_30002".equals(userinfo))
                        {
                            mergeMyStock(retObj1, userinfo);
                        } else if (funcId.equals("30002") || funcId.equals("30001") || funcId.equals("30003") || funcId.equals("30004"))
                        {
                            parseMyStocks(retObj1, userinfo);
                        }

                    }

                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                return true;
            }
            return false;
        }

        // Appends each stock in data.mystocks to the local list unless an equal normalised key is
        // already there, then saves. For the "false" download tag or the merge tag, a non-empty
        // result is uploaded back in full.
        private void parseMyStocks(JSONObject obj, Object userinfo)
        {
            String downFalse = "download_mystocks_30002_false";
            String downTrue = "download_mystocks_30002_true";
            String mergeUserInfo = "merge_30002";

            try
            {
                JSONArray aStockList = obj.getJSONObject("data").getJSONArray("mystocks");
                int len = aStockList.length();
                String allCode = getMyStocksFromConfig();

                // Starting from an empty string turns the append into a replacement by the cloud
                // list.
                if (TextUtils.isEmpty(allCode) || downTrue.equals(userinfo))
                {
                    allCode = "";
                }

                for (int i = 0; i < len; i++)
                {
                    JSONObject astock = aStockList.getJSONObject(i);
                    Stock stock = new Stock(astock.getString("stock_code"), astock.getString("stock_type"));
                    String codeAndType = com.wellebex.quotewidget.utils.QWQuoteBase.serializeStock(stock);

                    // Checking against the list being built also removes duplicates within the
                    // cloud array.
                    if (!containsStockKey(allCode, codeAndType))
                    {
                        if (allCode.length() > 0)
                        {
                            allCode += ",";
                        }
                        allCode += codeAndType;
                    }
                }

                saveMyStocksToConfig(allCode);
                if (allCode.length() > 0)
                {
                    if (downFalse.equals(userinfo))
                    {
                        uploadMyStocks(null);
                    } else if (mergeUserInfo.equals(userinfo))
                    {
                        uploadMyStocks(null);
                    }
                }

            } catch (JSONException e1)
            {
                e1.printStackTrace();
            }
        }
    });

    /**
     * Throws NullPointerException if initConfig has not run.
     */
    public String getMyStocksFromConfig()
    {
        return myStocksConfigItem.getConfig();
    }

    /**
     * Compares each stored entry by its serializeStock form, ignoring case, and falls back to the
     * raw item when parseStock returns null. An empty list or a null key gives false.
     */
    private static boolean containsStockKey(String allCode, String key)
    {
        if (TextUtils.isEmpty(allCode) || key == null)
        {
            return false;
        }
        for (String item : allCode.split(","))
        {
            Stock stock = QWQuoteBase.parseStock(item);
            if ((stock == null ? item : QWQuoteBase.serializeStock(stock)).equalsIgnoreCase(key))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the in-memory value first, so later reads see it at once, while apply() writes to
     * disk asynchronously.
     */
    public void saveMyStocksToConfig(String allCode)
    {
        myStocksConfigItem.setUserConfig(allCode);
        SharedPreferences preferences = context.getSharedPreferences(MYSTOCKS_CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_MY_STOCKS, allCode);
        editor.apply();
    }

    /**
     * Asks for the cloud list under the merge tag; the hsid is sent without the empty check that
     * the download path does.
     */
    public void mergeCloudAndLocal(Activity act)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("hsid", AppConfig.getHsid());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }


        HttpManager.asyncPost(null, "merge_30002", "30002", params, mHandler, null);

    }

    /**
     * Unlike a download, this keeps every local entry and appends only cloud stocks that are
     * missing under both the serialised key and the raw "type-code" form, then pushes the merged
     * list back and tells listeners that the list changed.
     */
    protected void mergeMyStock(JSONObject obj, Object userinfo)
    {
        try
        {
            JSONArray aStockList = obj.getJSONObject("data").getJSONArray("mystocks");
            int len = aStockList.length();
            String allCode = getMyStocksFromConfig();
            if (TextUtils.isEmpty(allCode))
            {
                allCode = "";
            }

            for (int i = 0; i < len; i++)
            {

                JSONObject astock = aStockList.getJSONObject(i);
                Stock stock = new Stock(astock.getString("stock_code"), astock.getString("stock_type"));
                String codeAndType = QWQuoteBase.serializeStock(stock);
                if (!containsStockKey(allCode, codeAndType) && !containsStockKey(allCode, astock.getString("stock_type") + "-" + astock.getString("stock_code")))
                {
                    if (allCode.length() > 0)
                    {
                        allCode += ",";
                    }
                    allCode += codeAndType;
                }

            }
            // An empty cloud list skips the save, but the upload and broadcasts below still
            // happen.
            if (len > 0)
            {
                saveMyStocksToConfig(allCode);
            }
            // The reply comes back through mHandler as function 30001 and, carrying no merge tag,
            // goes through parseMyStocks, which appends any stocks the server returns.
            uploadMyStocks(mHandler);
            // Both broadcasts are sent through the HybridCore context rather than the one stored
            // here.
            Intent dIntent = new Intent("qii.edit.change.my.stock.list.Action");
            LocalBroadcastManager.getInstance(HybridCore.getInstance().getContext()).sendBroadcast(dIntent);
            Intent sIntent = new Intent("qii.change.my.stock.list.Action");
            LocalBroadcastManager.getInstance(HybridCore.getInstance().getContext()).sendBroadcast(sIntent);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets up only the history list and context; initConfig must follow before the watch list can
     * be used.
     */
    public RuntimeConfig(Context context)
    {
        hisCodeList = new ArrayList<String>( );
        this.context = context;
    }


}
