/*
 * Holds one real-time quote snapshot for a single security as a mutable bean that callers fill
 * through setters and read through getters; the only logic it adds is the halt check. Identity
 * fields (code, code type, name, previous close and special marker) are forwarded to an owned
 * Stock, and the financial ratios are forwarded to an owned FinancialItem. Swapping either object
 * through its setter therefore changes every forwarding accessor at once. Trade status is an int
 * compared against the short constants, and the order-book and leading-security lists are stored
 * and returned by reference.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;

/**
 * 实时行情数据
 */
public class Realtime {
    /**
     * Trade status codes span 0 to 23 and are matched against mTradeStatus; each value is
     * distinct, so a new code needs a value not yet taken.
     */
    public static final short TRADE_STATUS_ADD = 0; //增发
    public static final short TRADE_STATUS_BETW = 1;//盘间停牌
    public static final short TRADE_STATUS_BREAK = 2;//盘后
    public static final short TRADE_STATUS_CLOSE = 3;//收盘
    public static final short TRADE_STATUS_DEL = 4;//暂停上市
    public static final short TRADE_STATUS_ENDTR = 5;//交易结束
    public static final short TRADE_STATUS_FCALL = 6;//开盘集合竞价
    public static final short TRADE_STATUS_HALT = 7;//停牌
    public static final short TRADE_STATUS_ICALL = 9;//盘中集合竞价
    public static final short TRADE_STATUS_IOBB = 10;//盘中公告
    public static final short TRADE_STATUS_IPOBB = 11;//新股发行公告
    public static final short TRADE_STATUS_OCALL = 12;//收盘集合竞价
    public static final short TRADE_STATUS_OOBB = 13;//盘后公告
    public static final short TRADE_STATUS_OPOBB = 14;//开盘前公告
    public static final short TRADE_STATUS_NOTRD = 15;//不开盘
    public static final short TRADE_STATUS_POSTR = 16;//收盘后交易
    public static final short TRADE_STATUS_PRETR = 17;//开盘前交易
    public static final short TRADE_STATUS_START = 18;//开始交易
    public static final short TRADE_STATUS_TRADE = 19;//交易
    public static final short TRADE_STATUS_VOLA = 20;//波动性中断
    public static final short TRADE_STATUS_STOPT = 21;//临时停牌
    public static final short TRADE_STATUS_MCBREAK = 22;//可恢复交易熔断盘中集合竞价
    public static final short TRADE_STATUS_NCBREAK = 23;//不可恢复交易熔断盘中集合竞价
    /**
     * Declared last yet valued 8, filling the gap between HALT (7) and ICALL (9); isHalt does not
     * test it.
     */
    public static final short TRADE_STATUS_SUSP = 8;//短期停牌
    /**
     * Created eagerly so the financial forwarding accessors work on a new instance before any
     * setter runs; setFinancial replaces this reference with whatever is passed.
     */
    protected FinancialItem mFinancial = new FinancialItem(); // 财务数据
    /**
     * Created eagerly, and setStock replaces a null argument with a new Stock, so the identity
     * forwarders below can dereference it.
     */
    protected Stock mStock = new Stock();
    /**
     * Prices, volumes and money totals default to 0 until their setters run, and no setter checks
     * ranges or the high-low order.
     */
    protected float mOpenPrice; // 开盘价
    protected float mHighPrice; // 最高价
    protected float mLowPrice; // 最低价
    protected float mNewPrice; // 现价
    /**
     * Kept as a whole count of shares in a long, unlike the float money totals below.
     */
    protected long mTotalVolume; // 成交量(单位股)
    protected float mTotalMoney; // 成交金额(单位元)
    /**
     * A second turnover figure set independently of mTotalMoney; nothing in this class derives one
     * from the other.
     */
    protected float mPreciseTotalMoney;
    /**
     * The field is a long, but setCurrent accepts only an int, so values written through that
     * setter stay within the int range.
     */
    protected long mCurrent;
    /**
     * Change and change percent arrive as preformatted strings; this class neither parses nor
     * computes them, and they stay null until set.
     */
    protected String mPriceChange; // 涨跌
    protected String mPriceChangePrecent; // 涨跌幅
    protected long mTimestamp; // 更新时间戳 单位毫秒
    protected int mTradeMinutes; // 交易分钟数
    /**
     * Stored as int and compared with the short TRADE_STATUS constants, which widen to int in
     * isHalt.
     */
    protected int mTradeStatus; // 交易状态
    protected int mRiseSpeed; // 涨速
    protected int mHand; // 手（每手几股）
    /**
     * Total bid and ask quantities are stored apart from the buy and sell level lists; nothing
     * here sums the levels into them.
     */
    protected long mTotalBuy; // 委买总量
    protected long mTotalSell; // 委卖总量
    protected float mIOPV; // IOPV
    protected float m52WeekHighPrice; // 52周最高
    protected float m52WeekLowPrice; // 52周最低
    protected float mClosePrice; // 收盘价指数期权特有
    protected float mBeforeAfterPrice; //盘前竞价均价指数期权特有
    protected float mAveragePrice; // 均价期货特有
    protected String mCurrency; // 币种
    protected String mIndustryCode; // 行业代码
    protected float mTurnoverRatio; // 换手率(%)
    protected float mHighLimitPrice; // 涨停
    protected float mLowLimitPrice; // 跌停
    /**
     * Inside and outside volumes are stored as given; this class does not check that they add up
     * to mTotalVolume.
     */
    protected long mInside; // 内盘
    protected long mOutside; // 外盘
    /**
     * date and crc have no role in this class beyond their own getters and setters.
     */
    protected long date;
    protected long crc;
    protected long minTime;//当前分钟秒间戳，精确到分钟
    protected float mWeightAveragePrice; // 加权平均价格
    protected int mTradeNumber; // 成交笔数
    protected int mTotalStocks; // 总股本
    protected int mRiseCount; // 涨跌数
    protected int mFallCount;
    protected int mRiseTrend; // 涨跌趋势
    protected int mFallTrend;
    protected int mADL; //涨跌通
    protected int mLead;//领先指标
    /**
     * Leading-security lists nest further Realtime snapshots. They and the order-book lists stay
     * null until set, and each getter returns the stored list itself, so a caller that edits it
     * edits this snapshot.
     */
    protected ArrayList<Realtime> mRiseLeading;//领涨
    protected ArrayList<Realtime> m5MinuteRiseLeading;//5分钟
    protected ArrayList<Realtime> mFallLeading;//领跌
    protected ArrayList<Realtime> m5MinuteFallLeading;//5分钟
    /**
     * Each level holds a price, a volume and an order count; levels keep whatever order the
     * setter's caller supplied.
     */
    protected ArrayList<PriceVolumeItem> mBuyPriceList;//买盘档位
    protected ArrayList<PriceVolumeItem> mSellPriceList;//卖盘档位
    protected long mFuturesAmount;//持仓
    protected long mFuturesPrevAmount;//昨持仓
    protected long mFuturesAmountDelta;//仓差
    protected float mFuturesPrevSettlement;//昨结算
    protected float mFuturesSettlement;//结算
    protected int mTreasuryBondsRate; // 债券收益率
    protected float mBondsWeightAvgBuyPrice; // 加权平均价格
    protected float mBondsWeightAvgSellPrice; // 加权平均价格
    protected int mIndustryLevel; //行业级别
    /**
     * The fields from here down, without the m prefix, follow the same store-and-return pattern,
     * and none of them feeds another field.
     */
    protected float fundValue; //基金净值
    protected float amplitude; //振幅
    protected String underlying; //标的证券
    protected float exercisePrice; //行权价
    protected String chiSpellingGrp; //汉语拼音组
    protected float ipoPrice; //新股申购价格
    protected long issueDate; //发行日期
    protected long expireDate; //到期日
    protected long exerciseDate; //行权日期
    protected String callPut; //“C”或是“P“
    protected String min5Chgpct; //分钟涨跌幅
    /**
     * gammaIndex and realLeverage are longs, so they can hold only whole numbers.
     */
    protected long gammaIndex; //希腊字母
    protected long realLeverage; //实际杠杆比例
    protected float optionPrice; //单张认沽权证价格
    protected float weightingAveragePrice; //均价
    protected float volumeRatio; //量比
    protected float entrustDiff; //委差
    protected float entrustRate; //委比

