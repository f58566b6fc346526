/*
 * Hands out the shared data-center implementation. Every getDataCenter overload ends up returning
 * the same lazily created H5DataCenter, because the DataCenters switch has empty branches and the
 * Stock overload picks H5 in both cases. Only the first Context passed is used to build it.
 */
package com.wellebex.quotationbase.datacenter;

import android.content.Context;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;

public class DataCenterFactory {

	static IDataCenter sH5DataCenter;
	static IDataCenter sDtkDataCenter;
	private static Context mContext;

	public enum DataCenters {
		H5, DTK;
	}


	public static IDataCenter getDataCenter(Context context) {
		mContext = context;
		// 默认为h5型行情
		if (sH5DataCenter == null) {
			sH5DataCenter = new H5DataCenter(context);
		}
		return sH5DataCenter;
	}


	public static IDataCenter getDataCenter(Context context, DataCenters center) {
		switch (center) {
			case H5:
				break;
			case DTK:
				break;
		}
		return getDataCenter(context);
	}

	public static IDataCenter getDataCenter(Context context, Stock stock) {
		if(QWQuoteBase.isUsStock(stock)){
			return DataCenterFactory.getDataCenter(context, DataCenters.H5);
		}
		return DataCenterFactory.getDataCenter(context, DataCenters.H5);
	}
}
