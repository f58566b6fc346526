/*
 * Holds intraday trend data. Item is one point with price, average, weighted price, volume, amount
 * and time. Data groups Items with a date and a crc value. The caller appends or replaces Items,
 * and Data neither sorts them by time nor checks for gaps.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;

/**
 * 个股／大盘／权证分时走势数据
 *
 * 
 */
public class StockTrend {

	public static class Item {
		/**
		 * Fields carry an m prefix but accessors drop it, so getPrice reads mPrice and so on.
		 * Day5TrendDipPlayDate is the one field whose accessors keep its full name.
		 */
		protected float mPrice; // 现价
		protected float mAvg; // 均价
		protected float mWavg; // 加权价格
		protected long mVol; // 成交量
		protected float mMoney; // 成交额
		protected int mTime; // 时间

		protected long Day5TrendDipPlayDate;

		public long getDay5TrendDipPlayDate() {
			return Day5TrendDipPlayDate;
		}

		public void setDay5TrendDipPlayDate(long day5TrendDipPlayDate) {
			Day5TrendDipPlayDate = day5TrendDipPlayDate;
		}

		public float getPrice() {
			return mPrice;
		}

		public void setPrice(float mPrice) {
			this.mPrice = mPrice;
		}

		public float getAvg() {
			return mAvg;
		}

		public void setAvg(float mAvg) {
			this.mAvg = mAvg;
		}

		public float getWavg() {
			return mWavg;
		}

		public void setWavg(float mWavg) {
			this.mWavg = mWavg;
		}

		public long getVol() {
			return mVol;
		}

		public void setVol(long mVol) {
			this.mVol = mVol;
		}

		public float getMoney() {
			return mMoney;
		}

		public void setMoney(float mMoney) {
			this.mMoney = mMoney;
		}

		public int getTime() {
			return mTime;
		}

		public void setTime(int mTime) {
			this.mTime = mTime;
		}

	}

	public static class Data {

		private int date; // 日期
		private int crc;
		/**
		 * Starts empty rather than null. setItems swaps in the given list reference, and getItems
		 * hands back the live list.
		 */
		private ArrayList<Item> items = new ArrayList<StockTrend.Item>();

		public ArrayList<Item> getItems() {
			return items;
		}

		public void setItems(ArrayList<Item> items) {
			this.items = items;
		}

		public int getDate() {
			return date;
		}

		public void setDate(int date) {
			this.date = date;
		}

		public int getCrc() {
			return crc;
		}

		public void setCrc(int crc) {
			this.crc = crc;
		}

	}

}