    /**
     * minTime is kept apart from mTimestamp; neither setter updates the other.
     */
    public long getMinTime() {
        return minTime;
    }
    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getCrc() {
        return crc;
    }

    public void setCrc(long crc) {
        this.crc = crc;
    }

    /**
     * The financial accessors from here through setMarketValue forward to mFinancial, so they read
     * and write whichever FinancialItem is installed, including one passed to setFinancial.
     */
    public String getNetAsset() {
        return mFinancial.getNetAsset();
    }

    public void setNetAsset(String netAsset) {
        mFinancial.setNetAsset(netAsset);
    }

    public String getEPS() {
        return mFinancial.getEPS();
    }

    public void setEPS(String eps) {
        mFinancial.setEPS(eps);
    }

    public String getPE() {
        return mFinancial.getPE();
    }

    public void setPE(String pe) {
        mFinancial.setPE(pe);
    }

    public String getPBRate() {
        return mFinancial.getPBRate();
    }

    public void setPBRate(String pbRate) {
        mFinancial.setPBRate(pbRate);
    }

    public String getCirculationValue() {
        return mFinancial.getCirculationValue();
    }

    public void setCirculationValue(String circulationValue) {
        mFinancial.setCirculationValue(circulationValue);
    }

    public String getMarketValue() {
        return mFinancial.getMarketValue();
    }

