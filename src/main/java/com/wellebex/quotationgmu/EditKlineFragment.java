/*
 * Shows an editable list of chart indicators and two toggles, restoring them from the "gmu"
 * SharedPreferences and saving the list again when the page pauses. onInitPage binds the views,
 * restores the adjustment choice and the switch state, then calls editRefresh. editRefresh builds
 * the list from thirteen default names, or from three "<>"-delimited strings saved earlier, and
 * builds a name-to-index map. onPause reads the adapter's order and checked map, writes the three
 * strings back through that map and sends a local broadcast, so it relies on editRefresh having
 * created both the adapter and the map.
 */
package com.wellebex.quotationgmu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationgmu.adapter.EditKlineListAdapter;
import com.wellebex.quotewidget.widget.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;

public class EditKlineFragment extends GMUBaseFragment {
	private Context mContext;
	private QiiEditKlineListView MyklineEditList;
	private ArrayList<String> mKline;
	private EditKlineListAdapter iconAdapter = null;
    private TextView mDeletetv;
    private TextView selectAll;
    /**
     * Static; filled in onPause from the adapter's static checked map, whose keys are list
     * positions, not names.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private QuoteGmuUtils mQuoteGmuUtils;
    /**
     * Raw saved checked-state string; editRefresh strips its leading "<>" and hands it to the
     * adapter unparsed.
     */
    private String mKlineListBoolean;
    private SwitchView kline_view_switch;
    private ImageView kline_set;
    private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private TextView text_qianfuquan,text_bufuquan;
	/**
	 * Maps each indicator name to its index in the default order, so the saved index string
	 * follows the user's reordering; e.g. "MACD" maps to "1" wherever it is moved.
	 */
	private HashMap<String, String> map;

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mContext = inflater.getContext();

