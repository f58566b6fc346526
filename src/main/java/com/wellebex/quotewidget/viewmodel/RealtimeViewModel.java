/*
 * Turns one Realtime quote snapshot into display values for a quote widget: prices, volumes,
 * turnover, order-book sums, financial ratios, fund premiums, data on the leading stock, and
 * counts of rising and falling stocks. Every getter reads mRealtime from the ViewModel superclass.
 * When it is null, the getter returns a fallback such as "--", "0.00", 0, 19 or null, so calling
 * reset() puts all output back to fallbacks. For HS and Neeq-block codes, volume-type values are
 * first divided by a per-hand amount, then passed to QWFormatUtils. Apart from pricePrecision,
 * which is fixed when the object is built, nothing is cached, and each call recomputes from the
 * current snapshot.
 */
package com.wellebex.quotewidget.viewmodel;

import android.text.TextUtils;

import com.wellebex.quotewidget.item.FinancialItem;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;

public class RealtimeViewModel extends ViewModel {
    /**
     * Placeholder for missing values. It is also compared with strings returned by Realtime and
     * QWFormatUtils, so changing it changes those checks too.
     */
    private String defaultText = "--";
    /**
     * Returned by the count getters when there is no snapshot, or when the formatted count is
     * empty or equals defaultText.
     */
    private String defaultCountText = "--";
    /**
     * Returned by the float price getters when no snapshot is loaded, so a caller cannot tell "no
     * data" apart from a zero price.
     */
    private float defaultPrice = 0;
    private long defaultMarketLongValue = 0;
    //通用代码类别complex
    public String stockCodeTypeComplexShow;

    public String getStockCodeTypeComplexShow() {
        return stockCodeTypeComplexShow;
    }

    public void setStockCodeTypeComplexShow(String stockCodeTypeComplexShow) {
        this.stockCodeTypeComplexShow = stockCodeTypeComplexShow;
    }

    /**
     * Computed once with an empty code argument, so getAmplitude uses the same number of decimals
     * whatever stock is loaded.
     */
    private int pricePrecision = QWFormatUtils.getPricePrecision("");

    @Override
    public Realtime getRealtime() {
        return mRealtime;
    }

    /**
     * After this call, every getter returns its fallback until a new snapshot is set on the
     * superclass.
     */
    public void reset() {
        this.mRealtime = null;
    }

    public float getHighPrice() {
        return (mRealtime != null) ? mRealtime.getHighPrice() : defaultPrice;
    }

    public float getOpenPrice() {
        return (mRealtime != null) ? mRealtime.getOpenPrice() : defaultPrice;
    }

    public float getLowPrice() {
        return (mRealtime != null) ? mRealtime.getLowPrice() : defaultPrice;
    }

    public float getPreClosePrice() {
        return (mRealtime != null) ? mRealtime.getPreClosePrice() : defaultPrice;
    }

    public float getNewPrice() {
        return (mRealtime != null) ? mRealtime.getNewPrice() : defaultPrice;
    }

    public float getAveragePrice() {
        return (mRealtime != null) ? mRealtime.getAveragePrice() : defaultPrice;
    }

    public float getWeightAveragedPrice() {
        // Reads the weighting average price from the snapshot, which is separate from
        // getAveragePrice.
        return (mRealtime != null) ? mRealtime.getWeightingAveragePrice() : defaultPrice;
    }