    public void setMarketValue(String marketValue) {
        mFinancial.setMarketValue(marketValue);
    }

    /**
     * Returns the owned FinancialItem itself, so changes made through it show up in getNetAsset,
     * getEPS and the other forwarding getters.
     */
    public FinancialItem getFinancial() {
        return mFinancial;
    }

    /**
     * Stores the given reference as is; from then on, the forwarding accessors above read and
     * write that object.
     */
    public void setFinancial(FinancialItem item) {
        mFinancial = item;
    }

    public float getWeightAveragePrice() {
        return mWeightAveragePrice;
    }

    public void setWeightAveragePrice(float weightAveragePrice) {
        this.mWeightAveragePrice = weightAveragePrice;
    }

    public int getTradeNumber() {
        return mTradeNumber;
    }

    public void setTradeNumber(int tradeNumber) {
        this.mTradeNumber = tradeNumber;
    }

    /**
     * 盘前价格，暂不处理
     */
    public void setPopcPrice() {
    }

    public int getTotalStocks() {
        return mTotalStocks;
    }

    public void setTotalStocks(int totalStocks) {
        this.mTotalStocks = totalStocks;
    }

    public int getRiseCount() {
        return mRiseCount;
    }

    public void setRiseCount(int riseCount) {
        this.mRiseCount = riseCount;
    }

    public int getFallCount() {
        return mFallCount;
    }

    public void setFallCount(int fallCount) {
        this.mFallCount = fallCount;
    }

    public int getRiseTrend() {
        return mRiseTrend;
    }

    public void setRiseTrend(int riseTrend) {
        this.mRiseTrend = riseTrend;
    }

    public int getFallTrend() {
        return mFallTrend;
    }

    public void setFallTrend(int fallTrend) {
        this.mFallTrend = fallTrend;
    }

    public int getADL() {
        return mADL;
    }

    public void setADL(int adl) {
        this.mADL = adl;
    }

    public int getLead() {
        return mLead;
    }

    public void setLead(int lead) {
        this.mLead = lead;
    }

    public ArrayList<Realtime> getRiseLeading() {
        return mRiseLeading;
    }

    public void setRiseLeading(ArrayList<Realtime> riseLeading) {
        this.mRiseLeading = riseLeading;
    }

    /**
     * The five-minute lists are separate fields from the session-wide ones, so setting one leaves
     * the other untouched.
     */
    public ArrayList<Realtime> get5MinuteRiseLeading() {
        return m5MinuteRiseLeading;
    }

    public void set5MinuteRiseLeading(ArrayList<Realtime> realtime) {
        this.m5MinuteRiseLeading = realtime;
    }

    public ArrayList<Realtime> getFallLeading() {
        return mFallLeading;
    }

    public void setFallLeading(ArrayList<Realtime> fallLeading) {
        this.mFallLeading = fallLeading;
    }

    public ArrayList<Realtime> get5MinuteFallLeading() {
        return m5MinuteFallLeading;
    }

    public void set5MinuteFallLeading(ArrayList<Realtime> realtime) {
        this.m5MinuteFallLeading = realtime;
    }

