/*
 * Draws a five-day intraday chart: a price line with a filled area for each day, an average-price
 * line, price and percent labels around the previous close, a grid, and date labels under the
 * chart. computeTimes adds up the minutes of one day's trading sessions and sets mTotalCount to
 * five times that plus one; drawTrend divides the chart width by that count to space its points.
 * Both lines break wherever the day value of two neighbouring trend items differs, so separate
 * days are never joined. drawGrid draws the borders and dashed guides, then calls drawDateLabels,
 * which picks one date per day by stepping through the trend items one day's worth of minutes at a
 * time. Every step sets the colour, style or effect it needs on the shared mPaint before drawing.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Market;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 5日分时
 */
public class Qw5DayTrendView extends QwTrendView {
    /** 外部设置的另一总点数 */
    private int totalCountOther;

    /** 是否显示额外的1/4和3/4价格刻度 */
    private boolean showMorePrice = false;

    public Qw5DayTrendView(Context context) {
        super(context);
        init(context);
    }

    public Qw5DayTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Qw5DayTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void computeTimes() {
        // Without trend points mTotalCount keeps its previous value.
        if (mViewModel == null || mViewModel.getTrendsCount() == 0) {
            return;
        }

        List<TradeTime> tradeTimeList = mViewModel.getOpenCloseTime();

        int minutes = 0;
        // Times are HHmm integers. A same-day session such as 0930 to 1130 gives (11 - 9) * 60 +
        // 30 - 30 = 120 minutes. A session that crosses midnight, such as 2100 to 0230, takes the
        // first branch: (24 - 21) * 60 + 2 * 60 - 0 + 30 = 330 minutes.
        for (TradeTime tradeTime : tradeTimeList) {
            int closeTime = tradeTime.getCloseTime();
            int openTime = tradeTime.getOpenTime();
            if (closeTime < openTime) {
                minutes += (24 - openTime / 100) * 60 + (closeTime / 100) * 60 - openTime % 100 + closeTime % 100;
            } else {
                minutes += (closeTime / 100 - openTime / 100) * 60;
                minutes = minutes + closeTime % 100 - openTime % 100;
            }
        }
        if (minutes > 0) { // 有交易时段时才更新总点数
            // One day's minutes times five days, plus one so that the first point has its own
            // slot. For example, 240 minutes a day gives 1201 slots.
            mTotalCount = minutes * 5 + 1;
        }
    }

    /**
     * Returns one day's trading minutes using the same HHmm arithmetic as computeTimes, but
     * without touching mTotalCount. It returns 0 when there is no view model or no trend point.
     * drawDateLabels uses the result as the number of points per day.
     */
    private int countTradeMinutes(TrendViewModel hQTrendViewModel) {
        int minutes = 0;
        if (hQTrendViewModel == null || hQTrendViewModel.getTrendsCount() == 0) {
            return minutes;
        }
        List<TradeTime> tradeTimeList = hQTrendViewModel.getOpenCloseTime();
        for (TradeTime tradeTime : tradeTimeList) {
            int closeTime = tradeTime.getCloseTime();
            int openTime = tradeTime.getOpenTime();
            if (closeTime < openTime) {
                minutes += (24 - openTime / 100) * 60 + (closeTime / 100) * 60 - openTime % 100 + closeTime % 100;
            } else {
                minutes += (closeTime / 100 - openTime / 100) * 60;
                minutes = minutes + closeTime % 100 - openTime % 100;
            }
        }

        return minutes;
    }

    public void setmTotalCountOther(int totalCountOther) {
        this.totalCountOther = totalCountOther;
    }

