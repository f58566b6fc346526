/*
 * Turns raw quote values into display strings. Prices and price changes use a decimal count looked
 * up per market in QWQuoteBase.sMarketTypeMap. Large amounts and volumes are scaled into 万, 亿 or
 * 千亿 units, and packed integer or digit-string times become colon-separated text. Most numeric
 * output uses the shared static DECIMALFORMATS entries (index = decimal count), either directly or
 * through format, so their HALF_UP rounding applies throughout. stringAmountReturnLNumberValue
 * turns unit text back into a long.
 */
package com.wellebex.quotewidget.utils;

import android.text.TextUtils;

import com.wellebex.quotewidget.item.Stock;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 方法描述：股推数据格式化管理类
 */
public class QWFormatUtils {

    // 市场类型缓存文件名
    public static final String DATA_MARKET_TYPE_FILE_NAME = "data_market_type";
    // 市场列表缓存文件名
    public static final String DATA_MARKET_ITEM_FILE_NAME = "data_marketItem";
    /**
     * Pads to at least two digits, so formatTime shows 9 as "09". It is set in the static block
     * below.
     */
    static DecimalFormat twoDigitFormat;
    // 0--整数 1--1位小数 2--2位小数 ...
    public static final DecimalFormat[] DECIMALFORMATS;
    /**
     * The % pattern multiplies by 100, so 0.0123f becomes "1.23%". No rounding mode is set here,
     * so DecimalFormat's default HALF_EVEN applies.
     */
    private static DecimalFormat percentFormat = new DecimalFormat("0.00%");

    static {
        // Seven patterns, where index 0 to 6 equals the number of fraction digits; format treats
        // any other index as out of range.
        DECIMALFORMATS = new DecimalFormat[]{new DecimalFormat("#0"), new DecimalFormat("#0.0"),
                new DecimalFormat("#0.00"), new DecimalFormat("#0.000"),
                new DecimalFormat("#0.0000"), new DecimalFormat("#0.00000"),
                new DecimalFormat("#0.000000"),};
        for (int i = 0; i < DECIMALFORMATS.length; i++) {
            // HALF_UP rounds ties away from zero. For example, 0.125 at index 2 gives "0.13",
            // where the default HALF_EVEN would give "0.12".
            DECIMALFORMATS[i].setRoundingMode(RoundingMode.HALF_UP);
        }
        twoDigitFormat = new DecimalFormat("#00");
    }

    /**
     * 方法描述：格式化时间数字，如1030
     */
    public static String formatTime(int time) {
        // Splits an HHMM integer: 1030 gives "10:30", and 930 gives 9 and 30, shown as "09:30".
        return twoDigitFormat.format(time / 100) + ":"
                + twoDigitFormat.format(time % 100);
    }

    /**
     * 方法描述：格式化股票价格
     */
    public static String formatPrice(String codeType, float price) {
        // An unknown or empty code type falls back to 2 decimals. A precision outside 0..6 makes
        // format print the raw float.
        int precision = getPricePrecision(codeType);
        return format(precision, price);
    }

    /**
     * 方法描述：格式化股票价格
     */
    public static String formatPrice(Stock stock, float price) {
        String priceFormat = "--";
        // A null stock or a price of exactly zero shows the placeholder "--" instead of a number.
        if (stock != null && price != 0f) {
            priceFormat = formatPrice(stock.getCodeType(), price);
        }

        return priceFormat;
    }

    /**
     * 方法描述：格式化数字 index对应的是decimalFormatArray下标，0--整数 1--1位小数 2--2位小数 ...
     */
    public static String format(int index, float value) {
        String formatStr;
        // An out-of-range index prints the float's own text; for example, format(7, 1.5f) gives
        // "1.5".
        if (index < 0 || index >= DECIMALFORMATS.length) {
            formatStr = String.valueOf(value);
        } else {
            formatStr = DECIMALFORMATS[index].format(value);
        }

        return formatStr;
    }

    //格式化带有"万","亿","千亿"单位的数字
    private static String formatWithUnit(String valueStr, int decimalCount, String unit) {
        String result = "--";
        if (!TextUtils.isEmpty(valueStr)) {
            // Callers pass one more digit than they want shown, so decimalCount - 1 is the
            // fraction-digit index, and the final rounding happens here. Non-numeric text makes
            // Float.parseFloat throw NumberFormatException.
            result = format(decimalCount - 1, Float.parseFloat(valueStr)) + unit;
        }
        return result;
    }

