/*
 * Lets the user reorder the quote-screen tab list and saves it only when the header's right button
 * is tapped. onInitPage binds the views, loads the tab configuration and calls editRefresh.
 * editRefresh fills the list from that configuration, or from three "<>"-delimited strings saved
 * in the "gmu" SharedPreferences, and builds two maps keyed by tab name. The handler installed in
 * onVisible reads the adapter's order, rewrites the three strings through those maps, sends a
 * local broadcast and finishes the activity, assuming editRefresh already made the adapter and
 * maps.
 */
package com.wellebex.quotationgmu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationgmu.adapter.EditQuoListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class EditQuoteFragment extends GMUBaseFragment {
	private Context mContext;
	private QiiEditQuoListView myquoteEditList;
	private ArrayList<String> mQuote;
	private EditQuoListAdapter iconAdapter = null;
    private TextView mDeletetv;
    private TextView selectAll;
    private QuoteGmuUtils mQuoteGmuUtils;
    private TextView text_mystock;
    private RelativeLayout rela_allstock;
    private ArrayList<TabItem> mTabConfigs;
	/**
	 * Tab name to its position in the configured order, so the saved index string follows the
	 * user's reordering.
	 */
	private HashMap<String, String> map ;
	/**
	 * Tab name to its newFunctionFlag as text, carried through reordering the same way.
	 */
	private HashMap<String, String> mapnewfunctionflag ;
	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mContext = inflater.getContext();

		return View.inflate(this.getActivity(),
				R.layout.hlqg_edit_quote_fragment, null);
	}

	/**
	 * Empty; the new order is only read when the right button is tapped.
	 */
	EditQuoListAdapter.onExchangeOrderListener exchangeorder = new EditQuoListAdapter.onExchangeOrderListener() {

		@Override
		public void onExchangeOrder() {

		}
	};

	@Override
	public void onVisible() {
		super.onVisible();
		setTitle("行情显示设置");
		// The header button is rebound each time the page becomes visible, so its click saves this
		// page's list.
		getHeader().getRightBtn1().setVisibility(View.VISIBLE);
		getHeader().getRightBtn1().setText("完成");
		getHeader().getRightBtn1().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mQuote = iconAdapter.getItemNames();
				StringBuffer stringbuf = new StringBuffer();
				StringBuffer stringbufindex = new StringBuffer();
				StringBuffer stringbufnewfunction = new StringBuffer();
				for (int i = 0; i < mQuote.size(); i++) {
					stringbuf.append("<>" + mQuote.get(i));
					// Three parallel strings, each entry prefixed with "<>" so editRefresh can
					// drop the first two characters and split; a name missing from a map is
					// written as "null".
					stringbufindex.append("<>" + map.get(mQuote.get(i)));
					stringbufnewfunction.append("<>" + mapnewfunctionflag.get(mQuote.get(i)));
				}
				final String mStockListString = stringbuf.toString();
				final String mStockListStringindex = stringbufindex.toString();
				final String mStockListStringnewfunction = stringbufnewfunction.toString();

				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("gmu",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("mQuotelist", mStockListString);

				editor.putString("mQuotelistindex", mStockListStringindex);
				
				editor.putString("mQuotelistnewFunctionFlag", mStockListStringnewfunction);
				editor.commit();
				Intent intent = new Intent("qii.change.my.quote.list.Action");

				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				// Closing the activity ends editing; leaving any other way saves nothing in this
				// class.
				getActivity().finish();
			}
		});

	}

	@Override
	public void onInVisible() {
		super.onInVisible();
		// Hides the back button once the page is no longer visible.
		getHeader().getBackBtn().setVisibility(View.GONE);
	}

	@Override
	protected void onInitPage() {
	   	Activity activity = getActivity();
		mQuoteGmuUtils = new QuoteGmuUtils(activity);
		setTitle("行情显示设置");

		myquoteEditList = (QiiEditQuoListView) findViewById(R.id.MyquoteEditList);
		mDeletetv = (TextView) findViewById(R.id.my_stock_edit_delete);
		selectAll = (TextView) findViewById(R.id.selectall);
		text_mystock = (TextView)findViewById(R.id.text_mystock);
		rela_allstock = (RelativeLayout)findViewById(R.id.rela_allstock);
		// Supplies the default tab names and flags used when nothing has been saved.
		mTabConfigs = mQuoteGmuUtils.getQuoteSubViewsSettings(mGmuConfig);

		loadTheme();
		editRefresh();
	}

	private void loadTheme() {
		int backgroundColor = mGmuConfig
				.getStyleColor("backgroundColor");
		if (backgroundColor != Integer.MIN_VALUE) {
			myquoteEditList.setBackgroundColor(backgroundColor);
		}
	}

	public void editRefresh() {

		
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("gmu",Context.MODE_PRIVATE);
		String mStockListString = sharedPreferences.getString("mQuotelist", "");
		String mStockListStringindex = sharedPreferences.getString("mQuotelistindex", "");
		String mStockListStringnewfunction = sharedPreferences.getString("mQuotelistnewFunctionFlag", "");
		
		
		// First use: names come from the configuration in its order, with index i for the i-th
		// entry and each item's newFunctionFlag as its flag.
		if(mStockListString.equals("")){
			String[] str = new String[mTabConfigs.size()];
			String[] strindex = new String[mTabConfigs.size()];
			
			   map = new HashMap<String, String>();
			   mapnewfunctionflag = new HashMap<String, String>();
		        for(int i=0; i<mTabConfigs.size(); i++){
		        	str[i] = mTabConfigs.get(i).name;
					strindex[i] = String.valueOf(mTabConfigs.get(i).newFunctionFlag);
		            map.put(str[i],String.valueOf(i));
		            mapnewfunctionflag.put(str[i],strindex[i]);
		        }
			   if (str != null && str.length != 0) {
					loadListView(str);
		  	}
		}else{
			// Drops the leading "<>" written by the save handler; e.g. "<>A<>B" becomes "A<>B" and
			// splits into ["A","B"].
			mStockListString = mStockListString.substring(2,
					mStockListString.length());
			mStockListStringindex = mStockListStringindex.substring(2,
					mStockListStringindex.length());
			
			mStockListStringnewfunction = mStockListStringnewfunction.substring(2,
					mStockListStringnewfunction.length());
			
			String[] str = mStockListString.split("<>");
			String[] strindex = mStockListStringindex.split("<>");
			
			String[] strnewfunction = mStockListStringnewfunction.split("<>");
			 String[] str2 = new String[str.length];
		        map = new HashMap<String, String>();
		        mapnewfunctionflag = new HashMap<String, String>();
		        // Entries are matched by position, so the index and flag strings need at least as
		        // many parts as the name string.
		        for(int i=0; i<str.length; i++){
		        	str2[i] = str[i];
		            map.put(str2[i],strindex[i]);
		            mapnewfunctionflag.put(str2[i],strnewfunction[i]);
		        }
		   if (str2 != null && str2.length != 0) {
				loadListView(str2);
		   }
		}
		
		int resIdBackground = GmuConfig.getGmuStyleColorValue(
				mGmuConfig.getStyle(), "tableCellBackgroundColor");
		int resIdBackgroundClicked = GmuConfig.getGmuStyleColorValue(
				mGmuConfig.getStyle(), "tableCellHighlightedColor");

		// Normal and highlighted row colors are applied only when a list was loaded.
		if (iconAdapter != null) {
			iconAdapter.setTouchPosition(resIdBackground,resIdBackgroundClicked);
		}
	}

	public void loadMyQuote(String[] str) {
		mQuote = new ArrayList<String>();
		// The "自选" heading and the "全景" block are shown only while a tab with that name is in the
		// list; a null or empty array leaves both as they were.
		if (str != null && str.length > 0) {
			for (int i = 0; i < str.length; i++) {
				mQuote.add(str[i]);
			}
			//判断是否存在“自选”
			if(mQuote.contains("自选")){
				text_mystock.setVisibility(View.VISIBLE);
			}else{
				text_mystock.setVisibility(View.GONE);
			}
			//判断是否存在“全景”
			if(mQuote.contains("全景")){
				rela_allstock.setVisibility(View.VISIBLE);
			}else{
				rela_allstock.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a new adapter over mQuote on each call and attaches the empty reorder listener.
	 */
	private void loadListView(String[] str) {
		loadMyQuote(str);
		iconAdapter = new EditQuoListAdapter(getActivity(), mQuote, mDeletetv,
				selectAll, mGmuConfig);
		myquoteEditList.setAdapter(iconAdapter);
		iconAdapter.setOnExchangeOrderListener(exchangeorder);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
