/*
 * Adds deal-detail data to the base view model and uses it to supply the stock and lot size when
 * the base sources do not.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Stock;

/**
 * 成交明细视图模型：股票和每手股数未单独给出时取自明细数据
 */
public class TickViewModel extends ViewModel {
    private DealDetails mDealDetails;

    public DealDetails getDealDetailsData() {
        return mDealDetails;
    }

    public void setDealDetailsData(DealDetails dealDetails) {
        this.mDealDetails = dealDetails;
    }

    @Override
    public Stock getStock() {
        Stock stock = super.getStock();
        // super.getStock already tries the explicit stock and then the realtime snapshot, so the
        // detail's stock is used only when both give null.
        return (stock == null && mDealDetails != null) ? mDealDetails.getStock() : stock;
    }

    @Override
    public float getStocksPerHand() {
        // Uses the detail's lot size only when there is no realtime snapshot and that size is
        // positive; otherwise the base rule gives the snapshot's hand, or 100.
        return (mRealtime == null && mDealDetails != null && mDealDetails.getPerHand() > 0) ? mDealDetails.getPerHand() : super.getStocksPerHand();
    }
}