    /**
     * 方法描述：根据小数点位数截取数位,移植行情层代码 decimalCount最多6位小数
     */
    public static String numberToStringWithUnit(String value, int decimalCount) {
        // Trace for "123456789" with decimalCount 2: extLength is 3, pointIndex 9 falls in the 亿
        // range and becomes 1, str1 is "1", str2 is "234", value becomes "1.234", and
        // formatWithUnit rounds it to "1.23亿".
        int extLength = decimalCount + 1;//若保留2位小数，则截取2+1位。如123456789截取为1.23亿
        String result = value;
        // Text ending in "-", such as the "--" placeholder, is returned unchanged.
        if (!value.endsWith("-")) {
            String unit = "";
            int pointIndex = value.indexOf(".");
            if (pointIndex < 0) {
                pointIndex = value.length();
            }
            // pointIndex counts every character before the point, a leading "-" included. A count
            // of 5 to 8 gives 万 and moves the point 4 places left. A count of 9 to 11 gives 亿 and
            // moves it 8 left. A count of 12 or more gives 千亿 and moves it 11 left. Under 5 keeps
            // no unit.
            if (pointIndex >= 5) {
                if (pointIndex < 9) {
                    pointIndex -= 4;
                    unit = "万";
                } else if (pointIndex < 12) {
                    pointIndex -= 8;
                    unit = "亿";
                } else {
                    pointIndex -= 11;
                    unit = "千亿";
                }
            }
            String str1 = value.substring(0, pointIndex);
            String str2 = "";
            if (extLength > 0) {
                // With no fraction digits after the moved point, extLength zeros are used; for
                // example, "12" with decimalCount 2 becomes "12.000" and then "12.00".
                if (value.length() == pointIndex) {
                    for (int i = 0; i < extLength; i++) {
                        str2 += "0";
                    }
                } else if (value.substring(pointIndex).replace(".", "").length() <= extLength) {
                    // 截取位数不足,补充0
                    str2 = value.substring(pointIndex).replace(".", "");
                    for (int i = str2.length(); i < extLength; i++) {
                        str2 += "0";
                    }
                } else {
                    // Cuts to extLength digits without rounding. Dropping the dot lets digits
                    // moved past the point join the original fraction; for example, "12345.67"
                    // with 万 gives "2345.67" and then "234567".
                    str2 = value.substring(pointIndex).replace(".", "").substring(0, extLength);
                }
            }
            // str2 is empty only when decimalCount is negative, and then the integer part is used
            // alone.
            if (str2.length() > 0) {
                value = str1 + "." + str2;
            } else {
                value = str1;
            }

            // Passing extLength makes formatWithUnit use index decimalCount. Above 6 that index is
            // out of range, and the unrounded float text is printed.
            result = formatWithUnit(value, extLength, unit);
        }
        return result;
    }

    /**
     * 格式化百分比
     */
    public static String formatPercent(float value) {
        return percentFormat.format(value);
    }

    /**
     * 方法描述：格式化大数，绝对值小于十万时保留2位小数，否则带单位显示
     */
    public static String formatBigDouble(float value) {
        String numberStr;
        // 浮点数 0 判断
        if (0f == value) {
            numberStr = "--";
        } else if (Math.abs(value) < 100000) {
            // Below 100000 in magnitude the value gets two decimals and no unit; for example,
            // -1234.5f gives "-1234.50".
            numberStr = format(2, value);
        } else {
            // For example, 123456f goes on to formatBigNumber and gives "12.35万".
            numberStr = formatBigNumber(value);
        }

        return numberStr;
    }

    /**
     * 格式化大数，按大小带"万","亿","千亿"单位显示
     */
    public static String formatBigNumber(float value) {
        // 浮点数 0 判断
        String formatStr;
        if (0f == value) {
            formatStr = "--";
        } else {
            String valueSign = "";
            // 浮点数小于 0 判断
            if (value < -1E-5) {
                // Only values below -1E-5 lose their sign here and get it back afterwards, so the
                // unit tiers below see the magnitude.
                valueSign = "-";
                value = Math.abs(value);
            }
            String temp = String.valueOf(value);
            // The tiers are: under 1e5 a whole number, under 1e8 divided by 1e4 with 万, under 1e11
            // divided by 1e8 with 亿, and otherwise divided by 1e11 with 千亿. For example,
            // 250000000f gives "2.50亿". Unlike numberToStringWithUnit, values from 10000 to 99999
            // get no unit here.
            if (value < 100000) {
                formatStr = DECIMALFORMATS[0].format(value);
            } else if (value < 100000000) {
                formatStr = DECIMALFORMATS[2].format(value / 10000) + "万";
            } else if (value < 1E11) {
                formatStr = DECIMALFORMATS[2].format(value / 100000000) + "亿";
            } else {
                formatStr = DECIMALFORMATS[2].format(value / 1E11) + "千亿";
            }
            formatStr = valueSign + formatStr;
        }
        return formatStr;
    }

