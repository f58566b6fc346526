/*
 * Process-wide holder, reached through getInstance, for a lazily built RuntimeConfig and for the
 * current stock list used to step to a previous or next stock. getStockIndex finds a stock's
 * position by a case-insensitive code match. getPrevStock and getNextStock turn that position into
 * a neighbour and clamp at both ends.
 */
package com.wellebex.quotationbase.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.wellebex.quotewidget.item.Stock;

import java.util.ArrayList;

public class ApplicationTool extends Application {
    /** 缓存对象 */
    private static ApplicationTool istance = new ApplicationTool();
    /** 全局上下文 */
    private Context context;
    /** 列表股票 */
    private ArrayList<Stock> mCommonStockLists;
    /** 配置对象 */
    private RuntimeConfig runtimeConfig = null;

    /** SplashActivity 是否初始化 */
    public boolean SplashInited;


    /**
     * 获取缓存对象.
     *
     * @return Instance
     */
    public static ApplicationTool getInstance() {
        return istance;
    }

    private ApplicationTool() {
    }

    /**
     * Builds and initialises the config on the first call only; the context passed on any later
     * call is ignored.
     */
    public RuntimeConfig getRuntimeConfig(Context context) {
        if (runtimeConfig == null) {
            runtimeConfig = new RuntimeConfig(context);
            runtimeConfig.initConfig();
        }

        return runtimeConfig;
    }

    public void setStockLists(Stock[] stockLists) {
        mCommonStockLists = new ArrayList<Stock>();
        if (null != stockLists) {
            for (Stock stock : stockLists) {
                mCommonStockLists.add(stock);
            }
        }
    }

    /**
     * Stores the caller's list itself, so any later change the caller makes to it shows up here.
     */
    public void setStockLists(ArrayList<Stock> stockLists) {
        mCommonStockLists = stockLists;
    }

    public ArrayList<Stock> getStockLists() {
        return mCommonStockLists;
    }
    
    public Stock getPrevStock(Stock stock) {
        int index = getStockIndex(stock);
        Stock item = null;
        // An unmatched stock (-1) falls back to the first entry only when the list has more than
        // one stock; with a one-stock list getStockIndex gives -1, neither branch matches, and
        // null is returned.
        if (-1 == index && null != mCommonStockLists && mCommonStockLists.size() > 1) {
            item = mCommonStockLists.get(0);
        }
        else if (-1 != index && null != mCommonStockLists && !mCommonStockLists.isEmpty()) {
            // The first stock has no predecessor, so index 0 stays 0 and the same stock is
            // returned.
            index = (0 == index) ? index : index - 1;
            item = mCommonStockLists.get(index);
        }
        return item;
    }
    
    /**
     * Returns -1 for a null stock, an empty code or a list of exactly one stock. Otherwise it
     * returns the position of the first match, or the list size when nothing matches (0 when the
     * list is null).
     */
    public int getStockIndex(Stock stock) {
        int index = -1;
        if ((null == stock) || (null != mCommonStockLists && mCommonStockLists.size() == 1)) {
            return index;
        }
        String code = stock.getStockCode();
        if (TextUtils.isEmpty(code)) {
            return index;
        }
        index = 0;
        if (null != mCommonStockLists) {
            for (Stock item : mCommonStockLists) {
                if (code.equalsIgnoreCase(item.getStockCode())) {
                    return index;
                }
                index++;
            }
        }
        return index;
    }
    
    public Stock getNextStock(Stock stock) {
        int index = getStockIndex(stock);
        Stock item = null;
        if (-1 == index && null != mCommonStockLists && mCommonStockLists.size() > 1) {
            item = mCommonStockLists.get(0);
        }
        else if (-1 != index && null != mCommonStockLists && !mCommonStockLists.isEmpty()) {
            index += 1;
            // Clamps at the last position: in a list of 3, index 2 becomes 3 and is pulled back to
            // 2, which returns the same last stock.
            index = index > mCommonStockLists.size() - 1 ?  mCommonStockLists.size() - 1 : index;
            item = mCommonStockLists.get(index);
        }
        return item;
    }
}
