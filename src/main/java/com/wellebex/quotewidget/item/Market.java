/*
 * Describes one trading market and, through the nested TypeItem, each of its trade types with
 * price unit, precision, trade date and trading sessions. Both classes implement Serializable, so
 * a Market with its TypeItem list can be written out as one object graph; for that to succeed the
 * TradeTime elements must be serializable too. Six of Market's ten fields have a setter but no
 * getter here.
 */
package com.wellebex.quotewidget.item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 交易市场信息及其交易类型（随QWQuoteBase.saveMarketInfos序列化保存）
 */
public class Market implements Serializable {
    private String marketCode; // 市场代码，如XSHG
    private String marketName;
    private int marketDate;
    private int tradeDate; // 交易日 yyyymmdd
    private int summerTimeFlag;
    private int timezone;
    private int pricePrecision;
    private String timeZoneCode;
    private int marketDelayMins;
    /**
     * Declared as the concrete ArrayList type, as is tradeTimes, so only an ArrayList can be
     * stored through the setters.
     */
    private ArrayList<TypeItem> typeItems;

    public String getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setMarketDate(int marketDate) {
        this.marketDate = marketDate;
    }

    public int getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(int tradeDate) {
        this.tradeDate = tradeDate;
    }

    public int getSummerTimeFlag() {
        return summerTimeFlag;
    }

    public void setSummerTimeFlag(int summerTimeFlag) {
        this.summerTimeFlag = summerTimeFlag;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setPricePrecision(int pricePrecision) {
        this.pricePrecision = pricePrecision;
    }

    public String getTimeZoneCode() {
        return timeZoneCode;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        this.timeZoneCode = timeZoneCode;
    }

    public void setMarketDelayMins(int marketDelayMins) {
        this.marketDelayMins = marketDelayMins;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show through this Market.
     */
    public void setTypeItems(ArrayList<TypeItem> typeItems) {
        this.typeItems = typeItems;
    }

    /**
     * 交易类型，如XSHG.ESA
     */
    public static class TypeItem implements Serializable {
        /**
         * As a static nested class, TypeItem holds no hidden reference to a Market and can be
         * built or serialized on its own; it also keeps its own tradeDate and pricePrecision,
         * separate from the market-level fields.
         */
        private String marketTypeCode; // 大写的 市场.类型
        private String marketTypeName;
        private int priceUnit;
        private int pricePrecision;
        private int tradeDate;
        private ArrayList<TradeTime> tradeTimes;

        public void setMarketTypeCode(String marketTypeCode) {
            this.marketTypeCode = marketTypeCode;
        }

        public void setMarketTypeName(String marketTypeName) {
            this.marketTypeName = marketTypeName;
        }

        public int getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(int priceUnit) {
            this.priceUnit = priceUnit;
        }

        public int getPricePrecision() {
            return pricePrecision;
        }

        public void setPricePrecision(int pricePrecision) {
            this.pricePrecision = pricePrecision;
        }

        public int getTradeDate() {
            return tradeDate;
        }

        public void setTradeDate(int tradeDate) {
            this.tradeDate = tradeDate;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it change this
         * TypeItem; it is null until setTradeTimes is called.
         */
        public List<TradeTime> getTradeTimes() {
            return tradeTimes;
        }

        public void setTradeTimes(ArrayList<TradeTime> tradeTimes) {
            this.tradeTimes = tradeTimes;
        }
    }
}
