/*
 * Formats the fields of a StockFinalInfoData for display. Per-share figures are parsed and rounded
 * to two decimals through one shared DecimalFormat. Balance-sheet totals go to
 * QWFormatUtils.numberToStringWithUnit with two decimals. Until setFinalData is called, and for
 * any null or empty field, each getter returns "--".
 */
package com.wellebex.quotewidget.viewmodel;

import android.text.TextUtils;

import com.wellebex.quotewidget.item.StockFinalInfoData;
import com.wellebex.quotewidget.utils.QWFormatUtils;

import java.text.DecimalFormat;

public class StockFinalInfoViewModel {

    private StockFinalInfoData finalData;

    /**
     * DecimalFormat is not synchronized, and this one instance is shared by every object of the
     * class through formatTwoDecimals.
     */
    private static DecimalFormat decimalFormat;

    static {
        // The pattern always prints two decimals, e.g. 2 becomes "2.00" and 3.14159 becomes
        // "3.14".
        decimalFormat = new DecimalFormat("0.00");
    }

    public StockFinalInfoData getFinalData() {
        return finalData;
    }

    public void setFinalData(StockFinalInfoData finalData) {
        this.finalData = finalData;
    }

    public String getBasicEps() {
        if (finalData == null) {
            return "--";
        }

        String basicEps = finalData.getBasicEps();

        // A null or empty string gives "--". Anything else is rounded by formatTwoDecimals.
        return TextUtils.isEmpty(basicEps) ? "--" : formatTwoDecimals(basicEps);
    }

    public String getTotalOperRevenueps() {
        if (finalData == null) {
            return "--";
        }

        String totalOperRevenueps = finalData.getTotalOperRevenueps();

        return TextUtils.isEmpty(totalOperRevenueps) ? "--" : formatTwoDecimals(totalOperRevenueps);
    }

    public String getEps() {
        if (finalData == null) {
            return "--";
        }

        String eps = finalData.getEps();

        return TextUtils.isEmpty(eps) ? "--" : formatTwoDecimals(eps);
    }

    public String getEbitps() {
        if (finalData == null) {
            return "--";
        }

        String ebitps = finalData.getEbitps();

        return TextUtils.isEmpty(ebitps) ? "--" : formatTwoDecimals(ebitps);
    }

    public String getNaps() {
        if (finalData == null) {
            return "--";
        }

        String naps = finalData.getNaps();

        return TextUtils.isEmpty(naps) ? "--" : formatTwoDecimals(naps);
    }

    public String getTotalNonCurrentAssets() {
        if (finalData == null) {
            return "--";
        }

        String totalNonCurrentAssets = finalData.getTotalNonCurrentAssets();

        // Totals are formatted with a unit and two decimals instead of the plain two-decimal
        // pattern.
        return TextUtils.isEmpty(totalNonCurrentAssets) ? "--"
                : QWFormatUtils.numberToStringWithUnit(totalNonCurrentAssets, 2);
    }

    public String getTotalCurrentAssets() {
        if (finalData == null) {
            return "--";
        }

        String totalCurrentAssets = finalData.getTotalCurrentAssets();

        return TextUtils.isEmpty(totalCurrentAssets) ? "--"
                : QWFormatUtils.numberToStringWithUnit(totalCurrentAssets, 2);
    }

    public String getTotalAssets() {
        if (finalData == null) {
            return "--";
        }

        String totalAssets = finalData.getTotalAssets();

        return TextUtils.isEmpty(totalAssets) ? "--"
                : QWFormatUtils.numberToStringWithUnit(totalAssets, 2);
    }

    public String getTotalCurrentLiability() {
        if (finalData == null) {
            return "--";
        }

        String totalCurrentLiability = finalData.getTotalCurrentLiability();

        return TextUtils.isEmpty(totalCurrentLiability) ? "--"
                : QWFormatUtils.numberToStringWithUnit(totalCurrentLiability, 2);
    }

    public String getTotalLiability() {
        if (finalData == null) {
            return "--";
        }

        String totalLiability = finalData.getTotalLiability();

        return TextUtils.isEmpty(totalLiability) ? "--"
                : QWFormatUtils.numberToStringWithUnit(totalLiability, 2);
    }

    public String getTotalShareHolderEquity() {
        if (finalData == null) {
            return "--";
        }

        String totalShareHolderEquity = finalData.getTotalShareHolderEquity();

        return TextUtils.isEmpty(totalShareHolderEquity) ? "--"
                : QWFormatUtils.numberToStringWithUnit(totalShareHolderEquity, 2);
    }

    private String formatTwoDecimals(String text) {
        if (TextUtils.isEmpty(text)) {
            // Returns an empty string for empty input, although every caller has already turned
            // empty values into "--".
            return "";
        }

        float floatValue = 0;
        try {
            // Text that cannot be parsed leaves floatValue at 0, so "abc" shows as "0.00" rather
            // than "--". The exception is printed and not rethrown.
            floatValue = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Parsing to float first means values with more than about seven significant digits lose
        // precision before rounding.
        return decimalFormat.format(floatValue);
    }
}
