/*
 * Adds a long-press crosshair to the trend chart drawn by QwTrendView. The touch listener records
 * where each gesture starts, and the long-click listener then turns on focus mode at that point.
 * Later MOVE events move the focus, and UP or CANCEL ends it. updateFocus turns a touch x into a
 * data index, onDraw turns that index back into a pixel x for the lines, dot and label, and any
 * ITrendEvent listener hears each focus change and the end of focus.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

/**
 * QwTrendView的可触摸版本，长按显示聚焦线并可拖动查看。
 */
public class QwTrendViewTouchable extends QwTrendView {

    /**
     * Index of the focused data point, or -1 when no crosshair is shown; package-private.
     */
    int focusIndex = -1;

    /**
     * Where the latest gesture went down; onLongClick gets no coordinates, so it reads them from
     * here.
     */
    private PointF touchDownPoint = new PointF();

    /**
     * True from the long press until UP or CANCEL; MOVE events move the focus only while it is
     * set.
     */
    private boolean focusMoving;

    private ITrendEvent trendListener;

    public QwTrendViewTouchable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void init(Context context) {
        super.init(context);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                focusMoving = true;
                updateFocus(touchDownPoint.x, touchDownPoint.y);
                // Asking the parent not to intercept keeps a scrolling container from taking over
                // the drag while the focus moves.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (focusMoving) {
                            updateFocus(event.getX(), event.getY());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (focusMoving) {
                            unFocus();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the view's own touch handling run, which is what detects
                // the long press and fires the listener above.
                return false;
            }
        });
    }

    /**
     * 按触摸点横坐标计算聚焦的数据点
     */
    private void updateFocus(float touchX, float touchY) {
        // Touches above or below the trend chart, or a model with no data, leave the focus
        // unchanged.
        if (mViewModel == null || mViewModel.getTrendsCount() == 0 || touchY < 0 || touchY > getTrendChartHeight()) {
            return;
        }
        float x = touchX - mTrendChartRect.left - mBorderWidth * 3;
        // Maps x across mTotalCount slots spanning the chart width less both margins, then clamps
        // to the points held. Example: with 240 px for 240 slots, x = 60 gives index 60; if only
        // 30 points exist it clamps to 29, and a touch left of the chart gives 0.
        int index = (int) (x * mTotalCount / (mChartWidth - mMargin * 2));
        focusIndex = Math.max(0, Math.min(index, mViewModel.getTrendsCount() - 1));
        refreshTrendView();
        if (trendListener != null) {
            trendListener.onFocus(focusIndex, mViewModel, this);
        }
    }

    private void unFocus() {
        focusMoving = false;
        focusIndex = -1;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        if (trendListener != null) {
            trendListener.onUnFocus(mViewModel, this);
        }
        refreshTrendView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        StockTrend.Item item = mViewModel == null ? null : mViewModel.getTrendItem(focusIndex);
        if (item == null) {
            return;
        }
        // Inverse of the mapping in updateFocus, so the vertical line sits over the focused point.
        float x = mTrendChartRect.left + mBorderWidth * 3 + (float) (mChartWidth - mMargin * 2) * focusIndex / mTotalCount;
        float y = getCorrectTrendY(item.getPrice());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(QWColorUtils.FOCUS_LINE_COLOR);
        canvas.drawLine(mTrendChartRect.left, y, mTrendChartRect.right, y, mPaint);
        canvas.drawLine(x, mTrendChartRect.top, x, mTrendChartRect.bottom, mPaint);
        canvas.drawLine(x, mVolumeChartRect.top, x, mVolumeChartRect.bottom, mPaint);
        canvas.drawCircle(x, y, 5, mPaint);
        // The time and formatted price are drawn 1.5 text heights below the trend chart's bottom.
        String label = getTrendTime(item.getTime()) + "  " + QWFormatUtils.formatPrice(mViewModel.getStock(), item.getPrice());
        canvas.drawText(label, mTrendChartRect.left + mValueMargin, mTrendChartRect.bottom + getTextHeight(mPaint) * 1.5f, mPaint);
    }

    public void setTrendEvent(ITrendEvent trendListener) {
        this.trendListener = trendListener;
    }

    /**
     * focus 事件监听
     */
    public interface ITrendEvent {
        /**
         * 长按/拖动时聚焦到数据点
         */
        void onFocus(int focusIndex, TrendViewModel viewModel, QwTrendViewTouchable view);

        /**
         * 聚焦结束
         */
        void onUnFocus(TrendViewModel viewModel, QwTrendViewTouchable view);
    }
}