    /**
     * 小于1万时：返回总手
     * 大于1万时：返回***万手
     * 大于1亿时：返回***亿手
     *
     * @return
     */
    public String getTotalVolumeStr() {
        if (mRealtime == null) {
            return defaultText;
        }
        // Branch order decides the unit. HK and futures are tested before HS/Neeq, so a code
        // matching several categories takes the first match. Only HK appends the unit "股".
        if (QWQuoteBase.isHk(mRealtime.getStock())) {
            float volume = mRealtime.getTotalVolume();
            // A zero volume is shown as "--" rather than "0".
            if (volume == 0) {
                return defaultText;
            }
            return QWFormatUtils.formatBigNumber(volume) + "股";
        } else if (QWQuoteBase.isFuture(mRealtime.getStock())) {
            float volume = mRealtime.getTotalVolume();
            if (volume == 0) {
                return defaultText;
            }
            return QWFormatUtils.formatBigNumber(volume);
        } else if (QWQuoteBase.isHS(mRealtime.getStock()) || QWQuoteBase.isNeeqBlock(mRealtime.getStock())) {
            //因为沪深个股（不包括基金）个股都是以手为单位显示，所以此处要用总股数除以每手股数
            float stocksPerHand = getStocksPerHand();
            // Converts shares to hands. For example, 123456 shares at 100 per hand gives 1234.56.
            // The float cast keeps the fractional part for formatStockVolume.
            float volume = (float) mRealtime.getTotalVolume() / stocksPerHand;

            // Checked after the division, so a zero total still shows "--".
            if (volume == 0) {
                return defaultText;
            }
            return QWFormatUtils.formatStockVolume(mRealtime.getStock(), volume);

        } else {
            // Other markets format the raw total volume, with no per-hand division.
            float volume = mRealtime.getTotalVolume();
            if (volume == 0) {
                return defaultText;
            }
            return QWFormatUtils.formatStockVolume(mRealtime.getStock(), volume);
        }
    }

    /**
     * 总手 long
     *
     * @return
     */
    public long getTotalVolume() {
        //因为沪深个股（不包括基金）个股都是以手为单位显示，所以此处要用总股数除以每手股数
        if (mRealtime == null) {
            return 0;
        }
        float stocksPerHand = getStocksPerHand();
        // Unlike getTotalVolumeStr, this divides by getStocksPerHand for every market. It rounds
        // half up by adding 0.5 before the long cast truncates: 12350 shares at 100 per hand gives
        // 123.5 + 0.5 = 124.
        return (long) (mRealtime.getTotalVolume() / stocksPerHand + 0.5);
    }

    /**
     * 小于1w时：返回金额
     * 大于1w时：返回***万
     * 大于1亿时：返回***亿
     *
     * @return
     */
    public String getTotalMoneyStr() {
        if (mRealtime == null) {
            return defaultText;
        }
        // A precise amount of exactly zero counts as absent, and the coarser getTotalMoney value
        // is used instead.
        float preciseTotalMoney = mRealtime.getPreciseTotalMoney();
        if (preciseTotalMoney == 0) {
            preciseTotalMoney = mRealtime.getTotalMoney();
        }

        return QWFormatUtils.formatBigDouble(preciseTotalMoney);
    }

    /**
     * 原值
     *
     * @return
     */
    public float getTotalMoney() {
        return mRealtime != null ? mRealtime.getTotalMoney() : 0;
    }

    public float getPreciseTotalMoney() {
        return mRealtime != null ? mRealtime.getPreciseTotalMoney() : 0;
    }

    /**
     * 1.港股-》与美股同
     * 2.通常情况如外盘-》返回手数
     * 3.以下为特殊关注情况：
     * A 非股票类、基金类代码
     * B 老基金、沪深证券代码返回股数
     * C 希腊字符代码处理
     *
     * @return
     */
    public String getCurrent() {
        if (mRealtime == null) {
            return defaultText;
        }
        // The current volume goes to formatStockVolume for every market with no per-hand division,
        // unlike getOutside and getInside.
        long current = mRealtime.getCurrent();
        return QWFormatUtils.formatStockVolume(mRealtime.getStock(), current);

    }