		return View.inflate(this.getActivity(),
				R.layout.hlqg_edit_kline_fragment, null);
	}

	/**
	 * Does nothing; the new order is only picked up when onPause reads the adapter's item names.
	 */
	EditKlineListAdapter.onExchangeOrderListener exchangeorder = new EditKlineListAdapter.onExchangeOrderListener() {

		@Override
		public void onExchangeOrder() {

		}
	};

	@Override
	public void onVisible() {
		super.onVisible();
		setTitle("指标设置");
	}

	@Override
	public void onInVisible() {
		super.onInVisible();
	}

	@Override
	protected void onInitPage() {
		Activity activity = getActivity();
		// The same preferences file and keys are read in editRefresh and written by the click
		// handlers and onPause.
		sharedPreferences = this.getActivity().getSharedPreferences("gmu",Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		mQuoteGmuUtils = new QuoteGmuUtils(activity);
		setTitle("指标设置");

		MyklineEditList = (QiiEditKlineListView) findViewById(R.id.MyklineEditList);
		mDeletetv = (TextView) findViewById(R.id.my_stock_edit_delete);
		selectAll = (TextView) findViewById(R.id.selectall);
		kline_view_switch = (SwitchView) findViewById(R.id.kline_view_switch);
		kline_set = (ImageView)findViewById(R.id.kline_set);
		text_qianfuquan=(TextView)findViewById(R.id.text_qianfuquan);
		text_bufuquan=(TextView)findViewById(R.id.text_bufuquan);
		
		// "1", which is also the value when nothing is saved, highlights the first adjustment
		// button and any other value the second; the two click handlers write "1" or "0" and
		// restyle both buttons so only one looks selected.
		String qianfuquan = sharedPreferences.getString("qianfuquan","1");
		if(qianfuquan.equals("1")){
			text_qianfuquan.setBackgroundResource(R.drawable.btn_bg_item1);
			text_bufuquan.setBackgroundResource(R.drawable.btn_bg_item2_un);
			text_qianfuquan.setTextColor(Color.parseColor("#ffffff"));
			text_bufuquan.setTextColor(Color.parseColor("#fa5d5d"));
		}else{
			text_qianfuquan.setBackgroundResource(R.drawable.btn_bg_item1_un);
			text_bufuquan.setBackgroundResource(R.drawable.btn_bg_item2);
			text_qianfuquan.setTextColor(Color.parseColor("#fa5d5d"));
			text_bufuquan.setTextColor(Color.parseColor("#ffffff"));
		}
		text_qianfuquan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				text_qianfuquan.setBackgroundResource(R.drawable.btn_bg_item1);
				text_bufuquan.setBackgroundResource(R.drawable.btn_bg_item2_un);
				text_qianfuquan.setTextColor(Color.parseColor("#ffffff"));
				text_bufuquan.setTextColor(Color.parseColor("#fa5d5d"));
				
        		// commit writes synchronously, so the choice is stored before the page can be
        		// left.
        		editor.putString("qianfuquan", "1");
				editor.commit();
			}
		});
		text_bufuquan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				text_qianfuquan.setBackgroundResource(R.drawable.btn_bg_item1_un);
				text_bufuquan.setBackgroundResource(R.drawable.btn_bg_item2);
				text_qianfuquan.setTextColor(Color.parseColor("#fa5d5d"));
				text_bufuquan.setTextColor(Color.parseColor("#ffffff"));
        		editor.putString("qianfuquan","0");
				editor.commit();
			}
		});
		 // A missing value counts as on, so the switch starts opened on first use; any stored
		 // value other than "on" closes it.
		 if (sharedPreferences.getString("mKlineOnOrOff", "").equals("on") 
	        		||sharedPreferences.getString("mKlineOnOrOff", "").equals("")) {
				kline_view_switch.setOpened(true);
		} else {
				kline_view_switch.setOpened(false);
		}
         kline_set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Uses the adapter created in editRefresh; it stays null only if no list was
				// loaded.
				iconAdapter.openKlineSettings("K线均线");
			}
		});
		
		loadTheme();
		editRefresh();
	}

	private void loadTheme() {
		int backgroundColor = mGmuConfig
				.getStyleColor("backgroundColor");
		// The list background is only set when the config returns something other than
		// Integer.MIN_VALUE.
		if (backgroundColor != Integer.MIN_VALUE) {
			MyklineEditList.setBackgroundColor(backgroundColor);
		}
	}

	public void editRefresh() {

		// The switch state is stored as soon as it changes, independently of the list saved in
		// onPause.
		kline_view_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(View view) {
				kline_view_switch.setOpened(true);
        		editor.putString("mKlineOnOrOff", "on");
				editor.commit();
			}

			@Override
			public void toggleToOff(View view) {
				kline_view_switch.setOpened(false);
        		editor.putString("mKlineOnOrOff", "off");
				editor.commit();
			}
			
		});
		
		String mStockListString = sharedPreferences.getString("mKlineList", "");
		String mStockListStringindex = sharedPreferences.getString("mKlineListIndex", "");
		mKlineListBoolean = sharedPreferences.getString("mKlineListBoolean", "");
		
		// Nothing saved yet, so the thirteen default names are used, each mapped to its position
		// as index; mKlineListBoolean stays empty here.
		if(mStockListString.equals("")){
			   String[] str = new String[]{"成交量","MACD","KDJ","RSI","BOLL","W%R","BIAS","ASI",
					   "VR","DMA","PSY","OBV","CCI"};
			    map = new HashMap<String, String>();
		        for(int i=0; i<str.length; i++){
		            map.put(str[i],String.valueOf(i));
		        }
			   if (str != null && str.length != 0) {
						loadListView(str);
		  	}
		}else{
		// Saved strings begin with "<>" as written by onPause, so dropping two characters keeps
		// split from producing an empty first element; e.g. "<>MACD<>KDJ" becomes "MACD<>KDJ" and
		// splits into ["MACD","KDJ"].
		mStockListString = mStockListString.substring(2,
				mStockListString.length());
		mStockListStringindex = mStockListStringindex.substring(2,
				mStockListStringindex.length());
		
		mKlineListBoolean = mKlineListBoolean.substring(2,
				mKlineListBoolean.length());
		
		String[] str = mStockListString.split("<>");
		String[] strindex = mStockListStringindex.split("<>");
		String[] strboolean = mKlineListBoolean.split("<>");
	      
	        map = new HashMap<String, String>();
	        // Names and indices are paired by position, so strindex needs at least as many parts
	        // as str or this throws ArrayIndexOutOfBoundsException.
	        for(int i=0; i<str.length; i++){
	            map.put(str[i],strindex[i]);
	        }
		   if (str.length > 0) {
			    loadListView(str);
		   }

		}
		// Normal and pressed row colors are passed on only once an adapter exists.
		int resIdBackground = GmuConfig.getGmuStyleColorValue(
				mGmuConfig.getStyle(), "tableCellBackgroundColor");
		int resIdBackgroundClicked = GmuConfig.getGmuStyleColorValue(
				mGmuConfig.getStyle(), "tableCellHighlightedColor");

		if (iconAdapter != null) {
			iconAdapter.setTouchPosition(resIdBackground,
					resIdBackgroundClicked);
		}
	}

	/**
	 * Copies the names into a fresh list that becomes the adapter's data; a null or empty array
	 * gives an empty list.
	 */
	public void loadMyKline(String[] str) {
		mKline = new ArrayList<String>();
		if (str != null && str.length > 0) {
			for (int i = 0; i < str.length; i++) {
				mKline.add(str[i]);
			}
		}
	}

	/**
	 * Creates a new adapter on each call, handing it the delete and select-all views and the saved
	 * checked-state string.
	 */
	private void loadListView(String[] str) {
		loadMyKline(str);
		iconAdapter = new EditKlineListAdapter(getActivity(), mKline, mDeletetv,
				selectAll, mGmuConfig, mKlineListBoolean);
		MyklineEditList.setAdapter(iconAdapter);
		iconAdapter.setOnExchangeOrderListener(exchangeorder);
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	@Override
	public void onPause() {
		super.onPause();
		// Reads the order the user left in the adapter; this needs iconAdapter and map from
		// editRefresh.
		mKline = iconAdapter.getItemNames();
		isSelected = EditKlineListAdapter.getCheckedMap();
		StringBuffer stringbuf = new StringBuffer();
		StringBuffer stringbufindex = new StringBuffer();
		StringBuffer stringbufboolean = new StringBuffer();
		// Builds three parallel "<>"-prefixed strings that editRefresh parses back; e.g. names
		// [KDJ, MACD] give "<>KDJ<>MACD" and "<>2<>1". Checked flags are looked up by position,
		// and a missing one is written as "null" by String.valueOf.
		for (int i = 0; i < mKline.size(); i++) {
			stringbuf.append("<>" + mKline.get(i));
			stringbufindex.append("<>" + map.get(mKline.get(i)));
			stringbufboolean.append("<>"+String.valueOf(isSelected.get(i)));
		}
		String mStockListString = stringbuf.toString();
		String mStockListStringindex = stringbufindex.toString();
		String mStockListStringboolean = stringbufboolean.toString();

			editor.putString("mKlineList", mStockListString);
			editor.putString("mKlineListIndex", mStockListStringindex);
			editor.putString("mKlineListBoolean", mStockListStringboolean);
		editor.commit();
		// Sent through LocalBroadcastManager, so only receivers registered with it in this process
		// get the change.
		Intent intent = new Intent("qii.change.my.kline.list.Action");

		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
}
