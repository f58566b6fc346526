/*
 * Draws an intraday trend chart from a TrendViewModel: each onDraw recomputes the layout and price
 * range, then draws the grid and time labels, volume bars, average and price lines with a filled
 * area, and price and percentage labels. The chart is centred on a base price, the previous close
 * or the previous settlement for futures, with the range set so the point farthest from the base
 * lands on the top or bottom edge. Horizontal spacing comes from the count of trading minutes,
 * worked out from the sessions when a model is set.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 分时走势图：上部价格线、均价线及填充，下部成交量，昨收为中线、上下各半个价格区间
 */
public class QwTrendView extends View {
    protected Paint mPaint;
    protected TrendViewModel mViewModel;
    protected Rect mTrendChartRect;            //价格区域
    protected Rect mVolumeChartRect;           //成交量区域
    protected int mChartWidth;                 //图表宽度
    protected int mBorderWidth;                //边框宽度
    protected int mMargin;                     //图表左右留白
    protected int mValueMargin;                //刻度文字与边框的间距
    /**
     * Stays at 241 until computeTimes finds sessions with a positive total length; the extra point
     * covers both ends of the day, e.g. 240 trading minutes give 241.
     */
    protected int mTotalCount = 241;           //一天的总点数
    /**
     * Full price span from the top to the bottom of the price area; half of it lies above the base
     * price and half below.
     */
    protected float mPriceIntervals;           //图表顶部到底部的价格区间
    protected boolean mIsDrawAxisInside;       //刻度画在图内
    protected DashPathEffect mDashPath;        //虚线效果
    protected boolean showBjTime;              //聚焦时间显示为北京时间
    private boolean showMorePrice = false;     //是否显示1/4和3/4价格刻度

    public QwTrendView(Context context) {
        super(context);
        init(context);
    }