    /**
     * sTime 格式如93012905
     *
     * 返回如 9:30:1290 的格式
     */
     public static String formatFenbiTime(String sTime) {
     String timeString = "00:00:00";
     if (sTime == null || sTime.length() == 0) {
     return timeString;
     }
     // Integer division by 10^7 keeps the digits before the last seven; for example, "93012905"
     // gives hour "9". Long.valueOf throws NumberFormatException on non-digit text.
     String hour = String.valueOf((Long.valueOf(sTime).longValue())/10000000);//hour为小时，1位或者2位，如[9]
     int index = hour.length();//截取点
     // A zero hour moves the start back to 0; for example, "3012905" gives "0:30:1290".
     if(hour.equals("0")){//如果hour=="0"，则index = 0
        index--;
     }
     // Java evaluates arguments left to right, so each substring starts at the old index and the
     // assignment advances it for the next read. The string needs index + 6 characters, or
     // substring throws.
     String minute = sTime.substring(index, index = index + 2);//得到如[30]
     String second = sTime.substring(index, index = index + 4);//得到如[1290]

     return timeString = hour + ":" + minute + ":" + second;
     }

    /**
     * 逐笔时间格式化，如92345790或9234578，返回 时:分:秒 的形式
     */
    public static String formatZhubiTime(String sTime) {
        String timeString = "00:00:00";

        String time = sTime;
        if ((time == null) || time.equals("0") || (time.length() == 0)) {
            return timeString;
        }

        /*时间如92345790，或者9234578*/
        String second = "";
        // Long.valueOf throws NumberFormatException on non-digit text.
        long tempTime = Long.valueOf(time);
        // 逐位去掉末位数字，直到剩下小时数
        long ssttttt = (tempTime / 10);
        // Drops trailing digits until the value is at most 23, and that value is taken as the
        // hour. For example, 92345790 goes 9234579, 923457 and on down to 9, while 12345678 stops
        // at 12.
        while (ssttttt > 23) {
            ssttttt = ssttttt / 10;
        }
        second = String.valueOf(ssttttt);
        int index = second.length();

        String hour = "";
        // A string shorter than seven characters gets hour "0", and reading starts one place
        // earlier.
        if (time.length() < 7) {
            hour = "0";//为了确定hour，位数要足
            index--;
        } else {
            hour = second;
        }
        // A one-digit hour is zero-padded, and digits after the two second digits are ignored. For
        // example, "92345790" and "9234578" both give "09:23:45", and "12345678" gives "12:34:56".
        if (ssttttt < 10) {
            String minute = time.substring(index, index = index + 2);//得到如[30]
            String msecond = time.substring(index, index + 2);//得到如[12]

            String tempTimeString = "0" + hour + ":" + minute + ":" + msecond;
            timeString = tempTimeString;
        } else {
            String minute = time.substring(index, index = index + 2);//得到如[30]
            String msecond = time.substring(index, index + 2);//得到如[12]
            String tempTimeString = hour + ":" + minute + ":" + msecond;
            timeString = tempTimeString;
        }

        return timeString;
    }

    /**
     * 方法描述：格式化字符串手数
     */
    public static String formatStockVolume(Stock stock, float vol) {
        String str = "--";
        if (0f != vol) {
            str = formatBigNumber(vol);

            // FUTURE_STOCK and UNDEFINED get no suffix, CN_STOCK and NEEQ_STOCK get 手, and every
            // other category gets 股. getStockCategory is evaluated again for each comparison.
            if (QWQuoteBase.getStockCategory(stock) == QWQuoteBase.StockCategory.FUTURE_STOCK
                    || QWQuoteBase.getStockCategory(stock) == QWQuoteBase.StockCategory.UNDEFINED) {

            } else if (QWQuoteBase.getStockCategory(stock) == QWQuoteBase.StockCategory.CN_STOCK
                    || QWQuoteBase.getStockCategory(stock) == QWQuoteBase.StockCategory.NEEQ_STOCK) {
                str = str + "手";
            } else {
                str = str + "股";
            }

        }
        return str;
    }