    @Override
    protected void drawTrend(Canvas canvas) {
        if (mViewModel == null) {
            return;
        }

        int trendCount = mViewModel.getTrendsCount();
        if (trendCount <= 0) {
            return;
        }

        float preClose;
        // 如果是期货，要取结算价作为前收盘的线
        if (mViewModel.getStock().getProductType().equals(Stock.ProductType.PRODUCT_FURTURE)) {
            // For futures the previous settlement is used only when realtime data is present;
            // otherwise the stored previous close is used.
            preClose = (mViewModel.getRealtime() != null)
                    ? mViewModel.getRealtime().getFuturesPrevSettlement() : mViewModel.getStock().getPreClosePrice();
        } else {
            preClose = mViewModel.getStock().getPreClosePrice();
        }
        //每一个点的坐标的间距
        float spacing = (float) (mChartWidth - mMargin * 2) / mTotalCount;
        // All x positions advance by spacing per point, so point i sits at roughly startX + i *
        // spacing. This keeps the two lines aligned.
        Path pricePath = new Path();
        StockTrend.Item item = mViewModel.getTrendItem(0);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.hlsdb_5daytrend_line_width));
        Path avgPath = new Path();
        mPaint.setAntiAlias(true);
        mPaint.setColor(QWColorUtils.TREND_AVERAGE_LINE_COLOR);
        float avgPointY = getCorrectTrendY(item.getWavg());
        float startX = mTrendChartRect.left + mBorderWidth * 3;
        float lastAvgX = startX;
        float lastY = avgPointY;
        avgPath.moveTo(lastAvgX, lastY);

        //画五日均价
        for (int i = 1; i < trendCount; i++) {
            avgPointY = getCorrectTrendY(mViewModel.getTrendItem(i).getWavg());
            lastAvgX += spacing;
            // A change of day value means a new trading day starts. moveTo lifts the pen, so the
            // average line is not drawn across the gap between days.
            if (mViewModel.getTrendItem(i).getDay5TrendDipPlayDate() != mViewModel.getTrendItem(i - 1).getDay5TrendDipPlayDate()) {
                avgPath.moveTo(lastAvgX, avgPointY);
            } else {
                avgPath.lineTo(lastAvgX, avgPointY);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(QWColorUtils.TREND_AVERAGE_LINE_COLOR);
        canvas.drawPath(avgPath, mPaint);
        avgPath.reset();

        //画价格线及其背景
        item = mViewModel.getTrendItem(0);
        mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR);
        lastY = getCorrectTrendY(item.getPrice());
        pricePath.moveTo(mTrendChartRect.left + mBorderWidth, lastY);
        float lastPriceX = mTrendChartRect.left + mBorderWidth * 3;
        // The chart height serves as the baseline y that each day's fill area is closed down to.
        float ppt = getTrendChartHeight();
        float priceStartX = lastPriceX;
        // lastCount holds the index of the first point of the day now being built. Its price gives
        // the y where the fill outline closes back at priceStartX.
        int lastCount = 0;
        float price = 0;

        for (int i = 1; i < trendCount; i++) {
            price = mViewModel.getTrendItem(i).getPrice();
            lastY = getCorrectTrendY(price);

            // On a day change the finished day is drawn in two passes. First the open path is
            // stroked, then it is closed down to the baseline and back to the day's first price,
            // and filled. Stroking before closing keeps the closing edges out of the line.
            if (mViewModel.getTrendItem(i).getDay5TrendDipPlayDate() != mViewModel.getTrendItem(i - 1).getDay5TrendDipPlayDate()) { // 不是当天的数据，要重画一次

                // 先画线
                // 先画一个背景
                price = mViewModel.getTrendItem(lastCount).getPrice();
                mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(pricePath, mPaint);

                pricePath.lineTo(lastPriceX, ppt);
                pricePath.lineTo(priceStartX, ppt);

                pricePath.lineTo(priceStartX, getCorrectTrendY(price));
                mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR_BG);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(pricePath, mPaint);
                //新一天

                lastPriceX += spacing;
                priceStartX = lastPriceX;
                pricePath = new Path();
                pricePath.moveTo(lastPriceX, lastY);
                lastCount = i;

            } else {
                lastPriceX += spacing;
                pricePath.lineTo(lastPriceX, lastY);
            }

            //交易状态为19时在最后一个点画圆点
            if (i == trendCount - 1 && mViewModel.getRealtime() != null && mViewModel.getRealtime().getTradeStatus() == 19) {
                mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(lastPriceX, lastY, 5, mPaint);
            }
        }

        // The last day never meets a day change inside the loop, so it is stroked and filled here
        // in the same way.
        mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(pricePath, mPaint);
        item = mViewModel.getTrendItem(lastCount);
        if (item != null) {
            price = item.getPrice();
            lastY = getCorrectTrendY(price);
            pricePath.lineTo(lastPriceX, ppt);
            pricePath.lineTo(priceStartX, ppt);
            pricePath.lineTo(priceStartX, lastY);

            mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR_BG);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(pricePath, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);

        // The top and bottom labels lie half a price interval above and below the previous close.
        // For example, a previous close of 10 with mPriceIntervals 2 gives 11 and 9, and a rate of
        // 2 / 2 / 10 = 0.1 passed to formatPercent.
        float upIncreased = preClose + (mPriceIntervals / 2.0F);
        String upIncreaseRate = QWFormatUtils.formatPercent(mPriceIntervals / 2.0F / preClose);
        mPaint.setColor(QWColorUtils.getColor(upIncreased, preClose));
        String upIncreasedString = QWFormatUtils.formatPrice(mViewModel.getStock(), upIncreased);
        int textHeight = getTextHeight(mPaint);
        int leftPriceX = mBorderWidth + mValueMargin + mMargin;
        // With the axis inside the chart, percent labels are right-aligned to the right edge by
        // their measured width. Price labels start just inside the left edge.
        int rightPercentX = mTrendChartRect.right - Math.round(mPaint.measureText(upIncreaseRate) + 0.5f) - mValueMargin;
        int leftPriceX1 = mTrendChartRect.right - Math.round(mPaint.measureText("0.00%") + 0.5f) - mValueMargin;
        if (!mIsDrawAxisInside) {
            // With the axis outside, prices are placed to the left of the chart rect by their own
            // width, and percents begin just past the right edge.
            leftPriceX = mTrendChartRect.left - (int) mPaint.measureText(upIncreasedString) - mBorderWidth - mValueMargin;
            rightPercentX = mTrendChartRect.right + mBorderWidth + mValueMargin;
            leftPriceX1 = mTrendChartRect.right + mBorderWidth + mValueMargin;
        }
        canvas.drawText(upIncreasedString, leftPriceX, textHeight + 2 + mValueMargin, mPaint);
        canvas.drawText(upIncreaseRate, rightPercentX, textHeight + 2 + mValueMargin, mPaint);

        mPaint.setColor(QWColorUtils.getColor(preClose, preClose));
        // The previous close and "0.00%" sit on the vertical middle of the chart, centred by half
        // the text height.
        canvas.drawText(QWFormatUtils.formatPrice(mViewModel.getStock(), preClose), leftPriceX, ppt / 2 + textHeight / 2 + 2, mPaint);
        canvas.drawText("0.00%", leftPriceX1, ppt / 2 + textHeight / 2 + 2, mPaint);

        float downDiff = preClose - (mPriceIntervals / 2.0F);
        mPaint.setColor(QWColorUtils.getColor(downDiff, preClose));
        QWFormatUtils.formatPrice(mViewModel.getStock(), preClose - (mPriceIntervals / 2.0F));
        canvas.drawText(QWFormatUtils.formatPrice(mViewModel.getStock(), preClose - (mPriceIntervals / 2.0F)), leftPriceX, ppt - 2 - mValueMargin, mPaint);
        if (mIsDrawAxisInside) {
            // The bottom rate carries a leading "-", so when it is right-aligned it is measured
            // again with the sign included.
            rightPercentX = mTrendChartRect.right - Math.round(mPaint.measureText("-" + upIncreaseRate) + 0.5f) - mValueMargin;
        }
        canvas.drawText("-" + upIncreaseRate, rightPercentX, ppt - 2 - mValueMargin, mPaint);

        //展示多余的价格
        if (showMorePrice && !mIsDrawAxisInside) {
            upIncreased = preClose + mPriceIntervals / 4.0F;
            mPaint.setColor(QWColorUtils.getColor(upIncreased, preClose));
            canvas.drawText(QWFormatUtils.formatPrice(mViewModel.getStock(), upIncreased), leftPriceX, ppt / 4 + textHeight / 2 + 2, mPaint);

            upIncreaseRate = QWFormatUtils.formatPercent(mPriceIntervals / 4.0F / preClose);
            canvas.drawText(upIncreaseRate, rightPercentX, ppt / 4 + textHeight / 2 + 2, mPaint);

            downDiff = preClose - (mPriceIntervals / 4.0F);
            mPaint.setColor(QWColorUtils.getColor(downDiff, preClose));
            canvas.drawText(QWFormatUtils.formatPrice(mViewModel.getStock(), downDiff), leftPriceX, 3 * ppt / 4 + textHeight / 2 + 2, mPaint);
            canvas.drawText("-" + upIncreaseRate, rightPercentX, 3 * ppt / 4 + textHeight / 2 + 2, mPaint);
        }
    }

    @Override
    void drawGrid(Canvas canvas) {
        mPaint.setColor(QWColorUtils.BORDER_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1.0F);
        mPaint.setAntiAlias(true);//抗锯齿
        // Both the price area and the volume area get a solid outer border. The current path
        // effect is saved so it can be restored after the dashed guides.
        canvas.drawRect(mTrendChartRect, mPaint); // 外边框
        canvas.drawRect(mVolumeChartRect, mPaint);
        PathEffect pe = mPaint.getPathEffect();
        mPaint.setPathEffect(mDashPath);

        // The plotted width is split into four. The three inner vertical lines run through both
        // the price and volume areas.
        float rate1 = (float) ((mChartWidth - mMargin * 2) / (1.0 * 4));
        int vlinea = 3;
        for (int counter = 1; counter < vlinea + 1; counter++) {
            if (counter == 2) {
                mPaint.setColor(-2236963);
                // A dash pattern of {1, 0} has no gaps, so the middle vertical line is drawn
                // solid, while the other two use {2, 3} dashes.
                mPaint.setPathEffect(new DashPathEffect(new float[]{1, 0}, 0.0F));
                float verticalLineX = mTrendChartRect.left + rate1 * counter + mPaint.getStrokeWidth() * 2;
                canvas.drawLine(verticalLineX, mTrendChartRect.top, verticalLineX, mTrendChartRect.bottom, mPaint);
                canvas.drawLine(verticalLineX, mVolumeChartRect.top, verticalLineX, mVolumeChartRect.bottom, mPaint); // 成交量部分
            } else {
                mPaint.setColor(-2236963);
                mPaint.setPathEffect(new DashPathEffect(new float[]{2, 3}, 0.0F));
                float verticalLineX = mTrendChartRect.left + rate1 * counter + mPaint.getStrokeWidth() * 2;
                canvas.drawLine(verticalLineX, mTrendChartRect.top, verticalLineX, mTrendChartRect.bottom, mPaint);
                canvas.drawLine(verticalLineX, mVolumeChartRect.top, verticalLineX, mVolumeChartRect.bottom, mPaint); // 成交量部分
            }

        }
        //绘制横的虚线
        float rate2 = (float) ((mTrendChartRect.bottom - mTrendChartRect.top) / (3 * 1.0 + 1));
        int horizontalLine = 3;
        for (int counter = 1; counter < horizontalLine + 1; counter++) {
            if (counter == 2) {
                mPaint.setPathEffect(new DashPathEffect(new float[]{2, 3}, 0.0F));
                mPaint.setColor(-10066330);
                float horizontalLineY = mTrendChartRect.top + rate2 * counter;
                canvas.drawLine(mTrendChartRect.left, horizontalLineY, mTrendChartRect.right, horizontalLineY, mPaint);
            } else {
                mPaint.setColor(-3355444);
                float horizontalLineY = mTrendChartRect.top + rate2 * counter;
                canvas.drawLine(mTrendChartRect.left, horizontalLineY, mTrendChartRect.right, horizontalLineY, mPaint);
            }
        }
        mPaint.setPathEffect(pe);//恢复原来
        // Date labels need trend data, so they are skipped when there is no view model. The text
        // is drawn filled, and the previous style is restored afterwards.
        if (mViewModel != null) {
            // 画日期
            mPaint.setStrokeWidth(getResources().getDimension(R.dimen.hlsdb_trend_line_width));
            Paint.Style style = mPaint.getStyle();
            mPaint.setStyle(Paint.Style.FILL);
            drawDateLabels(canvas);
            mPaint.setStyle(style); // 恢复原来的样式
        }
    }

    @Override
    void drawDateLabels(Canvas canvas) {
        List<String> dateList = new ArrayList<>();
        int size = mViewModel.getTrendsCount();
        int max5DayMinutes = countTradeMinutes(mViewModel);
        // This starts at the last point of the first day and steps one day's minutes at a time,
        // taking one date per day. For example, 240 minutes a day and 960 points read indices 239,
        // 479, 719 and 959. Only the first index is null-checked.
        int i = max5DayMinutes - 1;
        if (mViewModel.getTrendItem(i) != null) {
            for (; i < size; i += max5DayMinutes) {
                dateList.add(String.valueOf(mViewModel.getTrendItem(i).getDay5TrendDipPlayDate()));
            }
        }
        // The market's current trade date is added when it is not among the trend dates, so a day
        // without points yet still gets a label.
        Market hStkTradeItem = QWQuoteBase.sMarketItem.get(mViewModel.getStock().getMarketType());
        if (hStkTradeItem != null) {
            String date = hStkTradeItem.getTradeDate() + "";
            if (!dateList.contains(date)) {
                dateList.add(date);
            }
        }
        int dateY = (int) (mTrendChartRect.bottom + QWResUtil.getTextHeight(mPaint) * 1.5);
        // Labels are laid out in five equal columns, each centred using the measured width of a
        // sample date string.
        int block = mTrendChartRect.width() / 5;
        float x = (block - mPaint.measureText("04-22")) / 2;
        for (int j = 0, n = dateList.size(); j < n; j++) {
            String dateText = dateList.get(j);
            // A date of "0" is skipped without taking up a column. An eight-digit yyyyMMdd value
            // is shown as MM-dd.
            if (!dateText.equals("0")) {
                float dateX = mTrendChartRect.left + x;
                canvas.drawText(dateText.substring(4, 6) + "-" + dateText.substring(6, dateText.length()), dateX, dateY, mPaint);
                x += block;
            }
        }
    }

    @Override
    public void setShowMorePrice(boolean showMorePrice) {
        this.showMorePrice = showMorePrice;
    }
}
