package com.wellebex.quotewidget.item;

import android.graphics.Color;
import android.text.TextUtils;

import com.hs.net.hopesspecial.R;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.text.DecimalFormat;

public class RankViewData {
    private RealtimeViewModel realTimeViewModel;

    public RealtimeViewModel getRealTimeViewModel() {
        return realTimeViewModel;
    }

    public void setRealTimeViewModel(RealtimeViewModel realTimeViewModel) {
        this.realTimeViewModel = realTimeViewModel;
    }

    public RankResult getRankFieldValue(int key, int numberColor, int codeColor, int nameColor) {
        RankResult rankResult = new RankResult();
        if (realTimeViewModel == null) {
            rankResult.setColor(Color.BLACK);
            rankResult.setValue("--");
            rankResult.setKey(0);
        } else {
            float newPrice = realTimeViewModel.getNewPrice();
            float preClosePrice = realTimeViewModel.getPreClosePrice();
            if (QWQuoteBase.isFuture(realTimeViewModel.getStock())) {
                preClosePrice = realTimeViewModel.getFuturesPrevSettlement();
            }
            int tradeStatus = realTimeViewModel.getTradeStatus();
            int color = QWColorUtils.getColor(newPrice, preClosePrice);
            switch (key) {
                case 4097:
                    rankResult.setColor(codeColor == Integer.MIN_VALUE ? Color.BLACK : codeColor);
                    rankResult.setValue(getShowCode());
                    rankResult.setKey(4097);
                    break;
                case 4098:
                    if (numberColor == Integer.MIN_VALUE) {
                        rankResult.setColor(Color.BLACK);
                    } else {
                        rankResult.setColor(numberColor);
                    }
                    rankResult.setValue(getStockNameText());
                    rankResult.setKey(4098);
                    break;
                case 4133:
                    if (nameColor == Integer.MIN_VALUE) {
                        rankResult.setColor(Color.BLACK);
                    } else {
                        rankResult.setColor(nameColor);
                    }
                    rankResult.setValue(getStockNameText());
                    rankResult.setKey(4133);
                    break;
                case 4099:
                    rankResult.setColor(color);
                    rankResult.setValue(getPrice(newPrice, tradeStatus, realTimeViewModel.getStock()));
                    rankResult.setKey(4099);
                    break;
                case 4101:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(QWFormatUtils.formatPrice(realTimeViewModel.getStock(), preClosePrice));
                    rankResult.setKey(4101);
                    break;
                case 4100:
                    float openPrice = realTimeViewModel.getOpenPrice();
                    int openColor = QWColorUtils.getColor(openPrice, preClosePrice);
                    rankResult.setColor(openColor);
                    rankResult.setValue(getPrice(openPrice, tradeStatus, realTimeViewModel.getStock()));
                    rankResult.setKey(4100);
                    break;
                case 4103:
                    float highPrice = realTimeViewModel.getHighPrice();
                    int highPriceColor = QWColorUtils.getColor(highPrice, preClosePrice);
                    rankResult.setColor(highPriceColor);
                    rankResult.setValue(getPrice(highPrice, tradeStatus, realTimeViewModel.getStock()));
                    rankResult.setKey(4103);
                    break;
                case 4104:
                    float lowPrice = realTimeViewModel.getLowPrice();
                    int lowPriceColor = QWColorUtils.getColor(lowPrice, preClosePrice);
                    rankResult.setColor(lowPriceColor);
                    rankResult.setValue(getPrice(lowPrice, tradeStatus, realTimeViewModel.getStock()));
                    rankResult.setKey(4104);
                    break;
                case 4105:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getAmplitude());
                    rankResult.setKey(4105);
                    break;
                case 4114:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getVolumeRatio());
                    rankResult.setKey(4114);
                    break;
                case 4115:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getChangedHandRatio());
                    rankResult.setKey(4115);
                    break;
                case 4128:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getPE());
                    rankResult.setKey(4128);
                    break;
                case 4194:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getPBRate());
                    rankResult.setKey(4194);
                    break;
                case 4118:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getTotalMoneyStr());
                    rankResult.setKey(4118);
                    break;
                case 4119:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getTotalVolumeStr());
                    rankResult.setKey(4119);
                    break;
                case 4120:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getCurrent());
                    rankResult.setKey(4120);
                    break;
                case 4144:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getTotalMarketValue());
                    rankResult.setKey(4144);
                    break;
                case 4195:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getCirculationMarketValue());
                    rankResult.setKey(4195);
                    break;
                case 4134:
                    rankResult.setColor(color);
                    rankResult.setValue(realTimeViewModel.getPriceChangePercent());
                    rankResult.setKey(4134);
                    break;
                case 4117:
                    rankResult.setColor(color);
                    if (newPrice > preClosePrice) {
                        rankResult.setValue("+" + realTimeViewModel.getPriceChange());
                    } else {
                        rankResult.setValue(realTimeViewModel.getPriceChange());
                    }
                    rankResult.setKey(4117);
                    break;
                case 4116:
                    rankResult.setColor(color);
                    if (newPrice > preClosePrice) {
                        rankResult.setValue("+" + realTimeViewModel.getPriceChangePercent());
                    } else {
                        rankResult.setValue(realTimeViewModel.getPriceChangePercent());
                    }
                    rankResult.setKey(4116);
                    break;
                case 4192:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getFuturesAmount());
                    rankResult.setKey(4192);
                    break;
                case 4196:
                    rankResult.setColor(Color.BLACK);
                    DecimalFormat df = new DecimalFormat("#");
                    String v = df.format(realTimeViewModel.getFuturesPrevSettlement());
                    rankResult.setValue(v);
                    rankResult.setKey(4196);
                    break;
                case 4193:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getFuturesAmountDelta());
                    rankResult.setKey(4193);
                    break;

                case 4135:
                    if (numberColor == Integer.MIN_VALUE) {
                        rankResult.setColor(Color.BLACK);
                    } else {
                        rankResult.setColor(numberColor);
                    }
                    rankResult.setValue(realTimeViewModel.getRiseLeadingStockName());
                    rankResult.setKey(4135);
                    break;
                case 4136:
                    rankResult.setValue(realTimeViewModel.getRiseLeadingStockCode());
                    if (codeColor == Integer.MIN_VALUE) {
                        rankResult.setColor(Color.BLACK);
                    } else {
                        rankResult.setColor(codeColor);
                    }
                    rankResult.setKey(4136);
                    break;
                case 4145:
                    rankResult.setValue(realTimeViewModel.getRiseLeadingDisplayCode());
                    if (codeColor == Integer.MIN_VALUE) {
                        rankResult.setColor(Color.BLACK);
                    } else {
                        rankResult.setColor(codeColor);
                    }
                    rankResult.setKey(4145);
                    break;

                case 4137:
                    String rise = realTimeViewModel.getRiseLeadingStockPriceChangePercent();
                    rankResult.setValue(rise);
                    double r = 0;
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

                    if (r > 0) {
                        rankResult.setColor(QWColorUtils.COLOR_RED);
                        rankResult.setValue("+" + rise);
                    } else if (r == 0) {
                        rankResult.setColor(codeColor);
                    } else {
                        rankResult.setColor(QWColorUtils.COLOR_GREEN);
                    }

                    rankResult.setKey(4137);
                    break;

                case 4161:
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
                    if (p > 0) {
                        rankResult.setColor(QWColorUtils.COLOR_RED);
                    } else if (p == 0) {
                        rankResult.setColor(codeColor);
                    } else {
                        rankResult.setColor(QWColorUtils.COLOR_GREEN);
                    }
                    rankResult.setKey(4161);
                    break;
                case 4160:
                    rankResult.setColor(Color.BLACK);
                    rankResult.setValue(realTimeViewModel.getIOPV());
                    rankResult.setKey(4160);
                    break;
            }
        }
        return rankResult;
    }

    protected String getPrice(float newPrice, int tradeStatus, Stock stock) {
        if (stock != null) {
            return QWFormatUtils.formatPrice(stock, newPrice);
        } else {
            return "--";
        }
    }

    private String getStockNameText() {
        return realTimeViewModel == null ? "--" : realTimeViewModel.getStock().getStockName();
    }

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
