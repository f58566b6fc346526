/*
 * Holds the ARGB color ints used for quote text, trend charts and K-line charts, and picks the
 * rise, fall or unchanged text color for a price. Most fields are mutable statics shared by every
 * caller. setPriceColor overwrites COLOR_RED, COLOR_GREEN and COLOR_WHITE. Both getColor overloads
 * read those fields at call time, so a later setPriceColor changes what they return.
 */
package com.wellebex.quotewidget.utils;

/**
 * 方法描述：股票相关颜色数值
 */
public class QWColorUtils {

    // 左侧数据标签颜色
    public static final int LEFT_DATA_COLOR = 0xFF000000;

    // 股票颜色，字体颜色红
    public static int COLOR_RED = 0xFFD61100;

    // 股票颜色，字体颜色绿
    public static int COLOR_GREEN = 0xFF2D8133;
    public static int COLOR_BLUE = 0xFF97D9FC;
    /**
     * getColor returns this for a zero or unchanged price, and setPriceColor can replace it.
     */
    public static int COLOR_WHITE = 0xFFA3A3A3;

    // 走势图昨收线颜色-湛蓝色
    public static int TREND_PRICE_LINE_COLOR = 0xFF3B7FED;

    public static int TREND_PRICE_LINE_COLOR_BG = 0x4CEEF6FF;

    public static int KLINE_PRICE_LINE_COLOR_BG = 0xDDFFFFFF;

    // 走势图阴影边框颜色
    public static int TREND_FOCUSDATA_BORDER_COLOR = 0xFF69889E;

    // 走势图阴影背景颜色
    public static int TREND_FOCUSDATA_BG_COLOR = 0xFF00BBFF;

    // 走势图阴影当前价格背景边框颜色--浅灰色
    public static int TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE = 0xFFCCCCCC;

    // 走势图阴影当前价格背景颜色--白色
    public static int TREND_FOCUSDATA_CUR_PRICE_BG_COLOR = 0xFFFFFFFF;

    // 走势图阴影当前价格颜色--深灰色
    public static int TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR = 0xFF666666;

    public static int TREND_AVERAGE_LINE_COLOR = 0xFFFFC436;

    public static int BORDER_COLOR = 0xFFDDDDDD;

    public static int FOCUS_LINE_COLOR = 0xFF666666;

    // 成交额颜色
    public static int AMOUNT_COLOR = 0xFFFFBB22;

    public static int UPDOWN_COLOR[] = new int[]{0xFFF00000, 0xFF32A647, 0xFF666666};

    // K线数据时间文本颜色
    public static int DATE_COLOR = 0xBB000000;

    // K线选中线数据时间文本颜色
    public static int K_FOCUS_DATE_COLOR = 0xFF91A5C6;

    // K线数据时间文本颜色
    public static int K_DATE_COLOR = 0xFF666666;

    // K线背景颜色
    public static int K_BG_COLOR = 0xFF132155;

    // 均线颜色
    public static int MA_COLOR[] = new int[]{0xFF2E84E6, 0xFF999999, 0xFFFAA418, 0xFF999999, 0xFFBD10E0, 0xFF999999, 0xFF54B265, 0xFF999999
            , 0xFF233CAB, 0xFF999999, 0xFF9D4D4D, 0xFF999999};

    // 走势图图表区域背景颜色
    public static int TREND_BG_COLOR = 0xFF132155;

    public static int OPENCLOSE_COLOR = 0xFF1F518A;

    // 走势图字符标签颜色-灰色
    public static int CHAR_COLOR = 0xFF494949;

    // 技術指標線顏色
    public static int TECHNICAL_INDICATOR_COLOR[] = new int[]{0xFF2E84E6, 0xFFFAA418, 0xFFBD10E0};

    /**
     * 方法描述：根据目前价格和昨日收盘价获取字体颜色
     */
    public static int getColor(float curPrice, float yesPrice) {
        // This starting value is always replaced by one of the branches below.
        int color = COLOR_RED;
        // A current price of exactly zero (-0 included) gives COLOR_WHITE whatever yesPrice is,
        // before any comparison is made.
        if (curPrice == (float) 0) {
            color = COLOR_WHITE;
        } else {
            // Float.compare orders NaN above every other value, so a NaN price against a normal
            // close counts as a rise. For example, getColor(10.5f, 10.2f) gives compareResult > 0
            // and COLOR_RED, while getColor(9.8f, 10.2f) gives COLOR_GREEN.
            int compareResult = Float.compare(curPrice, yesPrice);
            if (compareResult > 0) {
                color = COLOR_RED;
            } else if (compareResult == 0) {
                color = COLOR_WHITE;
            } else {
                color = COLOR_GREEN;
            }
        }
        return color;
    }

    /**
     * 方法描述：根据目前价格和昨日收盘价获取字体颜色
     */
    public static int getColor(double curPrice, double yesPrice) {
        int color = COLOR_RED;
        if (curPrice == 0) {
            color = COLOR_WHITE;
        } else {
            // Same rule as the float overload, using Double.compare; for example, 10.0 against
            // 10.0 gives 0 and COLOR_WHITE.
            int compareResult = Double.compare(curPrice, yesPrice);
            if (compareResult > 0) {
                color = COLOR_RED;
            } else if (compareResult == 0) {
                color = COLOR_WHITE;
            } else {
                color = COLOR_GREEN;
            }
        }
        return color;
    }

    /**
     * 方法描述：设置股票颜色，传入Integer.MIN_VALUE的颜色保持不变
     */
    public static void setPriceColor(int colorRed, int colorGreen, int colorWhite) {
        // Integer.MIN_VALUE is the keep-current value, so that exact int can never be set as a
        // color. For example, setPriceColor(x, Integer.MIN_VALUE, Integer.MIN_VALUE) changes only
        // COLOR_RED.
        if (colorRed != Integer.MIN_VALUE) {
            QWColorUtils.COLOR_RED = colorRed;
        }
        if (colorGreen != Integer.MIN_VALUE) {
            QWColorUtils.COLOR_GREEN = colorGreen;
        }
        if (colorWhite != Integer.MIN_VALUE) {
            QWColorUtils.COLOR_WHITE = colorWhite;
        }
    }

}
