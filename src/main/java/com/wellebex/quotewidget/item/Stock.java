/*
 * Describes one security's identity (code, code type, name, previous close, special marker and
 * alias) as a serializable mutable bean. Equality and hashing use only the stock code. The code
 * type string drives both the market prefix from getMarketType and the category from
 * getProductType.
 */
package com.wellebex.quotewidget.item;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 产品信息
 */
public class Stock implements Serializable {
    protected String mStockCode; // 代码
    protected String mCodeType; // 代码类型
    protected String mStockName; // 名称
    protected float mPreClosePrice; // 昨收
    protected long mSpecialMarker; // 特殊标识
    protected String mAliasName;

    public Stock() {
    }

    /**
     * Leaves the name, previous close and marker at their defaults of null, 0 and 0.
     */
    public Stock(String stockCode, String codeType) {
        mStockCode = stockCode;
        mCodeType = codeType;
    }

    public String getStockCode() {
        return mStockCode;
    }

    public void setStockCode(String stockCode) {
        this.mStockCode = stockCode;
    }

    public String getCodeType() {
        return mCodeType;
    }

    /**
     * Splits on a literal dot, because split takes a regex, and returns the text before the first
     * dot: XSHG.EM.ETF gives XSHG. A code type with no dot is returned whole, and a null or empty
     * one gives null.
     */
    public String getMarketType() {
        String marketType = null;
        if (mCodeType != null && !mCodeType.isEmpty()) {
            String[] splitStr = mCodeType.split("\\.");
            marketType = splitStr[0];
        }
        return marketType;
    }

    public void setCodeType(String codeType) {
        this.mCodeType = codeType;
    }

    public String getStockName() {
        return mStockName;
    }

    public void setStockName(String stockName) {
        this.mStockName = stockName;
    }

    public float getPreClosePrice() {
        return mPreClosePrice;
    }

    public void setPreClosePrice(float preClosePrice) {
        this.mPreClosePrice = preClosePrice;
    }

    public long getSpecialMarker() {
        return mSpecialMarker;
    }

    public void setSpecialMarker(long specialMarker) {
        this.mSpecialMarker = specialMarker;
    }

    /**
     * Two stocks are equal when their codes match, even if their code types, names or prices
     * differ; a non-null argument is cast to Stock.
     */
    @Override
    public boolean equals(Object obj) {
        boolean bEquals = false;
        if (obj != null) {
            if (this == obj) {
                bEquals = true;
            } else {
                Stock compareStock = (Stock) obj;

                if (getStockCode().equals(compareStock.getStockCode())) {
                    bEquals = true;
                }
            }
        }

        return bEquals;
    }

    /**
     * Hashes the code alone, which keeps it consistent with equals, and uses 0 for a null code.
     */
    @Override
    public int hashCode() {
        String stockCode = getStockCode();
        return stockCode == null ? 0 : stockCode.hashCode();
    }

    /**
     * Upper-cases the code type and tests the branches in order, so the first match wins: XBHS.MRI
     * is a block, not an index. A null or empty code type becomes an empty string, matches no
     * branch and falls to PRODUCT_STOCK. Example: xshg.eu becomes XSHG.EU and yields PRODUCT_FUND.
     */
    public ProductType getProductType() {

        ProductType nPT;

        String strUpperCodeType;

        if (TextUtils.isEmpty(mCodeType)) {
            strUpperCodeType = "";
        } else {
            strUpperCodeType = mCodeType.toUpperCase();
        }

        if (strUpperCodeType.startsWith("XBHS")
                || strUpperCodeType.startsWith("XBHK")
                || strUpperCodeType.startsWith("XBUS")) {
            nPT = ProductType.PRODUCT_BLOCK;
        } else if (strUpperCodeType.contains(".MRI")) {
            nPT = ProductType.PRODUCT_INDEX;
        } else if (strUpperCodeType.equals("XSHG.D")
                || strUpperCodeType.equals("XSHE.D")
                || strUpperCodeType.equals("XHKG-M.DB")) {
            nPT = ProductType.PRODUCT_DEBENTRUE;
        } else if (strUpperCodeType.equals("XSHG.EU")
                || strUpperCodeType.equals("XSHE.EU")
                || strUpperCodeType.equals("XSHG.EM.ETF")
                || strUpperCodeType.equals("XSHE.EM.LOF")
                || strUpperCodeType.equals("XSHE.EM.ETF")
                || strUpperCodeType.equals("XSHG.EM.LOF")) {
            nPT = ProductType.PRODUCT_FUND;
        } else if (strUpperCodeType.startsWith("CCFX")
                || strUpperCodeType.startsWith("XSGE")
                || strUpperCodeType.startsWith("XDCE")
                || strUpperCodeType.startsWith("XFCC")
                || strUpperCodeType.startsWith("XZCE")) {
            nPT = ProductType.PRODUCT_FURTURE;
        } else {
            nPT = ProductType.PRODUCT_STOCK;
        }

        return nPT;
    }

    public String getAliasName() {
        return mAliasName;
    }

    public void setAliasName(String aliasName) {
        this.mAliasName = aliasName;
    }

    /**
     * The categories returned by getProductType, plus PRODUCT_UNKNOWN, which that method never
     * returns.
     */
    public enum ProductType {
        PRODUCT_UNKNOWN, // 未知
        PRODUCT_STOCK, // 股票
        PRODUCT_INDEX, // 指数
        PRODUCT_BLOCK, // 板块
        PRODUCT_FUND, // 基金
        PRODUCT_DEBENTRUE,//债券
        PRODUCT_FURTURE;//期货
    }
}
