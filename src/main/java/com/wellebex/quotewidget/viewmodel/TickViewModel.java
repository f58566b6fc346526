package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.DealDetails;

/**
 * 成交明细视图模型
 */
public class TickViewModel extends ViewModel {
    private DealDetails mDealDetails;

    public DealDetails getDealDetailsData() {
        return mDealDetails;
    }

    public void setDealDetailsData(DealDetails dealDetails) {
        this.mDealDetails = dealDetails;
    }
}
