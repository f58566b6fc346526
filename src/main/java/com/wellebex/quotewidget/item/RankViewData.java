/*
 * Builds one display cell for a ranking list from a single quote's realtime snapshot. A caller
 * first stores a RealtimeViewModel with the setter, then asks getRankFieldValue for a column by
 * sort key and gets back a RankResult holding the text, its color and the key it answered. Price
 * columns are colored by comparing each price with a base price, which is the previous close or,
 * for futures, the previous settlement. Name and code columns use the caller's colors, and two
 * percent-string columns are colored by the sign parsed from the text. The helpers below supply
 * the formatted price, the name and the display code, each with a "--" placeholder.
 */
package com.wellebex.quotewidget.item;

import android.graphics.Color;
import android.text.TextUtils;

import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.text.DecimalFormat;

public class RankViewData {
    /**
     * Snapshot every getRankFieldValue call reads from; while it is null, the method and helpers
     * return "--" placeholders instead of data.
     */
    private RealtimeViewModel realTimeViewModel;

    public RealtimeViewModel getRealTimeViewModel() {
        return realTimeViewModel;
    }

    public void setRealTimeViewModel(RealtimeViewModel realTimeViewModel) {
        this.realTimeViewModel = realTimeViewModel;
    }

    /**
     * Maps a column key to its text and color in one switch. The three color arguments use
     * Integer.MIN_VALUE to mean "none given", and most cases then fall back to black. A key not
     * listed in the switch calls no setter, so the result keeps whatever the RankResult
     * constructor leaves in it.
     */
    public RankResult getRankFieldValue(int key, int numberColor, int codeColor, int nameColor) {
        RankResult rankResult = new RankResult();
        // Without a snapshot every column gets the same black "--" cell, and key 0 is returned
        // rather than the key asked for.
        if (realTimeViewModel == null) {
            rankResult.setColor(Color.BLACK);
            rankResult.setValue("--");
            rankResult.setKey(0);
        } else {
            float newPrice = realTimeViewModel.getNewPrice();
            float preClosePrice = realTimeViewModel.getPreClosePrice();
            // For futures the base price becomes the previous settlement, so the up/down colors,
            // the plus sign on change columns and the PRE_CLOSE_PRICE text all compare against
            // settlement instead of the previous close.
            if (QWQuoteBase.isFuture(realTimeViewModel.getStock())) {
                preClosePrice = realTimeViewModel.getFuturesPrevSettlement();
            }
            int tradeStatus = realTimeViewModel.getTradeStatus();
            // Computed once from the latest price against the base and reused by the new price,
            // price change and both change percent columns, so those cells always share one color.
            int color = QWColorUtils.getColor(newPrice, preClosePrice);
            switch (key) {
                case QWQuoteBase.SORT_KEY.STOCK_CODE:
                    // An unset codeColor (Integer.MIN_VALUE) falls back to black; any other int,
                    // including 0, is used as is.
                    rankResult.setColor(codeColor == Integer.MIN_VALUE ? Color.BLACK : codeColor);
                    rankResult.setValue(getShowCode());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.STOCK_CODE);
                    break;
                case QWQuoteBase.SORT_KEY.STOCK_NAME:
                    // The name column takes its color from numberColor, not nameColor; nameColor
                    // only reaches the block name case below.
                    if (numberColor == Integer.MIN_VALUE) {
                        rankResult.setColor(Color.BLACK);
                    } else {
                        rankResult.setColor(numberColor);
                    }
                    rankResult.setValue(getStockNameText());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.STOCK_NAME);
                    break;
                case QWQuoteBase.SORT_KEY.BLOCK_NAME:
                    if (nameColor == Integer.MIN_VALUE) {
                        rankResult.setColor(Color.BLACK);
                    } else {
                        rankResult.setColor(nameColor);
                    }
                    rankResult.setValue(getStockNameText());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.BLOCK_NAME);
                    break;
                // Formatting goes through getPrice, so a snapshot with a null stock shows "--"
                // here rather than calling the formatter.
                case QWQuoteBase.SORT_KEY.NEW_PRICE:
                    rankResult.setColor(color);
                    rankResult.setValue(getPrice(newPrice, tradeStatus, realTimeViewModel.getStock()));
                    rankResult.setKey(QWQuoteBase.SORT_KEY.NEW_PRICE);
                    break;
                case QWQuoteBase.SORT_KEY.PRE_CLOSE_PRICE:
                    rankResult.setColor(Color.BLACK);
                    // Formats the base price chosen above, so for futures this shows the previous
                    // settlement with the stock's price formatting.
                    rankResult.setValue(QWFormatUtils.formatPrice(realTimeViewModel.getStock(), preClosePrice));
                    rankResult.setKey(QWQuoteBase.SORT_KEY.PRE_CLOSE_PRICE);
                    break;
                case QWQuoteBase.SORT_KEY.OPEN_PRICE:
                    float openPrice = realTimeViewModel.getOpenPrice();
                    // Open, high and low each get their own color from comparing that price with
                    // the same base, independent of the latest price's color.
                    int openColor = QWColorUtils.getColor(openPrice, preClosePrice);
                    rankResult.setColor(openColor);
                    rankResult.setValue(getPrice(openPrice, tradeStatus, realTimeViewModel.getStock()));
                    rankResult.setKey(QWQuoteBase.SORT_KEY.OPEN_PRICE);
                    break;
                case QWQuoteBase.SORT_KEY.HIGH_PRICE:
                    float highPrice = realTimeViewModel.getHighPrice();
                    int highPriceColor = QWColorUtils.getColor(highPrice, preClosePrice);
                    rankResult.setColor(highPriceColor);
                    rankResult.setValue(getPrice(highPrice, tradeStatus, realTimeViewModel.getStock()));
                    rankResult.setKey(QWQuoteBase.SORT_KEY.HIGH_PRICE);
                    break;
                case QWQuoteBase.SORT_KEY.LOW_PRICE:
                    float lowPrice = realTimeViewModel.getLowPrice();
                    int lowPriceColor = QWColorUtils.getColor(lowPrice, preClosePrice);
                    rankResult.setColor(lowPriceColor);
                    rankResult.setValue(getPrice(lowPrice, tradeStatus, realTimeViewModel.getStock()));
                    rankResult.setKey(QWQuoteBase.SORT_KEY.LOW_PRICE);
                    break;
                // The plain metric columns below pass the view model's string through unchanged,
                // always in black.
                case QWQuoteBase.SORT_KEY.AMPLITUDE:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getAmplitude());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.AMPLITUDE);
                    break;
                case QWQuoteBase.SORT_KEY.VOLUME_RATIO:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getVolumeRatio());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.VOLUME_RATIO);
                    break;
                case QWQuoteBase.SORT_KEY.CHANGE_HAND_RATIO:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getChangedHandRatio());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.CHANGE_HAND_RATIO);
                    break;
                case QWQuoteBase.SORT_KEY.PE_RATIO:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getPE());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.PE_RATIO);
                    break;
                case QWQuoteBase.SORT_KEY.DYN_PB_RATE:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getPBRate());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.DYN_PB_RATE);
                    break;
                case QWQuoteBase.SORT_KEY.TOTAL_MONEY:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getTotalMoneyStr());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.TOTAL_MONEY);
                    break;
                case QWQuoteBase.SORT_KEY.TOTAL_VOLUME:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getTotalVolumeStr());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.TOTAL_VOLUME);
                    break;
                case QWQuoteBase.SORT_KEY.CURRENT:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getCurrent());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.CURRENT);
                    break;
                case QWQuoteBase.SORT_KEY.MARKET_VALUE:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getTotalMarketValue());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.MARKET_VALUE);
                    break;
                case QWQuoteBase.SORT_KEY.CIRCULATION_VALUE:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getCirculationMarketValue());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.CIRCULATION_VALUE);
                    break;
                case QWQuoteBase.SORT_KEY.BLOCK_PRICE_CHANGE_PERCENT:
                    rankResult.setColor(color);
                    rankResult.setValue(realTimeViewModel.getPriceChangePercent());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.BLOCK_PRICE_CHANGE_PERCENT);
                    break;
                case QWQuoteBase.SORT_KEY.PRICE_CHANGE:
                    rankResult.setColor(color);
                    // The plus sign is added only when the latest price is strictly above the
                    // base; an equal or lower price keeps the string as given. For example, new
                    // price 10.5 against base 10.0 with a change string "0.50" yields "+0.50".
                    if (newPrice > preClosePrice) {
                        rankResult.setValue("+" + realTimeViewModel.getPriceChange());
                    } else {
                        rankResult.setValue(realTimeViewModel.getPriceChange());
                    }
                    rankResult.setKey(QWQuoteBase.SORT_KEY.PRICE_CHANGE);
                    break;
                case QWQuoteBase.SORT_KEY.PRICE_CHANGE_PERCENT:
                    rankResult.setColor(color);
                    if (newPrice > preClosePrice) {
                        rankResult.setValue("+" + realTimeViewModel.getPriceChangePercent());
                    } else {
                        rankResult.setValue(realTimeViewModel.getPriceChangePercent());
                    }
                    rankResult.setKey(QWQuoteBase.SORT_KEY.PRICE_CHANGE_PERCENT);
                    break;
                case QWQuoteBase.SORT_KEY.FUTURES_AMOUNT:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getFuturesAmount());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.FUTURES_AMOUNT);
                    break;
                case QWQuoteBase.SORT_KEY.PREV_SETTLEMENT:
                    rankResult.setColor(Color.BLACK);
                    // The "#" pattern prints no fraction digits and rounds with DecimalFormat's
                    // default half-even mode, so 3412.6 becomes "3413" and 2350.5 becomes "2350".
                    // It reads the settlement directly rather than the base price, and no grouping
                    // separators are added.
                    DecimalFormat df = new DecimalFormat("#");
                    String v = df.format(realTimeViewModel.getFuturesPrevSettlement());
                    rankResult.setValue(v);
                    rankResult.setKey(QWQuoteBase.SORT_KEY.PREV_SETTLEMENT);
                    break;
                case QWQuoteBase.SORT_KEY.FUTURES_AMOUNTDELTA:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getFuturesAmountDelta());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.FUTURES_AMOUNTDELTA);
                    break;

                case QWQuoteBase.SORT_KEY.BLOCK_RISK_LEADING_STOCK_NAME:
                    // Like the name column, the leading stock's name uses numberColor with the
                    // black fallback.
                    if (numberColor == Integer.MIN_VALUE) {
                        rankResult.setColor(Color.BLACK);
                    } else {
                        rankResult.setColor(numberColor);
                    }
                    rankResult.setValue(realTimeViewModel.getRiseLeadingStockName());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.BLOCK_RISK_LEADING_STOCK_NAME);
                    break;
                case QWQuoteBase.SORT_KEY.BLOCK_RISK_LEADING_STOCK_CODE:
                    rankResult.setValue(realTimeViewModel.getRiseLeadingStockCode());
                    if (codeColor == Integer.MIN_VALUE) {
                        rankResult.setColor(Color.BLACK);
                    } else {
                        rankResult.setColor(codeColor);
                    }
                    rankResult.setKey(QWQuoteBase.SORT_KEY.BLOCK_RISK_LEADING_STOCK_CODE);
                    break;
                case QWQuoteBase.SORT_KEY.BLOCK_RISK_LEADING_DISPLAY_CODE:
                    rankResult.setValue(realTimeViewModel.getRiseLeadingDisplayCode());
                    if (codeColor == Integer.MIN_VALUE) {
                        rankResult.setColor(Color.BLACK);
                    } else {
                        rankResult.setColor(codeColor);
                    }
                    rankResult.setKey(QWQuoteBase.SORT_KEY.BLOCK_RISK_LEADING_DISPLAY_CODE);
                    break;

                case QWQuoteBase.SORT_KEY.BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT:
                    // The text is stored first so the cell shows the raw string even when parsing
                    // fails below.
                    String rise = realTimeViewModel.getRiseLeadingStockPriceChangePercent();
                    rankResult.setValue(rise);
                    double r = 0;
                    // Only the part before the first "%" is parsed. A string with no "%", an empty
                    // number part, or one that fails to parse leaves r at 0; parse errors are
                    // printed and swallowed.
                    if (!TextUtils.isEmpty(rise) && rise.contains("%")) {
                        String rs = rise.substring(0, rise.indexOf("%"));
                        if (!TextUtils.isEmpty(rs)) {
                            try {
                                r = Double.parseDouble(rs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The sign picks the color. "3.25%" parses to 3.25 and becomes red "+3.25%".
                    // "-1.2%" becomes green and stays unchanged. A zero or unparsable value takes
                    // codeColor as passed, without the black fallback the other cases apply.
                    if (r > 0) {
                        rankResult.setColor(QWColorUtils.COLOR_RED);
                        rankResult.setValue("+" + rise);
                    } else if (r == 0) {
                        rankResult.setColor(codeColor);
                    } else {
                        rankResult.setColor(QWColorUtils.COLOR_GREEN);
                    }

                    rankResult.setKey(QWQuoteBase.SORT_KEY.BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT);
                    break;

                case QWQuoteBase.SORT_KEY.FUND_PREMIUMRATE:
                    // Uses the same parse-before-"%" rule as the leading-stock percent, but no
                    // plus sign is added, so a positive rate is shown red with its text as given.
                    String rate = realTimeViewModel.getPremiumRate();
                    rankResult.setValue(realTimeViewModel.getPremiumRate());
                    double p = 0;
                    if (!TextUtils.isEmpty(rate) && rate.contains("%")) {
                        String rs = rate.substring(0, rate.indexOf("%"));
                        if (!TextUtils.isEmpty(rs)) {
                            try {
                                p = Double.parseDouble(rs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // For example, "0.80%" gives p = 0.8 and red, "-0.35%" gives green, and "0%"
                    // or text without "%" gives codeColor as passed.
                    if (p > 0) {
                        rankResult.setColor(QWColorUtils.COLOR_RED);
                    } else if (p == 0) {
                        rankResult.setColor(codeColor);
                    } else {
                        rankResult.setColor(QWColorUtils.COLOR_GREEN);
                    }
                    rankResult.setKey(QWQuoteBase.SORT_KEY.FUND_PREMIUMRATE);
                    break;
                case QWQuoteBase.SORT_KEY.FUND_NETVALUE:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getIOPV());
                    rankResult.setKey(QWQuoteBase.SORT_KEY.FUND_NETVALUE);
                    break;
            }
        }
        return rankResult;
    }

    /**
     * The trade status argument is not read here; only a null stock changes the outcome, turning
     * any price into "--".
     */
    protected String getPrice(float newPrice, int tradeStatus, Stock stock) {
        if (stock != null) {
            return QWFormatUtils.formatPrice(stock, newPrice);
        } else {
            return "--";
        }
    }

    private String getStockNameText() {
        // Returns the stock's own name once a snapshot is set. The null check covers only the view
        // model, not the stock it returns.
        return realTimeViewModel == null ? "--" : realTimeViewModel.getStock().getStockName();
    }

    /**
     * Prefers the view model's combined display code and falls back to the raw stock code when
     * that is null or empty. With no snapshot it returns "--"; the first assignment of "" is
     * always overwritten by one of the two branches.
     */
    public String getShowCode() {
        String stockCode = "";
        if (realTimeViewModel != null) {
            stockCode = realTimeViewModel.getStockCodeTypeComplexShow();
            if (TextUtils.isEmpty(stockCode)) {
                stockCode = realTimeViewModel.getStock().getStockCode();
            }
        } else {
            stockCode = "--";
        }
        return stockCode;
    }
}
