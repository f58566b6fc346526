/*
 * Renders one row of a quote list as an Android LinearLayout whose child layout is chosen by a
 * display-type string: futures, index/custom, block, or standard list. Callers set colors, style
 * JSON and config, then call setDisplayType. That call inflates the layout, looks up its text
 * views, and resets them to placeholders styled with the parsed fonts. setRealtimeViewModel then
 * fills name, code, price, change and percent from a RealtimeViewModel. Integer.MIN_VALUE, -1 and
 * "non" mark style values never set, so the matching view keeps its layout default. Up/down
 * coloring compares the new price with the previous close, or with the previous settlement for
 * futures.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情列表项
 */
public class QiiQuoteItemWidget extends LinearLayout {

    // ===========期货相关==============
    /**
     * 跟期货行情相关的自定义id
     */
    public final static int FUTURE_RELATED_ID = QWResUtil.generateId();

    // ============4种布局==================
    /**
     * 期货
     */
    public final static String FUTURETILES = "futuretiles";
    /**
     * 指数
     */
    public final static String INDEXTILES = "indexTiles";
    /**
     * 标准列表item
     */
    public final static String LISTS = "lists";
    /**
     * 板块
     */
    public final static String BLOCKTILES = "blockTiles";
    /**
     * 自定义
     */
    public final static String CUSTOM = "custom";

    public final static String GMUPAGE = "gmupage";

    Context hostContext;

    protected TextView mNameTV;// 名字
    protected TextView mCodeTV;// 代码
    protected TextView mPriceTV;// 现价
    protected TextView mChangeTV;// 涨跌额
    protected TextView mPercentTV;// 涨跌幅
    /**
     * Holds what inflate returns when this widget is the root, which is the widget itself. It is
     * non-null only for index and custom layouts, and later acts as the flag that colors the price
     * and clears the background.
     */
    private View quoteItemView;
    /**
     * Set only for the lists layout, by the same inflate call that returns this widget.
     */
    private View listItemView;

    private TextView leadStockNameTV;
    private TextView leadStockChangeTV;
    private TextView leadStockPercentTV;
    private TextView futureDisplayTV;
    private TextView marketFlagTV;
    private TextView busiIcon1TV;
    private TextView busiIcon2TV;

    private String displayType; // 显示类型
    /**
     * When true, setRealtimeViewModel leaves the colors of the change, percent and lead-stock
     * price views untouched instead of applying up/down colors.
     */
    private boolean isChangeCharts = false;

    /**
     * Integer.MIN_VALUE means not set: name and code keep their styled or layout color, and normal
     * text falls back to the resource color.
     */
    private int nameColor = Integer.MIN_VALUE;
    private int codeColor = Integer.MIN_VALUE;
    private int normalColor = Integer.MIN_VALUE;

    /**
     * Font overrides parsed from the style JSON. The third-column group is applied to both the
     * change view and the percent view.
     */
    private float nameFontSize = -1;
    private int nameFontColor = Integer.MIN_VALUE;
    private String nameFontWeight = "non";
    private float codeFontSize = -1;
    private int codeFontColor = Integer.MIN_VALUE;
    private String codeFontWeight = "non";
    private float priceFontSize = -1;
    private int priceFontColor = Integer.MIN_VALUE;
    private String priceFontWeight = "non";
    private float thirdFontSize = -1;
    private int thirdFontColor = Integer.MIN_VALUE;
    private String thirdFontWeight = "non";
    /**
     * Filled only by setNonGmuStyleParam; -1 means no height was given.
     */
    private int listItemHeight = -1;

    /**
     * 未使用
     */
    private int reservedIntE = Integer.MIN_VALUE;

    /**
     * 未使用
     */
    private int reservedIntF = Integer.MIN_VALUE;

    /**
     * 未使用
     */
    private int reservedIntG = Integer.MIN_VALUE;

    /**
     * 是否显示市场标识
     */
    private boolean showMarketTags = true;