    /**
     * Returns the buy-side levels as stored, or null if setBuyPriceList was never called.
     */
    public ArrayList<PriceVolumeItem> getBuyPriceList() {
        return mBuyPriceList;
    }

    public void setBuyPriceList(ArrayList<PriceVolumeItem> list) {
        mBuyPriceList = list;
    }

    public ArrayList<PriceVolumeItem> getSellPriceList() {
        return mSellPriceList;
    }

    public void setSellPriceList(ArrayList<PriceVolumeItem> list) {
        mSellPriceList = list;
    }

    public long getFuturesAmount() {
        return mFuturesAmount;
    }

    public void setFuturesAmount(long futuresAmount) {
        this.mFuturesAmount = futuresAmount;
    }

    public long getFuturesPrevAmount() {
        return mFuturesPrevAmount;
    }

    public void setFuturesPrevAmount(long futuresPrevAmount) {
        this.mFuturesPrevAmount = futuresPrevAmount;
    }

    /**
     * The position delta is stored as given; it is not computed here from mFuturesAmount and
     * mFuturesPrevAmount.
     */
    public long getFuturesAmountDelta() {
        return mFuturesAmountDelta;
    }

    public void setFuturesAmountDelta(long futuresAmountDelta) {
        this.mFuturesAmountDelta = futuresAmountDelta;
    }

    public float getFuturesPrevSettlement() {
        return mFuturesPrevSettlement;
    }

    public void setFuturesPrevSettlement(float futuresPrevSettlement) {
        this.mFuturesPrevSettlement = futuresPrevSettlement;
    }

    public float getFuturesSettlement() {
        return mFuturesSettlement;
    }

    public void setFuturesSettlement(float futuresSettlement) {
        this.mFuturesSettlement = futuresSettlement;
    }

    /**
     * The yield is held in an int, so it carries no fractional part.
     */
    public int getTreasuryBondsRate() {
        return mTreasuryBondsRate;
    }

    public void setTreasuryBondsRate(int treasuryBondsRate) {
        this.mTreasuryBondsRate = treasuryBondsRate;
    }

    public float getBondsWeightAvgBuyPrice() {
        return mBondsWeightAvgBuyPrice;
    }

    public void setBondsWeightAvgBuyPrice(float bondsWeightAvgBuyPrice) {
        this.mBondsWeightAvgBuyPrice = bondsWeightAvgBuyPrice;
    }

    public float getBondsWeightAvgSellPrice() {
        return mBondsWeightAvgSellPrice;
    }

    public void setBondsWeightAvgSellPrice(float bondsWeightAvgSellPrice) {
        this.mBondsWeightAvgSellPrice = bondsWeightAvgSellPrice;
    }

    public int getIndustryLevel() {
        return mIndustryLevel;
    }

    public void setIndustryLevel(int industryLevel) {
        this.mIndustryLevel = industryLevel;
    }

    public float getFundValue() {
        return fundValue;
    }

    public void setFundValue(float fundValue) {
        this.fundValue = fundValue;
    }

    public float getAmplitude() {
        return amplitude;
    }

    public void setAmplitude(float amplitude) {
        this.amplitude = amplitude;
    }

    public String getUnderlying() {
        return underlying;
    }

    public void setUnderlying(String underlying) {
        this.underlying = underlying;
    }

    public float getExercisePrice() {
        return exercisePrice;
    }

    public void setExercisePrice(float exercisePrice) {
        this.exercisePrice = exercisePrice;
    }

    public String getChiSpellingGrp() {
        return chiSpellingGrp;
    }

    public void setChiSpellingGrp(String chiSpellingGrp) {
        this.chiSpellingGrp = chiSpellingGrp;
    }

    public float getIpoPrice() {
        return ipoPrice;
    }

    public void setIpoPrice(float ipoPrice) {
        this.ipoPrice = ipoPrice;
    }

