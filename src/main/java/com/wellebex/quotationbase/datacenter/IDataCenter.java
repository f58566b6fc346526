package com.wellebex.quotationbase.datacenter;

import android.os.Handler;

import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Load methods return nothing and deliver their results through the given Handler. Only the parser
 * methods return data directly.
 */
public interface IDataCenter {

	/*** 增加行情订阅 */
	void addSubscriber(Handler handler , Stock stock, int priority);
	
	/** 删除行情订阅 **/
	void removeSubscriber(Handler handler, Stock stock, int priority);
	
	/** 刷新单条实时行情 **/
	void loadRealtime(Stock stock, Handler handler, Object tag);

	/***
	 * 
	 * @param stocks
	 * @param sort  		排序字段
	 * @param order 		0升序，1降序
	 * @param handler
	 * @param tag
	 */
	void loadRankingStocksData(Stock[] stocks,
							   QWQuoteBase.SORT sort, int order, Handler handler, Object tag);
	
	
	/***
	 * 
	 * @param stocks
	 * @param sort 			排序字段
	 * @param order 		0升序，1降序
	 * @param field	 		字段 ((string)列表)
	 * @param handler
	 * @param tag
	 */
	void loadRankingStocksData(Stock[] stocks, QWQuoteBase.SORT sort, int order, int[] field, Handler handler, Object tag);
	/**
	 * These overloads page by startPos and count and differ only in whether market and field are
	 * passed. order is 0 for ascending and 1 for descending, as above.
	 */
	void loadRankingStocksData(String[] codes, int startPos, int count, QWQuoteBase.SORT sort, int order, int market, Handler handler, Object tag);
	void loadRankingStocksData(String[] codes, int startPos, int count , QWQuoteBase.SORT sort, int order, int market, int[] field, Handler handler, Object tag);
	void loadRankingStocksData(String[] codes, int startPos, int count, QWQuoteBase.SORT sort, int order, Handler handler, Object tag);
	
	
	/** 根据条件查询股票 **/
	void queryStocks(String query,int type, Handler handler,Object tag, int maxnumUniversal);
	/**
	 * Same as the overload above, but accepts several type values.
	 */
	void queryStocks(String query,String[] type, Handler handler,Object tag,int maxnumUniversal);
	
	
	/** 刷新分时信息 **/
	void loadTrends(Stock stock, int day, int rights, Handler handler, Object tag);
	/**
	 * Unlike the loadKline below, this takes a trend date and a start date plus a limit.
	 */
	void loadKline(Stock stock, long trenddate, long kstartdate, int cycle, int rights, Handler handler, Object tag , int limit);
	/** 刷新K线信息 **/
	void loadKline(Stock stock,long kstartdate,long kenddate,int cycle,int rights,Handler handler,Object tag);
	/** 五日分时 **/
	void  load5DayTrends(Stock stock, int day, int rights,Handler handler , Object tag );
	/** 刷新逐笔成交信息 **/
	void loadStockTick(Stock stock,int day, int max, Handler handler,Object tag);
	/** 刷新相关板块 **/
	void loadStockRelatedBlocks(Stock stock,  Handler handler,Object tag);
	/** 刷新F10目录 **/
	void loadF10StockInfoTitleList(Stock stock, Handler handler);
	/** 刷新F10信息 **/
	void loadF10StockInfo(Stock stock, Handler handler,long requestId);
	
	

	/** 刷新大盘指标低频统计字段数据  **/
	void loadMarketData(String marketCode,Handler handler,Object tag);
	
	/** 刷新板块统计信息  **/
	void loadBlockData(Handler handler,Object tag);
	/** 刷新板块统计信息  **/
	void loadSubBlockData(String blockCode, Handler handler, Object tag);

	/*** 刷新指定板块的个股列表
	 * @param blockItem		板块对象
	 * @param sort			排序字段
	 * @param order			0升序，1降序
	 * @param handler		回调handler
	 * @param tag			标记
	 */
	void loadBlockRankingStocksData(BlockItem blockItem, int pageno, int pagesize, QWQuoteBase.SORT sort, int order,  Handler handler, Object tag);

	/*** 刷新指定板块的个股列表
	 * @param blockItem		板块对象
	 * @param sort			排序字段
	 * @param order			0升序，1降序
	 * @param field			请求字段
	 * @param handler		回调handler
	 * @param tag			标记
	 */
	void loadBlockRankingStocksData(BlockItem blockItem, int pageno,int pagesize,QWQuoteBase.SORT sort, int order, int marketCode, int[] field, Handler handler,Object tag);

	/***
	 * 刷新精简行情列表
	 */
	void loadListRealtime(Stock[] stocks, Handler handler, Object tag);

	/** 设置请求字段 */
	void loadRealtime(Stock stock, int[] indexs, String fieldIndex, String resultType, Handler handler, Object tag);
	/**
	 * Variants taking explicit field indexes, a field string and a result type, as in loadRealtime
	 * above.
	 */
	void loadListRealtime(Stock[] stocks, int[] indexs, String fieldIndex, String resultType, Handler handler, Object tag);
	void loadShangHaiSharesBalance(Stock[] markets, int[] indexs, String fieldIndex, String resultType, Handler handler, Object tag);

	/**
	 * 获取上证指数最新点位
	 * @param handler
	 */
	void loadSHIndexPrice(Handler handler);

	/**
	 * 获取深证指数最新点位
	 * @param handler
	 */
	void loadSZIndexPrice(Handler handler);

	/**
	 * 美股行情信息（公司基本信息和财务数据）
	 * @param stock
	 * @param handler
	 * @param requestCode 当出现异步请求异常处理的时候，可以根据这个值进行判断
	 */
	void loadNewUSStockCompanyInfo(Stock stock, Handler handler, long requestCode);
	/**
	 * requestCode plays the same role as in loadNewUSStockCompanyInfo.
	 */
	void loadNewUSStockFinance(Stock stock, String reportType, int subType, int year, Handler handler, long requestCode);
	void loadNewFurtureContractInfo(Stock stock, Handler handler);
	/**
	 * Parses an already received JSONObject synchronously instead of requesting through a Handler.
	 */
	HashMap<String, String> parserUSStockCompanyInfo(Stock stock, JSONObject jsonObject);
	ArrayList<HashMap<String, String>> parserUSStockCompanyFinace(Stock stock, JSONObject jsonObject);

	void loadFundNetWorthData(Stock fundStock, Handler handler);
	
	void LoadFundFlow(Stock stock, Handler handler);
}