    /**
     * 是否显示业务标识图标
     */
    private boolean showSpecialTags = true;

    /**
     * Kept as passed to setStyle, null included; its values are copied into the font fields by
     * setStyleParam.
     */
    private JSONObject styleJson; //列表样式
    private JSONObject configJson; //配置数据

    public QiiQuoteItemWidget(Context context) {
        super(context);
    }

    public QiiQuoteItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These colors are applied in setRealtimeViewModel and setFuctureShowName on each update,
     * after the style fonts, so nameColor and codeColor win over style colors there. normalColor
     * is also the placeholder color used by resetTextViews.
     */
    public void setColor(int nameColor, int codeColor, int normalColor) {
        this.nameColor = nameColor;
        this.codeColor = codeColor;
        this.normalColor = normalColor;
    }

    /**
     * 设置显示类型并加载对应的布局文件
     *
     * @param displayType 显示类型
     */
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
        // Each call inflates the chosen layout and attaches it to this view. Style setters read by
        // resetTextViews must therefore run before this call for their fonts to show.
        initLayout(getContext());
    }

    public void setIsChangeCharts(boolean isChangeCharts) {
        this.isChangeCharts = isChangeCharts;
    }

    private void initLayout(Context context) {
        hostContext = context;

        setOrientation(LinearLayout.VERTICAL); // 设置成垂直排列

        // Matching ignores case, so "INDEXTILES" and "indexTiles" pick the same layout. The
        // futures layout binds only its display text view, filled through setFuctureShowName or
        // the getFuture view getters.
        if (FUTURETILES.equalsIgnoreCase(displayType)) { // 期货控件
            inflate(context, R.layout.hlqb_widget_qii_quote_future_list_item, this);
            futureDisplayTV = (TextView) this.findViewById(R.id.hlqb_future_list_item_display_tv);
        } else {
            if (INDEXTILES.equalsIgnoreCase(displayType) || CUSTOM.equalsIgnoreCase(displayType)) { // 标准行情布局
                // Since this widget is passed as root, inflate returns the widget itself, not the
                // inflated child.
                quoteItemView = inflate(context, R.layout.hlqb_widget_qii_quote_item, this);
            } else if (BLOCKTILES.equalsIgnoreCase(displayType)) { // 板块布局展示
                inflate(context, R.layout.hlqb_widget_qii_quote_block_item, this);
                // Lead-stock views exist only in the block layout; their being non-null later
                // tells resetTextViews and setRealtimeViewModel to fill them.
                leadStockNameTV = (TextView) findViewById(R.id.lead_stock_name);
                leadStockChangeTV = (TextView) findViewById(R.id.lead_stock_price_change);
                leadStockPercentTV = (TextView) findViewById(R.id.lead_stock_change_percent);
            } else if (LISTS.equalsIgnoreCase(displayType)) { // 标准列表展示
                listItemView = inflate(context, R.layout.hlqb_widget_qii_quote_list_item, this);
                // Market and business tag views exist only in the list layout;
                // setRealtimeViewModel fills them when the matching config flag is on.
                marketFlagTV = (TextView) findViewById(R.id.MyStockMarketTv);
                busiIcon1TV = (TextView) findViewById(R.id.MyStockBusiIcon1);
                busiIcon2TV = (TextView) findViewById(R.id.MyStockBusiIcon2);
            }

            // 非期货布局都包含以下控件ID
            mNameTV = (TextView) this.findViewById(R.id.stock_name);
            // A layout may lack code, price or change views; findViewById then yields null and
            // later code skips those views.
            mCodeTV = (TextView) this.findViewById(R.id.stock_code);
            mPriceTV = (TextView) this.findViewById(R.id.stock_price);
            mChangeTV = (TextView) this.findViewById(R.id.quote_updown);
            mPercentTV = (TextView) this.findViewById(R.id.quote_updown_percent);

            // 重置为默认内容并应用样式
            this.resetTextViews();
        }
    }

    private void resetTextViews() {
        // 默认显示空值占位
        int defColor = this.getNormalTextColor();
        // One placeholder string fills name, price, change, percent and lead-stock views; the code
        // view is not reset here.
        int defStrId = R.string.hlqb_qii_quote_price_null;
        mNameTV.setText(defStrId);
        mNameTV.setTextColor(defColor);
        if (mPriceTV != null) {
            mPriceTV.setText(defStrId);
            mPriceTV.setTextColor(defColor);
        }
        if (mChangeTV != null) {
            mChangeTV.setText(defStrId);
            mChangeTV.setTextColor(defColor);
        }
        if (mPercentTV != null) {
            mPercentTV.setText(defStrId);
            mPercentTV.setTextColor(defColor);
        }
        if (leadStockNameTV != null) {
            leadStockNameTV.setText(defStrId);
            leadStockChangeTV.setText(defStrId);
            leadStockPercentTV.setText(defStrId);
        }

        // Style fonts are applied after the placeholder color, so a configured font color
        // overrides the normal color.
        if (mNameTV != null) {
            if (this.nameFontColor != Integer.MIN_VALUE) {
                mNameTV.setTextColor(nameFontColor);
            }
            if (this.nameFontSize != -1) {
                mNameTV.setTextSize(nameFontSize);
            }
            if (!nameFontWeight.equals("non")) {
                mNameTV.setTypeface(QWQuoteBase.getTypefaceByString(nameFontWeight));
            }
        }
        if (mCodeTV != null) {
            if (this.codeFontColor != Integer.MIN_VALUE) {
                mCodeTV.setTextColor(codeFontColor);
            }
            if (this.codeFontSize != -1) {
                mCodeTV.setTextSize(codeFontSize);
            }
            if (!codeFontWeight.equals("non")) {
                mCodeTV.setTypeface(QWQuoteBase.getTypefaceByString(codeFontWeight));
            }
        }
        if (mPriceTV != null) {
            if (this.priceFontColor != Integer.MIN_VALUE) {
                mPriceTV.setTextColor(priceFontColor);
            }
            if (this.priceFontSize != -1) {
                mPriceTV.setTextSize(priceFontSize);
            }

            if (!priceFontWeight.equals("non")) {
                mPriceTV.setTypeface(QWQuoteBase.getTypefaceByString(priceFontWeight));
            }
        }
        if (mChangeTV != null) {
            if (this.thirdFontColor != Integer.MIN_VALUE) {
                mChangeTV.setTextColor(thirdFontColor);
            }
            if (this.thirdFontSize != -1) {
                mChangeTV.setTextSize(thirdFontSize);
            }

            if (!thirdFontWeight.equals("non")) {
                mChangeTV.setTypeface(QWQuoteBase.getTypefaceByString(thirdFontWeight));
            }
        }
        if (mPercentTV != null) {
            if (this.thirdFontColor != Integer.MIN_VALUE) {
                mPercentTV.setTextColor(thirdFontColor);
            }
            if (this.thirdFontSize != -1) {
                mPercentTV.setTextSize(thirdFontSize);
            }
            if (!thirdFontWeight.equals("non")) {
                mPercentTV.setTypeface(QWQuoteBase.getTypefaceByString(thirdFontWeight));
            }
        }
    }

    public void setNormalTextColor(int normalColor) {
        this.normalColor = normalColor;
    }

    /**
     * Returns the color from setColor or setNormalTextColor, else the resource color.
     */
    private int getNormalTextColor() {
        if (this.normalColor != Integer.MIN_VALUE) {
            return this.normalColor;
        } else {
            return getResources().getColor(R.color.hlqb_qii_quote_nomal_text_color);
        }
    }

    /**
     * 获取期货 图片 view
     */
    public ImageView getFutureImageView() {
        // Looks the view up on each call and returns null when the inflated layout has no view
        // with this id.
        return (ImageView) findViewById(R.id.hlqb_future_list_item_display_iv);
    }

    /**
     * 获取期货 文字 view
     */
    public TextView getFutureTextView() {
        return (TextView) findViewById(R.id.hlqb_future_list_item_display_tv);
    }

    /**
     * 设置行情显示
     */
    public void setRealtimeViewModel(RealtimeViewModel viewModel, String sortKey) {
        // A null model or stock leaves the row as it was, placeholders included.
        if (viewModel == null) {
            return;
        }

        Stock stock = viewModel.getStock();
        if (stock == null) {
            return;
        }

        if (quoteItemView != null) {
            // Clears this widget's own background, since quoteItemView is the widget itself.
            quoteItemView.setBackgroundDrawable(null);
        }

        String name = stock.getStockName();
        // A null name shows "--"; otherwise surrounding spaces are trimmed.
        name = name != null ? name.trim() : "--";
        mNameTV.setText(name);
        if (this.nameColor != Integer.MIN_VALUE) {
            mNameTV.setTextColor(nameColor);
        }

        if (mCodeTV != null) {
            mCodeTV.setText(QWQuoteBase.getDisplayCode(stock));
            if (this.codeColor != Integer.MIN_VALUE) {
                try {
                    mCodeTV.setTextColor(codeColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        float nowPrice = viewModel.getNewPrice();
        float preClosePrice = viewModel.getPreClosePrice();
        // For futures the baseline becomes the previous settlement, which drives both the color
        // and the "+" sign below. Example: new 3520, settlement 3500, close 3530 counts as a rise
        // and gets "+", though the price is under the close.
        if (QWQuoteBase.isFuture(viewModel.getStock())) {
            // 期货的涨跌需要与昨结算价比较
            preClosePrice = viewModel.getFuturesPrevSettlement();
        }

        int color = QWColorUtils.getColor(nowPrice, preClosePrice);

        if (mPriceTV != null) {
            mPriceTV.setText(QWFormatUtils.formatPrice(stock, nowPrice));
            // Only index and custom layouts color the price by direction; block and list layouts
            // show it in the normal color.
            if (quoteItemView != null) {
                mPriceTV.setTextColor(color);
            } else {
                mPriceTV.setTextColor(this.getNormalTextColor());
            }
        }
        // Tags are drawn only when the config allows them and the list layout provided the views.
        if (marketFlagTV != null && this.showMarketTags) {
            QWQuoteBase.setMarketFlag(getContext().getResources(), marketFlagTV, stock);
        }

        if (this.showSpecialTags && busiIcon1TV != null && busiIcon2TV != null) {
            QWQuoteBase.setBusiFlag(getContext().getResources(), busiIcon1TV, busiIcon2TV, stock,false);
        }

        if (mPercentTV != null) { // 表明是 百分比涨跌幅
            String changedRateStr = "";
            int stopWords = 0;
            // 排序字段包含三种类型    
            // 一种涨跌幅，一种涨跌额，一种换手率
            // 显示需要根据不同的排序字段显示不同内容    
            if (!TextUtils.isEmpty(sortKey)) {
                // An empty key, or one getSortType does not map, falls back to the signed percent.
                QWQuoteBase.SORT sortType = QWQuoteBase.getSortType(sortKey);
                if (sortType != null) {
                    if (sortType == QWQuoteBase.SORT.PRICE_CHANGE_PERCENT) {// 涨跌幅    
                        String changePercent = viewModel.getPriceChangePercent();
                        // "+" is prepended only when the price is strictly above the baseline. For
                        // example, 10.5 over 10.0 turns "5.00%" into "+5.00%"; an equal price adds
                        // nothing.
                        changedRateStr = nowPrice > preClosePrice ? "+" + changePercent : changePercent;
                    } else if (sortType == QWQuoteBase.SORT.PRICE_CHANGE) {// 涨跌额
                        // Change amount and turnover ratio are shown as returned, with no sign
                        // added.
                        changedRateStr = viewModel.getPriceChange();
                    } else if (sortType == QWQuoteBase.SORT.CHANGE_HAND_RATIO) {// 换手率
                        changedRateStr = viewModel.getChangedHandRatio();
                    } else {
                        String changePercent = viewModel.getPriceChangePercent();
                        changedRateStr = nowPrice > preClosePrice ? "+" + changePercent : changePercent;
                    }
                } else {
                    String changePercent = viewModel.getPriceChangePercent();
                    changedRateStr = nowPrice > preClosePrice ? "+" + changePercent : changePercent;
                }

            } else {
                String changePercent = viewModel.getPriceChangePercent();
                changedRateStr = nowPrice > preClosePrice ? "+" + changePercent : changePercent;
            }

            // Trade status 7 or 21 overrides the text chosen above and sets white text, even when
            // isChangeCharts is true.
            if (7 == viewModel.getTradeStatus() || 21 == viewModel.getTradeStatus()) {
                // 若股票停牌显示停牌
                changedRateStr = "停牌";
                stopWords = QWColorUtils.COLOR_WHITE;
                mPercentTV.setText(changedRateStr);
                mPercentTV.setTextColor(stopWords);
            } else {
                mPercentTV.setText(changedRateStr);
                // With isChangeCharts set, the percent keeps its current color.
                if (!isChangeCharts) {
                    mPercentTV.setTextColor(color);
                }
            }
        }

        if (mChangeTV != null) { // 表明是 涨跌额
            // The change view shows the price change with the same "+" rule whatever the sort key
            // is.
            String changePrice = nowPrice > preClosePrice ? "+" + viewModel.getPriceChange() : viewModel.getPriceChange();
            mChangeTV.setText(changePrice);
            if (!isChangeCharts) {
                mChangeTV.setTextColor(color);
            }
        }

        // 板块有涨幅领先股票
        if (leadStockNameTV != null) {
            ArrayList<Realtime> realtimes = viewModel.getRiseLeadingStocks();

            // A missing or empty leader list leaves the lead-stock views as they were, which after
            // a fresh layout means placeholders.
            if (realtimes != null && !realtimes.isEmpty()) {
                int color1 = getResources().getColor(R.color.hlqb_qii_quote_label);
                // 此处只展示领先股票中第一只
                Realtime realtime = realtimes.get(0);
                //名字 
                String leadName = realtime.getName();
                leadName = leadName != null ? leadName.trim() : leadName;
                leadStockNameTV.setText(leadName);
                // 现价
                leadStockChangeTV.setText(QWFormatUtils.formatPrice(stock, realtime.getNewPrice()));
                // 涨跌幅
                String leadPercentChange = realtime.getPriceChangePrecent();
                // The leader's price is formatted with the block's Stock, not the leader's. Its
                // color and sign compare the leader's own new price with its own previous close,
                // with no settlement rule.
                int leadColor = QWColorUtils.getColor(realtime.getNewPrice(), realtime.getPreClosePrice());
                leadPercentChange = realtime.getNewPrice() > realtime.getPreClosePrice() ? "+" + leadPercentChange : leadPercentChange;
                leadStockPercentTV.setText(leadPercentChange);
                // The leader's name gets the normal color whether or not isChangeCharts is set.
                int normalColor = this.getNormalTextColor();
                leadStockNameTV.setTextColor(normalColor);
                if (!isChangeCharts) {
                    leadStockChangeTV.setTextColor(leadColor);
                    leadStockPercentTV.setTextColor(leadColor);
                }
            }
        }
    }

    /**
     * 设置期货显示名称
     */
    public void setFuctureShowName(String futureShowName) {
        // Takes effect only after the futures layout is inflated; nameColor from setColor
        // overrides the layout color.
        if (futureDisplayTV != null) {
            futureDisplayTV.setText(futureShowName);
            if (this.nameColor != Integer.MIN_VALUE) {
                futureDisplayTV.setTextColor(nameColor);
            }
        }
    }


    public void setStyle(JSONObject style) {
        // Parsed at once, but the fonts reach the text views only when resetTextViews runs, on the
        // next setDisplayType.
        this.styleJson = style;

        setStyleParam(style);
    }

    public void setConfig(JSONObject config) {
        // A null config keeps the previous flags, and absent keys keep current values, which start
        // true. A non-boolean value throws JSONException, which is printed; any flag read before
        // it stays applied.
        if (config != null) {
            this.configJson = config;

            try {
                if (configJson.has("showMarketTags")) {
                    this.showMarketTags = configJson.getBoolean("showMarketTags");
                }
                if (configJson.has("showSpecialTags")) {
                    this.showSpecialTags = configJson.getBoolean("showSpecialTags");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    // 读取列表项高度参数
    public void setNonGmuStyleParam(HashMap<String, String> paramMap) {
        // A null map, a missing key, or a value Integer.valueOf cannot parse (null included)
        // leaves listItemHeight unchanged; "48" sets 48.
        try {
            if (paramMap == null) {
                return;
            }

            if (paramMap.containsKey("listitemheight")) {
                this.listItemHeight = Integer.valueOf(paramMap.get("listitemheight")).intValue();
            }
        } catch (Exception e) {
            return;
        }
    }

    private void setStyleParam(JSONObject style) {
        if (style == null) {
            return;
        }

        try {
            // Each font group and each size, color and weight key is optional. Sizes are read as
            // integers and later passed to TextView.setTextSize, which treats them as scaled
            // pixels. Colors go through Color.parseColor, e.g. "#FF0000".
            if (style.has("listStockNameFont")) {
                JSONObject stockNameJson = style.getJSONObject("listStockNameFont");
                if (stockNameJson.has("size")) {
                    this.nameFontSize = stockNameJson.getInt("size");
                }
                if (stockNameJson.has("color")) {
                    this.nameFontColor = Color.parseColor(stockNameJson.getString("color"));
                }
                if (stockNameJson.has("weight")) {
                    this.nameFontWeight = stockNameJson.getString("weight");
                }
            }
            if (style.has("listStockCodeFont")) {
                JSONObject stockCodeJsonJson = style.getJSONObject("listStockCodeFont");
                if (stockCodeJsonJson.has("size")) {
                    this.codeFontSize = stockCodeJsonJson.getInt("size");
                }
                if (stockCodeJsonJson.has("color")) {
                    this.codeFontColor = Color.parseColor(stockCodeJsonJson.getString("color"));
                }
                if (stockCodeJsonJson.has("weight")) {
                    this.codeFontWeight = stockCodeJsonJson.getString("weight");
                }
            }
            if (style.has("listStockPriceFont")) {
                JSONObject priceCodeJson = style.getJSONObject("listStockPriceFont");
                if (priceCodeJson.has("size")) {
                    this.priceFontSize = priceCodeJson.getInt("size");
                }
                if (priceCodeJson.has("color")) {
                    this.priceFontColor = Color.parseColor(priceCodeJson.getString("color"));
                }
                if (priceCodeJson.has("weight")) {
                    this.priceFontWeight = priceCodeJson.getString("weight");
                }
            }
            if (style.has("listThirdColumnFont")) {
                JSONObject thirdJson = style.getJSONObject("listThirdColumnFont");
                if (thirdJson.has("size")) {
                    this.thirdFontSize = thirdJson.getInt("size");
                }
                if (thirdJson.has("color")) {
                    this.thirdFontColor = Color.parseColor(thirdJson.getString("color"));
                }
                if (thirdJson.has("weight")) {
                    this.thirdFontWeight = thirdJson.getString("weight");
                }
            }
        } catch (JSONException e) {
            // A JSONException stops parsing at that key; fields read before it keep their new
            // values.
            e.printStackTrace();
        }
    }
}
