/*
 * Draws a line chart of a fund's unit net value over a window of items from a
 * `FundNetWorthViewModel`. Each `onDraw` lays out the chart rectangle from the view size and the
 * axis label widths. It then draws the border and reads the window's maximum and minimum values.
 * Next come the three value labels, dashed month boundaries with thinned-out month labels below
 * the chart, and the trend line with a filled area beneath it. Value-to-y mapping
 * (`getCorrectFundNetWorthY`) and per-item width (`getSingleItemWidth`) are exposed to subclasses,
 * which depend on `onDraw` having already set the range and the rectangle.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.StockFundNetWorth;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.FundNetWorthViewModel;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

public class QwFundNetWorthView extends View {

    /**
     * Shared normal-weight default typeface used for every label.
     */
    public static final Typeface REGULAR_TEXT_FONT = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

    /**
     * When true, both axis widths become zero, so the chart spans nearly the whole view and labels
     * are drawn over it.
     */
    public boolean mIsDrawAxisInside;
    protected Paint mPaint;
    protected int mBorderWidth = 0;             //边框宽度
    /**
     * Set in `measureChart` to the view width minus six border widths and both axis widths, which
     * is four border widths narrower than the chart rectangle.
     */
    protected int mChartWidth = 0;              //图表部分宽度
    protected int mLeftAxisWidth = 0;           //左侧坐标轴宽度
    protected int mRightAxisWidth = 0;          //右侧坐标轴宽度
    protected int mTotalCount = 0;              //总数据个数
    protected FundNetWorthViewModel mViewModel;
    protected Rect mFundNetWorthChartRect;
    protected DashPathEffect mDashPath;         //虚线效果
    /**
     * The visible window is the half-open range [startIndex, endIndex); the shown code sets it
     * only in `initView`, to 0..120.
     */
    private int startIndex = 0;                 //可见数据的开始位置
    private int endIndex = 0;                   //可见数据的结束位置
    /**
     * Recomputed at the start of every `onDraw`; `getCorrectFundNetWorthY` reads them, so y
     * positions are valid only after a draw.
     */
    private float maxNetWorth = 0;              //当前屏幕数据最大值
    private float minNetWorth = 0;              //当前屏幕数据最小值
    private float netWorthSpan = 0;

    /**
     * Turns item end dates into year-month strings; `drawDateAxis` detects a month boundary when
     * this string changes.
     */
    SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    public QwFundNetWorthView(Context context) {
        super(context);
        initView(context);
    }

    public QwFundNetWorthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QwFundNetWorthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected int getVisibleCount() {
        return (endIndex - startIndex);
    }

    /**
     * Sets default metrics: a 1px border, a window and total count of 120 items, 12dp text, and a
     * dash pattern of 1px on and 2px off.
     */
    private void initView(Context context) {
        setViewUseSoftwareLayerType();
        mBorderWidth = 1;
        mTotalCount = 10 * 12;
        startIndex = 0;
        endIndex = 10 * 12;
        mPaint = new Paint();
        mPaint.setTextSize(QWResUtil.dip2px(getContext(),12));
        mPaint.setTypeface(REGULAR_TEXT_FONT);
        mFundNetWorthChartRect = new Rect();
        mDashPath = new DashPathEffect(new float[] { 1, 2 }, 0);
        mIsDrawAxisInside = false;
    }

    public void setIsDrawAxisInside(boolean isDrawAxisInside) {
        mIsDrawAxisInside = isDrawAxisInside;
    }

    /**
     * Recomputes axis widths and the chart rectangle from the current view size. It does nothing
     * until the view has a size and a view model.
     */
    protected void measureChart() {
        int w = getWidth();
        int h = getHeight();

        if (w > 0 && h > 0 && mViewModel != null) {
            if (!mIsDrawAxisInside) {
                String rightstr = "+10.00%";
                // The right axis is sized to fit a sample percentage string, rounded up by half a
                // pixel.
                mRightAxisWidth = Math.round(mPaint.measureText(rightstr) + (float) 0.5);

                String maxstr = QWFormatUtils.formatPrice(mViewModel.getStock(), mViewModel.getMaxFundNetWorth(0, 120));
                // The left axis is sized from the formatted maximum of items 0..120, always over
                // that range regardless of the visible window.
                mLeftAxisWidth = Math.round(mPaint.measureText(maxstr) + (float) 0.5);
            } else {
                mRightAxisWidth = 0;
                mLeftAxisWidth = 0;
            }
            // 图表宽度 = 总宽度 - 6 * mBorderWidth - 左边宽度 - 右边宽度
            mChartWidth = w - 6 * mBorderWidth - mLeftAxisWidth
                    - mRightAxisWidth;

            //高度
            int dateH = Math.max(30, measureTextHeight(mPaint));
            // Example: w=400, border 1, left axis 40, right axis 50 gives rect left 41 and right
            // 349 (width 308), while `mChartWidth` is 304.
            mFundNetWorthChartRect.left = mBorderWidth + mLeftAxisWidth;
            mFundNetWorthChartRect.right = w - mBorderWidth - mRightAxisWidth;
            mFundNetWorthChartRect.top = mBorderWidth;
            mFundNetWorthChartRect.bottom = h - dateH - 10;
        }
    }

    /**
     * Draws the chart border as a solid stroke; the dash effect is switched on and then restored
     * afterwards.
     */
    private void drawGrid(Canvas canvas) {
        // 绘制边框
        mPaint.setColor(QWColorUtils.BORDER_COLOR);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setAntiAlias(true);
        mPaint.setPathEffect(null);
        canvas.drawRect(mFundNetWorthChartRect, mPaint);

        // The path effect is read back after being cleared, so it restores to null.
        PathEffect pathEffect = mPaint.getPathEffect();
        mPaint.setPathEffect(mDashPath);
        int verLineCount = mTotalCount / 30;
        float interval = (float) (mChartWidth / (verLineCount * 1.0));
        for (int i = 1; i < verLineCount; i++) {
            float x = i * interval + mFundNetWorthChartRect.left;
        }

        mPaint.setPathEffect(pathEffect);
        float y = (mFundNetWorthChartRect.bottom + mFundNetWorthChartRect.top) / 2.0f;

    }

    /**
     * Draws three value labels at the maximum, midpoint and minimum. Only the middle one gets a
     * dashed guide line across the chart.
     */
    private void drawValueAxis(Canvas canvas) {
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.hlsdb_trend_line_width));
        mPaint.setStyle(Style.FILL);
        mPaint.setTextAlign(Align.LEFT);

        int lineCount = 2;
        // Example: max 1.5 and min 1.1 give a span of 0.2, so the labels read 1.5, 1.3 and 1.1.
        float priceSpan = (maxNetWorth - minNetWorth) / lineCount;
        int rectHeight = mFundNetWorthChartRect.height();
        // Integer division happens before the float conversion, so an odd height loses half a
        // pixel.
        float yInterval = rectHeight / lineCount;
        float top = mFundNetWorthChartRect.top;
        float textHeight = measureTextHeight(mPaint);
        for (int i = 0; i < lineCount + 1; i++) {
            float price = maxNetWorth - i * priceSpan;
            mPaint.setPathEffect(mDashPath);

            float y;
            // The top label's baseline sits one text height below the top so it stays inside the
            // rectangle; the bottom label's baseline sits 2px above the bottom.
            if (i == 0) {
                y = top + textHeight + 2;
            } else if (i == lineCount) {
                y = mFundNetWorthChartRect.bottom - 2;
            } else {
                // The middle line and label are raised by half a text height from the exact
                // midpoint.
                y = top + i * yInterval - textHeight / 2;
                canvas.drawLine(mFundNetWorthChartRect.left, y, mFundNetWorthChartRect.right, y, mPaint);
            }

            mPaint.setPathEffect(null);
            canvas.drawText(QWFormatUtils.formatPrice(mViewModel.getStock(), price), mFundNetWorthChartRect.left, y, mPaint);

        }
    }

    /**
     * Walks the visible items and, at each change of month, draws a dashed vertical line and
     * possibly a centred month label below the chart.
     */
    private void drawDateAxis(Canvas canvas) {
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.hlsdb_trend_line_width));
        mPaint.setStyle(Style.FILL);
        mPaint.setTextAlign(Align.CENTER);

        // Label baseline: 10px below the chart plus one text height.
        int y = mFundNetWorthChartRect.bottom + 10 + measureTextHeight(mPaint);

        if (null != mViewModel) {

            float width = getSingleItemWidth();

            float x = mFundNetWorthChartRect.left;
            String month;
            boolean firstItem = true;

            // Starts at -1, so the first boundary counted is number 0 and always qualifies for a
            // label.
            int showCount = -1;
            float halfTextWidth = QWResUtil.getTextWidth("2015-08", mPaint) / 2.0f;
            // Labels are allowed only where half a sample label's width fits between the centre
            // and each chart edge.
            float textLeft = mFundNetWorthChartRect.left + halfTextWidth;
            float textRight = mFundNetWorthChartRect.right - halfTextWidth;
            month = "";

            for (int i = startIndex; i < endIndex; i++) {

                StockFundNetWorth.Item item = mViewModel.getFundNetWorthItem(i);
                // Items with no date are skipped without advancing x, so later lines shift left by
                // one width for each skipped item.
                if (null != item && null != item.getEndDate()) {
                    String currentMonth = monthFormat.format(item.getEndDate());
                    x += width;
                    // The first month seen only initialises `month`, so no line is drawn at the
                    // start of the window.
                    if (!month.equals(currentMonth)) {
                        if (firstItem) {
                            firstItem = false;
                            month = currentMonth;
                            continue;
                        }
                        mPaint.setPathEffect(mDashPath);
                        canvas.drawLine(x, mFundNetWorthChartRect.top, x, mFundNetWorthChartRect.bottom, mPaint);
                        // Only boundaries far enough from the left edge to fit a label are
                        // counted.
                        if (textLeft <= x) {
                            showCount++;
                        }
                        // Label thinning depends on `endIndex`: at 19 or more every fourth counted
                        // boundary is labelled, at 8 or less every second, and otherwise every
                        // third.
                        if (endIndex >= 19) {
                            if (textLeft <= x && x <= textRight) {
                                if (showCount % 4 == 0) {
                                    mPaint.setPathEffect(null);
                                    canvas.drawText(currentMonth, x, y, mPaint);
                                    month = currentMonth;
                                    continue;
                                }
                            }
                        } else if (endIndex <= 8) {
                            if (textLeft <= x && x <= textRight) {
                                if (showCount % 2 == 0) {
                                    mPaint.setPathEffect(null);
                                    canvas.drawText(currentMonth, x, y, mPaint);
                                    month = currentMonth;
                                    continue;
                                }
                            }
                        } else {
                            if (textLeft <= x && x <= textRight) {
                                if (showCount % 3 == 0) {
                                    mPaint.setPathEffect(null);
                                    canvas.drawText(currentMonth, x, y, mPaint);
                                }
                            }
                        }
                        month = currentMonth;
                    }
                }
            }
        }
    }

    /**
     * Divides the rectangle width into visible-count plus one slots. The extra slot leaves one
     * width before the first point; with 120 items and width 308, each slot is about 2.55px.
     */
    protected float getSingleItemWidth() {
        return mFundNetWorthChartRect.width() / (endIndex - startIndex + 1.f);
    }

    /**
     * Builds one path through the visible values, strokes it, then closes it down to the chart
     * bottom and fills it in the background colour.
     */
    private void drawTrendLine(Canvas canvas, int dataCount) {
        float averageValue = maxNetWorth + minNetWorth / 2;
        netWorthSpan = Math.max(Math.abs(maxNetWorth - averageValue), Math.abs(minNetWorth - averageValue)) * 2;
        if (0 == netWorthSpan) {
            netWorthSpan = averageValue * 0.02f;
        }

        if (null != mViewModel) {
            // Item spacing here is based on `mChartWidth`, not the rectangle width used by
            // `getSingleItemWidth`.
            float width = mChartWidth / (endIndex - startIndex + 1.f);
            mViewModel.getFundNetWorthItem(0);
            mPaint.setStrokeWidth(getResources().getDimension(R.dimen.hlsdb_trend_line_width));

            Path linePath = new Path();
            mPaint.setAntiAlias(true);
            mPaint.setPathEffect(null);

            //起始点
            float x = mFundNetWorthChartRect.left + width;

            StockFundNetWorth.Item item = mViewModel.getFundNetWorthItem(0);
            mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR);

            // The path starts at item 0's value one width in from the left edge.
            float y = getCorrectFundNetWorthY(item.getUnitNetValue());
            linePath.moveTo(x, y);

            for (int i = startIndex; i < endIndex; i++) {
                item = mViewModel.getFundNetWorthItem(i);
                if (null == item) {
                    Log.d("1", "stockFnwItem");
                    continue;
                }
                float value = item.getUnitNetValue();

                // Zero values are not plotted, but x still advances, so the line runs straight
                // across the gap to the next non-zero point.
                if (0 == value) {
                    x += width;
                    continue;
                }

                linePath.lineTo(x, getCorrectFundNetWorthY(value));
                x += width;
            }

            // Stroke first, so the line shows in its own colour before the same path is extended
            // into a closed fill outline.
            mPaint.setStyle(Style.STROKE);
            canvas.drawPath(linePath, mPaint);

            // Closing edges: down to the bottom at the last x, across to the left edge, and up to
            // the starting y.
            linePath.lineTo(x, mFundNetWorthChartRect.bottom);
            linePath.lineTo(mFundNetWorthChartRect.left, mFundNetWorthChartRect.bottom);
            linePath.lineTo(mFundNetWorthChartRect.left, y);
            mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR_BG);
            mPaint.setStyle(Style.FILL);
            canvas.drawPath(linePath, mPaint);

        }

    }

    /**
     * Order matters: the layout comes first, and the value range is set before the value axis and
     * trend line read it through `getCorrectFundNetWorthY`.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != mViewModel) {
            measureChart();
            drawGrid(canvas);

            maxNetWorth = mViewModel.getMaxFundNetWorth(startIndex, endIndex);
            minNetWorth = mViewModel.getMinFundNetWorth(startIndex, endIndex);

            drawValueAxis(canvas);

            int dataCount = mViewModel.getFundNetWorthCount();
            if (dataCount > 0) {
                drawDateAxis(canvas);

                // A flat series is not plotted.
                if (maxNetWorth != minNetWorth) {
                    drawTrendLine(canvas, dataCount);
                }
            }

        }
    }


    /**
     * Matches the crosshair x in the touchable subclass: item i sits at (i + 1) item widths from
     * the left edge.
     */
    public float getCorrectFundNetWorthX(int i) {
        float width = getSingleItemWidth();
        return width + (i * width + mFundNetWorthChartRect.left);
    }

    /**
     * Maps a value linearly onto the chart, with the range widened 0.4% above the maximum and
     * below the minimum so extremes don't touch the edges. Example: max 2.0, min 1.0, height 200,
     * top 0 gives top value 2.008, bottom 0.996, and value 1.5 maps to about y=100.4.
     */
    public float getCorrectFundNetWorthY(float value) {
        float top = 1.004f * maxNetWorth;
        float bottom = 0.996f * minNetWorth;
        float rectTop = mFundNetWorthChartRect.top;
        float y = rectTop + ((top - value) * (mFundNetWorthChartRect.height() / (top - bottom)));
        return y;
    }

    /**
     * Measures only the first character of the string (end index 1), giving a single digit's glyph
     * height.
     */
    private int measureTextHeight(Paint paint) {
        Rect textBound = new Rect();
        paint.getTextBounds("123", 0, 1, textBound);
        return Math.abs(textBound.bottom - textBound.top);
    }

    protected int getTrendChartHeight() {
        return mFundNetWorthChartRect.bottom - mFundNetWorthChartRect.top;
    }

    protected int getTrendChartWidth() {
        return mFundNetWorthChartRect.right - mFundNetWorthChartRect.left;
    }

    /**
     * Switches the view to a software layer through a reflective call to `setLayerType`. Any
     * failure is logged and ignored, leaving the default layer type.
     */
    public void setViewUseSoftwareLayerType() {
        // 通过反射设置软件绘制层
        if (Build.VERSION.SDK_INT >= 11) {
            try {

                Method method = this.getClass().getMethod("setLayerType",
                        new Class[] { int.class, Paint.class });
                method.invoke(this, new Object[] { View.LAYER_TYPE_SOFTWARE,
                        null });
            } catch (Throwable t) {
                Log.v("qii view", "not support setLayerType!");
            }
        }
    }

    /**
     * Only stores the model; nothing is redrawn until the view is invalidated by other means.
     */
    public void setFundNetWorthViewModel(FundNetWorthViewModel viewModel) {
        mViewModel = viewModel;
    }

    /**
     * Returns the live chart rectangle, which `measureChart` overwrites on every draw.
     */
    public Rect getUpRect() {
        return mFundNetWorthChartRect;
    }
}
