package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.StockFundNetWorth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FundNetWorthViewModel extends ViewModel {

	private StockFundNetWorth.Data fundNetWorthData;

	SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
	SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

	public StockFundNetWorth.Data getFundNetWorthData() {
		return fundNetWorthData;
	}
	
	public void setFundNetWorthData(StockFundNetWorth.Data fundNetWorthData) {
		this.fundNetWorthData = fundNetWorthData;
	}

	public StockFundNetWorth.Item getFundNetWorthItem(int index){
		if(fundNetWorthData != null){
			ArrayList<StockFundNetWorth.Item> itemList = fundNetWorthData.getFundNetWorthItems();
			if(index >= 0 && index < itemList.size()){
				return itemList.get(index);
			}
		}
		return null;
	}

	public int getFundNetWorthCount(){
		return fundNetWorthData == null? 0 : fundNetWorthData.getFundNetWorthItems().size();
	}

	public float getMaxFundNetWorth(int start, int end) {
		if (fundNetWorthData == null) {
			return 0;
		}

		float max = 0;

		ArrayList<StockFundNetWorth.Item> items = fundNetWorthData
				.getFundNetWorthItems();

		int startIndex = start;
		int endIndex = end;

		if (start > end) {
			endIndex = start;
		}

		if (endIndex > items.size()) {
			endIndex = items.size();
		}

		StockFundNetWorth.Item item;
		for (int i = startIndex; i < endIndex; i++) {
			item = items.get(i);
			max = Math.max(max, item.getUnitNetValue());
		}

		return max;
	}

	public float getMinFundNetWorth(int start, int end) {
		if (fundNetWorthData == null) {
			return 0;
		}

		float min = Integer.MAX_VALUE;

		ArrayList<StockFundNetWorth.Item> items = fundNetWorthData
				.getFundNetWorthItems();

		int startIndex = start;
		int endIndex = end;

		if (start > end) {
			endIndex = start;
		}

		if (endIndex > items.size()) {
			endIndex = items.size();
		}

		StockFundNetWorth.Item item;
		for (int i = startIndex; i < endIndex; i++) {
			item = items.get(i);
			min = Math.min(min, item.getUnitNetValue());
		}

		return min;
	}

	public String getDateString(int index){
		StockFundNetWorth.Item item = getFundNetWorthItem(index);
		if(item == null || item.getEndDate() == null){
			return "";
		}else{
			return dayFormat.format(item.getEndDate());
		}
	}

	public String[] getFundNetWorthDatePoint(int start, int end) {
		if (fundNetWorthData == null) {
			return new String[0];
		}

		ArrayList<StockFundNetWorth.Item> items = fundNetWorthData
				.getFundNetWorthItems();

		int startIndex = start;
		int endIndex = end;

		if (start > end) {
			endIndex = start;
		}

		if (endIndex > items.size()) {
			endIndex = items.size();
		}

		if (startIndex > endIndex) {
			startIndex = endIndex;
		}

		String[] datas = new String[endIndex - startIndex];
		Date date;
		for (int i = startIndex; i < endIndex; i++) {
			date = items.get(i).getEndDate();
			// the result array starts at startIndex
			if(date != null){
				datas[i - startIndex] = monthFormat.format(date);
			}else{
				datas[i - startIndex] = "2015-12";
			}

		}
		return datas;
	}

}
