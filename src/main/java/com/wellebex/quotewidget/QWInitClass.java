/*
 * Static entry points that resolve file paths for market-type and market-info data and pass them
 * to QWQuoteBase for loading. Each method treats a null or empty path argument as "use the
 * default", building that default under the app's private files directory from the given Context.
 * Only the path choice happens here; parsing and storage belong to QWQuoteBase.
 */
package com.wellebex.quotewidget;

import android.content.Context;

import com.wellebex.quotewidget.utils.QWQuoteBase;

public class QWInitClass {

	/**
	 * Both constants are empty, so passing either one to the loaders below selects the built-in
	 * default path.
	 */
	public static final String  DATA_MARKET_TYPE_FILE_NAME = "";
	public static final String  DATA_MARKET_ITEM_FILE_NAME = "";	
	/**
	 * 加载市场类型
	 * @param context
	 * @param data_market_type_file_name
	 */
	public static void LoadMarketType(Context context,String data_market_type_file_name){
		// A null or empty name falls back to <filesDir>/data/marketTypes.xml, so a caller can pass
		// null and still get the standard location.
		if(data_market_type_file_name==null||data_market_type_file_name.isEmpty()){
			data_market_type_file_name = context.getFilesDir().getAbsolutePath()+"/data/marketTypes.xml";
		}
		QWQuoteBase.loadMarketType(data_market_type_file_name);		
	}
	/**
	 * 加载市场信息
	 * @param context
	 * @param dataMarketItemFileName
	 * @param data_market_type_file_name
	 */
	public static void LoadMarketInfos(Context context,String dataMarketItemFileName,String data_market_type_file_name){				
		// Each argument is defaulted on its own, so a caller may supply one path and let the other
		// fall back.
		if(dataMarketItemFileName==null||dataMarketItemFileName.isEmpty()){
			dataMarketItemFileName = context.getFilesDir().getAbsolutePath()+"/data"+"/data_marketItem";
		}
		if(data_market_type_file_name==null||data_market_type_file_name.isEmpty()){
			// The default type path here is <filesDir>/data/data_market_type, not the
			// marketTypes.xml path that LoadMarketType uses.
			data_market_type_file_name = context.getFilesDir().getAbsolutePath()+"/data"+"/data_market_type";
		}	
		QWQuoteBase.loadMarketInfos(dataMarketItemFileName,data_market_type_file_name);	
	}	
}