    public QwTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QwTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(QWResUtil.dip2px(context, 10));
        // The border width is 1 raw pixel, not converted from dp like the margins.
        mBorderWidth = 1;
        mMargin = QWResUtil.dip2px(context, 2);
        mValueMargin = QWResUtil.dip2px(context, 2);
        mTrendChartRect = new Rect();
        mVolumeChartRect = new Rect();
        // Dashes are 2 px drawn and 3 px skipped, used for the inner grid lines.
        mDashPath = new DashPathEffect(new float[]{2, 3}, 0);
    }

    public void setTrendViewModel(TrendViewModel viewModel) {
        mViewModel = viewModel;
        // The minute count is computed only here, so later changes to the model's sessions need
        // another call to setTrendViewModel.
        computeTimes();
        refreshTrendView();
    }

    /**
     * 按交易时段计算总点数（每分钟一点）
     */
    protected void computeTimes() {
        // With no model or no points the previous count is kept, including one left by an earlier
        // model.
        if (mViewModel == null || mViewModel.getTrendsCount() == 0) {
            return;
        }
        int minutes = 0;
        for (TradeTime tradeTime : mViewModel.getOpenCloseTime()) {
            int closeTime = tradeTime.getCloseTime();
            int openTime = tradeTime.getOpenTime();
            // A close earlier than the open means the session runs past midnight.
            if (closeTime < openTime) {
                // E.g. open 2130, close 0230: (24 - 21) * 60 + 2 * 60 - 30 + 30 = 300 minutes.
                minutes += (24 - openTime / 100) * 60 + (closeTime / 100) * 60 - openTime % 100 + closeTime % 100;
            } else {
                // E.g. 0930 to 1130 gives (11 - 9) * 60 + 30 - 30 = 120; two such sessions, 0930
                // to 1130 and 1300 to 1500, total 240 and a count of 241.
                minutes += (closeTime / 100 - openTime / 100) * 60 + closeTime % 100 - openTime % 100;
            }
        }
        if (minutes > 0) {
            mTotalCount = minutes + 1;
        }
    }

    public void setIsDrawAxisInside(boolean isDrawAxisInside) {
        mIsDrawAxisInside = isDrawAxisInside;
        refreshTrendView();
    }

    public boolean isDrawAxisInside() {
        return mIsDrawAxisInside;
    }

    public void setShowMorePrice(boolean showMorePrice) {
        // Takes effect on the next redraw, since no invalidate is issued here.
        this.showMorePrice = showMorePrice;
    }

    protected void refreshTrendView() {
        invalidate();
    }

    /**
     * 划分价格区、时间标签行和成交量区，并按昨收算出价格区间
     */
    private void measureChart() {
        int w = getWidth();
        int h = getHeight();
        // Outside-axis mode reserves room on each side for labels as wide as the sample text plus
        // two margins; inside mode reserves none.
        int axisWidth = mIsDrawAxisInside ? 0 : (int) mPaint.measureText("-10.00%") + mValueMargin * 2;
        // A band two text lines high between the price and volume areas holds the time labels.
        int labelHeight = getTextHeight(mPaint) * 2;
        // The price area takes three quarters of the height left after the label band: e.g. h 400
        // and a 40 px band put its bottom at 270, and the volume area runs from 310 to 399.
        mTrendChartRect.set(mBorderWidth + axisWidth, 0, w - mBorderWidth - axisWidth, (h - labelHeight) * 3 / 4);
        mVolumeChartRect.set(mTrendChartRect.left, mTrendChartRect.bottom + labelHeight, mTrendChartRect.right, h - mBorderWidth);
        mChartWidth = mTrendChartRect.width();

        mPriceIntervals = 0;
        float preClose = getPreClose();
        if (mViewModel != null && mViewModel.getTrendsCount() > 0) {
            // The range is twice the larger distance from the base to either extreme: e.g. base
            // 10, max 10.3 and min 9.8 give 2 * 0.3 = 0.6, so the top is 10.3 and the bottom 9.7.
            mPriceIntervals = 2 * Math.max(Math.abs(mViewModel.getMaxPrice() - preClose), Math.abs(mViewModel.getMinPrice() - preClose));
        }
        if (mPriceIntervals == 0) {
            // A flat or empty chart would leave the range at 0 and make getCorrectTrendY divide by
            // it, so it falls back to 2% of the base, or 1 when the base is 0.
            mPriceIntervals = preClose != 0 ? preClose * 0.02f : 1;
        }
    }

    /**
     * 基准价：昨收，期货取昨结算
     */
    private float getPreClose() {
        if (mViewModel == null || mViewModel.getStock() == null) {
            return 0;
        }
        Stock stock = mViewModel.getStock();
        // Futures use the realtime previous settlement only when a snapshot exists; otherwise they
        // also use the stock's previous close. getProductType must not return null here, since
        // equals is called on it.
        if (stock.getProductType().equals(Stock.ProductType.PRODUCT_FURTURE) && mViewModel.getRealtime() != null) {
            return mViewModel.getRealtime().getFuturesPrevSettlement();
        }
        return stock.getPreClosePrice();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing while width or height is still 0, as the layout maths would produce empty
        // or inverted areas.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Layout and range are recomputed on every frame, so a size change or new point data needs
        // only an invalidate.
        measureChart();
        drawGrid(canvas);
        drawTrend(canvas);
    }

    void drawGrid(Canvas canvas) {
        mPaint.setColor(QWColorUtils.BORDER_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1.0F);
        canvas.drawRect(mTrendChartRect, mPaint);
        canvas.drawRect(mVolumeChartRect, mPaint);
        // The dash effect is set on the shared paint and removed right after the grid lines; left
        // in place, the later lines would also be dashed.
        mPaint.setPathEffect(mDashPath);
        // Three dashed verticals split both areas into four equal time columns.
        float rate = (float) mChartWidth / 4;
        for (int counter = 1; counter < 4; counter++) {
            float x = mTrendChartRect.left + rate * counter;
            canvas.drawLine(x, mTrendChartRect.top, x, mTrendChartRect.bottom, mPaint);
            canvas.drawLine(x, mVolumeChartRect.top, x, mVolumeChartRect.bottom, mPaint);
        }
        float midY = (mTrendChartRect.top + mTrendChartRect.bottom) / 2f;
        canvas.drawLine(mTrendChartRect.left, midY, mTrendChartRect.right, midY, mPaint);
        mPaint.setPathEffect(null);
        if (mViewModel != null) {
            mPaint.setStyle(Paint.Style.FILL);
            // Fill style is set before drawing text, because text drawn with the stroke style
            // appears outlined.
            drawDateLabels(canvas);
        }
    }

    /**
     * 在价格区下方画开盘、午间和收盘时间
     */
    void drawDateLabels(Canvas canvas) {
        List<TradeTime> tradeTimes = mViewModel.getOpenCloseTime();
        if (tradeTimes == null || tradeTimes.isEmpty()) {
            return;
        }
        mPaint.setColor(QWColorUtils.CHAR_COLOR);
        // The baseline sits 1.5 text heights below the price area, inside the label band.
        float y = mTrendChartRect.bottom + getTextHeight(mPaint) * 1.5f;
        String open = getTrendTime(tradeTimes.get(0).getOpenTime());
        String close = getTrendTime(tradeTimes.get(tradeTimes.size() - 1).getCloseTime());
        canvas.drawText(open, mTrendChartRect.left, y, mPaint);
        canvas.drawText(close, mTrendChartRect.right - mPaint.measureText(close), y, mPaint);
        if (tradeTimes.size() > 1) {
            // With two or more sessions the middle label joins the first session's close and the
            // second one's open, e.g. 11:30/13:00; later sessions get no label.
            String mid = getTrendTime(tradeTimes.get(0).getCloseTime()) + "/" + getTrendTime(tradeTimes.get(1).getOpenTime());
            canvas.drawText(mid, mTrendChartRect.centerX() - mPaint.measureText(mid) / 2, y, mPaint);
        }
    }

    protected void drawTrend(Canvas canvas) {
        int trendCount = mViewModel == null ? 0 : mViewModel.getTrendsCount();
        if (trendCount <= 0) {
            return;
        }
        float preClose = getPreClose();
        // Spacing divides the usable width by the full-day count rather than the number of points,
        // so a part-day trend stops partway across: e.g. width 482 and margin 2 with 241 points
        // give 478 / 241 ≈ 1.98 px.
        float spacing = (float) (mChartWidth - mMargin * 2) / mTotalCount;
        float startX = mTrendChartRect.left + mBorderWidth * 3;
        // This is the price area's height, not its bottom coordinate; measureChart sets its top to
        // 0, so the two are equal.
        float bottom = getTrendChartHeight();
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.hlsdb_trend_line_width));

        // 成交量
        long maxVolume = mViewModel.getMaxVolume();
        float lastPrice = preClose;
        // The volume loop is skipped when every volume is 0, which also keeps maxVolume out of a
        // zero division.
        for (int i = 0; i < trendCount && maxVolume > 0; i++) {
            StockTrend.Item item = mViewModel.getTrendItem(i);
            float x = startX + spacing * i;
            // Each bar compares its price with the previous point's, the first with the base
            // price: equal or higher is red, lower is green.
            mPaint.setColor(item.getPrice() >= lastPrice ? QWColorUtils.COLOR_RED : QWColorUtils.COLOR_GREEN);
            // Bar height scales linearly, so the largest volume reaches the top of the volume
            // area.
            canvas.drawLine(x, mVolumeChartRect.bottom, x, mVolumeChartRect.bottom - (float) item.getVol() / maxVolume * mVolumeChartRect.height(), mPaint);
            lastPrice = item.getPrice();
        }

        // 均价线与价格线
        Path avgPath = new Path();
        Path pricePath = new Path();
        float x = startX;
        for (int i = 0; i < trendCount; i++, x += spacing) {
            StockTrend.Item item = mViewModel.getTrendItem(i);
            if (i == 0) {
                avgPath.moveTo(x, getCorrectTrendY(item.getWavg()));
                pricePath.moveTo(x, getCorrectTrendY(item.getPrice()));
            } else {
                avgPath.lineTo(x, getCorrectTrendY(item.getWavg()));
                pricePath.lineTo(x, getCorrectTrendY(item.getPrice()));
            }
        }
        // x has already stepped one place past the last point, so stepping back gives the last
        // point's x.
        float lastX = x - spacing;
        float lastY = getCorrectTrendY(mViewModel.getTrendItem(trendCount - 1).getPrice());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(QWColorUtils.TREND_AVERAGE_LINE_COLOR);
        canvas.drawPath(avgPath, mPaint);
        mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR);
        canvas.drawPath(pricePath, mPaint);
        // After the line is stroked, the same path is run down to the bottom of the price area and
        // closed, so the region under the price line gets filled.
        pricePath.lineTo(lastX, bottom);
        pricePath.lineTo(startX, bottom);
        pricePath.close();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR_BG);
        canvas.drawPath(pricePath, mPaint);
        //交易状态为19时在最后一个点画圆点
        if (mViewModel.getRealtime() != null && mViewModel.getRealtime().getTradeStatus() == 19) {
            mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR);
            // The dot radius is 5 raw pixels, not scaled for screen density.
            canvas.drawCircle(lastX, lastY, 5, mPaint);
        }

        // 价格与涨跌幅刻度
        int textHeight = getTextHeight(mPaint);
        // Labels at the top, middle and bottom show the base plus half the range, the base, and
        // the base minus half the range; each baseline is offset by text height and margins so the
        // text sits inside the price area.
        drawPriceLabel(canvas, preClose, mPriceIntervals / 2.0F, textHeight + 2 + mValueMargin);
        drawPriceLabel(canvas, preClose, 0, bottom / 2 + textHeight / 2 + 2);
        drawPriceLabel(canvas, preClose, -mPriceIntervals / 2.0F, bottom - 2 - mValueMargin);
        // Quarter-range labels are drawn only when enabled and the axis is outside the chart.
        if (showMorePrice && !mIsDrawAxisInside) {
            drawPriceLabel(canvas, preClose, mPriceIntervals / 4.0F, bottom / 4 + textHeight / 2 + 2);
            drawPriceLabel(canvas, preClose, -mPriceIntervals / 4.0F, 3 * bottom / 4 + textHeight / 2 + 2);
        }
    }

    private void drawPriceLabel(Canvas canvas, float preClose, float diff, float y) {
        String price = QWFormatUtils.formatPrice(mViewModel.getStock(), preClose + diff);
        // Only positive changes get a plus sign, and a zero base shows -- instead of dividing by
        // zero; e.g. base 10 and diff 0.3 give + followed by the formatted 0.03.
        String percent = preClose == 0 ? "--" : (diff > 0 ? "+" : "") + QWFormatUtils.formatPercent(diff / preClose);
        mPaint.setColor(QWColorUtils.getColor(preClose + diff, preClose));
        // Outside mode ends the price just left of the border and starts the percentage just right
        // of it; inside mode keeps both within the chart edges.
        float leftX = mIsDrawAxisInside ? mTrendChartRect.left + mValueMargin
                : mTrendChartRect.left - mPaint.measureText(price) - mBorderWidth - mValueMargin;
        float rightX = mIsDrawAxisInside ? mTrendChartRect.right - mPaint.measureText(percent) - mValueMargin
                : mTrendChartRect.right + mBorderWidth + mValueMargin;
        canvas.drawText(price, leftX, y, mPaint);
        canvas.drawText(percent, rightX, y, mPaint);
    }

    /**
     * 价格对应的纵坐标：顶部为昨收+区间/2，底部为昨收-区间/2
     */
    protected float getCorrectTrendY(float price) {
        float top = getPreClose() + mPriceIntervals / 2;
        // Linear map: e.g. base 10, range 0.6, height 270 and top 0 put 10.3 at 0, 10 at 135 and
        // 9.7 at 270. getPreClose is evaluated again on each call.
        return mTrendChartRect.top + (top - price) * getTrendChartHeight() / mPriceIntervals;
    }

    protected int getTrendChartHeight() {
        return mTrendChartRect.bottom - mTrendChartRect.top;
    }

    protected int getTextHeight(Paint paint) {
        return QWResUtil.getTextHeight(paint);
    }

    /**
     * hhmm 转为 HH:mm
     */
    protected String getTrendTime(int hhmm) {
        return QWFormatUtils.formatTime(hhmm);
    }

    /**
     * 把按 from 时区解析的时间换算到 to 时区后格式化
     */
    protected String dateTransformBetweenTimeZone(Date source, SimpleDateFormat formatter, TimeZone from, TimeZone to) {
        // Shifts the instant by the difference between the two zones' raw offsets; getRawOffset
        // leaves out daylight saving, and the formatter's own time zone still applies when
        // formatting.
        return formatter.format(new Date(source.getTime() - from.getRawOffset() + to.getRawOffset()));
    }
}
