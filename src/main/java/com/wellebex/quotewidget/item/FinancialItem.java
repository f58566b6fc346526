/*
 * Holds one set of financial figures for a security, each already formatted as a display string
 * rather than a number, so callers show the values as given and do no arithmetic on them. Eight
 * fields have a getter and setter pair, while roe and stockHolders have getters only.
 */
package com.wellebex.quotewidget.item;

/**
 * 财务数据（均为显示用字符串）
 */
public class FinancialItem {
    private String netAsset; // 净资产
    private String eps; // 每股收益
    private String pe; // 市盈率
    private String pbRate; // 市净率
    private String circulationValue; // 流通市值
    private String marketValue; // 总市值
    private String totalShares; // 总股本
    private String circulationShares; // 流通股
    private String roe; // 净资产收益率
    private String stockHolders; // 股东人数

    public String getNetAsset() {
        return netAsset;
    }

    public void setNetAsset(String netAsset) {
        this.netAsset = netAsset;
    }

    /**
     * Accessor names use the upper-case abbreviation (getEPS, setEPS, getPE, getPBRate, getROE)
     * rather than the field name, which matters to any tool that maps properties by accessor name.
     */
    public String getEPS() {
        return eps;
    }

    public void setEPS(String eps) {
        this.eps = eps;
    }

    public String getPE() {
        return pe;
    }

    public void setPE(String pe) {
        this.pe = pe;
    }

    public String getPBRate() {
        return pbRate;
    }

    public void setPBRate(String pbRate) {
        this.pbRate = pbRate;
    }

    public String getCirculationValue() {
        return circulationValue;
    }

    public void setCirculationValue(String circulationValue) {
        this.circulationValue = circulationValue;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public String getTotalShares() {
        return totalShares;
    }

    public void setTotalShares(String totalShares) {
        this.totalShares = totalShares;
    }

    public String getCirculationShares() {
        return circulationShares;
    }

    public void setCirculationShares(String circulationShares) {
        this.circulationShares = circulationShares;
    }

    public String getROE() {
        return roe;
    }

    /**
     * Nothing in this class assigns roe or stockHolders, so on a newly constructed object both
     * getters return null.
     */
    public String getStockHolders() {
        return stockHolders;
    }
}