    /**
     * 把带单位的成交量字符串转换为数值
     */
    public static long stringAmountReturnLNumberValue(String vol) {
        long str = 0;
        if (!TextUtils.isEmpty(vol)) {
            // Longer units are tested first, because "万亿" also contains "亿" and "万", and "千亿"
            // contains "亿". A different order would scale by the wrong power.
            if (vol.contains("万亿")) {
                vol = vol.replace("万亿", "");
                // The product is computed in float, so the result keeps only about seven
                // significant digits before the cast to long; for example, "1.5亿" gives 150000000.
                str = (long) (Float.parseFloat(vol) * (long) 1e12);
            } else if (vol.contains("千亿")) {
                vol = vol.replace("千亿", "");
                str = (long) (Float.parseFloat(vol) * (long) 1e11);
            } else if (vol.contains("亿")) {
                vol = vol.replace("亿", "");
                str = (long) (Float.parseFloat(vol) * (long) 1e8);
            } else if (vol.contains("万")) {
                vol = vol.replace("万", "");
                str = (long) (Float.parseFloat(vol) * (long) 1e4);
            } else {
                // The "--" placeholder reads as 0. Other text without a unit is parsed and
                // truncated toward zero, and unparseable text throws NumberFormatException.
                if (vol.contains("--")) {
                    vol = "0";
                }
                str = (long) Float.parseFloat(vol);
            }
        }
        return str;
    }

    /**
     * 方法描述：根据小数点位数截取数位,移植行情层代码 decimalCount最多6位小数
     */
    public static String numberToStringWithUnit2(String value, int decimalCount) {
        int extLength = decimalCount + 1;//若保留2位小数，则截取2+1位。如123456789截取为1.23亿
        String result = value;
        // Unlike numberToStringWithUnit, null or empty input returns "--" here.
        if (TextUtils.isEmpty(result)) {
            result = "--";
            return result;
        }
        // Thousands separators are removed before counting digits; for example, "1,234,567" with
        // decimalCount 2 becomes "1234567", then "123.456", and finally "123.46万".
        if (result.contains(",")) {
            result = result.replace(",", "");
        }
        value = result;
        if (!value.endsWith("-")) {
            String unit = "";
            int pointIndex = value.indexOf(".");
            if (pointIndex < 0) {
                pointIndex = value.length();
            }
            if (pointIndex >= 5) {
                if (pointIndex < 9) {
                    pointIndex -= 4;
                    unit = "万";
                } else if (pointIndex < 12) {
                    pointIndex -= 8;
                    unit = "亿";
                } else {
                    pointIndex -= 11;
                    unit = "千亿";
                }
            }
            String str1 = value.substring(0, pointIndex);
            String str2 = "";
            if (extLength > 0) {
                if (value.length() == pointIndex) {
                    for (int i = 0; i < extLength; i++) {
                        str2 += "0";
                    }
                } else if (value.substring(pointIndex).replace(".", "").length() <= extLength) {
                    // 截取位数不足,补充0
                    str2 = value.substring(pointIndex).replace(".", "");
                    for (int i = str2.length(); i < extLength; i++) {
                        str2 += "0";
                    }
                } else {
                    str2 = value.substring(pointIndex).replace(".", "").substring(0, extLength);
                }
            }
            if (str2.length() > 0) {
                value = str1 + "." + str2;
            } else {
                value = str1;
            }

            result = formatWithUnit(value, extLength, unit);
        }
        return result;
    }

    /**
     * 方法描述：获取股票价格小数位数
     */
    public static int getPricePrecision(String codeType) {
        // Defaults to 2 decimals when the code type is empty or not in QWQuoteBase.sMarketTypeMap.
        int precision = 2;
        if (!TextUtils.isEmpty(codeType)) {
            // Keys are matched in upper case, with the conversion done in the device's default
            // locale.
            String codeTypeUpper = codeType.toUpperCase(Locale.getDefault());
            if (QWQuoteBase.sMarketTypeMap.containsKey(codeTypeUpper)) {
                precision = QWQuoteBase.sMarketTypeMap.get(codeTypeUpper).getPricePrecision();
            }
        }

        return precision;
    }

    /**
     * 方法描述：格式化股票涨跌额
     */
    public static String formatPriceChange(Stock stock, float priceChange) {
        String priceChangeFormat = "0.00";
        // A null stock or a zero change gives "0.00" rather than the "--" that formatPrice
        // returns.
        if (stock != null && priceChange != 0) {
            priceChangeFormat = format(getPricePrecision(stock.getCodeType()), priceChange);
        }

        return priceChangeFormat;
    }


}
