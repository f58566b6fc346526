/*
 * Base view model holding a realtime quote snapshot and an optional stock, from which it and its
 * subclasses derive the stock and lot size.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;

/**
 * 视图模型基类：持有行情快照和股票
 */
public class ViewModel {
    protected Realtime mRealtime;
    protected Stock mStock;

    public Realtime getRealtime() {
        return mRealtime;
    }

    public void setRealtime(Realtime realtime) {
        this.mRealtime = realtime;
    }

    /**
     * 未单独设置股票时取行情快照中的股票
     */
    public Stock getStock() {
        // An explicitly set stock wins; the snapshot's stock is used only while none is set, and
        // null results when both are missing.
        if (mStock == null && mRealtime != null) {
            return mRealtime.getStock();
        }
        return mStock;
    }

    public void setStock(Stock stock) {
        this.mStock = stock;
    }

    /**
     * 每手股数，没有行情或为0时按100
     */
    public float getStocksPerHand() {
        return (mRealtime == null || mRealtime.getHand() == 0) ? 100 : mRealtime.getHand();
    }
}