    /**
     * 外盘
     * 1.非老基金、沪深证券代码返回股数
     * 2.老基金、沪深证券代码返回手数
     * 3.以下为特殊关注情况：
     * 1.非股票类、基金老基金代码 返回手数
     * 2.希腊字符代码返回手数
     *
     * @return
     */
    public String getOutside() {
        if (mRealtime == null) {
            return defaultText;
        } else if (QWQuoteBase.isHS(mRealtime.getStock()) || QWQuoteBase.isNeeqBlock(mRealtime.getStock())) {
            // For HS and Neeq-block codes the outside volume is converted to hands, e.g. 25000 /
            // 100 = 250. The float cast keeps fractions. Other markets are formatted raw.
            return QWFormatUtils.formatBigNumber((float) mRealtime.getOutside() / getPerHandAmount());
        } else {
            return QWFormatUtils.formatBigNumber(mRealtime.getOutside());
        }


    }

    /**
     * 内盘
     * 1.非老基金、沪深证券代码返回股数
     * 2.老基金、沪深证券代码返回手数
     * 3.以下为特殊关注情况：
     * 1.非股票类、基金老基金代码 返回手数
     * 2.希腊字符代码返回手数
     *
     * @return
     */
    public String getInside() {
        if (mRealtime == null) {
            return defaultText;
        }
        //非老基金、沪深证券代码返回股数
        if (QWQuoteBase.isHS(mRealtime.getStock()) || QWQuoteBase.isNeeqBlock(mRealtime.getStock())) {
            // Same unit rule as getOutside: HS and Neeq-block values are divided by the per-hand
            // amount, and other markets are left raw.
            return QWFormatUtils.formatBigNumber((float) mRealtime.getInside() / (float) getPerHandAmount());
        } else {
            return QWFormatUtils.formatBigNumber(mRealtime.getInside());
        }
    }

    /**
     * 每手数量
     *
     * @return
     */
    public int getPerHandAmount() {
        // Falls back to 100 both when there is no snapshot and when the snapshot reports a hand
        // size of 0, so the callers that divide by it never divide by zero.
        return mRealtime != null ? (mRealtime.getHand() == 0) ? 100 : mRealtime.getHand() : 100;
    }

    public ArrayList<Realtime.PriceVolumeItem> getBuyPriceList() {
        // Returns null, not an empty list, when there is no snapshot, so callers must check for
        // null.
        return mRealtime != null ? mRealtime.getBuyPriceList() : null;
    }

    public ArrayList<Realtime.PriceVolumeItem> getSellPriceList() {
        return mRealtime != null ? mRealtime.getSellPriceList() : null;
    }

    public float getUpperLimitPrice() {
        return (mRealtime != null) ? mRealtime.getHighLimitPrice() : 0;
    }

    public float getLowerLimitPrice() {
        return (mRealtime != null) ? mRealtime.getLowLimitPrice() : 0;
    }

    public int getTradeMinute() {
        return (mRealtime != null) ? mRealtime.getTradeMinutes() : 0;
    }

    //涨幅
    public String getPriceChangePercent() {
        // A "--" from the snapshot becomes "0.00%". With no snapshot the result is "0.00", without
        // the percent sign.
        return (mRealtime != null) ? (defaultText.equals(mRealtime.getPriceChangePrecent()) ? "0.00%" : mRealtime.getPriceChangePrecent()) : "0.00";
    }

    //涨跌
    public String getPriceChange() {
        // A "--" price change from the snapshot and a missing snapshot both show as "0.00".
        return (mRealtime != null) ? (defaultText.equals(mRealtime.getPriceChange()) ? "0.00" : mRealtime.getPriceChange()) : "0.00";
    }

    //委买
    public int getEntrustBuy() {
        // Adds the volume of every buy level into an int. It stays 0 without a snapshot, and there
        // is no per-hand conversion.
        int value = 0;
        if (mRealtime != null) {
            for (Realtime.PriceVolumeItem item: mRealtime.getBuyPriceList()) {
                value += item.volume;
            }
        }
        return value;
    }

    //委卖
    public int getEntrustSell() {
        // Adds the volume of every sell level in the same way as getEntrustBuy.
        int value = 0;
        if (mRealtime != null) {
            for (Realtime.PriceVolumeItem item: mRealtime.getSellPriceList()) {
                value += item.volume;
            }
        }
        return value;
    }

