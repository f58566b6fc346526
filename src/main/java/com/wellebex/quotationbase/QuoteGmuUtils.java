/*
 * Builds quote-page layout models (TabItem and TabItem.WidgetItem) from two configuration sources:
 * a JSON file of component definitions read from app assets, and either a GMU config's "subViews"
 * JSON or the XML file quote_config.xml read with SAX. The constructors load the component
 * definitions into the static sComponentsDefs, which the JSON paths later use to resolve component
 * ids, so an instance must be built before the static lookups are called. Each component object is
 * turned into a widget by three helpers applied in order: data source, action page, then display.
 * The XML path routes SAX events through TemplateHandler into a per-call IParserHandler that fills
 * a result list. The class also offers a trade-status label lookup and a color setter for the
 * scroll table widget.
 */
package com.wellebex.quotationbase;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.MarketTypeItem;
import com.wellebex.quotewidget.item.Stock;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QuoteGmuUtils {
    private static ArrayList<MarketTypeItem> sMarketTypes;
    /**
     * Component definitions keyed by component id, shared by all instances; each constructor that
     * opens its asset successfully replaces it, a failed open keeps the earlier value, and it is
     * null before any load.
     */
    private static JsonObject sComponentsDefs  = null;
    /**
     * Context kept statically by the constructors so startParse can locate the XML under the app
     * files directory; while it is null, startParse falls back to AppConfig.QII_LOCAL_PATH.
     */
    private static Context mContext;

    /**
     * Loads the default component asset gmu/globalquote_components.gmu into sComponentsDefs.
     */
    public QuoteGmuUtils(Context context) {

        //分析组件配置组件中组件默认配置
        mContext = context;
        // An IOException from the asset manager is only printed, leaving input null so the parse
        // below is skipped.
        InputStream input = null;
        try {
            input = context.getApplicationContext().getAssets().open("gmu/globalquote_components.gmu");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (input != null) {
            // JsonStreamParser reads only the first top-level JSON value; getAsJsonObject throws
            // IllegalStateException if that value is not an object, and the exception propagates
            // out of the constructor.
            JsonStreamParser jsonParser = new JsonStreamParser(new InputStreamReader(input));
            JsonElement itemsConfigs = jsonParser.next();
            sComponentsDefs = itemsConfigs.getAsJsonObject();
        }

    }

    /**
     * Same loading as the one-argument constructor, but from the asset path given in gmuUrl,
     * relative to the assets root.
     */
    public QuoteGmuUtils(Context context,String gmuUrl) {

        //分析组件配置组件中组件默认配置
        mContext = context;
        InputStream input = null;
        try {
            input = context.getApplicationContext().getAssets().open(gmuUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (input != null) {
            JsonStreamParser jsonParser = new JsonStreamParser(new InputStreamReader(input));
            JsonElement itemsConfigs = jsonParser.next();
            sComponentsDefs = itemsConfigs.getAsJsonObject();
        }

    }

    /**
     * Copies seven style colors from the GMU config onto the scroll table: separator line,
     * background, header background, stock name, stock code, block name and header highlight text;
     * a null config leaves the widget's colors as they were.
     */
    public static void setScollTableViewGmuStyle(QwScrollTableListWidget scrollTableListView, GmuConfig gumConfig) {
        if(gumConfig != null) {
            scrollTableListView.setSpliteLineColor(gumConfig.getStyleColor("seperatorLineColor"));
            scrollTableListView.setBackgroundColor(gumConfig.getStyleColor("backgroundColor"));
            scrollTableListView.setHeadBackgroundColor(gumConfig.getStyleColor("headerBackgroundColor"));
            scrollTableListView.setStockNameColor(gumConfig.getStyleColor("stockNameColor"));
            scrollTableListView.setStockCodeColor(gumConfig.getStyleColor("stockCodeColor"));
            scrollTableListView.setBlockNameColor(gumConfig.getStyleColor("blockNameColor"));
            scrollTableListView.setHeadHighLightColor(gumConfig.getStyleColor("headerHighlightTextColor"));
        }
    }

    /**
     * Callbacks that TemplateHandler forwards to once parsing is inside the requested element;
     * characters also receives the local and qualified name of the most recently started element.
     */
    private interface IParserHandler {
        abstract void startElement(String uri, String localName, String qName,
                                   Attributes attributes);
        abstract void characters(String nodeName,String qName, char[] ch, int start,
                                   int length);
        abstract void endElement(String uri, String localName, String qName);
    }

    /**
     * SAX handler that narrows the document down to the subtree of one element and hands those
     * events to an IParserHandler.
     */
    private static class TemplateHandler extends DefaultHandler {
        IParserHandler mParserHandler;
        /**
         * Element name that switches forwarding on; it is matched case-insensitively against
         * qName.
         */
        String mStartElementName;
        /**
         * Local and qualified name of the most recently started element; they are not cleared at
         * end tags, so text after a closing tag is attributed to the last opened element.
         */
        String mLoacalName;
        String mName;
        /**
         * True between the start and end tags of the element named mStartElementName.
         */
        boolean mParsing;

        public TemplateHandler(String elementName, IParserHandler parserHandler) {
            mParserHandler = parserHandler;
            mStartElementName = elementName;
            mParsing = false;
        }

        // 不加载外部实体
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // Every external entity resolves to an empty reader, so a DOCTYPE reference yields no
            // content instead of opening a file or URL.
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            // The matching start tag itself is forwarded because mParsing is set before the check
            // below; with elementName "quote", the <quote> tag reaches the callback.
            if (mStartElementName.equalsIgnoreCase(qName)) {
                mParsing = true;
            }
            if (mParsing) {
                mParserHandler.startElement(uri, localName, qName, attributes);
            }
            // Names are recorded for every element, inside the subtree or not, so characters can
            // test which element the text belongs to.
            mName = qName;
            mLoacalName = localName;
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // Clearing mParsing before forwarding means the closing tag of the matched element is
            // not passed on; a nested element with the same name would also switch forwarding off
            // at its own end tag.
            if (mStartElementName.equalsIgnoreCase(qName)) {
                mParsing = false;
            }
            if (mParsing) {
                mParserHandler.endElement(uri, localName, qName);
            }
        }

        public void characters(char[] ch, int start, int length)
                throws SAXException {
            super.characters(ch, start, length);
            // Only text whose last started element is named exactly "params" (case-sensitive,
            // unlike the element match) is forwarded, and only inside the selected subtree.
            if (mParsing && mName != null && "params".equals(mName)) {

                mParserHandler.characters(mLoacalName,mName, ch,start,length);
            }

        }
    }

    /**
     * Parses quote_config.xml synchronously with a fresh SAX parser on each call, so by return the
     * handler has seen every event. Any exception, including a missing file or one thrown by the
     * callbacks, is printed and ends parsing early, leaving whatever the callbacks had already
     * built.
     */
    private static void startParse(String elementName, IParserHandler parserHandler){
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            SAXParser xmlParser = factory.newSAXParser();
            final String sPath;
            if(mContext!= null){
                // With a context the file read is <filesDir>/data/quote_config.xml.
                sPath = mContext.getFilesDir()
                        .getAbsolutePath() + "/data/";
            }else {
                sPath = AppConfig.QII_LOCAL_PATH;
            }

            InputStream input = new FileInputStream(
                    sPath + "quote_config.xml");
            InputSource source = new InputSource(input);
            // A new TemplateHandler per call means mParsing starts false for each parse.
            xmlParser.parse(source, new TemplateHandler(elementName, parserHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a decimal int and returns 0 for null, empty or non-numeric input: "12" gives 12,
     * while "abc" or null gives 0.
     */
    private static int parseInteger(String s) {
        int res = 0;
        try {
            res = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Builds one WidgetItem per collapse element inside elementName from the XML file. dataSource,
     * actionPage and display tags fill the most recently started collapse, so they must follow
     * one; otherwise the NullPointerException stops the parse in startParse and the list holds
     * only the items built so far.
     */
    public ArrayList<TabItem.WidgetItem> getPageSettings(String elementName) {
        final ArrayList<TabItem.WidgetItem> mTabContents = new ArrayList<TabItem.WidgetItem>(10);

        IParserHandler parserHandler = new IParserHandler() {
            // Most recently started collapse; replaced by each new collapse tag.
            TabItem.WidgetItem mCurrentWidgetItem;

            @Override
            public void startElement(String uri, String localName, String qName,
                                     Attributes attributes) {
                if ("collapse".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem = new TabItem.WidgetItem();
                    mTabContents.add(mCurrentWidgetItem);
                    mCurrentWidgetItem.name = attributes.getValue("name");
                    mCurrentWidgetItem.title = attributes.getValue("header");
                    // showHeader and open are true only for the text YES in any letter case; any
                    // other value or a missing attribute gives false. In this XML path the open
                    // attribute sets hasMore rather than open.
                    mCurrentWidgetItem.showTitle = "YES".equalsIgnoreCase(attributes.getValue
                            ("showHeader"));
                    mCurrentWidgetItem.hasMore = "YES".equalsIgnoreCase(attributes.getValue("open"));
                } else if ("dataSource".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem.dataSource = new TabItem.DataSource();
                    mCurrentWidgetItem.dataSource.type = attributes.getValue("type");
                    mCurrentWidgetItem.dataSource.action = attributes.getValue("action");
                    // A RanklistParam is always created here, with only orderType taken from the
                    // tag's attribute.
                    mCurrentWidgetItem.dataSource.ranklistParam = new TabItem.RanklistParam();
                    mCurrentWidgetItem.dataSource.ranklistParam.orderType = attributes.getValue("orderType");
                } else if ("actionPage".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem.actionPage = new TabItem.ActionPage();
                    mCurrentWidgetItem.actionPage.name = attributes.getValue("name");
                    mCurrentWidgetItem.actionPage.actionName = attributes.getValue("actionName");
                    mCurrentWidgetItem.actionPage.param = new TabItem.RanklistParam();
                    mCurrentWidgetItem.actionPage.param.orderType = attributes.getValue("orderType");
                } else if ("display".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem.display = new TabItem.Display();
                    mCurrentWidgetItem.display.displayType = attributes.getValue("type");
                    mCurrentWidgetItem.display.className = attributes.getValue("class");
                    // A missing or non-numeric count becomes 0 through parseInteger.
                    mCurrentWidgetItem.display.displayCount = parseInteger(attributes.getValue("count"));
                }
            }

            // Text content is ignored in this variant; all values come from attributes.
            @Override
            public void characters(String nodeName,String qName, char[] ch, int start, int length) {

            }

            @Override
            public void endElement(String uri, String localName, String qName) {
            }
        };
        startParse(elementName, parserHandler);
        return mTabContents;
    }

    /**
     * Builds tabs from the XML: each subView starts a TabItem, each collapse is appended to the
     * latest tab, and display, dataSource and actionPage tags attach to the latest collapse.
     * Unlike getPageSettings, parameter values come from the text of params elements, routed by
     * status to whichever of those three tags started most recently.
     */
    public ArrayList<TabItem> getTabPageSettings(String elementName) {
        final ArrayList<TabItem> mTabContents = new ArrayList<TabItem>(10);

        IParserHandler parserHandler = new IParserHandler() {
            TabItem mCurrentTab;
            TabItem.WidgetItem mCurrentWidgetItem;

            int status = 0;//最近开始的标签：1 display，2 dataSource，3 actionPage

            // Direct references to the objects last created for each tag kind, so characters can
            // fill them without walking back through the tab structure.
            TabItem.DataSource sDataSource = null;
            TabItem.ActionPage sActionPage = null;
            TabItem.Display sDisplay = null;

            @Override
            public void startElement(String uri, String localName, String qName,
                                     Attributes attributes) {
                if ("subView".equalsIgnoreCase(qName)) {
                    mCurrentTab = new TabItem();
                    mCurrentTab.widgetItems = new ArrayList<TabItem.WidgetItem>();
                    mCurrentTab.name = attributes.getValue("name");
                    mTabContents.add(mCurrentTab);
                } else if ("collapse".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem = new TabItem.WidgetItem();
                    // A collapse before any subView has no tab to join; the resulting
                    // NullPointerException ends the parse.
                    mCurrentTab.widgetItems.add(mCurrentWidgetItem);

                    mCurrentWidgetItem.name = attributes.getValue("name");
                    mCurrentWidgetItem.title = attributes.getValue("header");
                    mCurrentWidgetItem.showTitle = "YES".equalsIgnoreCase(attributes.getValue
                            ("showHeader"));
                    mCurrentWidgetItem.hasMore = "YES".equalsIgnoreCase(attributes.getValue("open"));
                } else if ("display".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem.display = new TabItem.Display();
                    sDisplay = mCurrentWidgetItem.display;
                    sDisplay.displayType = attributes.getValue("type");
                    sDisplay.className = attributes.getValue("class");
                    sDisplay.displayCount = parseInteger(attributes.getValue("count"));
                    // status is not reset at end tags, so params text that appears later without a
                    // new display, dataSource or actionPage still goes to the last one started.
                    status = 1;
                } else if ("dataSource".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem.dataSource = new TabItem.DataSource();
                    sDataSource = mCurrentWidgetItem.dataSource;

                    sDataSource.type = attributes.getValue("type");
                    sDataSource.action = attributes.getValue("action");
                    status = 2;
                } else if ("actionPage".equalsIgnoreCase(qName)) {
                    mCurrentWidgetItem.actionPage = new TabItem.ActionPage();
                    sActionPage = mCurrentWidgetItem.actionPage;
                    sActionPage.name = attributes.getValue("name");
                    sActionPage.actionName = attributes.getValue("actionName");
                    status = 3;
                }
            }

            @Override
            public void characters(String nodeName,String qName, char[] ch, int start, int length) {
                // Text is trimmed and whitespace-only runs are skipped, which filters out the
                // indentation the SAX parser reports between tags.
                String result = new String(ch, start, length);
                if (result != null) {
                    result = result.trim();
                }
                if(!TextUtils.isEmpty(result) && ("params".equals(qName))) {

                    // Example: <dataSource><params> x </params></dataSource> sets status 2, so the
                    // trimmed text "x" becomes dataSource.ranklistParam.orderType. For a display
                    // (status 1) only an empty DisplayParam is created and the text itself is not
                    // stored.
                    switch (status) {
                        case 1:
                            if(sDisplay != null && sDisplay.param == null) {
                                sDisplay.param = new TabItem.DisplayParam();
                            }
                            break;
                        case 2:
                            if(sDataSource != null) {
                                if(sDataSource.ranklistParam == null) {
                                    sDataSource.ranklistParam = new TabItem.RanklistParam();
                                }
                                // Each params text replaces orderType, so with several params
                                // under one dataSource the last one wins.
                                sDataSource.ranklistParam.orderType = result;
                            }
                            break;
                        case 3:
                            if(sActionPage != null) {
                                if(sActionPage.param == null) {
                                    sActionPage.param = new TabItem.RanklistParam();
                                }
                                sActionPage.param.orderType = result;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
            }
        };
        startParse(elementName, parserHandler);
        return mTabContents;
    }


    /**
     * Turns each entry of the loaded component definitions into a WidgetItem, in the order the
     * entries appear in the JSON file. Returns null when no definitions were loaded and an empty
     * list when the object has no entries. Each entry must be an object with header, showHeader
     * and open; a missing one throws NullPointerException to the caller. The entry key is not
     * stored, so items carry only their header as name.
     */
    public ArrayList<TabItem.WidgetItem>  parserComponentsDef() {
        ArrayList<TabItem.WidgetItem> homeQuoteitems;

       //判空
       if (sComponentsDefs == null) {
           homeQuoteitems = null;
       } else {
           homeQuoteitems = new ArrayList<TabItem.WidgetItem>();

               if (sComponentsDefs.entrySet() != null  && sComponentsDefs.entrySet().size() != 0) {
                   Iterator<Map.Entry<String, JsonElement>> iter = sComponentsDefs
                           .entrySet().iterator();
                   while (iter.hasNext()) {
                       Map.Entry<String, JsonElement> entry = iter.next();
                       String homeQuoteItemKey = entry.getKey().toString();
                       JsonElement homeQuoteConfigItemArr = entry.getValue();
                       JsonObject item = homeQuoteConfigItemArr.getAsJsonObject();
                       TabItem.WidgetItem tabItem = new TabItem.WidgetItem();
                       tabItem.name = item.get("header").getAsString();
                       // title repeats the header text used as name.
                       tabItem.title = tabItem.name;
                       tabItem.showTitle = item.get("showHeader").getAsBoolean();
                       tabItem.open = item.get("open").getAsBoolean();
                       //数据来源
                       homeQuoteConfigDataSourceDo(tabItem,item);//行情首页
                       // The action-page helper overwrites hasMore, so it ends true only when the
                       // entry has an actionPage.
                       homeQuoteConfigActionPageDo(tabItem,item);//行情首页
                       homeQuoteConfigDisplayDo(tabItem,item);//行情首页
                       homeQuoteitems.add(tabItem);
                   }
               }
       }

        return homeQuoteitems;
    }

    /**
     * Maps a numeric trade status to its Chinese display label; 7 and 21 share the suspended
     * label, and any code not listed, such as 0, yields an empty string rather than null.
     */
    public static String getTradeStatusName(int tradeStatus) {
        String tradeStatusStr = "";
        switch (tradeStatus) {
            case 18:
                tradeStatusStr = "未开盘";
                break;
            case 7:
            case 21:
                tradeStatusStr = "停牌";
                break;
            case 22:
                tradeStatusStr = "可恢复熔断";
                break;
            case 23:
                tradeStatusStr = "不可恢复熔断";
                break;
            case 17:
                tradeStatusStr = "盘前";
                break;
            case 16:
                tradeStatusStr = "盘后";
                break;
            case 5:
                tradeStatusStr = "已收盘";
                break;
            case 2:
                tradeStatusStr = "休市";
                break;
            case 19:
                tradeStatusStr = "交易中";
                break;
            case 12:
                tradeStatusStr = "集合竞价";
                break;
        }
        return tradeStatusStr;
    }

    /******************************************通用配置解析起点*****************************************/
    public ArrayList<TabItem> getQuoteSubViewsSettings(GmuConfig quoteGmuConfig) {
        // Reads the "subViews" array of the GMU config and converts it with homeQuoteConfigDo. Any
        // exception, such as a null config, a subView missing its collapses or an unknown
        // component id, is printed and the list keeps only the tabs finished before it; a config
        // without subViews gives an empty list.
        ArrayList<TabItem> homeQuoteConfigs = new ArrayList<TabItem>();
        try{
            JSONObject quoteConfigJSON = quoteGmuConfig.getConfig();
            Gson gson = new GsonBuilder().create();
            // The org.json object is serialized to text and reparsed by Gson so the Gson-based
            // helpers can read it; getAsJsonArray returns null when subViews is absent.
            JsonArray homeTabConfigItemsArr = gson.fromJson(quoteConfigJSON.toString(), JsonObject.class).getAsJsonArray("subViews");
            homeQuoteConfigDo(homeQuoteConfigs,homeTabConfigItemsArr);
        }catch (Exception e){
            e.printStackTrace();
        }

        return homeQuoteConfigs;
    }

    // 顶部shhk/szhk
    public static TabItem getShangHaiTongConfig() {
        // Builds a tab from the HGTBALANCE, SH2HK and HK2SH component definitions in that order,
        // skipping any key absent from sComponentsDefs, so the tab holds zero to three widgets.
        // sComponentsDefs must already be loaded by a constructor, otherwise the lookup throws
        // NullPointerException.
        TabItem hgtConfig = new TabItem();
        ArrayList<TabItem.WidgetItem> hgtConfigItems = new ArrayList<TabItem.WidgetItem>(0);
        // getAsJsonObject returns null for a missing key, which getShOrSz2HkConfig turns into a
        // null widget.
        TabItem.WidgetItem widgetItem = getShOrSz2HkConfig(sComponentsDefs.getAsJsonObject("HGTBALANCE"));
        if(widgetItem != null){
            hgtConfigItems.add(widgetItem);
        }

        widgetItem = getShOrSz2HkConfig(sComponentsDefs.getAsJsonObject("SH2HK"));
        if(widgetItem != null){
            hgtConfigItems.add(widgetItem);
        }

        widgetItem = getShOrSz2HkConfig(sComponentsDefs.getAsJsonObject("HK2SH"));
        if(widgetItem != null){
            hgtConfigItems.add(widgetItem);
        }
        hgtConfig.widgetItems = hgtConfigItems;
        return hgtConfig;
    }

    // 顶部szgt/
    public static TabItem getShengangTongConfig() {
        // Same construction as getShangHaiTongConfig, using the keys SGTBALANCE, SS2HK and HK2SS.
        TabItem sgtConfig = new TabItem();
        ArrayList<TabItem.WidgetItem> sgtConfigItems = new ArrayList<TabItem.WidgetItem>(0);
        TabItem.WidgetItem widgetItem = getShOrSz2HkConfig(sComponentsDefs.getAsJsonObject("SGTBALANCE"));
        if(widgetItem != null){
            sgtConfigItems.add(widgetItem);
        }
        widgetItem = getShOrSz2HkConfig(sComponentsDefs.getAsJsonObject("SS2HK"));
        if(widgetItem != null){
            sgtConfigItems.add(widgetItem);
        }
        widgetItem = getShOrSz2HkConfig(sComponentsDefs.getAsJsonObject("HK2SS"));
        if(widgetItem != null){
            sgtConfigItems.add(widgetItem);
        }
        sgtConfig.widgetItems = sgtConfigItems;
        return sgtConfig;
    }

    /**
     * Converts one component definition into a widget with every field optional; null input gives
     * null. An exception inside the try is printed and the partly filled widget is still returned,
     * for example one with its header set but no display.
     */
    private static TabItem.WidgetItem getShOrSz2HkConfig(JsonObject jsonObject){
        TabItem.WidgetItem widgetItem ;
        if (jsonObject == null || jsonObject.isJsonNull()){
            widgetItem = null;
        }else {
            widgetItem = new TabItem.WidgetItem();
            try{
               if (jsonObject.has("header")) {
                   widgetItem.name = jsonObject.get("header").getAsString();
                   widgetItem.title = jsonObject.get("header").getAsString();
               }
               if (jsonObject.has("showHeader")) {
                   widgetItem.showTitle =jsonObject.get("showHeader").getAsBoolean();
               }
               if (jsonObject.has("header")) {
                   widgetItem.name = jsonObject.get("header").getAsString();
               }
               if (jsonObject.has("open")) {
                   widgetItem.open = jsonObject.get("open").getAsBoolean();
               }
                //数据来源
                homeQuoteConfigDataSourceDo(widgetItem,jsonObject);//行情首页
                homeQuoteConfigActionPageDo(widgetItem,jsonObject);//行情首页
                homeQuoteConfigDisplayDo(widgetItem,jsonObject);//行情首页
            }catch (Exception e){
               e.printStackTrace();
            }
        }
        return widgetItem;
    }

    /**
     * Appends one TabItem per element of the subViews array to homeQuoteConfigs, resolving each
     * listed collapse id against sComponentsDefs. A null array adds nothing. Exceptions are not
     * caught here, so a malformed tab stops the loop and propagates to the caller.
     */
    protected static void homeQuoteConfigDo(ArrayList<TabItem> homeQuoteConfigs,JsonArray  homeQuoteConfigArr) {

        if(homeQuoteConfigArr!= null){
            if (homeQuoteConfigs == null) {
                homeQuoteConfigs = new ArrayList<TabItem>();
            }

            if (! homeQuoteConfigArr.isJsonNull()) {
                int len =  homeQuoteConfigArr.size();
                int hItem = 0;

                for (hItem = 0; hItem < len; ++hItem) {

                    // 依次提取每个tab

                    TabItem configItem = new TabItem();

                    // Each element must be a JSON object; name is required, while scrollEnable
                    // defaults to true and newFunctionFlag to false.
                    JsonObject  homeQuoteConfigObj =  homeQuoteConfigArr.get(hItem).getAsJsonObject();
                    if (! homeQuoteConfigObj.isJsonNull()) {
                        String name = homeQuoteConfigObj.get("name").getAsString();
                        boolean scrollEnable = true;
                        boolean newFunctionFlag = false;

                        // Without an id the tab's position is used as its id, so the third tab
                        // gets "2".
                        String id = hItem + "";
                        if(homeQuoteConfigObj.has("scrollEnable")){
                            scrollEnable = homeQuoteConfigObj.get("scrollEnable").getAsBoolean();
                        }

                        if(homeQuoteConfigObj.has("id")){
                            id = homeQuoteConfigObj.get("id").getAsString();
                        }
                        configItem.id = id;
                        configItem.name = name;
                        configItem.scrollEnable = scrollEnable;
                        if(homeQuoteConfigObj.has("newFunctionFlag")){
                            newFunctionFlag = homeQuoteConfigObj.get("newFunctionFlag").getAsBoolean();
                        }
                        configItem.newFunctionFlag = newFunctionFlag;

                        //显示在首页的组件列表

                        ArrayList<TabItem.WidgetItem> hgtConfigWidget = new ArrayList<TabItem.WidgetItem>();
                        // collapses must be present: getAsJsonArray returns null when it is
                        // absent, and the isJsonNull call then throws NullPointerException.
                        JsonArray  homeQuoteConfigObjArr = homeQuoteConfigObj
                                .getAsJsonArray("collapses");

                        if (! homeQuoteConfigObjArr.isJsonNull()) {
                            //解析每个展示组件
                            int collItem = 0;
                            int length = homeQuoteConfigObjArr.size();
                            for (collItem = 0; collItem < length; ++collItem) {
                                TabItem.WidgetItem widget = new TabItem.WidgetItem();
                                // Each collapse entry is a component id string; its definition
                                // must exist in sComponentsDefs and carry header, showHeader and
                                // open.
                                String componentId = homeQuoteConfigObjArr.get(collItem).getAsString();
                                JsonObject collObj = sComponentsDefs.getAsJsonObject(componentId);
                                String widgetName = collObj.get("header").getAsString();
                                boolean showTitle = collObj.get("showHeader").getAsBoolean();
                                boolean open = collObj.get("open").getAsBoolean();
                                widget.name = widgetName;
                                widget.title = widgetName;
                                widget.showTitle =showTitle;
                                widget.open = open;

                                // 如果有dataSource
                                homeQuoteConfigDataSourceDo(widget,collObj);//行情首页

                                // 如果是actionPage
                                homeQuoteConfigActionPageDo(widget, collObj);//行情首页
                                //处理Display标签
                                homeQuoteConfigDisplayDo(widget,collObj);//行情首页

                                hgtConfigWidget.add(widget);
                            }
                        }

                        configItem.widgetItems = hgtConfigWidget;
                    }
                    // The tab is appended only after all its collapses have resolved, so a tab
                    // that fails is never added half-built.
                    homeQuoteConfigs.add(configItem);
                }
            }

        }

    }

    /**
     * Fills widget.display from the component's "display" object; without that key widget.display
     * is left as it was. class and type are kept in locals because they choose how params is read:
     * custom with HLFutrueCollapse builds futureParam.list, custom with HLSelfStocksView gets an
     * empty DisplayParam, and every other combination reads actionButtonParams and stocks.
     */
    public static void homeQuoteConfigDisplayDo(TabItem.WidgetItem widget,JsonObject collObj){
        String displayType = "";
        String displayClass = "";

        if(collObj.has("display")){
            widget.display = new TabItem.Display();

            JsonObject displayObj = collObj.getAsJsonObject("display");

            if (displayObj.has("class")) {
                widget.display.className = displayObj.get("class").getAsString();
                displayClass = widget.display.className;
            }
            if (displayObj.has("type")) {
                widget.display.displayType = displayObj.get("type").getAsString();
                displayType = widget.display.displayType;
            }
            if (displayObj.has("count")) {
                // count may be a JSON number or a string, since getAsString yields "5" for both 5
                // and "5"; non-numeric text throws NumberFormatException to the caller.
                widget.display.displayCount = Integer.parseInt(displayObj.get("count").getAsString());
            }

            // A display without params keeps both param and futureParam unset; a params object
            // with no type falls through to the last branch.
            if (displayObj.has("params")) {

                JsonObject displayParam = displayObj.getAsJsonObject("params");
                if (!TextUtils.isEmpty(displayType)
                        && "custom".equals(displayType)
                        && !TextUtils.isEmpty(displayClass)
                        && "HLFutrueCollapse".equals(displayClass)) {
                    // display ->param ->list
                    widget.display.futureParam = new TabItem.FutrueDisplayParam();
                    // In this branch params must hold a list array; each element needs a title,
                    // while the other fields are copied only when present.
                    JsonArray futrueArr = displayParam.getAsJsonArray("list");
                    if (!futrueArr.isJsonNull()) {
                        int futrueLen = futrueArr.size();

                        ArrayList<TabItem.FutrueList> futrueList = new ArrayList<TabItem.FutrueList>(futrueLen);
                        int futrueItem = 0;
                        for (futrueItem = 0; futrueItem < futrueLen; ++futrueItem) {
                            JsonObject futrueObj = futrueArr.get(futrueItem).getAsJsonObject();
                            String title = futrueObj.get("title").getAsString();
                            TabItem.FutrueList dFutrueItem = new TabItem.FutrueList();
                            dFutrueItem.title = title;

                            if (futrueObj.has("market")) {
                                dFutrueItem.market = futrueObj.get("market").getAsString();
                            }
                            if (futrueObj.has("markets")) {
                                JsonArray tmp = futrueObj.getAsJsonArray("markets");
                                int sLen = tmp.size();
                                int seItem = 0;
                                // markets and fields keep the JSON array order as String arrays.
                                String[] sMarkets = new String[sLen];
                                for (seItem = 0; seItem < sLen; ++seItem) {
                                    sMarkets[seItem] = tmp.get(seItem).getAsString();
                                }
                                dFutrueItem.markets = sMarkets;
                            }
                            if (futrueObj.has("relatedIndex")) {
                                dFutrueItem.relatedIndex = futrueObj.get("relatedIndex").getAsJsonObject();
                            }
                            if (futrueObj.has("sortId")) {
                                dFutrueItem.sortId = futrueObj.get("sortId").getAsString();
                            }
                            if (futrueObj.has("orderType")) {
                                dFutrueItem.orderType = futrueObj.get("orderType").getAsString();
                            }
                            if (futrueObj.has("fields")) {
                                JsonArray tmp = futrueObj.getAsJsonArray("fields");
                                int sLen = tmp.size();
                                int seItem = 0;
                                String[] sfields = new String[sLen];
                                for (seItem = 0; seItem < sLen; ++seItem) {
                                    sfields[seItem] = tmp.get(seItem).getAsString();
                                }
                                dFutrueItem.fields = sfields;
                            }
                            if (futrueObj.has("block")) {
                                JsonObject blockObj = futrueObj.getAsJsonObject("block");
                                // block is set only when both stockCode and codeType are present;
                                // a block with only one of them is ignored.
                                if (blockObj != null && blockObj.has("stockCode") && blockObj.has("codeType")) {
                                    dFutrueItem.block = new BlockItem(blockObj.get("stockCode").getAsString(),
                                            blockObj.get("codeType").getAsString());
                                }
                            }
                            if (futrueObj.has("specialMarker")) {
                                dFutrueItem.specialMarker = futrueObj.get("specialMarker").getAsString();
                            }
                            if (futrueObj.has("action")) {
                                dFutrueItem.action = futrueObj.get("action").getAsString();
                            }
                            futrueList.add(dFutrueItem);
                        }
                        // futureParam.list is assigned only after every entry has been parsed.
                        widget.display.futureParam.list = futrueList;
                    }
                }else if(!TextUtils.isEmpty(displayType)
                        && "custom".equals(displayType)
                        && !TextUtils.isEmpty(displayClass)
                        && "HLSelfStocksView".equals(displayClass)){

                    widget.display.param = new TabItem.DisplayParam();

                }else {
                    widget.display.param = new TabItem.DisplayParam();

                    // getAsJsonArray returns null for an absent key, which the null checks below
                    // turn into an unset field rather than an error.
                    JsonArray actionButtonParamsArr = displayParam.getAsJsonArray("actionButtonParams");
                    if(null != actionButtonParamsArr &&  !actionButtonParamsArr.isJsonNull()){
                        int actionButtonParamsArrLen = actionButtonParamsArr.size();
                        int actionButtonParamsItem = 0;
                        // Buttons keep their array position; fields missing from a button object
                        // stay at their defaults.
                        TabItem.ActionButtonParams[] actionButtonParams = new TabItem.ActionButtonParams[actionButtonParamsArrLen];
                        for (actionButtonParamsItem =0;actionButtonParamsItem<actionButtonParamsArrLen;++actionButtonParamsItem) {
                            JsonObject actionButtonParamsObj = actionButtonParamsArr.get(actionButtonParamsItem).getAsJsonObject();
                            TabItem.ActionButtonParams actionButton = new TabItem.ActionButtonParams();
                            if(actionButtonParamsObj.has("buttonTitle")){
                                String buttonTitle = actionButtonParamsObj.get("buttonTitle").getAsString();
                                actionButton.buttonTitle = buttonTitle;
                            }
                            if(actionButtonParamsObj.has("buttonIcon")){
                                String buttonIcon = actionButtonParamsObj.get("buttonIcon").getAsString();
                                actionButton.buttonIcon = buttonIcon;
                            }
                            if(actionButtonParamsObj.has("action")){
                                String action = actionButtonParamsObj.get("action").getAsString();
                                actionButton.action = action;
                            }

                            actionButtonParams[actionButtonParamsItem] = actionButton;

                        }
                        widget.display.param.actionButtonParams = actionButtonParams;
                    }



                    JsonArray stockArr = displayParam.getAsJsonArray("stocks");
                    if (stockArr != null && ! stockArr.isJsonNull()) {
                        int stockLen = stockArr.size();

                        int stockItem = 0;
                        Stock[] displayStocks = new Stock[stockLen];
                        for (stockItem = 0; stockItem < stockLen; ++stockItem) {
                            JsonObject stockObj = stockArr.get(stockItem).getAsJsonObject();
                            Stock stock = new Stock();
                            // stockName starts as an empty string so a stock without that key
                            // still has a non-null name; code and type are set only when present.
                            stock.setStockName("");
                            if(stockObj.has("stockCode")){
                                String stockCode =  stockObj.get("stockCode").getAsString();
                                stock.setStockCode(stockCode);

                            }

                            if(stockObj.has("codeType")){
                                String stockType =  stockObj.get("codeType").getAsString();
                                stock.setCodeType(stockType);
                            }

                            if(stockObj.has("stockName")){
                                String stockName =  stockObj.get("stockName").getAsString();
                                stock.setStockName(stockName);
                            }
                            displayStocks[stockItem] = stock;
                        }

                        widget.display.param.stocks = displayStocks;

                    }
                }

            }
        }

    }

    /**
     * Fills widget.dataSource from the component's dataSource object; which params are parsed
     * depends on action, which defaults to getRankList when the key is absent. For example, a
     * dataSource with params holding sortId and markets but no action is read as a rank list while
     * dataSource.action itself stays unset. Any other action gets a DataSource with only action
     * set.
     */
    public static void homeQuoteConfigDataSourceDo(TabItem.WidgetItem widget,JsonObject collObj){
        String action = "getRankList";
        //处理数据来源
        if(collObj.has("dataSource")){
            widget.dataSource = new TabItem.DataSource();
            JsonObject dataSourceObj = collObj.getAsJsonObject("dataSource");
            if(!dataSourceObj.isJsonNull()){
                if(dataSourceObj.has("action")){
                    widget.dataSource.action =  dataSourceObj.get("action").getAsString();
                    // The local action is updated so the params branch below follows the
                    // configured action.
                    action = widget.dataSource.action;
                }
                if(dataSourceObj.has("params")){
                    JsonObject dataParaObj = dataSourceObj.getAsJsonObject("params");
                    if(!dataParaObj.isJsonNull()){
                        // getRankList: all five rank fields are optional, and count is kept as a
                        // string.
                        if("getRankList".equals(action)){
                            widget.dataSource.ranklistParam = new TabItem.RanklistParam();
                            if(dataParaObj.has("sortId")){
                                widget.dataSource.ranklistParam.sortId =  dataParaObj.get("sortId").getAsString();
                            }
                            if(dataParaObj.has("count")){
                                widget.dataSource.ranklistParam.count =  dataParaObj.get("count").getAsString();
                            }
                            if(dataParaObj.has("orderType")){
                                widget.dataSource.ranklistParam.orderType =   dataParaObj.get("orderType").getAsString();
                            }
                            if(dataParaObj.has("specialMarker")){
                                widget.dataSource.ranklistParam.specialMarker =  dataParaObj.get("specialMarker").getAsString();
                            }
                            if(dataParaObj.has("markets")){
                                JsonArray dataSourceArrays = dataParaObj.getAsJsonArray("markets");
                                if(!dataSourceArrays.isJsonNull()){
                                    int sLen = dataSourceArrays.size();
                                    int seItem = 0;
                                    String[] sMarkets = new String[sLen];
                                    for(seItem = 0;seItem<sLen;++seItem){
                                        sMarkets[seItem] = dataSourceArrays.get(seItem).getAsString();
                                    }
                                    widget.dataSource.ranklistParam.markets = sMarkets;
                                }
                            }
                        }else if(!TextUtils.isEmpty(action)
                                && "getRealtime".equals(action)){
                            //处理realtime
                            widget.dataSource.realtimeParam = new TabItem.RealtimeParam();

                            // getRealtime: stocks become Stock objects in array order, each with
                            // stockName defaulting to the empty string.
                            if(dataParaObj.has("stocks")){
                                JsonArray dDataSourceArrays = dataParaObj.getAsJsonArray("stocks");
                                if(!dDataSourceArrays.isJsonNull()){
                                    int  dLen = dDataSourceArrays.size();
                                    int seItem = 0;
                                    Stock[] dStocks = new Stock[dLen];
                                    for(seItem = 0;seItem<dLen;++seItem){
                                        Stock stock = new Stock();
                                        stock.setStockName("");
                                        JsonObject stockObj = dDataSourceArrays.get(seItem).getAsJsonObject();
                                        if(!stockObj.isJsonNull()){
                                            if(stockObj.has("stockCode")){
                                                String stockCode =  stockObj.get("stockCode").getAsString();
                                                stock.setStockCode(stockCode);
                                            }

                                            if(stockObj.has("stockName")){
                                                String stockName =  stockObj.get("stockName").getAsString();
                                                stock.setStockName(stockName);
                                            }

                                            if(stockObj.has("codeType")){
                                                String codeType =  stockObj.get("codeType").getAsString();
                                                stock.setCodeType(codeType);
                                            }

                                        }
                                        dStocks[seItem] = stock;
                                    }

                                    widget.dataSource.realtimeParam.stocks = dStocks;

                                }
                            }

                        }else if ("getBlockStocks".equals(action)) {
                            // The BlockStocksParam is attached before parsing so it exists even if
                            // the parsing below fails partway.
                            TabItem.BlockStocksParam params = new TabItem.BlockStocksParam();
                            widget.dataSource.blockStocksParam = params;

                            try {
                                // block is optional and needs both stockCode and codeType. count
                                // is required here: when it is absent, get returns null, the
                                // exception is printed and the remaining block parameters are
                                // skipped.
                                JsonObject blockObj = dataParaObj.getAsJsonObject("block");
                                if(blockObj != null && blockObj.has("stockCode") && blockObj.has("codeType")){
                                    params.block = new BlockItem(blockObj.get("stockCode").getAsString(),
                                            blockObj.get("codeType").getAsString());
                                }

                                params.count = dataParaObj.get("count").getAsInt();

                                // When sortId is present the same params are also copied into a
                                // RanklistParam, with count kept there as a string alongside the
                                // int in params.count.
                                if (dataParaObj.has("sortId")) {
                                    widget.dataSource.ranklistParam = new TabItem.RanklistParam();
                                    if (dataParaObj.has("sortId")) {
                                        widget.dataSource.ranklistParam.sortId = dataParaObj.get("sortId").getAsString();
                                    }
                                    if (dataParaObj.has("count")) {
                                        widget.dataSource.ranklistParam.count = dataParaObj.get("count").getAsString();
                                    }
                                    if (dataParaObj.has("orderType")) {
                                        widget.dataSource.ranklistParam.orderType = dataParaObj.get("orderType").getAsString();
                                    }
                                    if (dataParaObj.has("specialMarker")) {
                                        widget.dataSource.ranklistParam.specialMarker = dataParaObj.get("specialMarker").getAsString();
                                    }
                                    if (dataParaObj.has("markets")) {
                                        JsonArray dataSourceArrays = dataParaObj.getAsJsonArray("markets");
                                        if (!dataSourceArrays.isJsonNull()) {
                                            int sLen = dataSourceArrays.size();
                                            int seItem = 0;
                                            String[] sMarkets = new String[sLen];
                                            for (seItem = 0; seItem < sLen; ++seItem) {
                                                sMarkets[seItem] = dataSourceArrays.get(seItem).getAsString();
                                            }
                                            widget.dataSource.ranklistParam.markets = sMarkets;
                                        }

                                    }
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                    }
                }
            }
        }

    }

    /**
     * Fills widget.actionPage from the component's actionPage object and sets hasMore to whether
     * that key exists, replacing any earlier hasMore value. Some JSON names differ from the stored
     * fields: gmuName goes to name and title goes to param.pageTitle.
     */
    public static void homeQuoteConfigActionPageDo(TabItem.WidgetItem widget,JsonObject collObj){
        widget.hasMore = false;//先预设为false
        if (collObj.has("actionPage")) {
            // hasMore and a fresh ActionPage are set as soon as the key exists, before any of its
            // fields are read.
            widget.hasMore = true;
            widget.actionPage = new TabItem.ActionPage();
            JsonObject actionPageObj = collObj.getAsJsonObject("actionPage");

            if(!actionPageObj.isJsonNull()){
                if (actionPageObj.has("actionName")) {
                    widget.actionPage.actionName = actionPageObj.get("actionName").getAsString();

                }

                if (actionPageObj.has("gmuName")) {
                    widget.actionPage.name = actionPageObj.get("gmuName").getAsString();

                }
                if (actionPageObj.has("pageId")) {
                    widget.actionPage.pageId = actionPageObj.get("pageId").getAsString();

                }
                if (actionPageObj.has("params")) {

                    JsonObject actionParaObj = actionPageObj.getAsJsonObject("params");
                    if(!actionParaObj.isJsonNull()){
                        // param is created only when params is present; every field in it is
                        // optional.
                        widget.actionPage.param = new TabItem.RanklistParam();
                        if (actionParaObj.has("sortId")) {
                            widget.actionPage.param.sortId = actionParaObj.get("sortId").getAsString();

                        }
                        if (actionParaObj.has("count")) {
                            widget.actionPage.param.count = actionParaObj.get("count").getAsString();

                        }
                        if (actionParaObj.has("orderType")) {
                            widget.actionPage.param.orderType = actionParaObj.get("orderType").getAsString();

                        }

                        if (actionParaObj.has("specialMarker")) {
                            widget.actionPage.param.specialMarker = actionParaObj.get("specialMarker").getAsString();

                        }
                        if (actionParaObj.has("title")) {
                            widget.actionPage.param.pageTitle = actionParaObj.get("title").getAsString();
                        }
                        if(actionParaObj.has("markets")){
                            JsonArray actionPageArrays = actionParaObj.getAsJsonArray("markets");
                            if(!actionPageArrays.isJsonNull()){
                                int sLen = actionPageArrays.size();
                                int seItem = 0;
                                String[] sMarkets = new String[sLen];
                                for(seItem = 0;seItem<sLen;++seItem){
                                    sMarkets[seItem] = actionPageArrays.get(seItem).getAsString();
                                }
                                widget.actionPage.param.markets = sMarkets;
                            }
                        }

                        if (actionParaObj.has("block")) {
                            JsonObject blockObj = actionParaObj.getAsJsonObject("block");

                            // A block here requires both stockCode and codeType, otherwise a
                            // NullPointerException propagates to the caller; stockName is
                            // optional.
                            widget.actionPage.param.blockItem = new BlockItem(blockObj.get("stockCode").getAsString(),
                                    blockObj.get("codeType").getAsString());
                            if (blockObj.has("stockName")) {
                                widget.actionPage.param.blockItem.setStockName(blockObj.get("stockName").getAsString());
                            }
                        }
                        if (actionParaObj.has("fields")) {
                            JsonArray fieldsJSONArray = actionParaObj.getAsJsonArray("fields");
                            // fields is stored as the array's JSON text, so ["a","b"] becomes the
                            // string ["a","b"].
                            widget.actionPage.param.fields = fieldsJSONArray.toString();
                        }

                        if (actionParaObj.has("relatedIndex")) {
                            JsonObject relatedIndexJSONObject = actionParaObj.getAsJsonObject("relatedIndex");

                            // relatedIndex is likewise kept as the JSON text of the object.
                            widget.actionPage.param.relatedIndex= relatedIndexJSONObject.toString();
                        }
                    }


                }
            }


        }
    }
    /******************************************通用配置解析终点*****************************************/

}
