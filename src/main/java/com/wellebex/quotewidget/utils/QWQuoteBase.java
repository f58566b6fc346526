/*
 * Static helpers behind the quote widget's column, market and stock-type logic. Column keys such
 * as "COL_NEW_PRICE" are turned into SORT values, SORT_KEY codes and display labels through
 * parallel arrays and long if/else chains. A Stock is classified by prefix and substring tests on
 * its code type, and the results drive the market and business badges set on TextViews. Market
 * metadata lives in shared static state: loadMarketType fills marketTypes from XML, and
 * loadMarketInfos reads the two serialized maps and records the paths that saveMarketInfos later
 * writes to. Until these loaders run, the lookups fall back to their built-in defaults.
 */
package com.wellebex.quotewidget.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Market;
import com.wellebex.quotewidget.item.MarketTypeItem;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.TradeTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QWQuoteBase {
	/**
	 * Set by loadMarketInfos and reused by saveMarketInfos; until the loader runs it stays null,
	 * so saving first has no file to write to.
	 */
	private static String marketInfoPath;
	private static String marketTypeMapPath;
	
	
		/**
		 * Column keys, parallel to fieldTexts: getFieldKeyIndex finds a key's position here and
		 * getFieldText reads the label at the same position, so inserting or removing an entry
		 * must be mirrored in fieldTexts.
		 */
		private static String[] fieldKeys = {
			"COL_STOCK_CODE", 	/*代码*/
			"COL_STOCK_NAME", 	/*名称*/
			"COL_NEW_PRICE", 	/*现价*/
			"COL_OPEN_PRICE", 	/*开盘价*/
			"COL_PRE_CLOSE_PRICE",	/*昨收*/ 
			"COL_AVERAGE_PRICE", 	/*均价*/
			"COL_HIGH_PRICE",		/*最高*/ 
			"COL_LOW_PRICE", 		/*最低*/
			"COL_AMPLITUDE", 		/*振幅*/
			"COL_ENTRUST_RATIO", 	/*委比*/
			"COL_ENTRUST_DIFF", 	/*委差*/
			"COL_VOLUME_RATIO", 	/*量比*/
			"COL_CHANGE_HAND_RATIO",  /*换手率*/
			"COL_PRICE_CHANGE_PERCENT", 		/*涨跌幅*/
			"COL_BLOCK_PRICE_CHANGE_PERCENT", 	/*板块涨跌幅*/		
			"COL_PRICE_CHANGE", 	/*涨跌额*/
			"COL_TOTAL_MONEY", 		/*金额*/
			"COL_TOTAL_VOLUME", 	/*成交量*/
			"COL_CURRENT", 			/*现手*/
			"COL_TOTAL_HAND", 		/*总手*/
			"COL_PE_RATIO", 		/*市盈率*/
			"COL_RISE_SPEED", 		/*涨速*/
			"COL_INSIDE", 			/*内盘*/
			"COL_OUTSIDE", 			/*外盘*/
			"COL_BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT", /*领涨涨跌幅*/
			"COL_MARKET_VALUE",      /*总市值*/
			"COL_NETVALUE",          /*净值*/
			"COL_PREV_SETTLEMENT",   /*昨结算*/
			"COL_NO"
	};
	
	/**
	 * Labels in the same order as fieldKeys, one per key; for example, position 6 pairs
	 * "COL_HIGH_PRICE" with "最高价".
	 */
	private static String[] fieldTexts = {
		/*代码*/			"代码",
		/*名称*/			"名称",
		/*现价*/			"现价",
		/*开盘价*/		"开盘价",
		/*昨收*/			"昨收",
		/*均价*/			"均价",
		/*最高*/			"最高价",
		/*最低*/			"最低价",
		/*振幅*/			"振幅",
		/*委比*/			"委比",
		/*委差*/			"委差",
		/*量比*/			"量比",
		/*换手率*/			"换手率",
		/*涨跌幅*/			"涨跌幅",
		/*板块涨跌幅*/		"板块涨跌幅",
		/*涨跌额*/			"涨跌",
		/*金额*/			"总成交金额",
		/*成交量*/			"总成交量",
		/*现手*/			"现手",
		/*总手*/			"总手",
		/*市盈率*/			"市盈率",
		/*涨速*/			"涨速",
		/*内盘*/			"内盘",
		/*外盘*/			"外盘",
		/*领涨股涨跌幅*/ 	"领涨股涨跌幅",
		/*市值*/			"市值",
		/*净值*/			"净值",
		/*昨结算*/			"昨结算",
		
		"COL_NO",
	};
	
	/**
	 * Builds a new array on each call. The order is not the same as fieldKeys (here PRICE_CHANGE
	 * comes right after PRICE_CHANGE_PERCENT, while fieldKeys puts the block column in between),
	 * so an index from getFieldKeyIndex must not be used to pick from this array.
	 */
	public static int[] getSortKeys(){
		return new int[] { 
				SORT_KEY.STOCK_CODE, 	/*代码*/
				SORT_KEY.STOCK_NAME, 	/*名称*/
				SORT_KEY.NEW_PRICE, 	/*现价*/
				SORT_KEY.OPEN_PRICE, 	/*开盘价*/
				SORT_KEY.PRE_CLOSE_PRICE,/*昨收*/ 	
				SORT_KEY.AVERAGE_PRICE, 	/*均价*/
				SORT_KEY.HIGH_PRICE,		/*最高*/ 
				SORT_KEY.LOW_PRICE, 		/*最低*/
				SORT_KEY.AMPLITUDE, 		/*振幅*/
				SORT_KEY.ENTRUST_RATIO, 	/*委比*/
				SORT_KEY.ENTRUST_DIFF, 	/*委差*/
				SORT_KEY.VOLUME_RATIO, 	/*量比*/
				SORT_KEY.CHANGE_HAND_RATIO,/*换手率*/ 
				SORT_KEY.PRICE_CHANGE_PERCENT, 		/*涨跌幅*/
				SORT_KEY.PRICE_CHANGE, 	/*涨跌额*/
				SORT_KEY.TOTAL_MONEY, 		/*金额*/
				SORT_KEY.TOTAL_VOLUME, 	/*成交量*/
				SORT_KEY.CURRENT, 			/*现手*/
				SORT_KEY.TOTAL_HAND, 		/*总手*/
				SORT_KEY.PE_RATIO, 		/*市盈率*/
				SORT_KEY.RISE_SPEED, 		/*涨速*/
				SORT_KEY.INSIDE, 			/*内盘*/
				SORT_KEY.OUTSIDE, 			/*外盘*/
				SORT_KEY.MARKET_VALUE,      /*总市值*/
				SORT_KEY.BLOCK_NAME,
				SORT_KEY.BLOCK_PRICE_CHANGE_PERCENT,	/*板块涨跌幅*/
				SORT_KEY.BLOCK_RISK_LEADING_STOCK_NAME,
				SORT_KEY.BLOCK_RISK_LEADING_STOCK_CODE,
				SORT_KEY.BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT, /*领涨涨跌幅*/
				SORT_KEY.PREV_SETTLEMENT,   /*昨结算*/
				SORT_KEY.NO,
				SORT_KEY.EPS,
				SORT_KEY.BPS,
				SORT_KEY.FUND_NETVALUE,        /*净值*/
				SORT_KEY.DEBT_FUND_VALUE,
				SORT_KEY.FIN_QUARTER,
				SORT_KEY.FIN_END_DATE,
				SORT_KEY.TOTAL_SHARES,
				SORT_KEY.CIRCULATION_AMOUNT,
				SORT_KEY.MIN5_CHGPCT,
				SORT_KEY.WAVG_PX
				};
	}
	
	/**
	 * Sort fields as an enum, used by getSortType and getSortList; SORT_KEY gives the integer
	 * codes for most of the same names, and NO is the value getSortType returns for columns it
	 * maps to no sort.
	 */
	public enum SORT{
		STOCK_CODE, /*代码*/
		STOCK_NAME, /*名称*/
		NEW_PRICE, /*现价*/
		OPEN_PRICE, /*开盘价*/
		PRE_CLOSE_PRICE, /*昨收*/
		AVERAGE_PRICE, /*均价*/
		HIGH_PRICE,/*最高*/
		LOW_PRICE,/*最低*/
		AMPLITUDE,/*振幅*/
		ENTRUST_RATIO,/*委比*/
		ENTRUST_DIFF,/*委差*/
		VOLUME_RATIO, /*量比*/
		CHANGE_HAND_RATIO,/*换手率*/
		PRICE_CHANGE_PERCENT,/*涨跌幅*/
		BLOCK_PRICE_CHANGE_PERCENT, /*板块涨跌幅*/
		PRICE_CHANGE,/*涨跌额*/
		TOTAL_MONEY,/*金额*/
		TOTAL_VOLUME,/*成交量*/
		CURRENT, /*现手*/
		TOTAL_HAND, /*总手*/
		PE_RATIO, /*市盈率*/
		RISE_SPEED, /*涨速*/
		INSIDE,/*内盘*/
		OUTSIDE,/*外盘*/
		BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT, /*领涨股涨跌幅*/
		MARKET_VALUE,      /*总市值*/
		FUND_NETVALUE,        /*净值*/
		FUND_PREMIUMRATE, /*溢价率*/
		FUTURES_AMOUNT, /*期货持仓量*/
		FUTURES_AMOUNTDELTA, /*期货日增仓*/
		PREV_SETTLEMENT, /*昨日结算*/
		EPS, /*EPS*/
		BPS, /*BPS*/
		DEBT_FUND_VALUE, /*还债资金*/
		DYN_PB_RATE, /*市净率*/
		CIRCULATION_VALUE, /*流通市值*/
		FIN_QUARTER,   /*业绩披露时间*/
		FIN_END_DATE,   /*业绩报告期*/
		TOTAL_SHARES, /*总股本*/
		CIRCULATION_AMOUNT,  /*流通股本*/
	    MIN5_CHGPCT, /*5分钟涨跌幅*/
		WAVG_PX, /*加权平均价*/
		NO
	}
	
	/**
	 * 得到支持的所有排序
	 * @return
	 */
	public static SORT[] getSortList(){
		// A fresh array on each call, so callers may reorder or change it without affecting later
		// calls; isSupportSort checks membership against this list of 17 entries.
		return new SORT[] {
			SORT.NEW_PRICE, 	/*现价*/
			SORT.PRICE_CHANGE_PERCENT,		/*涨跌幅*/
			SORT.PRICE_CHANGE,		/*涨跌额*/
			SORT.TOTAL_VOLUME ,  /*成交量*/
			SORT.CHANGE_HAND_RATIO,	/*换手率*/
			SORT.CURRENT,	/*现手*/
			
			SORT.TOTAL_MONEY,	/*金额*/
			SORT.PRE_CLOSE_PRICE,	/*昨收*/ 	
			SORT.FUND_NETVALUE,	/*净值*/
			SORT.HIGH_PRICE,	/*最高价*/ 
			SORT.LOW_PRICE,	/*最低价*/
			SORT.OPEN_PRICE,	/*开盘价*/
			SORT.PE_RATIO,	/*市盈率*/ 		
			SORT.MARKET_VALUE,	/*市值*/     
			SORT.PREV_SETTLEMENT,	/*昨结算*/                  
			SORT.AMPLITUDE,	/*振幅*/
			SORT.VOLUME_RATIO,	/*量比*/
		};
	}
	
	/**
	 * 判断这个排序是否在支持的排序列表中
	 * 
	 */
	public static boolean isSupportSort(String sortName) {
		// The name goes through getSortType first, and a null or unrecognised name becomes
		// PRICE_CHANGE_PERCENT, which is in the list, so those inputs report true.
		// "COL_STOCK_CODE" maps to STOCK_CODE, which is not listed, so it reports false;
		// "COL_RISELEADSTOCK" maps to NO and also reports false.
		boolean isContain = false;
		SORT sort = getSortType(sortName);
		SORT[] sortList = QWQuoteBase.getSortList();
		for (SORT temp : sortList ) {
			if (sort == temp) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}
	
	/**
	 * Matches case-insensitively against the column keys and returns the SORT_KEY code. A null
	 * name gives NO (0x1024), while a non-null name that matches nothing keeps the starting value
	 * PRICE_CHANGE_PERCENT (0x1014). Several keys here (COL_DYN_PB_RATE, COL_CIRCULATION_VALUE,
	 * COL_RISELEADSTOCK) get real codes, whereas getSortType maps the same keys to NO.
	 */
	public static int sortNametoSortIntvalue(String fieldName) {
		int sortKey = SORT_KEY.PRICE_CHANGE_PERCENT;
		
		if (fieldName == null){
			sortKey = SORT_KEY.NO;
		}else if (fieldName.equalsIgnoreCase("COL_STOCK_CODE")) {
			//代码
			sortKey = SORT_KEY.STOCK_CODE;
		} else if (fieldName.equalsIgnoreCase("COL_STOCK_NAME")) {
			//名称
			sortKey = SORT_KEY.STOCK_NAME;
		} else if (fieldName.equalsIgnoreCase("COL_NEW_PRICE")) {
			//最新价
			sortKey = SORT_KEY.NEW_PRICE;
		} else if (fieldName.equalsIgnoreCase("COL_OPEN_PRICE")) {
			//今开
			sortKey = SORT_KEY.OPEN_PRICE;
		} else if (fieldName.equalsIgnoreCase("COL_PRE_CLOSE_PRICE")) {
			//昨收
			sortKey = SORT_KEY.PRE_CLOSE_PRICE;
		} else if (fieldName.equalsIgnoreCase("COL_AVERAGE_PRICE")) {
			//均价
			sortKey = SORT_KEY.AVERAGE_PRICE;
		} else if (fieldName.equalsIgnoreCase("COL_HIGH_PRICE")) {
			//最高
			sortKey = SORT_KEY.HIGH_PRICE;
		} else if (fieldName.equalsIgnoreCase("COL_LOW_PRICE")) {
			//最低
			sortKey = SORT_KEY.LOW_PRICE;
		}else if (fieldName.equalsIgnoreCase("COL_DYN_PB_RATE")) {
			//市净率
			sortKey = SORT_KEY.DYN_PB_RATE;
		} else if (fieldName.equalsIgnoreCase("COL_AMPLITUDE")) {
			//振幅
			sortKey = SORT_KEY.AMPLITUDE;
		} else if (fieldName.equalsIgnoreCase("COL_ENTRUST_RATIO")) {
			//委比
			sortKey = SORT_KEY.ENTRUST_RATIO;
		} else if (fieldName.equalsIgnoreCase("COL_ENTRUST_DIFF")) {
			//委差
			sortKey = SORT_KEY.ENTRUST_DIFF;
		} else if (fieldName.equalsIgnoreCase("COL_VOLUME_RATIO")) {
			//量比
			sortKey = SORT_KEY.VOLUME_RATIO;
		} else if (fieldName.equalsIgnoreCase("COL_CHANGE_HAND_RATIO")) {
			//换手率
			sortKey = SORT_KEY.CHANGE_HAND_RATIO;
		} else if (fieldName.equalsIgnoreCase("COL_PRICE_CHANGE_PERCENT")) {
			//涨跌幅
			sortKey = SORT_KEY.PRICE_CHANGE_PERCENT;
		} 
		else if (fieldName.equalsIgnoreCase("COL_PRICE_CHANGE")) {
			//涨跌额
			sortKey = SORT_KEY.PRICE_CHANGE;
		} else if (fieldName.equalsIgnoreCase("COL_TOTAL_MONEY")) {
			//成交额
			sortKey = SORT_KEY.TOTAL_MONEY;
		} else if (fieldName.equalsIgnoreCase("COL_TOTAL_VOLUME")) {
			//成交量
			sortKey = SORT_KEY.TOTAL_VOLUME;
		} else if (fieldName.equalsIgnoreCase("COL_CURRENT")) {
			//现手
			sortKey = SORT_KEY.CURRENT;
		} else if (fieldName.equalsIgnoreCase("COL_TOTAL_HAND")) {
			//总手
			sortKey = SORT_KEY.TOTAL_HAND;
		}else if (fieldName.equalsIgnoreCase("COL_CIRCULATION_VALUE")) {
			//流通市值
			sortKey = SORT_KEY.CIRCULATION_VALUE;
		}else if (fieldName.equalsIgnoreCase("COL_PE_RATIO")) {
			//市盈率
			sortKey = SORT_KEY.PE_RATIO;
		} else if (fieldName.equalsIgnoreCase("COL_RISE_SPEED")) {
			//涨速
			sortKey = SORT_KEY.RISE_SPEED;
		} else if (fieldName.equalsIgnoreCase("COL_INSIDE")) {
			//内盘
			sortKey = SORT_KEY.INSIDE;
		} else if (fieldName.equalsIgnoreCase("COL_OUTSIDE")) {
			//外盘
			sortKey = SORT_KEY.OUTSIDE;
		} else if (fieldName.equalsIgnoreCase("COL_MARKET_VALUE")) {
			//总市值
			sortKey = SORT_KEY.MARKET_VALUE;
		} else if (fieldName.equalsIgnoreCase("COL_NETVALUE")) {
			//净值
			sortKey = SORT_KEY.FUND_NETVALUE;
		} else if (fieldName.equalsIgnoreCase("COL_PREMIUMRATE")) {
			//溢价率
			sortKey = SORT_KEY.FUND_PREMIUMRATE;
		}  else if (fieldName.equalsIgnoreCase("COL_FUTURESAMOUNT")) {
			//持仓量
			sortKey = SORT_KEY.FUTURES_AMOUNT;
		} else if (fieldName.equalsIgnoreCase("COL_FUTURESAMOUNTDELTA")) {
			//日增仓
			sortKey = SORT_KEY.FUTURES_AMOUNTDELTA;
		}  else if (fieldName.equalsIgnoreCase("COL_RISELEADSTOCK")) {
			//领涨股名称
			sortKey = SORT_KEY.BLOCK_RISK_LEADING_STOCK_NAME;
		}  else if (fieldName.equalsIgnoreCase("COL_RISELEADSTOCK_PRICE_CHANGE_PERCENT")) {
			//领涨股涨跌幅
			sortKey = SORT_KEY.BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT;
		}  else if (fieldName.equalsIgnoreCase("COL_PREV_SETTLEMENT")) {
			//昨结算
			sortKey = SORT_KEY.PREV_SETTLEMENT;
		}  
		return sortKey;   
	}
	
	/**
	 * 属性名对应的名称
	 */
	public static String sortNametoChineseName(String fieldName) {
		// The starting label is returned both for a null name (the empty first branch) and for a
		// name that matches no branch. Comparison ignores case, and
		// "COL_RISELEADSTOCK_PRICE_CHANGE_PERCENT" gets the same label as
		// "COL_PRICE_CHANGE_PERCENT".
		String chineseName = "未知字段";

		if (fieldName == null) {
		} else if (fieldName.equalsIgnoreCase("COL_STOCK_CODE")) {
			// 代码
			chineseName = "代码";
		} else if (fieldName.equalsIgnoreCase("COL_STOCK_NAME")) {
			// 名称
			chineseName = "名称";
		} else if (fieldName.equalsIgnoreCase("COL_NEW_PRICE")) {
			chineseName = "最新价";
		} else if (fieldName.equalsIgnoreCase("COL_OPEN_PRICE")) {
			// 今开
			chineseName = "开盘价";
		} else if (fieldName.equalsIgnoreCase("COL_PRE_CLOSE_PRICE")) {
			// 昨收
			chineseName = "昨收价";
		} else if (fieldName.equalsIgnoreCase("COL_AVERAGE_PRICE")) {
			// 均价
			chineseName = "均价";
		} else if (fieldName.equalsIgnoreCase("COL_HIGH_PRICE")) {
			// 最高
			chineseName = "最高价";
		}else if (fieldName.equalsIgnoreCase("COL_DYN_PB_RATE")) {
			// 市净率
			chineseName = "市净率";
		}else if (fieldName.equalsIgnoreCase("COL_LOW_PRICE")) {
			// 最低
			chineseName = "最低价";
		} else if (fieldName.equalsIgnoreCase("COL_AMPLITUDE")) {
			// 振幅
			chineseName = "振幅";
		} else if (fieldName.equalsIgnoreCase("COL_ENTRUST_RATIO")) {
			// 委比
			chineseName = "委比";
		} else if (fieldName.equalsIgnoreCase("COL_ENTRUST_DIFF")) {
			chineseName = "委差";
		} else if (fieldName.equalsIgnoreCase("COL_VOLUME_RATIO")) {
			// 量比
			chineseName = "量比";
		} else if (fieldName.equalsIgnoreCase("COL_CHANGE_HAND_RATIO")) {
			// 换手率
			chineseName = "换手率";
		} else if (fieldName.equalsIgnoreCase("COL_PRICE_CHANGE_PERCENT")) {
			// 涨跌幅
			chineseName = "涨跌幅";
		}
		else if (fieldName.equalsIgnoreCase("COL_PRICE_CHANGE")) {
			// 涨跌额
			chineseName = "涨跌额";
		} else if (fieldName.equalsIgnoreCase("COL_TOTAL_MONEY")) {
			// 成交额
			chineseName = "成交额";
		} else if (fieldName.equalsIgnoreCase("COL_TOTAL_VOLUME")) {
			// 成交量
			chineseName = "成交量";
		} else if (fieldName.equalsIgnoreCase("COL_CURRENT")) {
			// 现手
			chineseName = "现手";
		} else if (fieldName.equalsIgnoreCase("COL_TOTAL_HAND")) {
			// 总手
			chineseName = "总手";
		} else if (fieldName.equalsIgnoreCase("COL_PE_RATIO")) {
			// 市盈率
			chineseName = "市盈率";
		} else if (fieldName.equalsIgnoreCase("COL_RISE_SPEED")) {
			// 涨速
			chineseName = "涨速";
		} else if (fieldName.equalsIgnoreCase("COL_INSIDE")) {
			// 内盘
			chineseName = "内盘";
		} else if (fieldName.equalsIgnoreCase("COL_OUTSIDE")) {
			// 外盘
			chineseName = "外盘";
		} else if (fieldName.equalsIgnoreCase("COL_MARKET_VALUE")) {
			chineseName = "总市值";
		} else if (fieldName.equalsIgnoreCase("COL_NETVALUE")) {
			chineseName = "净值";
		} else if (fieldName.equalsIgnoreCase("COL_PREMIUMRATE")) {
			chineseName = "溢价率";
		} else if (fieldName.equalsIgnoreCase("COL_FUTURESAMOUNT")) {
			chineseName = "持仓量";
		} else if (fieldName.equalsIgnoreCase("COL_FUTURESAMOUNTDELTA")) {
			//日增仓
			chineseName = "日增仓";
		} else if (fieldName.equalsIgnoreCase("COL_RISELEADSTOCK")) {
			//领涨股名称
			chineseName = "领涨股";
		} else if (fieldName.equalsIgnoreCase("col_riseLeadStock_Price_change_percent")) {
			//领涨股涨跌幅
			chineseName = "涨跌幅";
		}else if (fieldName.equalsIgnoreCase("COL_CIRCULATION_VALUE")) {
			//流通市值
			chineseName = "流通市值";
		}else if (fieldName.equalsIgnoreCase("COL_PREV_SETTLEMENT")) {
			chineseName = "昨结算";
		}
		return chineseName;
	}
	
	/**
	 * 通过属性名得到索引
	 * @param fieldKey
	 * @return
	 */
	public static int getFieldKeyIndex(String fieldKey) {
		// Unlike the other lookups, this one compares with equals, so case matters, and a null key
		// throws when equals is called on it. A key that is not found leaves index at 0, so the
		// caller gets the first slot.
		int index = 0;

		for (int i = 0; i < fieldKeys.length; i++) {
			if (fieldKey.equals(fieldKeys[i])) {
				index = i;
				break;
			}
		}

		return index;
	}
	
	
	/**
	 * Resolves through getFieldKeyIndex and reads fieldTexts at that position. "COL_HIGH_PRICE"
	 * gives index 6 and "最高价". An unknown or differently cased key such as "col_high_price" gives
	 * index 0, so the label at the first slot comes back. Only a null key returns the fallback
	 * label.
	 */
	public static String getFieldText(String fieldKey) {
		String text = "未知字段";

		if (fieldKey != null) {
			int index = getFieldKeyIndex(fieldKey);
			text = fieldTexts[index];
		}

		return text;
	}
	
	/**
	 * Keyed by the upper-cased first dot segment of a market type (see getMarketTypeTimeZone).
	 * loadMarketInfos replaces the whole map, and saveMarketInfos writes it out.
	 */
	public static HashMap<String, Market> sMarketItem = new HashMap<String, Market>(); // 保存交易市场信息
	/**
	 * Keyed by the full upper-cased code type, not by its first segment. It feeds the trade date,
	 * price unit, precision and trade time lookups, and loadMarketInfos replaces it wholesale.
	 */
	public static HashMap<String, Market.TypeItem> sMarketTypeMap = new HashMap<String, Market.TypeItem>();
	
	/**
	 * Filled only by loadMarketType, which appends. A second load adds duplicate entries, and
	 * since the lookups below stop at the first match, the earlier copy still wins.
	 */
	private static ArrayList<MarketTypeItem> marketTypes = new ArrayList<MarketTypeItem>();//交易市场类型信息

	/**
	 * The argument must be non-null. Exact "bold" or "italic", in any case, gives those styles.
	 * Otherwise both words must appear as case-sensitive substrings to give bold italic, so
	 * "bold|italic" gives BOLD_ITALIC while "Bold Italic" falls through to NORMAL.
	 */
	public static Typeface getTypefaceByString(String typeface) {
		Typeface typeface2 = Typeface.defaultFromStyle(Typeface.NORMAL);

		if (typeface.equalsIgnoreCase("bold")) {
			typeface2 = Typeface.defaultFromStyle(Typeface.BOLD);
		} else {
			if (typeface.equalsIgnoreCase("italic")) {
				typeface2 = Typeface.defaultFromStyle(Typeface.ITALIC);
			} else {
				if (typeface.contains("bold") && typeface.contains("italic")) {
					typeface2 = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
				} else {
					typeface2 = Typeface.defaultFromStyle(Typeface.NORMAL);
				}
			}
		}
		return typeface2;
	}
	
	public enum StockCategory {
		NEEQ_STOCK, CN_STOCK,US_STOCK,HK_STOCK,FUTURE_STOCK,
		/**未知*/
		UNDEFINED
	}
	
	/**
	 * Tests run in order and the first hit wins: numeric or A-share prefixes, then US prefixes,
	 * then the two HK prefixes, then "NEEQ", then futures. A code type of only digits, or an empty
	 * one, matches the pattern in isNumericCodeType and counts as CN_STOCK. A non-null stock with
	 * a null code type passes the numeric test as false and then throws on startsWith.
	 * "CCFX.FF.IF" reaches the futures branch through its contains test.
	 */
	public static StockCategory getStockCategory(Stock stock) {
		StockCategory result = null;
		if (stock == null) {//传入的对象为空
			result = StockCategory.UNDEFINED;
		} else {
			String codeType = stock.getCodeType();
			if (QWQuoteBase.isNumericCodeType (stock)||codeType.startsWith("XSHG.")||codeType.startsWith("XSHE.") ||codeType.startsWith("SS")||codeType.startsWith("SZ")) {//A股
				result = StockCategory.CN_STOCK;
			} else if (codeType.startsWith("XNAS.") || codeType.startsWith("XNYS.")|| codeType.startsWith("XASE.")) {//XNAS.*, XNYS.*, 美股
				result = StockCategory.US_STOCK;
			} else if (codeType.startsWith("XHKG")|| codeType.startsWith("XBHK")){//港股（包括港股指数和港股板块）
				result = StockCategory.HK_STOCK;
			} else if (codeType.startsWith ("NEEQ")){
				result = StockCategory.NEEQ_STOCK;
			}else if(codeType.contains("CCFX") || codeType.contains("XSGE") || codeType.startsWith("XDCE")
					|| codeType.contains("XZCE") || codeType.contains("XFCC")) {//期货
				result = StockCategory.FUTURE_STOCK;
			}else {
				result = StockCategory.UNDEFINED;
			}		
		}
		return result;
	}
	
	/**
	 * A missing file prints the stack trace and returns early, leaving marketTypes unchanged.
	 */
	public static void loadMarketType(String path) {
		FileInputStream is = null;
		try {
			is = new FileInputStream(path);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if (is == null) return;
		//实例化一个文档构建器工厂  
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
	    // If the parser does not support these feature flags, the exception is ignored and parsing
	    // goes ahead with the factory's defaults.
	    try {
	    	// 不解析外部实体
	    	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (ParserConfigurationException ignored) {
	    }
	    try {
	    	//通过文档构建器工厂获取一个文档构建器  
			DocumentBuilder builder = factory.newDocumentBuilder();  
			Document doc = builder.parse(is);  
			//通过文档对象获取一个根元素  
			Element rootElement = doc.getDocumentElement();  
			//得到根元素下所有typeTtem节点
			NodeList items = rootElement.getElementsByTagName("typeTtem");  
			int num = items.getLength();
			for (int i=0;i<num;i++) {
				Node item = items.item(i);
				MarketTypeItem typeItem = new MarketTypeItem();
				//读取节点的各个属性值
				String name = item.getAttributes().getNamedItem("name").getNodeValue();
				String h5Value = item.getAttributes().getNamedItem("h5Value").getNodeValue();
				// An empty dtkValue keeps -2. A non-numeric value makes Integer.valueOf throw,
				// which ends the load the same way as a missing attribute.
				int idtk=-2;
				String dtkValue = item.getAttributes().getNamedItem("dtkValue").getNodeValue();
				if (!TextUtils.isEmpty(dtkValue)) {
					idtk = Integer.valueOf(dtkValue);
				}
				
				String desc = item.getAttributes().getNamedItem("desc").getNodeValue();
				String tag = item.getAttributes().getNamedItem("tag").getNodeValue();
				typeItem.setName(name);
				typeItem.setDtkValue(idtk);
				typeItem.setH5Value(h5Value);
				typeItem.setDesc(desc);
				typeItem.setTag(tag);
				marketTypes.add(typeItem);
			}
	    } catch (Exception e) {  
	    	e.printStackTrace();
	    	Log.e("QWQuoteBase", "marketTypes.xml");
	    }  
	}
	
	/**
	 * The paths are stored before any reading, so saveMarketInfos writes back to them even when
	 * loading fails. For each map, an absent file leaves the current map in place, and any read or
	 * cast failure replaces it with a new empty map. The cast is unchecked, so a file holding
	 * another type only fails when entries are used.
	 */
	public static void loadMarketInfos(
			String path1, String path2) {
		
		marketInfoPath  = path1;
		marketTypeMapPath = path2;
		
		try {
			// 加载市场信息
			if (new File(marketInfoPath).exists()) {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(marketInfoPath));
				sMarketItem = (HashMap<String, Market>) in.readObject();	
				}
		} catch (Exception e) {
			sMarketItem = new HashMap<String, Market>();
			e.printStackTrace();
		}
		
		try {
			// 加载市场类型信息
			if (new File(marketTypeMapPath).exists()) {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(marketTypeMapPath));
				sMarketTypeMap = (HashMap<String, Market.TypeItem>) in.readObject();
			}
		} catch (Exception e) {
			sMarketTypeMap = new HashMap<String, Market.TypeItem>();
			e.printStackTrace();
		}
	}
	/**
	 * 保存市场信息
	 */
	public static void saveMarketInfos(Context context) {
		// Each map is written only when non-empty, so an empty map in memory never overwrites a
		// file saved earlier. A failure on the first write skips the second, because both writes
		// share one catch.
		try {
			if (sMarketItem != null && !sMarketItem.isEmpty()) {
				ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(marketInfoPath));
				os.writeObject(sMarketItem);
				os.close();
			}
			
			if (!sMarketTypeMap.isEmpty()) {
				ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(marketTypeMapPath));
				os.writeObject(sMarketTypeMap);
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the shared list itself, so changes made by a caller also change what the lookups
	 * below see.
	 */
	public static ArrayList<MarketTypeItem> getMarketTypeArray(){
		return marketTypes;
	}
	/**
	 * h5的交易类型转为DTK交易类型
	 * @param h5Type
	 * @return
	 */
	public static int getDTKMarketType(String h5Type){
		// Null, empty or unmatched input gives -1. The match on h5Value ignores case and takes the
		// first entry in file order; an entry whose dtkValue was empty yields -2.
		int type = -1;
		if (h5Type == null || h5Type.isEmpty()) {
			return type;
		}else{
			int size = marketTypes.size();
			for (int i=0; i<size; i++){
				MarketTypeItem item = marketTypes.get(i);
				String temp = item.getH5Value();
				if (h5Type.equalsIgnoreCase(temp)) {
					type = item.getDtkValue();
					break;
				}
			}
		}
		return type;
		
	} 
	/**
	 * DTK交易类型转为h5的交易类型
	 * @param dtktype
	 * @return
	 */
	public static String getH5MarketType(int dtktype){
		// The reverse of getDTKMarketType: the first entry with an equal dtkValue wins, and its
		// h5Value is upper-cased. No match returns null, and passing -2 finds the first entry
		// loaded with an empty dtkValue.
		String h5Type = null;
		int size = marketTypes.size();
		for (int i=0;i< size;i++){
			MarketTypeItem item = marketTypes.get(i);
			int temp = item.getDtkValue();
			if (dtktype == temp ){
				h5Type = item.getH5Value();
				 h5Type = h5Type.toUpperCase();
				 break;
			}
		}
		return h5Type;
	}
	/**
	 * 通过市场简写（tag）查找对应交易类型名称，返回其第一段（大写）
	 * @param marketType
	 * @return
	 */
	public static String convertAbbreviationMarketType(String marketType){
		// A tag match ignores case. The result is the matched name's first dot segment,
		// upper-cased: a name "xshg.abc" gives "XSHG". With no match typeName stays "", and
		// splitting that yields one empty element, so "" is returned.
		if (TextUtils.isEmpty(marketType)) return "";
		int size = marketTypes.size();
		String typeName = "";
		for (int i=0;i<size;i++){
			MarketTypeItem item = marketTypes.get(i);
			String tag = item.getTag();
			if (marketType.equalsIgnoreCase(tag)){
				typeName = item.getName();
				break;
			}
		}	
		String[] strs = typeName.split("\\.");
		return strs[0].toUpperCase(Locale.getDefault());
	}
	
	/**
	 * 交易市场类型转换为对应的简写（tag），找不到时返回空串
	 * @param marketType  交易市场类型
	 * @return
	 */
	public static String getAbbreviationMarketType(String marketType){
		// The input is reduced to its upper-cased first dot segment, for example "xshg.abc.m" to
		// "XSHG". An entry matches when its name starts with that segment or its tag equals it
		// exactly, with case counting. Entries with empty names are skipped, and the first match
		// in file order supplies the returned tag.
		if (marketTypes == null){
			return "";
		}else if( marketType == null || marketType.isEmpty()){
			return "";
		}else{
			String[] strs = marketType.split("\\.");
			String str = strs[0].toUpperCase(Locale.getDefault());
			int size = marketTypes.size();
			for (int i=0; i<size; i++){
				MarketTypeItem item = marketTypes.get(i);
				String name = item.getName();
				String tag = item.getTag(); 
				if (TextUtils.isEmpty(name)) {
					continue;
				}
				if (name.startsWith(str)||tag.equals(str)){		
					return item.getTag();
				}
			}
		}
		return "";
	}
	
	/**
	 * 按交易市场类型查找服务器支持的完整市场类型名称，找不到时返回市场类型的第一段
	 * @param marketType
	 * @return
	 */
	public static String getServiceSurpportMarketType(String marketType){
		// Uses the same segment and matching rule as getAbbreviationMarketType but returns the
		// full entry name. With no match it returns the upper-cased first segment, so "xshg.abc"
		// comes back as "XSHG".
		if (marketTypes == null){
			return marketType;
		}else if( marketType == null || marketType.isEmpty()){
			return "";
		}else{
			String[] strs = marketType.split("\\.");
			String str = strs[0].toUpperCase(Locale.getDefault());
			int size = marketTypes.size();
			for (int i=0; i<size; i++){
				MarketTypeItem item = marketTypes.get(i);
				String name = item.getName();
				String tag = item.getTag();
				if (TextUtils.isEmpty(name)) {
					continue;
				}
				if (name.startsWith(str)||tag.equals(str)){		
					return name;
				}
			}
			return str;
		}
	}
	 /**
     * 返回市场对应的时区，默认为EST
     * @param marketType 市场类型
     * @return 时区类型
     */
    public static String getMarketTypeTimeZone(String marketType) {
    	// Looks up sMarketItem by the upper-cased first segment, so "xshg.abc" uses key "XSHG".
    	// Null or empty input, a missing key, or a stored empty zone all give "EST".
    	String timeZone = "EST";
    	
    	if (marketType != null && marketType.length() != 0) {
    		marketType = marketType.toUpperCase(Locale.getDefault());
    		String key = marketType.split("\\.")[0];
    		
    		if (sMarketItem.containsKey(key)) {
    			timeZone = sMarketItem.get(key).getTimeZoneCode();
    		}
    		if (TextUtils.isEmpty(timeZone)) {
    			timeZone = "EST";
    		}
    	}
    	return timeZone;
    }
    
    /**
     * 返回市场对应SummerTimeFlag
     * @param marketType 市场类型
     * @return 夏令时标识
     */
    public static int getMarketTypeSummerTimeFlag(String marketType) {
    	// Uses the same key derivation as getMarketTypeTimeZone; with no input or no entry the
    	// flag is 1.
    	int summerTimeFlag = 1;
    	
    	if (marketType != null && marketType.length() != 0) {
    		marketType = marketType.toUpperCase(Locale.getDefault());
    		String key = marketType.split("\\.")[0];
    		
    		if (sMarketItem.containsKey(key)) {
    			summerTimeFlag = sMarketItem.get(key).getSummerTimeFlag();
    		}
    	}
    	return summerTimeFlag;
    }
	
    /**
     * A null stock gives 0, matching the default of the String overload.
     */
    public static long getMarketTypeTradeDate(Stock stock) {
    	if (stock == null) return 0;
    	
    	return getMarketTypeTradeDate(stock.getCodeType());
    }
    
    /**
	 * 获取交易日期
	 */
    public static long getMarketTypeTradeDate(String marketType) {
    	// Unlike the time zone lookup, the key is the whole upper-cased code type, so "xshg.abc"
    	// looks for "XSHG.ABC" in sMarketTypeMap. Anything not found gives 0.
    	long tradeDate = 0;
    	if (marketType != null && marketType.length() != 0) {
    		marketType = marketType.toUpperCase(Locale.getDefault());
    		if (sMarketTypeMap.containsKey(marketType)) {
    			tradeDate = sMarketTypeMap.get(marketType).getTradeDate();
    		}
    	}
    	return tradeDate;
    }
    
	/**
	 * 获取价格单位
	 */
    public static int getPriceUnit(String marketType) {
    	// There are three outcomes: null or empty input gives 1, a known code type gives the
    	// stored unit, and a non-empty code type missing from sMarketTypeMap gives 1000. Before
    	// loadMarketInfos has filled the map, every non-empty code type therefore reports 1000.
    	int priceUnit = 1;
    	if (TextUtils.isEmpty(marketType)) {
    		priceUnit = 1;
    	} else {
    		marketType = marketType.toUpperCase(Locale.getDefault());
    		if (sMarketTypeMap.containsKey(marketType)) {
    			priceUnit = sMarketTypeMap.get(marketType).getPriceUnit();
    		} else {
    			priceUnit = 1000;
    		}
    	}
    	return priceUnit;
    }
    
    /**
     * A null stock gives 1. A stock with a null code type also ends up at 1 through the isEmpty
     * check in the String overload.
     */
    public static int getPriceUnit(Stock stock) {
    	if (stock == null) return 1;
    	
    	return getPriceUnit(stock.getCodeType());
    }
    
    /**
     * 获取价格精度
     * @param marketType
     * @return
     */
    public static int getPricePrecision(String marketType) {
    	// Defaults to 2 for empty input or a code type not in sMarketTypeMap; otherwise the stored
    	// precision is returned.
    	int precision = 2;
    	if (!TextUtils.isEmpty(marketType)) {
    		marketType = marketType.toUpperCase(Locale.getDefault());
    		if (sMarketTypeMap.containsKey(marketType)) {
    			precision = sMarketTypeMap.get(marketType).getPricePrecision();
    		}
    	}
    	
    	return precision;
    }
    
    /**
     * Appends "." plus the tag from getAbbreviationMarketType when one is found, so code "600000"
     * whose type resolves to tag "T" becomes "600000.T". With no tag the bare stock code is
     * returned.
     */
    public static String getDisplayCode(Stock stock) {
    	if (stock == null) return "";
    	
    	String displayCode = stock.getStockCode();
    	String abbName = getAbbreviationMarketType(stock.getCodeType());
    	if (abbName != null && !abbName.isEmpty()) {
    		displayCode = displayCode + "." + abbName;
    	}
    	
    	return displayCode;
    }
    
    /**
     * True for the three block prefixes, or for "BK" anywhere in the code type, with case
     * counting. Null stocks and null code types give false.
     */
    public static boolean isBlock(Stock stock) {
    	String codeType = stock != null ? stock.getCodeType() : null;
    	return (stock != null && codeType != null &&
    			(codeType.startsWith("XBHS") || codeType.startsWith("XBUS")||codeType.startsWith("XBHK")||codeType.contains("BK")));
    }
    
    /**
     * Only the "XBHK." prefix counts here, which is narrower than the XBHK test in isBlock.
     */
    public static boolean isHkBlock(Stock stock) {
    	String codeType = stock != null ? stock.getCodeType() : null;
    	return (stock != null && codeType != null && (codeType.startsWith("XBHK.") ));
    }
    /**
     * A substring test, so "XHKG-I.MRI" may appear anywhere in the code type.
     */
    public static boolean isHkIndex(Stock stock) {
    	String codeType = stock != null ? stock.getCodeType() : null;
        return (stock != null && codeType != null && (codeType
                .contains("XHKG-I.MRI")));
    }
    
    /**
     * Matches "NEEQ" written either all upper or all lower case; a mixed-case form such as "Neeq"
     * is not matched.
     */
    public static boolean isNeeqBlock(Stock stock) {
    	boolean r = false;
    	if (stock != null) {
        	String codeType = stock.getCodeType();
        		r = stock != null && codeType != null
        				&& 
        				(
        				    codeType.contains ("NEEQ") ||  codeType.contains ("neeq")
        				);
        	}
        	return r;
    }
    
    /**
     * 是否为期货
     * @param stock
     * @return
     */
    public static boolean isFuture(Stock stock) {
    	// This test is broader than the futures branch of getStockCategory: a code type such as
    	// "ABC.FF.X" counts as a future here through "FF.", but getStockCategory returns UNDEFINED
    	// for it. Exchange prefixes are tested with startsWith, while the category uses contains
    	// for most of them.
    	boolean r = false;
    	if (stock != null) {
        	String codeType = stock.getCodeType();
        		r = stock != null && codeType != null
        				&& 
        				(
        				    codeType.startsWith ("CCFX") || codeType.contains ("FF.") || codeType.contains ("FC.") ||
        				    codeType.startsWith("XSGE") || codeType.startsWith("XDCE") || codeType.startsWith("XZCE") || codeType.startsWith("XFCC")
        				);
        	}
        	return r;
    }
    
    /**
     * 是否为沪深股票
     * @param stock
     * @return
     */
    public static boolean isHS(Stock stock) {
    	// A non-null stock with a null code type throws on startsWith. Purely numeric code types
    	// are not counted here, although getStockCategory treats them as CN_STOCK.
    	boolean r = false;
    	if (stock != null) {
    		String codeType = stock.getCodeType();
			if (codeType.startsWith("XSHG.") || codeType.startsWith("XSHE.")
					|| codeType.startsWith("SS") || codeType.startsWith("SZ")) {// A股
				r = true;
			}
		       
        	}
        	return r;
    }
    
    /**
     * 是否为港股
     * @param stock
     * @return
     */
    public static boolean isHk(Stock stock) {
    	// Accepts "XHKG." and "HK" prefixes plus the three XHKG- variants found anywhere in the
    	// string.
    	boolean r = false;
    	if (stock != null) {
    		String codeType = stock.getCodeType();
        		r = stock != null && codeType != null
        		        &&
        		        (
        		                codeType.startsWith ("XHKG.") ||
        		                codeType.contains ("XHKG-I.") || codeType.contains ("XHKG-M") || codeType.contains ("XHKG-G")||codeType.startsWith("HK")
        		        );
    	}
    	return r;
    }
    
    /**
     * 交易类型是否为纯数字
     * @return
     */
    static boolean isNumericCodeType(Stock stock) {
    	// Package-private and used by getStockCategory. The stock must be non-null. Because
    	// "[0-9]*" allows zero digits, an empty code type counts as numeric, while null gives
    	// false.
    	String codeType = stock.getCodeType();
    	Pattern pattern=Pattern.compile("[0-9]*"); 
    	return ((codeType != null) && (pattern.matcher(codeType).matches()));
    }
    
    /**
     * 是否为债券
     * @param stock
     * @return
     */
    public static boolean isBond(Stock stock) {
    	// These are exact comparisons after upper-casing, so "xshg.d" matches but "XSHG.D.X" does
    	// not. The same three code types produce the bond badge in setBusiFlag and getBizFlags.
    	String codeType = stock != null ? stock.getCodeType() : null;
    	return (stock != null && codeType != null &&
    			(codeType.toUpperCase().equals("XSHG.D") || codeType.toUpperCase().equals("XSHE.D")||codeType.toUpperCase().equals("XHKG-M.DB")));
    }
    
    /**
     * 是否为基金类型 
     */
    public static boolean isFund(Stock stock) {
    	// These are prefix tests, so types such as "XSHG.EM.ETF" and "XSHG.EM.LOF" both count as
    	// funds.
    	String codeType = stock != null ? stock.getCodeType() : null;
    	return (stock != null && codeType != null &&
    			(codeType.toUpperCase().startsWith("XSHG.EU") || codeType.toUpperCase().startsWith("XSHE.EU") ||
    			 codeType.toUpperCase().startsWith("XSHG.EM") || codeType.toUpperCase().startsWith("XSHE.EM")));
    }
    
    /**
     * 是否为指数
     */
    public static boolean isIndex(Stock stock) {
    	// A null stock throws inside the try and is caught, giving false. Any code type containing
    	// ".MRI" after upper-casing counts, HK index types included.
    	try {
	    	String codeType = stock.getCodeType();
	    	
	    	if (codeType != null)  {
	    		codeType = codeType.toUpperCase(Locale.getDefault());
	    		if(codeType.contains(".MRI")){
	    			return true;
	    		}else{
	    			return false;
	    		}
	    	}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	return false;
    }
    /**
     * 是否为板块指数
     */
    public static boolean isBlockIndex(Stock stock) {
    	// Requires an exact match with "XBHS.ZS" after upper-casing. A non-null stock with a null
    	// code type throws, because toUpperCase is called before the empty check.
    	boolean isBlockIndex = false;
    	if (stock != null) {
    		String codeType = stock.getCodeType().toUpperCase(Locale.getDefault());
    		isBlockIndex = (!TextUtils.isEmpty(codeType) && ("XBHS.ZS").equals(codeType));
    	}
    	
    	return isBlockIndex;
    }
    
    
    /**
     * 是否为美股
     */
    public static boolean isUsStock(Stock stock) {
    	// Goes through getStockCategory, so a null stock gives UNDEFINED and therefore false.
    	StockCategory stcategory = getStockCategory(stock);
    	return (StockCategory.US_STOCK == stcategory);
    }
    
    /**
     * 是否为金融期货
     */
    public static boolean isFinanceFuture(Stock stock) {
    	// A substring test on "FF.", with case counting; isFuture includes this case.
    	boolean r = false;
    	if (stock != null) {
    		String codeType = stock.getCodeType();
    		r = stock != null && codeType != null
    				&& 
    				(
    				    codeType.contains ("FF.")
    				);
    	}
    	return r;
    }		
    
    /**
     * 是否为商品期货
     */
    public static boolean isCommdityFuture(Stock stock) {
    	// A substring test on "FC.", the commodity counterpart of isFinanceFuture.
    	boolean r = false;
    	if (stock != null) {
    		String codeType = stock.getCodeType();
    		r = stock != null && codeType != null
    				&& 
    				(
    				    codeType.contains ("FC.")
    				);
    	}
    	return r;
    }
    
    
    //根据配置判断是否开启资金流向或个股信息显示
    public static boolean isOpenStockFundFlow(JSONObject jsonobj, String mainpage) {
    	// "StockInfo" selects "showStockInfoView". Any other page, including null, reads
    	// "showStockFundFlow". A null object, a missing key, or a value getBoolean cannot read all
    	// give false.
    	boolean stockinfoDisplay = false;
    	String key = "showStockFundFlow";
    	
    	if ("StockFundFlow".equals(mainpage)) {
    		key = "showStockFundFlow";
    	} else if ("StockInfo".equals(mainpage)) {
    		key = "showStockInfoView";
    	}
    	
    	if (jsonobj != null && jsonobj.has(key)) {
    		try {
    			stockinfoDisplay = jsonobj.getBoolean(key);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	return stockinfoDisplay;
    }
    
    /**
     * 判断是否是上证的证券代码
     */
    public static boolean isSSStock(Stock stock) {
    	// A non-null stock must have a non-null code type, or contains throws; "XSHG" may appear
    	// anywhere in it.
    	return ((stock != null) && stock.getCodeType().contains("XSHG"));
    }
    
    /**
     * 判断是否是深证的证券代码
     */
    public static boolean isSZStock(Stock stock) {
    	// Same rule as isSSStock, testing for "XSHE".
    	return ((stock != null) && stock.getCodeType().contains("XSHE"));
    }
    
    /**
     * 判断是否是港股的证券代码
     */
    public static boolean isHKStock(Stock stock) {
    	// Uses the category prefixes "XHKG" and "XBHK", which differ from the set tested by isHk.
    	return (StockCategory.HK_STOCK == getStockCategory(stock));
    }
    
    /**
     * 设置当前股票的市场标识
     */
	public static void setMarketFlag(Resources resources, TextView marketFlagView, Stock stock) {
		
	    
		// A null stock becomes UNDEFINED and the view is hidden; the futures case follows
		// getStockCategory's futures test, not isFuture.
		StockCategory stockcategory = getStockCategory(stock); 
	    
			
		if (stockcategory == StockCategory.HK_STOCK) {			
			
			marketFlagView.setVisibility(View.VISIBLE);
			marketFlagView.setText("HK");
			
			marketFlagView.setBackgroundResource(R.drawable.hlqb_gmu_market_icon_hk);
		} else if (stockcategory == StockCategory.US_STOCK) {		
			
			marketFlagView.setVisibility(View.VISIBLE);
			marketFlagView.setText("US");
			marketFlagView.setBackgroundResource(R.drawable.hlqb_gmu_market_icon_us);
		} else if (stockcategory == StockCategory.FUTURE_STOCK) {
			
			marketFlagView.setVisibility(View.VISIBLE);
			marketFlagView.setText("期");
            marketFlagView.setBackgroundResource(R.drawable.hlqb_gmu_market_icon_futrue);
		} else {			
			marketFlagView.setVisibility(View.GONE);
		}
	}
    
	 /**
     * 设置业务标识，最多显示两个
     */
    public static void setBusiFlag(Resources resources, TextView mflagview,
            TextView mflagview2, Stock stock,Boolean isShow) {
        // Both views are hidden for a null stock so no badge from an earlier stock stays visible.
        if (stock == null) {
            mflagview.setVisibility(View.GONE);
            mflagview2.setVisibility(View.GONE);
            return;
        }

        // Labels are collected in a fixed priority: bond, fund, connect, margin, block. Only the
        // first two are shown. The bond types must match exactly and none of them starts with a
        // fund prefix, so at most one of those two labels is added and the list holds at most four
        // entries.
        List<String> list = new ArrayList<String>();
        String mType = stock.getCodeType();
        int mark = (int) stock.getSpecialMarker();

        if (!TextUtils.isEmpty(mType)
                && ("XSHG.D".equalsIgnoreCase(mType)
                        || "XSHE.D".equalsIgnoreCase(mType)
                        || "XHKG-M.DB".equalsIgnoreCase(mType))) {
            list.add("债");
        }
        // isShow is unboxed here, so it must not be null when the stock has a code type. Passing
        // true suppresses the fund label.
        if (  !isShow
           && !TextUtils.isEmpty(mType)
           && (mType.startsWith("XSHG.EU") 
        		   || mType.startsWith("XSHG.EM") 
        		   || mType.startsWith("XSHE.EU") 
        		   || mType.startsWith("XSHE.EM"))){
        	 list.add ("基");
        }
        // The bits are the SpecialMark connect values 16, 32, 64 and 128, and any one of them adds
        // the label. A marker of 0x14 sets 0x10 and 0x04, so "通" and "融" are the two labels shown.
        if ((mark & 0x10/* SM_SH2HK */) != 0
                || (mark & 0x20/* SM_HK2SH */) != 0
                || (mark & 0x40/* SM_SH2HK_ONLY_SELL */) != 0
                || (mark & 0x80/* SM_HK2SH_ONLY_SELL */) != 0) {
            list.add("通");
        }
        if ((mark & 0x4/* SM_CRD_BUY */) != 0
                || (mark & 0x8/* SM_CRD_SELL */) != 0) {
            list.add("融");
        }
        if (QWQuoteBase.isBlock(stock)) {
            list.add("板");
        }
        // 在结果中显示两个标识
        switch (list.size()) {
        case 0:
            mflagview.setVisibility(View.GONE);
            mflagview2.setVisibility(View.GONE);
            break;
        case 1:
            mflagview.setVisibility(View.VISIBLE);
            mflagview2.setVisibility(View.GONE);
            mflagview.setText(list.get(0));
            break;
        case 2:
        case 3:
        case 4:
            mflagview.setVisibility(View.VISIBLE);
            mflagview2.setVisibility(View.VISIBLE);
            mflagview.setText(list.get(0));
            mflagview2.setText(list.get(1));
            break;
        }

    }
    
    /**
	 * 获取一天交易开盘收盘时间
	 */
	public static List<TradeTime> getOpenCloseTradeTime(Stock stock) {
		// The stored list is returned as is, so it can be null if that is what the map holds. A
		// null map, a null stock or code type, an empty code type, or a code type not in
		// sMarketTypeMap all get the default sessions. The lookup key is the full upper-cased code
		// type.
		List<TradeTime> tradeTimes = null;
		
		/**
		 * 没有市场类型信息时使用默认交易时间
		 */
		if (sMarketTypeMap == null) {
			tradeTimes = getDefaultTradeTimes();
		} else {
			if (stock == null || stock.getCodeType() == null) {
				tradeTimes = getDefaultTradeTimes();
			} else {
				String codeType = stock.getCodeType().toUpperCase(Locale.getDefault());
				if (!TextUtils.isEmpty(codeType)) {
					if (sMarketTypeMap.containsKey(codeType)) {
						tradeTimes = sMarketTypeMap.get(codeType).getTradeTimes();
					} else {
						tradeTimes = getDefaultTradeTimes();
					}
				} else {
					tradeTimes = getDefaultTradeTimes();
				}
			}
		}
        
		return tradeTimes;
	}
	
	
	
	/**
	 * 默认交易时间
	 * @return
	 */
	private static List<TradeTime> getDefaultTradeTimes() {
		// Times are HHMM integers: two sessions, 930–1130 and 1300–1500. A new list is built on
		// each call, so callers may change it.
		List<TradeTime> defaultTradeTimes = new ArrayList<TradeTime>();
		defaultTradeTimes.add(new TradeTime(930, 1130));
		defaultTradeTimes.add(new TradeTime(1300, 1500));
		
		return defaultTradeTimes;
	}
	
	/**
	 * Each HHMM value becomes minutes with hour*60 plus remainder, and the session lengths are
	 * summed. The defaults give (690−570)+(900−780) = 240. A null array returns 241, an empty
	 * array returns 0, and null entries or entries with -1 times are skipped.
	 */
	public static int calculateOpenCloseTotalMinute(TradeTime[] tradeTime) {
		int totalMinute = 241;
		if (tradeTime == null) {
			return totalMinute;
		}
		final int tradeTimeLength = tradeTime.length;
		totalMinute = 0;
		for (int i = 0; i < tradeTimeLength; i++) {
			TradeTime trade = tradeTime[i];
			// -1 表示无效时间
			if (trade != null
					&& trade.getOpenTime() != -1
					&& trade.getCloseTime() != -1) {
				totalMinute += (trade.getCloseTime() / 100 * 60 + trade.getCloseTime() % 100) - (trade.getOpenTime() / 100 * 60 + trade.getOpenTime() % 100);
			}
		}
		return totalMinute;
	}
	

	/**
	 * Copies the list into an array in iteration order and calls the array overload. A null list
	 * returns 241 directly, and an empty list yields 0.
	 */
	public static int calculateOpenCloseTotalMinute(List<TradeTime> tradeTimes) {
		int totalMinute = 241;
		if (tradeTimes == null) {
			return totalMinute;
		}
		int i = 0;
		TradeTime[] ts  =new TradeTime[tradeTimes.size()];
		for (TradeTime t : tradeTimes) {
			ts[i] = t;
			i+=1;
		}
		return calculateOpenCloseTotalMinute(ts);
	}
	
	/**
	 * 按60进制格式化为两位:两位的形式，如 09:30
	 * @param second 数值
	 * @return 要显示的时间
	 */
	public static String getFormatClinchDealDetailsTime(float second) {
		
		// Formats seconds as mm:ss, so 125 gives minute 2 and second 5, "02:05". The maximum of
		// two integer digits makes a minute value of 100 or more keep only its last two digits:
		// 6000 seconds gives "00:00".
		DecimalFormat df = new DecimalFormat("00");
		df.setMaximumIntegerDigits(2);
		
		short minute = (short) (second / 60);
		short sec = (short) (second % 60);
		
		return df.format(minute) + ":" + df.format(sec);
		
	}
	
	
	/**
	 * 得到业务标识符
	 */
	
	public static ArrayList<String> getBizFlags(Stock stock) {
        // A null stock returns null, not an empty list. Unlike setBusiFlag, every matching label
        // is kept and nothing is capped. The fund test is an exact match on six code types rather
        // than a prefix test, and the three NEEQ types add their own labels.
        if (stock == null) {
            return null;
        } else {
            ArrayList<String> list = new ArrayList<String>();
            String mType = stock.getCodeType();
            int mark = (int) stock.getSpecialMarker();
            if (!TextUtils.isEmpty(mType) 
                            && ("XSHG.D".equalsIgnoreCase(mType)
                                    || "XSHE.D".equalsIgnoreCase(mType)
                                    || "XHKG-M.DB".equalsIgnoreCase(mType))) {
                list.add("债");
            }
            if (!TextUtils.isEmpty(mType) 
            		&& ("XSHG.EU".equalsIgnoreCase(mType)
                            || "XSHE.EU".equalsIgnoreCase(mType)
                            || "XSHG.EM.ETF".equalsIgnoreCase(mType)
                            || "XSHE.EM.LOF".equalsIgnoreCase(mType)
                            || "XSHE.EM.ETF".equalsIgnoreCase(mType)
                            || "XSHG.EM.LOF".equalsIgnoreCase(mType))){
                list.add("基");
            }
            if (!TextUtils.isEmpty(mType) 
            		&& ("NEEQ.XYZR".equalsIgnoreCase(mType)) ) {
            	list.add("协议");
            }
            if (!TextUtils.isEmpty(mType) 
            		&& ("NEEQ.ZSZR".equalsIgnoreCase(mType))) {
            	list.add("做市");
            }
            if (!TextUtils.isEmpty(mType) 
            		&& ("NEEQ.LWTS".equalsIgnoreCase(mType)) ) {
            	list.add ("两退");
            }
            // Same SpecialMark bits as in setBusiFlag: 16, 32, 64 and 128 add "通", and 4 or 8 add
            // "融".
            if ((mark & 0x10/*SM_SH2HK*/) != 0 
                    || (mark & 0x20/*SM_HK2SH*/) != 0
                    || (mark & 0x40/*SM_SH2HK_ONLY_SELL*/) != 0
                    || (mark & 0x80/*SM_HK2SH_ONLY_SELL*/) != 0){
                list.add("通");
            }
            if ((mark & 0x4/*SM_CRD_BUY*/) != 0
                    || (mark & 0x8/*SM_CRD_SELL*/) != 0){
                list.add("融");
            }
            if (QWQuoteBase.isBlock(stock)) {
                list.add("板");
            }
            return list;
        }
    }
	
	/**
	 * 用realtime生成stock
	 */
	public static Stock createStock(Realtime rt) {
		// rt must be non-null. Only the code type, code and name are copied onto the new Stock.
		Stock stock = new Stock();
		stock.setCodeType(rt.getCodeType());
		stock.setStockCode(rt.getCode());
		stock.setStockName(rt.getName());
		return stock;
	}
	
	
	/**
	 * 解析 codeType-code 格式的字符串，如 XSHG-000001
	 */
	public static Stock parseStock(String stock) {
		// Splits at the last "-", so the code type may itself contain hyphens: "XHKG-I.MRI-HSI"
		// gives code type "XHKG-I.MRI" and code "HSI". The literal "null-" is rejected up front.
		if (stock == null || stock.length() == 0 || "null-".equals(stock)) {
			return null;
		}
		try {
			String[] codeType = stock.split("-");
			int tempIndex = stock.lastIndexOf("-");
			
			// A string with no hyphen, or with one only at the start, gives an index of 0 or less
			// and returns null.
			if (tempIndex <= 0) {return null;}
			// split drops trailing empty strings, so "XSHG-" yields one element and returns null,
			// which rules out an empty code.
			if (codeType == null || codeType.length < 2) {return null;}
			
			String aCodeType = stock.substring(0, tempIndex);
			String aCode = stock.substring(tempIndex + 1, stock.length());
			
			// The constructor takes the code first and the code type second, the reverse of the
			// text order.
			return new Stock(aCode, aCodeType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 解析 name=codeType=code 格式的字符串
	 */
	public static Stock parserStockHasName(String stock){
		// Needs a non-null string with at least two "=" signs: text before the first is the name,
		// text after the last is the code, and the middle is the code type. "N=T=C" gives name N,
		// type T and code C. No "=" returns null, and a single "=" makes the middle substring's
		// bounds cross, so substring throws.
		Stock stockObj;
		int index =stock.lastIndexOf("=");
        if (index==-1){
        	return null;
        }
        String code=stock.substring(index+1, stock.length());
        int index1=stock.indexOf("=");
        String name=stock.substring(0,index1);
        String cotype=stock.substring(index1+1, index);
        stockObj = new Stock(code,cotype);
        stockObj.setStockName(name);
        return stockObj;
	}
	
	/**
	 * 序列化stock成String
	 */
	public static String serializeStock(Stock stock) {
		// Joins getMarketType() and the stock code with "-", the layout that parseStock reads
		// back; a null stock gives null.
		return stock == null ? null : stock.getMarketType() + "-" + stock.getStockCode();
	}
	
	/**
	 * 序列化Realtime成String
	 */
	public static String serializeStock(Realtime rt) {
		// Builds a temporary Stock through createStock so the output uses the same "-" layout as
		// the Stock overload.
		if (rt == null) return null;
		
		Stock stock = QWQuoteBase.createStock(rt);
		return stock.getMarketType() + "-" +stock.getStockCode();
	}
	
	 /**
     * 格式化净值时间
     * @param fundNetworthTimeStr
     * @return
     */
    public static Date getFundNetWorthTime(String fundNetworthTimeStr) {
    	// Empty input or text that fails to parse in the "yyyy-MM-dd HH:mm:ss" layout gives null.
    	// A new formatter is made on each call, and parsing uses the default time zone.
    	Date networthTime = null;
    	if (!TextUtils.isEmpty(fundNetworthTimeStr)) {
    		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		try {
				networthTime = formater.parse(fundNetworthTimeStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	}
    	
    	return networthTime;
    }
    
    /**
     * 返回其他证券类型的判断结果，type表示是否属于其他类型，flag为对应的类型值
     * @param stock
     * @return
     */
    public static HashMap getOtherStockTypeResult(Stock stock) {
    	// Returns a raw map with Boolean "type" and Integer "flag". Branches are tried in order,
    	// so "XHKG-M.DB" hits the bond branch and gets 12 rather than the HK value 10. A null
    	// stock, a null code type, or an unmatched type gives type false and flag 0. The US branch
    	// uses the same prefixes as getStockCategory and sets 8.
    	int flag = 0;
    	boolean type = true;
    	HashMap result = new HashMap();
    	
   		String codeType = stock != null ? stock.getCodeType() : null;
   		if (stock != null && codeType != null ){
   			if (codeType.toUpperCase().equals("XSHG.EU") || codeType.toUpperCase().equals("XSHE.EU") ||codeType.toUpperCase().equals("XSHG.EM.ETF") ||
   					codeType.toUpperCase().equals("XSHE.EM.ETF") ||codeType.toUpperCase().equals("XSHG.EM.LOF") ||
   					codeType.toUpperCase().equals("XSHE.EM.LOF") ||codeType.toUpperCase().equals("XSHE.EM.SF") ) {//基金，包括ETF，LOF
   				flag = 13; 
   			}else if(codeType.toUpperCase().equals("XSHG.D") || codeType.toUpperCase().equals("XSHE.D")||codeType.toUpperCase().equals("XHKG-M.DB")){//债券
   				flag = 12; 
   			}else if (codeType.startsWith("CCFX.FF.") || codeType.contains ("FF.") || codeType.contains ("FC.")) {//期货
   				flag = 11; 
   			}else if (codeType.startsWith("XNAS.") || codeType.startsWith("XNYS.")|| codeType.startsWith("XASE.")) {
   				flag = 8; 
   			}else if (codeType.startsWith("XHKG")){//港股
   				flag = 10; 
   			}else{
   				type = false;
   			}
   		}else{
   			type = false;
   		}
   		
   		result.put("type", type);
   		result.put("flag", flag);
    	
    	return result;
    }
  
    /**
     * 通过周期下标获取K线周期的本地值
     * @param stock
     * @param peroid 周期下标
     * @return 本地值
     */
    public static int getKlinePeroid(Stock stock, int peroid){
    	// Index 0 maps to 0, and 1 to 9 map to the KLinePeroid constants, which are read on each
    	// call. An index below 0 or above 9 throws ArrayIndexOutOfBoundsException.
    	int ps[]={0,KLinePeroid.PEROID_1MIN,KLinePeroid.PEROID_5MIN,
    			KLinePeroid.PEROID_15MIN,KLinePeroid.PEROID_30MIN,
    			KLinePeroid.PEROID_60MIN,KLinePeroid.PEROID_DAY,
    			KLinePeroid.PEROID_WEEK,KLinePeroid.PEROID_MONTH,KLinePeroid.PEROID_YEAR};
    	return ps[peroid];
    	
    }
    
    /**
     * These fields are public and not final, so a change to them alters what getKlinePeroid
     * returns.
     */
    public static class KLinePeroid{
        //1分钟
        public static int PEROID_1MIN=1;
        //5分钟
        public static int PEROID_5MIN=2;
        //15分钟
        public static int PEROID_15MIN=3;
        //30分钟
        public static int PEROID_30MIN=4;
        //60分钟
        public static int PEROID_60MIN=5;
        //1交易日
        public static int PEROID_DAY=6;
        //1周
        public static int PEROID_WEEK=7;
        //1个月
        public static int PEROID_MONTH=8;
        //1年
        public static int PEROID_YEAR=9;
        //level2
        public static int PEROID_LEVEL2=10;
    }

    /**
     * Bit values for a stock's special marker. setBusiFlag and getBizFlags test 4, 8, 16, 32, 64
     * and 128 as literals, so changing a value here does not change those checks.
     */
    public class SpecialMark {
        public static final int SM_A_TARGET = 1024;
        public static final int SM_B_TARGET = 512;
        public static final int SM_CRD_BUY = 4;
        public static final int SM_CRD_SELL = 8;
        public static final int SM_DELIST_WARNING = 1;
        public static final int SM_HK2SH = 32;
        public static final int SM_HK2SH_ONLY_SELL = 128;
        public static final int SM_RISK_WARNING = 2;
        public static final int SM_SH2HK = 16;
        public static final int SM_SH2HK_ONLY_SELL = 64;
    }

    /**
     * The values are written as hex but follow decimal-looking patterns, so they are not
     * consecutive: 0x1009 is 4105 while 0x1010 is 4112. Never derive one key from another by
     * arithmetic. All values are distinct, and NO (0x1024) is what sortNametoSortIntvalue returns
     * for null.
     */
    public static class SORT_KEY {
    	public static final int STOCK_CODE = 0x1001;/*代码*/
    	public static final int STOCK_NAME = 0x1002;/*名称*/
    	public static final int NEW_PRICE = 0x1003;/*现价*/
    	public static final int OPEN_PRICE = 0x1004;/*开盘价*/
    	public static final int PRE_CLOSE_PRICE = 0x1005;/*昨收*/ 	
    	public static final int AVERAGE_PRICE = 0x1006;/*均价*/
    	public static final int HIGH_PRICE = 0x1007;/*最高*/ 
    	public static final int LOW_PRICE = 0x1008;/*最低*/
    	public static final int AMPLITUDE = 0x1009;/*振幅*/
    	public static final int ENTRUST_RATIO = 0x1010;/*委比*/
    	public static final int ENTRUST_DIFF = 0x1011;/*委差*/
    	public static final int VOLUME_RATIO = 0x1012;/*量比*/
    	public static final int CHANGE_HAND_RATIO = 0x1013;/*换手率*/ 
    	public static final int PRICE_CHANGE_PERCENT = 0x1014;/*涨跌幅*/
    	public static final int PRICE_CHANGE = 0x1015;/*涨跌额*/
    	public static final int TOTAL_MONEY = 0x1016;/*金额*/
    	public static final int TOTAL_VOLUME = 0x1017;/*成交量*/
    	public static final int CURRENT = 0x1018;/*现手*/
    	public static final int TOTAL_HAND = 0x1019;/*总手*/
    	public static final int PE_RATIO = 0x1020;/*市盈率*/
    	public static final int RISE_SPEED = 0x1021;/*涨速*/
    	public static final int INSIDE = 0x1022;/*内盘*/
    	public static final int OUTSIDE = 0x1023;/*外盘*/
    	public static final int BLOCK_RISK_LEADING_DISPLAY_CODE = 0x1031;
    	public static final int BLOCK_RISK_LEADING_STOCK_CODE = 0x1028;
    	public static final int BLOCK_RISK_LEADING_STOCK_NAME = 0x1027;
    	public static final int BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT = 0x1029;
    	public static final int BLOCK_NAME = 0x1025;
    	public static final int BLOCK_PRICE_CHANGE_PERCENT = 0x1026;/*板块涨跌幅*/
    	public static final int MARKET_VALUE = 0x1030;   /*市值*/
    	public static final int NO = 0x1024;  
    	public static final int FUND_NETVALUE = 0x1040;   /*净值*/
    	public static final int FUND_PREMIUMRATE = 0x1041;   /*溢价率*/
    	public static final int FUTURES_AMOUNT = 0x1060;   /*持仓量*/
    	public static final int FUTURES_AMOUNTDELTA = 0x1061;   /*日增仓*/
    	public static final int PREV_SETTLEMENT = 0x1064;   /*昨结算*/
    	public static final int EPS = 0x1065; /*EPS*/
    	public static final int BPS = 0x1066; /*BPS*/
    	public static final int DEBT_FUND_VALUE = 0x1067;   /*还债资金*/
    	public static final int DYN_PB_RATE = 0x1062;/*市净率*/
    	public static final int CIRCULATION_VALUE = 0x1063;/*流通市值*/
    	public static final int FIN_QUARTER = 0x1068;   /*业绩披露时间*/
    	public static final int FIN_END_DATE = 0x1069;   /*业绩报告期*/
    	public static final int TOTAL_SHARES =  0x1070; 
    	public static final int CIRCULATION_AMOUNT =  0x1071; 
    	public static final int MIN5_CHGPCT = 0x1072;
    	public static final int WAVG_PX = 0x1073;//加权平均价
    }
    
   
    
    /*******
	 * 根据字段名返回对应的枚举值
	 * @param sort
	 * @return
	 */	
	public static  SORT getSortType(String sort) {
		// A null or unknown name gives PRICE_CHANGE_PERCENT, which isSupportSort relies on.
		// COL_RISELEADSTOCK, COL_DYN_PB_RATE and COL_CIRCULATION_VALUE give NO here, even though
		// sortNametoSortIntvalue returns real codes for them. Matching ignores case, as in the
		// other name lookups.
		if (sort == null){
			return SORT.PRICE_CHANGE_PERCENT;
		}else if (sort.equalsIgnoreCase("COL_STOCK_CODE")) {
			//代码
			return SORT.STOCK_CODE;
		}else if (sort.equalsIgnoreCase("COL_STOCK_NAME")) {
			//名称
			return SORT.STOCK_NAME;
		}else if (sort.equalsIgnoreCase("COL_NEW_PRICE")) {
			//最新价
			return SORT.NEW_PRICE;
		}else if (sort.equalsIgnoreCase("COL_OPEN_PRICE")) {
			//今开
			return SORT.OPEN_PRICE;
		}else if (sort.equalsIgnoreCase("COL_PRE_CLOSE_PRICE")) {
			//昨收
			return SORT.PRE_CLOSE_PRICE;
		}else if (sort.equalsIgnoreCase("COL_AVERAGE_PRICE")) {
			//均价
			return SORT.AVERAGE_PRICE;
		}else if (sort.equalsIgnoreCase("COL_HIGH_PRICE")) {
			//最高
			return SORT.HIGH_PRICE;
		}else if (sort.equalsIgnoreCase("COL_LOW_PRICE")) {
			//最低
			return SORT.LOW_PRICE;
		}else if (sort.equalsIgnoreCase("COL_AMPLITUDE")) {
			//振幅
			return SORT.AMPLITUDE;
		}else if (sort.equalsIgnoreCase("COL_ENTRUST_RATIO")) {
			//委比
			return SORT.ENTRUST_RATIO;
		}else if (sort.equalsIgnoreCase("COL_ENTRUST_DIFF")) {
			//委差
			return SORT.ENTRUST_DIFF;
		}else if (sort.equalsIgnoreCase("COL_VOLUME_RATIO")) {
			//量比
			return SORT.VOLUME_RATIO;
		}else if (sort.equalsIgnoreCase("COL_CHANGE_HAND_RATIO")) {
			//换手率
			return SORT.CHANGE_HAND_RATIO;
		}else if (sort.equalsIgnoreCase("COL_PRICE_CHANGE_PERCENT")) {
			//涨跌幅
			return SORT.PRICE_CHANGE_PERCENT;
		}else if (sort.equalsIgnoreCase("COL_PRICE_CHANGE")) {
			//涨跌额
			return SORT.PRICE_CHANGE;
		}else if (sort.equalsIgnoreCase("COL_TOTAL_MONEY")) {
			//成交额
			return SORT.TOTAL_MONEY;
		}else if (sort.equalsIgnoreCase("COL_TOTAL_VOLUME")) {
			//成交量
			return SORT.TOTAL_VOLUME;
		}else if (sort.equalsIgnoreCase("COL_CURRENT")) {
			//现手
			return SORT.CURRENT;
		}else if (sort.equalsIgnoreCase("COL_TOTAL_HAND")) {
			//总手
			return SORT.TOTAL_HAND;
		}else if (sort.equalsIgnoreCase("COL_PE_RATIO")) {
			//市盈率
			return SORT.PE_RATIO;
		}else if (sort.equalsIgnoreCase("COL_RISE_SPEED")) {
			//涨速
			return SORT.RISE_SPEED;
		}else if (sort.equalsIgnoreCase("COL_INSIDE")) {
			//内盘
			return SORT.INSIDE;
		}else if (sort.equalsIgnoreCase("COL_OUTSIDE")) {
			//外盘
			return SORT.OUTSIDE;
		}else if (sort.equalsIgnoreCase("COL_MARKET_VALUE")) {
			//总市值
			return SORT.MARKET_VALUE;
		}else if (sort.equalsIgnoreCase("COL_NETVALUE")) {
			//净值
			return SORT.FUND_NETVALUE;
		}else if (sort.equalsIgnoreCase("COL_PREMIUMRATE")) {
			//溢价率
			return SORT.FUND_PREMIUMRATE;
		}else if (sort.equalsIgnoreCase("COL_FUTURESAMOUNT")) {
			//持仓量
			return SORT.FUTURES_AMOUNT;
		}else if (sort.equalsIgnoreCase("COL_FUTURESAMOUNTDELTA")) {
			//日增仓
			return SORT.FUTURES_AMOUNTDELTA;
		}else if (sort.equalsIgnoreCase("COL_RISELEADSTOCK")) {
			//领涨股名称  
			return SORT.NO;
		}else if (sort.equalsIgnoreCase("COL_DYN_PB_RATE")) {
			//市净率
			return SORT.NO;
		}else if (sort.equalsIgnoreCase("COL_CIRCULATION_VALUE")) {
			//流通市值  
			return SORT.NO;
		}else if (sort.equalsIgnoreCase("col_riseLeadStock_Price_change_percent")) {
			//领涨股涨跌幅  
			return SORT.BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT;
		}else if (sort.equalsIgnoreCase("COL_PREV_SETTLEMENT")) {
			//昨结算  
			return SORT.PREV_SETTLEMENT;
		}
		return SORT.PRICE_CHANGE_PERCENT;
	}

    /**
     * Lists the same names in the same order as QUOTE_MARKET, so ordinal() and name() agree
     * between the two enums; adding a constant to one without the other breaks that match.
     */
    public enum QUOTE_TRADE {
        CCFX,
        CSSX,
        SGEX,
        XCFE,
        XDCE,
        XSGE,
        XINE,
        XSHE,
        XSHG,
        XSSC,
        XZCE,
        CGMH,
        DBHK,
        EOTC,
        HKME,
        HSXA,
        MEHK,
        SIGH,
        TOCP,
        UBSX,
        XCGS,
        XHKF,
        XHKG,
        SHSC,
        XGEM,
        XIHK,
        XPST
    }

    /**
     * Mirrors QUOTE_TRADE constant for constant, as its name-for-name counterpart.
     */
    public enum QUOTE_MARKET {
        CCFX,
        CSSX,
        SGEX,
        XCFE,
        XDCE,
        XSGE,
        XINE,
        XSHE,
        XSHG,
        XSSC,
        XZCE,
        CGMH,
        DBHK,
        EOTC,
        HKME,
        HSXA,
        MEHK,
        SIGH,
        TOCP,
        UBSX,
        XCGS,
        XHKF,
        XHKG,
        SHSC,
        XGEM,
        XIHK,
        XPST
    }
    
}