    //委比
    public String getEntrustRatio() {
        return mRealtime != null ? QWFormatUtils.formatPercent(mRealtime.getEntrustRate()) : defaultText;
    }

    //委差
    public String getEntrustDifference() {
        if (mRealtime == null)
            return defaultText;
        int perHandAmount = getPerHandAmount();

        // The difference is divided by getPerHandAmount to express it in hands, then formatted
        // with zero decimals, e.g. 15000 / 100 gives "150".
        return QWFormatUtils.format(0, mRealtime.getEntrustDiff() / perHandAmount);
    }

    //量比
    public String getVolumeRatio() {
        // The volume ratio is formatted with two decimals.
        return mRealtime != null ? QWFormatUtils.format(2, mRealtime.getVolumeRatio()) : defaultText;
    }

    //量比
    public String getLiangBi() {
        // Returns "--" whatever the snapshot holds.
        return defaultText;
    }

    //换手率
    public String getChangedHandRatio() {
        // This local variable shadows the field with the same text, so the method keeps returning
        // "--" even if the field changes.
        String defaultText = "--";

        if (mRealtime == null) {
            return defaultText;
        }

        // A zero latest price is shown as "--" before the turnover ratio is even read.
        if (mRealtime.getNewPrice() == 0) {
            return defaultText;
        }

        float turnoverRatio = mRealtime.getTurnoverRatio();
        // A nonzero ratio is formatted as a percent. A zero ratio falls through to the
        // trade-status check.
        if (turnoverRatio != 0) {
            return QWFormatUtils.formatPercent(turnoverRatio);
        } else {
            //未上市
            if (mRealtime.getTradeStatus() == 8 || mRealtime.getTradeStatus() == 7) {
                return defaultText;
            } else {
                return "0.00%";
            }
        }
    }

    /**
     * 总股本
     *
     * @return
     */
    public String getTotalShares() {
        // A missing snapshot and a missing financial block both give "--". Otherwise the financial
        // string is passed through unformatted.
        return mRealtime != null ? ((mRealtime.getFinancial() != null) ? mRealtime.getFinancial().getTotalShares() : defaultText) : defaultText;
    }

    /**
     * 流通股
     *
     * @return
     */
    public String getCirculationShares() {
        return mRealtime != null ? ((mRealtime.getFinancial() != null) ? mRealtime.getFinancial().getCirculationShares() : defaultText) : defaultText;
    }

    /**
     * 净资产 数字字符串
     *
     * @return
     */
    public String getNetAsset() {
        return mRealtime != null ? ((mRealtime.getFinancial() != null) ? String.valueOf(mRealtime.getFinancial().getNetAsset()) : defaultText) : defaultText;
    }

    /**
     * 净资产收益率 数字字符串
     *
     * @return
     */
    public String getROE() {
        return mRealtime != null ? ((mRealtime.getFinancial() != null) ? String.valueOf(mRealtime.getFinancial().getROE()) : defaultText) : defaultText;
    }

    /**
     * 市盈率 数字字符串
     *
     * @return
     */
    public String getPE() {
        // getPE() is also checked for null here, so a missing ratio gives "--".
        return mRealtime != null ? ((mRealtime.getFinancial() != null && mRealtime.getFinancial().getPE() != null) ? String.valueOf(mRealtime.getFinancial().getPE()) : defaultText) : defaultText;
    }

    /**
     * 每股收益 数字字符串
     *
     * @return
     */
    public String getEPS() {
        return mRealtime != null ? ((mRealtime.getFinancial() != null) ? String.valueOf(mRealtime.getFinancial().getEPS()) : defaultText) : defaultText;
    }

    /**
     * 股东人数 数字字符串
     *
     * @return
     */
    public String getStockHolders() {
        return mRealtime != null ? ((mRealtime.getFinancial() != null) ? String.valueOf(mRealtime.getFinancial().getStockHolders()) : defaultText) : defaultText;
    }

