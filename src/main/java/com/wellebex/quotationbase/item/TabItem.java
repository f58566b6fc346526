/*
 * Plain data holders that describe one tab: its id, name, flags and an ordered list of widgets.
 * Each WidgetItem ties together a DataSource, a Display and an ActionPage, and these nest further
 * parameter classes down to stock and block items. The classes hold no logic and every field is
 * public. Only className has a starting value, so every other object field starts as null and
 * readers must expect that.
 */
package com.wellebex.quotationbase.item;

import com.google.gson.JsonObject;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Stock;

import java.util.ArrayList;

public class TabItem {
    public String             id;
    public String             name;
    public boolean            newFunctionFlag;
    public ArrayList<WidgetItem> widgetItems;
    public boolean            scrollEnable;

    public static class WidgetItem {
        public String     name;
        public DataSource dataSource;
        public Display    display;
        public boolean    hasMore;
        public String     title;
        public ActionPage actionPage;
        public boolean    showTitle;

        public boolean    open;
    }

    public static class ActionPage {
        public String pageId;
        public String name;
        public String actionName;
        /**
         * ActionPage reuses RanklistParam, so a page opened from a widget is described with the
         * same fields as a ranklist data source.
         */
        public RanklistParam param;
    }

    public static class Display {
        public String             displayType;
        /**
         * Starts as an empty string, so it is non-null until something sets it to null.
         */
        public String            className = "";
        public int                displayCount;
        public DisplayParam       param;
        public FutrueDisplayParam futureParam;
    }
    
    /**
     * Wraps the list of FutrueList entries that Display.futureParam carries.
     */
    public static class FutrueDisplayParam
    {
    	public ArrayList<FutrueList> list;
    }
    
    /**
     * Overlaps RanklistParam, but here fields is an array rather than one String, and relatedIndex
     * is a JsonObject rather than a String.
     */
    public static class FutrueList
    {
    	public String action;
    	public String market;
    	public BlockItem block;
    	public String[] fields;
    	public String[] markets;
    	public String orderType;
    	public JsonObject relatedIndex;
    	public String sortId;
    	public String specialMarker;
    	public String title;
    }

    public static class DisplayParam {
        public Stock[]              stocks;
        public ActionButtonParams[] actionButtonParams;
    }

    public static class ActionButtonParams {
        public String buttonTitle;
        public String buttonIcon;
        public String action;
    }

    /**
     * Pairs type and action with one parameter object for each kind of source: a realtime stock
     * list, block stocks and a ranklist.
     */
    public static class DataSource {
        public String             type;
        public String             action;
        public RealtimeParam      realtimeParam;
        public BlockStocksParam   blockStocksParam;
        public RanklistParam      ranklistParam;
    }

    /**
     * count is kept as a String here, unlike the int count in BlockStocksParam.
     */
    public static class RanklistParam {
        public String count;
        public String fields;
        public String orderType;
        public BlockItem blockItem;
        public String[] markets;
        public String sortId;
        public String specialMarker;
        public String relatedIndex;
        public String pageTitle;
    }

    public static class RealtimeParam {
        public Stock[] stocks;
    }

    public static class BlockStocksParam {
        public BlockItem block;
        public int       count;
    }
}
