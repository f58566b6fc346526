/*
 * Holds candlestick data: Item is one bar with date, minute time, open, high, low and close
 * prices, settlement price, turnover and volume, and Data groups a list of bars with their period.
 * No value is checked on the way in, so bar order and ranges such as high not below low depend on
 * whoever fills them.
 */
package com.wellebex.quotewidget.kline;

import java.util.ArrayList;

/**
 * K线数据
 */
public class StockKline {

    public static class Item {
        private int date; // 日期 yyyymmdd
        private int time; // 分钟
        private float openPrice;
        private float highPrice;
        private float lowPrice;
        private float closePrice;
        private float settlement; // 结算价
        /**
         * Turnover and volume are longs so that large totals beyond int range still fit.
         */
        private long money; // 成交额
        private long volume; // 成交量

        public int getDate() {
            return date;
        }

        /**
         * Date and time are kept as separate integers, a yyyymmdd date and a minute value, so
         * placing a bar in time needs both.
         */
        public void setDate(int date) {
            this.date = date;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public float getOpenPrice() {
            return openPrice;
        }

        public void setOpenPrice(float openPrice) {
            this.openPrice = openPrice;
        }

        public float getHighPrice() {
            return highPrice;
        }

        public void setHighPrice(float highPrice) {
            this.highPrice = highPrice;
        }

        public float getLowPrice() {
            return lowPrice;
        }

        public void setLowPrice(float lowPrice) {
            this.lowPrice = lowPrice;
        }

        public float getClosePrice() {
            return closePrice;
        }

        public void setClosePrice(float closePrice) {
            this.closePrice = closePrice;
        }

        public float getSettlement() {
            return settlement;
        }

        public void setSettlement(float settlement) {
            this.settlement = settlement;
        }

        public long getMoney() {
            return money;
        }

        public void setMoney(long money) {
            this.money = money;
        }

        public long getVolume() {
            return volume;
        }

        public void setVolume(long volume) {
            this.volume = volume;
        }
    }

    public static class Data {
        /**
         * The getter returns this list itself, so callers that append to it or sort it change this
         * Data object; it is null until setKlineDatas is called.
         */
        private ArrayList<Item> klineDatas;
        private int peroid; // K线周期

        public ArrayList<Item> getKlineDatas() {
            return klineDatas;
        }

        public void setKlineDatas(ArrayList<Item> klineDatas) {
            this.klineDatas = klineDatas;
        }

        /**
         * The period is only written here; no getter in this class reads it back.
         */
        public void setPeroid(int peroid) {
            this.peroid = peroid;
        }
    }
}