    /**
     * 总市值 数字字符串
     *
     * @return
     */
    public String getTotalMarketValue() {
        if (mRealtime != null) {
            if (mRealtime.getFinancial() != null) {
                String marketValue = mRealtime.getFinancial().getMarketValue();
                // A null or empty market value string is shown as "--" through TextUtils.isEmpty.
                return TextUtils.isEmpty(marketValue) ? "--" : marketValue;
            } else {
                return defaultText;
            }
        } else {
            return defaultText;
        }
    }

    public long getTotalMarketLongValue() {
        if (mRealtime != null) {
            // The market value string is parsed to a long by stringAmountReturnLNumberValue. The
            // result is 0 when there is no snapshot or no financial block.
            return mRealtime.getFinancial() != null ? (QWFormatUtils.stringAmountReturnLNumberValue(mRealtime.getFinancial().getMarketValue())) : defaultMarketLongValue;
        } else {
            return defaultMarketLongValue;
        }
    }

    /**
     * 流通市值 数字字符串
     *
     * @return
     */
    public String getCirculationMarketValue() {
        // The circulation value is passed through without the empty-string check that
        // getTotalMarketValue applies.
        return mRealtime != null ? (mRealtime.getFinancial() != null ? (mRealtime.getFinancial().getCirculationValue()) : defaultText) : defaultText;
    }

    /**
     * 振幅 数字字符串
     *
     * @return
     */
    public String getAmplitude() {
        // openNumber actually holds the high price. Amplitude is (high - low) / preClose * 100,
        // e.g. high 10.5, low 10.0 and preClose 10.0 give 5, formatted with pricePrecision
        // decimals.
        float openNumber = getHighPrice();
        float lowNumber = getLowPrice();
        float preCloseNumber = getPreClosePrice();
        // A zero high or low price gives "--" before any division.
        if (openNumber == 0 || lowNumber == 0) {
            return defaultText;
        } else {
            String amplitude = QWFormatUtils.format(pricePrecision, ((openNumber - lowNumber) / preCloseNumber) * 100);
            // A result that formats to zero at three or fewer decimals shows "--" instead of a
            // zero percent.
            if (amplitude.equals("0.000") || amplitude.equals("0.00") || amplitude.equals("0.0") || amplitude.equals("0")) {
                return "--";
            } else {
                return amplitude + "%";
            }
        }
    }

    public int getTradeStatus() {
        // Returns 19 as the status when no snapshot is loaded.
        return (mRealtime != null) ? mRealtime.getTradeStatus() : 19;
    }

    /**
     * 快速获得领涨的对象
     *
     * @return
     */
    public ArrayList<Realtime> getRiseLeadingStocks() {
        //领涨领跌
        return (mRealtime != null) ? mRealtime.getRiseLeading() : null;
    }

    public String getRiseLeadingStockCode() {
        if (mRealtime != null) {
            // The first entry of the rise-leading list is taken as the leader. A null list, an
            // empty list or a null first entry falls back to "--".
            ArrayList<Realtime> values = mRealtime.getRiseLeading();

            if (values != null && values.size() > 0) {
                Realtime value = values.get(0);

                if (value != null) {
                    return value.getCode();
                }
            }
        }

        return defaultText;
    }

    //领涨名称
    public String getRiseLeadingStockName() {
        // Any exception raised during the lookup also yields "--".
        try {
            if (mRealtime != null) {
                ArrayList<Realtime> values = mRealtime.getRiseLeading();
                if (values != null && values.size() > 0) {
                    Realtime value = values.get(0);

                    if (value != null) {
                        return value.getName();
                    }
                }
            }
        } catch (Exception e) {
            return defaultText;
        }

        return defaultText;
    }

    //涨跌
    public String getRiseLeadingStockPriceChange() {
        if (mRealtime != null) {
            ArrayList<Realtime> values = mRealtime.getRiseLeading();

            if (values != null && values.size() > 0) {
                Realtime value = values.get(0);

                if (value != null) {
                    return value.getPriceChange();
                }
            }
        }

        // Falls back to "0.00" rather than "--" when there is no leader.
        return "0.00";
    }

