/*
 * Groups fund value records. Item carries one dated set of figures, and Data collects Items in an
 * ArrayList that a caller fills or replaces. Nothing sorts the list by endDate or rejects repeated
 * dates, so entries stay in the order they were added.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;
import java.util.Date;

/**
 * 基金的经典参数
 *
 * 
 */
public class StockFundNetWorth {

	public static class Item {
		/**
		 * Float fields default to 0.0f, so an Item whose setters never ran looks the same as one
		 * holding real zeros.
		 */
		protected float unitNetValue; // 单位净值
		protected float addUpUnitNetValue;// 累计净值
		protected float dailyProfit; // 每万份收益
		protected float latestWeeklyYield;//七日年化利率
		/**
		 * getEndDate returns this same Date object, so changing it through the returned reference
		 * changes the Item.
		 */
		private Date endDate;// 截止日

		public float getUnitNetValue() {
			return unitNetValue;
		}

		public void setUnitNetValue(float unitNetValue) {
			this.unitNetValue = unitNetValue;
		}

		public float getAddUpUnitNetValue() {
			return addUpUnitNetValue;
		}

		public void setAddUpUnitNetValue(float addUpUnitNetValue) {
			this.addUpUnitNetValue = addUpUnitNetValue;
		}

		public float getDailyProfit() {
			return dailyProfit;
		}

		public void setDailyProfit(float dailyProfit) {
			this.dailyProfit = dailyProfit;
		}

		public float getLatestWeeklyYield() {
			return latestWeeklyYield;
		}

		public void setLatestWeeklyYield(float latestWeeklyYield) {
			this.latestWeeklyYield = latestWeeklyYield;
		}

		public Date getEndDate() {
			return endDate;
		}

		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}

	}
	
	public static class Data {
		/**
		 * Starts as an empty list, never null, until setFundNetWorthItems replaces it. The getter
		 * hands out the live list, so adding to it updates Data directly.
		 */
		private ArrayList<Item> fundNetWorthItems = new ArrayList<StockFundNetWorth.Item>();

		public ArrayList<Item> getFundNetWorthItems() {
			return fundNetWorthItems;
		}

		public void setFundNetWorthItems(ArrayList<Item> fundNetWorthItems) {
			this.fundNetWorthItems = fundNetWorthItems;
		}
	}

}
