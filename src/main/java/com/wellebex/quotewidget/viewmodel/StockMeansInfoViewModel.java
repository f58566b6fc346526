/*
 * Presents a StockMeansInfoData record as display strings. Text fields (name, industry, registered
 * address and introduction) fall back to an empty string, while share counts and ratios fall back
 * to "--" when the record or the field is missing. Share counts go through QWFormatUtils with two
 * decimals and a 股 suffix. Percentages have any "%" cut off, are re-printed with two decimals and
 * then get "%" added back. Until setMeansData supplies a record, every getter returns its
 * fallback.
 */
package com.wellebex.quotewidget.viewmodel;

import android.text.TextUtils;

import com.wellebex.quotewidget.item.StockFinalInfoTenShareHolder;
import com.wellebex.quotewidget.item.StockMeansInfoData;
import com.wellebex.quotewidget.utils.QWFormatUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StockMeansInfoViewModel {

    private StockMeansInfoData meansData;
    /**
     * Shared by every instance; the pattern always prints exactly two decimals, so "12.3" becomes
     * "12.30".
     */
    private static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");

    public StockMeansInfoData getMeansData() {
        return meansData;
    }

    public void setMeansData(StockMeansInfoData meansData) {
        this.meansData = meansData;
    }


    // 公司名称
    public String getCompanyName() {
        if (meansData == null) {
            return "";
        }
        String name = meansData.getChi_name();
        return TextUtils.isEmpty(name) ? "" : name;
    }

    // 所属行业
    public String getCompanyIndustry() {
        if (meansData == null) {
            return "";
        }
        String industry = meansData.getIndurstry();
        return TextUtils.isEmpty(industry) ? "" : industry;
    }

    // 注册地址
    public String getCompanyWorkAddress() {
        if (meansData == null) {
            return "";
        }
        String address = meansData.getReg_addr();
        return TextUtils.isEmpty(address) ? "" : address;
    }

    // 公司介绍
    public String getCompanyIntruduce() {
        if (meansData == null) {
            return "";
        }
        String brief = meansData.getBrief_intro();
        return TextUtils.isEmpty(brief) ? "" : brief;
    }

    // 总股本
    public String getCapitalStockTotal() {
        if (meansData == null) {
            return "--";
        }
        String capital = meansData.getCapitalStockTotal();
        return TextUtils.isEmpty(capital) ? "--" : (QWFormatUtils.numberToStringWithUnit2(capital, 2) + "股");
    }

    // 流通A股
    public String getCapitalStockCirculateA() {
        if (meansData == null) {
            return "--";
        }
        String capital = meansData.getCapitalStockCirculateA();
        return TextUtils.isEmpty(capital) ? "--" : (QWFormatUtils.numberToStringWithUnit2(capital, 2) + "股");
    }

    // 流通比例
    public String getCapitalStockCirculateARadio() {
        if (meansData == null) {
            return "--";
        }
        String ratio = meansData.getCapitalStockCirculateARadio();
        // Keeps only the text before the first "%", so "45.6%" becomes "45.6" and ends as
        // "45.60%"; a bare "%" leaves an empty string and so yields "--".
        if (!TextUtils.isEmpty(ratio) && ratio.contains("%")) {
            ratio = ratio.substring(0, ratio.indexOf("%"));
        }
        return TextUtils.isEmpty(ratio) ? "--" : (formatToTwoDecimals(ratio) + "%");
    }

    // 十大股东排名
    public ArrayList<StockFinalInfoTenShareHolder> getTenShareHolderLists(boolean data) {
        // When data is true, the holder items are rewritten in place, so the list held by
        // meansData changes too; a later call strips the "%" again before re-formatting. With data
        // false the list comes back untouched, and a missing record gives null.
        if (meansData == null) {
            return null;
        }
        ArrayList<StockFinalInfoTenShareHolder> list = meansData.getTenShareHolderLists();
        if (data && list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                StockFinalInfoTenShareHolder sh = list.get(i);
                String pct = sh.getPctOfTotalShares();
                if (!TextUtils.isEmpty(pct) && pct.contains("%")) {
                    pct = pct.substring(0, pct.indexOf("%"));
                }
                sh.setPctOfTotalShares(formatToTwoDecimals(pct) + "%");
            }
        }
        return list;
    }

    /**
     * Returns "" for empty input; text that Float cannot parse has its stack trace printed and
     * comes out as "0.00".
     */
    private String formatToTwoDecimals(String number) {
        if (TextUtils.isEmpty(number))
            return "";
        float num = 0;
        try {
            num = Float.parseFloat(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return twoDecimalFormat.format(num);
    }
}