    //领涨Code--显示添加了市场的code
    public String getRiseLeadingDisplayCode() {
        try {
            if (mRealtime != null) {
                ArrayList<Realtime> values = mRealtime.getRiseLeading();
                if (values != null && values.size() > 0) {
                    Realtime value = values.get(0);

                    if (value != null) {
                        // The code shown for the leader is built from its stock by
                        // QWQuoteBase.getDisplayCode.
                        return QWQuoteBase.getDisplayCode(value.getStock());
                    }
                }
            }
        } catch (Exception e) {
            return defaultText;
        }

        return defaultText;
    }

    //领涨涨幅
    public String getRiseLeadingStockPriceChangePercent() {
        if (mRealtime != null) {
            ArrayList<Realtime> values = mRealtime.getRiseLeading();

            if (values != null && values.size() > 0) {
                Realtime value = values.get(0);

                if (value != null) {
                    return value.getPriceChangePrecent();
                }
            }
        }

        // The percent fallback includes the percent sign, unlike the "0.00" used by
        // getRiseLeadingStockPriceChange.
        return "0.00%";
    }

    //领涨最新价
    public float getRiseLeadingStockNewPrice() {
        if (mRealtime != null) {
            ArrayList<Realtime> values = mRealtime.getRiseLeading();

            if (values != null && values.size() > 0) {
                Realtime value = values.get(0);

                if (value != null) {
                    return value.getNewPrice();
                }
            }
        }

        return 0;
    }

    //领涨昨收
    public float getRiseLeadingStockPreclose() {
        if (mRealtime != null) {
            ArrayList<Realtime> values = mRealtime.getRiseLeading();

            if (values != null && values.size() > 0) {
                Realtime value = values.get(0);

                if (value != null) {
                    return value.getPreClosePrice();
                }
            }
        }

        return 0;
    }

    /**
     * 持仓量
     *
     * @return
     */
    public String getFuturesAmount() {
        // Open interest is formatted raw, while getFuturesPrevAmount divides by the per-hand
        // amount.
        return mRealtime != null ? QWFormatUtils.formatBigNumber(mRealtime.getFuturesAmount()) : defaultText;
    }

    /**
     * 昨日持仓量， 换算成 手
     *
     * @return
     */
    public String getFuturesPrevAmount() {
        // e.g. a previous amount of 5000 with a hand of 100 is formatted from 50.0.
        return mRealtime != null ? QWFormatUtils.formatBigNumber((float) (mRealtime.getFuturesPrevAmount()) / getPerHandAmount()) : defaultText;
    }

    /**
     * 仓差
     *
     * @return
     */
    public String getFuturesAmountDelta() {
        // The change in open interest is formatted raw, with no per-hand division.
        return mRealtime != null ? QWFormatUtils.formatBigNumber(mRealtime.getFuturesAmountDelta()) : defaultText;
    }

    public float getFuturesPrevSettlement() {
        return mRealtime != null ? mRealtime.getFuturesPrevSettlement() : 0;
    }

    public float getFuturesSettlement() {
        return mRealtime != null ? mRealtime.getFuturesSettlement() : 0;
    }

    public String getRiseCount() {
        if (mRealtime != null) {
            // An empty or "--" result from formatBigNumber is replaced by defaultCountText.
            String format = QWFormatUtils.formatBigNumber(mRealtime.getRiseCount());
            if (TextUtils.isEmpty(format) || defaultText.equals(format)) {
                return defaultCountText;
            } else {
                return format;
            }
        } else {
            return defaultCountText;
        }
    }

    public String getStockTotalCount() {
        if (mRealtime != null) {
            String format = QWFormatUtils.formatBigNumber(mRealtime.getTotalStocks());
            if (TextUtils.isEmpty(format) || defaultText.equals(format)) {
                return defaultCountText;
            } else {
                return format;
            }
        } else {
            return defaultCountText;
        }
    }