    public long getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(long issueDate) {
        this.issueDate = issueDate;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public String getCallPut() {
        return callPut;
    }

    public void setCallPut(String callPut) {
        this.callPut = callPut;
    }

    public String getMin5Chgpct() {
        return min5Chgpct;
    }

    public void setMin5Chgpct(String min5Chgpct) {
        this.min5Chgpct = min5Chgpct;
    }

    public long getGammaIndex() {
        return gammaIndex;
    }

    public void setGammaIndex(long gammaIndex) {
        this.gammaIndex = gammaIndex;
    }

    public long getRealLeverage() {
        return realLeverage;
    }

    public void setRealLeverage(long realLeverage) {
        this.realLeverage = realLeverage;
    }

    public float getOptionPrice() {
        return optionPrice;
    }

    public void setOptionPrice(float optionPrice) {
        this.optionPrice = optionPrice;
    }

    public float getWeightingAveragePrice() {
        return weightingAveragePrice;
    }

    public void setWeightingAveragePrice(float weightingAveragePrice) {
        this.weightingAveragePrice = weightingAveragePrice;
    }

    public float getVolumeRatio() {
        return volumeRatio;
    }

    public void setVolumeRatio(float volumeRatio) {
        this.volumeRatio = volumeRatio;
    }

    public float getEntrustDiff() {
        return entrustDiff;
    }

    public void setEntrustDiff(float entrustDiff) {
        this.entrustDiff = entrustDiff;
    }

    public float getEntrustRate() {
        return entrustRate;
    }

    public void setEntrustRate(float entrustRate) {
        this.entrustRate = entrustRate;
    }

    /**
     * Returns the owned Stock, which the initializer and setStock keep non-null.
     */
    public Stock getStock() {
        return mStock;
    }

    public void setStock(Stock stock) {
        // A null argument becomes a fresh empty Stock, so the identity forwarders keep working but
        // return a null code and name and a previous close of 0.
        this.mStock = stock == null ? new Stock() : stock;
    }

    /**
     * The identity accessors from here through setName, plus the previous-close pair, forward to
     * mStock. After setStock they reflect the new object, and values set earlier through setCode
     * or setName no longer apply.
     */
    public String getCode() {
        return mStock.getStockCode();
    }

    public void setCode(String code) {
        this.mStock.setStockCode(code);
    }

    public long getSpecialMarker() {
        return mStock.getSpecialMarker();
    }

    public void setSpecialMarker(long specialMarker) {
        this.mStock.setSpecialMarker(specialMarker);
    }

    public String getCodeType() {
        return mStock.getCodeType();
    }

    public void setCodeType(String type) {
        this.mStock.setCodeType(type);
    }

    public String getName() {
        return mStock.getStockName();
    }

    public void setName(String name) {
        this.mStock.setStockName(name);
    }

    public float getOpenPrice() {
        return mOpenPrice;
    }

    public void setOpenPrice(float openPrice) {
        this.mOpenPrice = openPrice;
    }

    public float getHighPrice() {
        return mHighPrice;
    }

    public void setHighPrice(float highPrice) {
        this.mHighPrice = highPrice;
    }

    public float getLowPrice() {
        return mLowPrice;
    }

    public void setLowPrice(float lowPrice) {
        this.mLowPrice = lowPrice;
    }

    public float getNewPrice() {
        return mNewPrice;
    }

    public void setNewPrice(float newPrice) {
        this.mNewPrice = newPrice;
    }

    public long getTotalVolume() {
        return mTotalVolume;
    }

    public void setTotalVolume(long totalVolume) {
        this.mTotalVolume = totalVolume;
    }

    public float getTotalMoney() {
        return mTotalMoney;
    }

    public void setTotalMoney(float totalMoney) {
        this.mTotalMoney = totalMoney;
    }

    public float getPreciseTotalMoney() {
        return mPreciseTotalMoney;
    }

    public void setPreciseTotalMoney(float preciseTotalMoney) {
        this.mPreciseTotalMoney = preciseTotalMoney;
    }

    /**
     * The previous close lives on the Stock rather than in a Realtime field, so it changes along
     * with the identity when setStock installs another Stock.
     */
    public float getPreClosePrice() {
        return mStock.getPreClosePrice();
    }

    public void setPreClosePrice(float preClosePrice) {
        this.mStock.setPreClosePrice(preClosePrice);
    }

    public long getCurrent() {
        return mCurrent;
    }

    /**
     * Takes an int and widens it into the long field.
     */
    public void setCurrent(int i) {
        this.mCurrent = i;
    }

    public String getPriceChange() {
        return mPriceChange;
    }

    public void setPriceChange(String priceChange) {
        this.mPriceChange = priceChange;
    }

    public String getPriceChangePrecent() {
        return mPriceChangePrecent;
    }

    public void setPriceChangePrecent(String priceChangePrecent) {
        this.mPriceChangePrecent = priceChangePrecent;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }

    public int getTradeMinutes() {
        return mTradeMinutes;
    }

    public void setTradeMinutes(int tradeMinutes) {
        this.mTradeMinutes = tradeMinutes;
    }

    public int getTradeStatus() {
        return mTradeStatus;
    }

    /**
     * Accepts any int; a value outside the TRADE_STATUS constants is stored as is and makes isHalt
     * return false.
     */
    public void setTradeStatus(int tradeStatus) {
        this.mTradeStatus = tradeStatus;
    }

    public int getRiseSpeed() {
        return mRiseSpeed;
    }

    public void setRiseSpeed(int riseSpeed) {
        this.mRiseSpeed = riseSpeed;
    }

    public int getHand() {
        return mHand;
    }

    public void setHand(int hand) {
        this.mHand = hand;
    }

    public long getTotalBuy() {
        return mTotalBuy;
    }

    public void setTotalBuy(long totalBuy) {
        this.mTotalBuy = totalBuy;
    }

    public long getTotalSell() {
        return mTotalSell;
    }

    public void setTotalSell(long totalSell) {
        this.mTotalSell = totalSell;
    }

    public float getIOPV() {
        return mIOPV;
    }

    public void setIOPV(float iopv) {
        this.mIOPV = iopv;
    }

    public float get52WeekHighPrice() {
        return m52WeekHighPrice;
    }

    public void set52WeekHighPrice(float week52HighPrice) {
        m52WeekHighPrice = week52HighPrice;
    }

    public float get52WeekLowPrice() {
        return m52WeekLowPrice;
    }

    public void set52WeekLowPrice(float week52LowPrice) {
        m52WeekLowPrice = week52LowPrice;
    }

    public float getClosePrice() {
        return mClosePrice;
    }

    public void setClosePrice(float closePrice) {
        this.mClosePrice = closePrice;
    }

    public float getBeforeAfterPrice() {
        return mBeforeAfterPrice;
    }

    public void setBeforeAfterPrice(float beforeAfterPrice) {
        this.mBeforeAfterPrice = beforeAfterPrice;
    }

    public float getAveragePrice() {
        return mAveragePrice;
    }

    public void setAveragePrice(float averagePrice) {
        this.mAveragePrice = averagePrice;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getIndustryCode() {
        return mIndustryCode;
    }

    public void setIndustryCode(String industryCode) {
        mIndustryCode = industryCode;
    }

    public float getTurnoverRatio() {
        return mTurnoverRatio;
    }

    public void setTurnoverRatio(float turnoverRatio) {
        mTurnoverRatio = turnoverRatio;
    }

    public float getHighLimitPrice() {
        return mHighLimitPrice;
    }

    public void setHighLimitPrice(float highLimitPrice) {
        mHighLimitPrice = highLimitPrice;
    }

    public float getLowLimitPrice() {
        return mLowLimitPrice;
    }

    public void setLowLimitPrice(float lowLimitPrice) {
        mLowLimitPrice = lowLimitPrice;
    }

    public long getInside() {
        return mInside;
    }

    public void setInside(long inside) {
        mInside = inside;
    }

    public long getOutside() {
        return mOutside;
    }

    public void setOutside(long outside) {
        mOutside = outside;
    }

    public long getExerciseDate() {
        return exerciseDate;
    }

    public void setExerciseDate(long exerciseDate) {
        this.exerciseDate = exerciseDate;
    }

    /**
     * True only for HALT (7) and STOPT (21); every other status, including SUSP (8), BETW (1) and
     * DEL (4), gives false. Example: a snapshot with status 21 reports halted, while one with
     * status 8 does not.
     */
    public boolean isHalt() {
        return mTradeStatus == TRADE_STATUS_HALT || mTradeStatus == TRADE_STATUS_STOPT;
    }

    /**
     * A plain order-book level with public mutable fields and no constructor logic; entrustQueue
     * stays null unless a caller assigns a list.
     */
    public static class PriceVolumeItem {
        public int entrustCount;//买卖总数
        public float price;//委托价格
        public long volume;//委托量
        public ArrayList<Integer> entrustQueue;//委托队列

    }
}
