/*
 * Opens quote pages. openStockPage packs the stock's code, code type and name into a JSONObject
 * and opens the block-stocks GMU for a block, or the stock-detail GMU with slide animation names
 * otherwise. forward opens a hybrid page by name and passes the intent's extras plus slide
 * animation resource ids. It skips that when the page needs login and the login check fails. With
 * sNeedAuthPages empty, isNeedAuth returns false for every id, so forward always opens the page.
 */
package com.wellebex.quotationbase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票页面管理器.
 *
 */
public class StockPageManager {

    public static final String STOCK_DETAIL = "stock_detail";
    public static final String STOCK_EDITSTOCK = "stock_edit_stock";
    public static final String BLOCK_LIST = "block_list";
    public static final String RANK_PAGE = "rank_page";
    public static final String STOCK_FUTURE = "stock_future";
    public static final String STOCK_LANDSCAPE = "stock_landscape";
    public static final String STOCK_BLOCK = "stock_block";

    /**
     * Page ids that require a login check in forward.
     */
    private static String[] sNeedAuthPages = {};

    /**
     * Exact-match linear search; a null or empty id returns false without scanning.
     */
    static boolean isNeedAuth(String pageId) {
        boolean need = false;
        if (!TextUtils.isEmpty(pageId)) {
            for (int i = 0; i < sNeedAuthPages.length; i++)
                if (sNeedAuthPages[i].equals(pageId)) {
                    need = true;
                    break;
                }
        }
        return need;
    }

    public static void openStockPage(Activity activity, Stock stock, Intent intent,boolean animateIn) {
        // Blocks get only the three identity fields and no animation keys.
        if (QWQuoteBase.isBlock(stock)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("stockCode",stock.getStockCode());
                jsonObject.put("stocktype",stock.getCodeType());
                jsonObject.put("stockName",stock.getStockName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
                GmuManager.getInstance().openGmu(activity, "gmu://blockstocks",jsonObject,null);
        } else {
            if (stock != null){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("stockCode",stock.getStockCode());
                    jsonObject.put("stocktype",stock.getCodeType());
                    jsonObject.put("stockName",stock.getStockName());
                    // true selects the left-entry set of animation names; false swaps the
                    // direction of every one of the four.
                    if(animateIn){
                        jsonObject.put("anim_in","hlgb_slide_in_left");
                        jsonObject.put("anim_out","hlgb_slide_out_left");
                        jsonObject.put("nextpage_anim_in","hlgb_slide_in_right");
                        jsonObject.put("prepage_anim_out","hlgb_slide_out_right");
                    }else{
                        jsonObject.put("anim_in","hlgb_slide_in_right");
                        jsonObject.put("anim_out","hlgb_slide_out_right");
                        jsonObject.put("nextpage_anim_in","hlgb_slide_in_left");
                        jsonObject.put("prepage_anim_out","hlgb_slide_out_left");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Nothing opens when stock is null.
                GmuManager.getInstance().openGmu(activity, "gmu://stock_detail",jsonObject,null);
            }

        }
    }

    public static void forward(Activity activity, String pageName, Intent intent) {
        // A null intent is replaced so the animation extras below always have somewhere to go.
        if (intent == null) {
            intent = new Intent();
        }
        if (activity != null) {
            // A null activity skips everything. The login check only runs for pages listed in
            // sNeedAuthPages.
            if (isNeedAuth(pageName) && !AppConfig.checkLoginAuth(activity)) {
                Intent intentTemp = new Intent();
                intentTemp.putExtra("qii_key_activity_intent", intent);
            } else {
                // These resource ids go in as extras. openPage receives only intent.getExtras(),
                // so any action or component set on the intent is not passed on.
                int animIn = R.anim.hlqb_slide_in_right;
                int animOut = R.anim.hlqb_slide_out_left;
                intent.putExtra("hl_key_anim_in", animIn);
                intent.putExtra("hl_key_anim_out", animOut);

                HybridCore.getInstance().openPage(pageName,null, intent.getExtras());
            }
        }
    }
}