    public String getFlatCount() {
        if (mRealtime != null) {
            // The flat count is derived as total minus falling minus rising, e.g. 4000 - 1800 -
            // 2100 = 100.
            String format = QWFormatUtils.formatBigNumber(mRealtime.getTotalStocks() - mRealtime.getFallCount() - mRealtime.getRiseCount());
            if (TextUtils.isEmpty(format) || defaultText.equals(format)) {
                return defaultCountText;
            } else {
                return format;
            }
        } else {
            return defaultCountText;
        }
    }

    /**
     * 下跌个数
     */
    public String getFallCount() {
        if (mRealtime != null) {
            String format = QWFormatUtils.formatBigNumber(mRealtime.getFallCount());
            if (TextUtils.isEmpty(format) || defaultText.equals(format)) {
                return defaultCountText;
            } else {
                return format;
            }

        } else {
            return defaultCountText;
        }
    }

    public float get52WeekHighPrice() {
        return (mRealtime != null) ? mRealtime.get52WeekHighPrice() : defaultPrice;
    }

    public float get52WeekLowPrice() {
        return (mRealtime != null) ? mRealtime.get52WeekLowPrice() : defaultPrice;
    }

    public float getBeforeAfterPrice() {
        return (mRealtime != null) ? mRealtime.getBeforeAfterPrice() : defaultPrice;
    }

    /**
     * 市净率 数字字符串
     *
     * @return
     */
    public String getPBRate() {
        return mRealtime != null ? ((mRealtime.getFinancial() != null && mRealtime.getFinancial().getPBRate() != null) ? String.valueOf(mRealtime.getFinancial().getPBRate()) : defaultText) : defaultText;
    }

    /**
     * ETF基金、LOF基金 基金净值
     *
     * @return
     */
    public String getFundValue() {
        // The fund net value is formatted with the price rules for this stock through formatPrice.
        return mRealtime != null ? QWFormatUtils.formatPrice(mRealtime.getStock(), mRealtime.getFundValue()) : defaultText;
    }

    /**
     * IOPV 净值估计
     *
     * @return
     */
    public String getIOPV() {
        return mRealtime != null ? QWFormatUtils.formatPrice(mRealtime.getStock(), mRealtime.getIOPV()) : defaultText;
    }

    /**
     * 基金溢价IOPV(A基)
     *
     * @return
     */
    public String getPremium() {
        if (mRealtime != null) {
            // Premium is the new price minus IOPV, e.g. 1.25 - 1.20 = 0.05. An exact zero returns
            // "0.00" directly. Otherwise the value is formatted by code type.
            float num = mRealtime.getNewPrice() - mRealtime.getIOPV();
            return num == 0 ? "0.00" : QWFormatUtils.formatPrice(mRealtime.getCodeType(), num);
        } else {
            return "0.00";
        }
    }

    //基金溢价净值(债基)
    public String getDEBTPremium() {
        // String.valueOf prints the raw float difference with no rounding, unlike getPremium.
        return mRealtime != null ? String.valueOf(mRealtime.getNewPrice() - mRealtime.getFundValue()) : "0.00";
    }

    /**
     * 基金溢价率IOPV(A基)
     *
     * @return
     */
    public String getPremiumRate() {
        // Rate is (new - IOPV) / IOPV, guarded against a zero IOPV. For example, (1.26 - 1.20) /
        // 1.20 = 0.05 is passed to formatPercent.
        return mRealtime != null && mRealtime.getIOPV() != 0 ? QWFormatUtils.formatPercent((mRealtime.getNewPrice() - mRealtime.getIOPV()) / mRealtime.getIOPV()) : "0.00%";
    }

    //基金溢价率(债基、LOF基、ETF基)
    public String getDEBTPremiumRate() {
        // Same calculation as getPremiumRate but against the fund net value, which is guarded
        // against zero.
        return mRealtime != null && mRealtime.getFundValue() != 0 ? QWFormatUtils.formatPercent((mRealtime.getNewPrice() - mRealtime.getFundValue()) / mRealtime.getFundValue()) : "0.00%";
    }
}
