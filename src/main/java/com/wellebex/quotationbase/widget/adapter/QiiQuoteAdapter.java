/*
 * Feeds a list of quote rows, each a QiiQuoteItemWidget, from RealtimeViewModel entries or, once
 * setFutureData has been called, from future/fund maps. The constructor reads highlight and
 * background colors from the given GmuConfig and pushes rise, fall and stable price colors from
 * the main GMU style into QWColorUtils. setDefaultDisplayCount should come before the data
 * setters, because they cut incoming lists to that count when expansion is enabled, and getCount
 * falls back to it while no list is set. The display type and chart flag set here are handed to
 * each row widget in getView.
 */
package com.wellebex.quotationbase.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.JsonObject;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.widget.QiiQuoteItemWidget;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QiiQuoteAdapter extends BaseAdapter {
	private Context mContext;
	private String mDisplayType = "lists";

	private int selectedBackgroundColor, normalColor;
	private JSONObject mGmuConfigJson;
	private JSONObject mGmuStyleJson;
	private HashMap<String,String> mNonGmuStyleParam;
	private final GmuConfig mGmuConfig;
	private ArrayList<RealtimeViewModel> mRealtimes;
	public String correspondingName;
	/**
	 * setFutureData sets isFund to the inverse of isFuture, so after any call to it one of the two
	 * is true and the adapter stays in future/fund mode.
	 */
	public boolean isFuture = false;		public boolean isFund = false;
	private String mSorts;		private ArrayList<HashMap<String, Object>> mFutureOrFundList=null;

	private int mDefaultDisplayCount;
	private boolean isChangeCharts=false;
	private boolean canExpandData = true;
	
	public QiiQuoteAdapter(GmuConfig gmuConfig,Context context) {
		this.mContext = context;
		mGmuConfig = gmuConfig;
		if (mGmuConfig != null) {
			selectedBackgroundColor = mGmuConfig.getStyleColor("tableCellHighlightedColor");
			normalColor = mGmuConfig.getStyleColor("backgroundColor");
			mGmuStyleJson = mGmuConfig.getStyle();
			mGmuConfigJson = mGmuConfig.getConfig();
			mNonGmuStyleParam = GmuConfig.getNonGmuStyleParams(mGmuStyleJson);
		}
		// Integer.MIN_VALUE marks a color missing from the standard style, and it is passed to
		// QWColorUtils.setPriceColor unchanged.
		int risec = Integer.MIN_VALUE, fallc = Integer.MIN_VALUE, stablec = Integer.MIN_VALUE;
		JSONObject stylestandard;
		try {
			stylestandard = GmuManager.getInstance().getMainGmuConfig().getStyle().getJSONObject("standard");
			if(null != stylestandard && stylestandard.has("riseColor"))
				risec = Color.parseColor(stylestandard.getString("riseColor"));
			if(null != stylestandard && stylestandard.has("fallColor"))
				fallc = Color.parseColor(stylestandard.getString("fallColor"));
			if(null != stylestandard && stylestandard.has("stableColor"))
				stablec = Color.parseColor(stylestandard.getString("stableColor"));
			QWColorUtils.setPriceColor(risec, fallc, stablec);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void setDisplayType(String displayType){
		mDisplayType = displayType;
	}
	
	public void setIsChangeCharts(boolean isChangeCharts){
		this.isChangeCharts = isChangeCharts;
	}
	
	public ArrayList<Stock> getStocks(){
		ArrayList<Stock> result;
		if(mRealtimes==null){
			result = null;
		}
		else{
			result = new ArrayList<Stock>();
			for(RealtimeViewModel ele:mRealtimes){
				result.add(ele.getStock());
			}
		}
		return result;
	}

	public String getDisplayType(){
		return mDisplayType;
	}
	
	/**
	 * When expansion is enabled and the list is longer than the default count, only the first
	 * mDefaultDisplayCount entries are copied into a new list. For example, a count of 5 with 8
	 * entries keeps entries 0 to 4. Otherwise the caller's list itself is kept. The sort string is
	 * stored for getView to pass to each row.
	 */
	public void setRealtimes(ArrayList<RealtimeViewModel> realtimes, String sorts) {
		if(canExpandData && realtimes!=null && realtimes.size()>mDefaultDisplayCount){
			mRealtimes = null;
			mRealtimes = new ArrayList<RealtimeViewModel>();
			for(int i=0;i<mDefaultDisplayCount;i++){
				mRealtimes.add(realtimes.get(i));			
			}
		}
		else{
			mRealtimes = realtimes;
		}
		
		mSorts = sorts;
		notifyDataSetChanged();
	}

	
	/**
	 * Uses the same truncation rule as setRealtimes. Passing false for isFuture switches to fund
	 * mode, not back to realtime mode.
	 */
	public void setFutureData(boolean isFuture, ArrayList<HashMap<String, Object>> FutureOrFundList) {
		this.isFuture = isFuture;
		this.isFund = !(isFuture);
		if(canExpandData && FutureOrFundList!=null && FutureOrFundList.size()>mDefaultDisplayCount){
			mFutureOrFundList = null;
			mFutureOrFundList = new ArrayList<HashMap<String,Object>>();
			for(int i=0;i<mDefaultDisplayCount;i++){
				mFutureOrFundList.add(FutureOrFundList.get(i));			
			}
		}
		else{
			mFutureOrFundList = FutureOrFundList;
		}
		notifyDataSetChanged();
	}
	
	public HashMap<String, Object> getFutureData(int position) {
		if ((isFuture || isFund) && this.mFutureOrFundList!=null && this.mFutureOrFundList.size()>position) {
			return this.mFutureOrFundList.get(position);
		}
		return null;
	}
	
	@Override
	public int getCount() {
		// Before any list is set, this returns mDefaultDisplayCount so placeholder rows are drawn.
		// getView leaves those rows without data because its position checks fail.
		return isFuture||isFund?(mFutureOrFundList!=null?mFutureOrFundList.size():mDefaultDisplayCount):(mRealtimes==null?mDefaultDisplayCount:mRealtimes.size());
	}

	@Override
	public RealtimeViewModel getItem(int position) {
		// Reads only the realtime list, so in future/fund mode it still returns realtime entries
		// or null; getFutureData serves that mode.
		return (mRealtimes!=null && mRealtimes.size()>position)?mRealtimes.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Context context = parent.getContext();
		QiiQuoteItemWidget itemView;
		// A fresh row gets style, config and colors. The highlight selector is applied only when
		// both colors read in the constructor differ from Integer.MIN_VALUE.
		if(convertView == null){
			itemView = new QiiQuoteItemWidget(parent.getContext());
			itemView.setStyle(mGmuStyleJson);
			itemView.setConfig(mGmuConfigJson);
			itemView.setNonGmuStyleParam(mNonGmuStyleParam);
			if (mGmuConfig != null) {
				itemView.setColor(mGmuConfig.getStyleColor("stockNameColor"),
						mGmuConfig.getStyleColor("stockCodeColor"),
						mGmuConfig.getStyleColor("textColor4"));
			}
			v = (View) itemView;
			itemView.setDisplayType(mDisplayType);
			if (mGmuConfig != null && selectedBackgroundColor != Integer.MIN_VALUE && normalColor != Integer.MIN_VALUE) {
				v.setBackgroundDrawable(GmuUtils.createSelector(normalColor, selectedBackgroundColor));
			}
		}
		else if(mDisplayType=="futuretiles"){
			itemView = new QiiQuoteItemWidget(parent.getContext());
			itemView.setStyle(mGmuStyleJson);
			itemView.setConfig(mGmuConfigJson);
			itemView.setNonGmuStyleParam(mNonGmuStyleParam);
			v = (View) itemView;
			itemView.setColor(mGmuConfig.getStyleColor("stockNameColor"),
					mGmuConfig.getStyleColor("stockCodeColor"),
					mGmuConfig.getStyleColor("textColor4"));
			itemView.setDisplayType(mDisplayType);
			itemView.setIsChangeCharts(isChangeCharts);
			if (mGmuConfig != null && selectedBackgroundColor != Integer.MIN_VALUE && normalColor != Integer.MIN_VALUE) {
				v.setBackgroundColor(normalColor);
			}
		}
		else{
			itemView = (QiiQuoteItemWidget) convertView;
		}
		// Applied on every bind, since a recycled row may carry an older value.
		itemView.setIsChangeCharts(isChangeCharts);
		if (isFuture||isFund) {
			if (null != mFutureOrFundList && mFutureOrFundList.size()>position) {
				HashMap<String, Object> futurefundMap = mFutureOrFundList.get(position);
				// Each map supplies a title and a market tag, which is a String array under
				// markets or a single String under market. It also supplies a relatedIndex
				// JsonObject stored under FUTURE_RELATED_ID. The casts rely on those value types.
				itemView.setFuctureShowName((String) futurefundMap.get("title"));
				if(futurefundMap.containsKey("markets")){
					itemView.setTag((String[])futurefundMap.get("markets"));
				}else{
					itemView.setTag((String)futurefundMap.get("market"));
				}
				itemView.setTag(QiiQuoteItemWidget.FUTURE_RELATED_ID, (JsonObject)futurefundMap.get("relatedIndex"));
			}
		}
		else{

			RealtimeViewModel realtime=null;
			if(mRealtimes!=null && mRealtimes.size()>position){
				realtime = mRealtimes.get(position);
			}
			if(realtime!=null) {
				itemView.setRealtimeViewModel(realtime,mSorts);
				// The row tag is the bound RealtimeViewModel, so code holding the view can read
				// its quote.
				itemView.setTag(realtime);
			}				
		}
		return v;
	}
	
	/**
	 * A count of 0 turns truncation off and any other count turns it on, overriding an earlier
	 * setExpandDataEnable call.
	 */
	public void setDefaultDisplayCount(int count) {
		this.mDefaultDisplayCount=count;
		if(count==0){
			setExpandDataEnable(false);
		}
		else{
			setExpandDataEnable(true);
		}
	}
	
	//设置是否可以展开数据
	public void setExpandDataEnable(boolean flag) {
		// Expansion stays off while the default count is 0, whatever flag is passed.
		canExpandData=flag;
		if(mDefaultDisplayCount==0){
			canExpandData=false;
		}
	}
}
