/*
 * Adds touch-driven focus to the fund net-worth chart: a long press picks the data point under the
 * finger, dragging moves it, and lifting or cancelling clears it. The touch listener records the
 * press-down point on ACTION_DOWN. The long-click listener then switches `eventType` to FOCUS_MOVE
 * and computes `focusIndex` from that point, so later ACTION_MOVE events keep updating the index.
 * `onDraw` draws a crosshair and value label over the base chart while `mIsShowFocusInfo` is set.
 * Each focus change or clear is also reported to the optional `IFundNetWorthEvent` listener.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.wellebex.quotewidget.item.StockFundNetWorth;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.FundNetWorthViewModel;

public class QwFundNetWorthTouchableView extends QwFundNetWorthView {

    /**
     * Optional observer; every notification below is skipped while it is null.
     */
    private IFundNetWorthEvent listener;
    /**
     * True only between a long press that lands inside the chart and the next release; it gates
     * the crosshair drawing.
     */
    protected boolean mIsShowFocusInfo;
    /**
     * Index of the focused item within the visible window, or -1 when nothing is focused.
     */
    int focusIndex;
    private boolean showFocusLine = true;
    /**
     * Starts out null, which acts like NONE because it is only ever compared with FOCUS_MOVE.
     */
    private EventType eventType;
    /**
     * Press-down position, kept because the long-click callback receives no coordinates of its
     * own.
     */
    private PointF touchDownPoint = new PointF();

    public QwFundNetWorthTouchableView(Context context) {
        super(context);
        setupTouchListeners();
    }

    public QwFundNetWorthTouchableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListeners();
    }

    public QwFundNetWorthTouchableView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        setupTouchListeners();
    }

    /**
     * The overlay is drawn after `super.onDraw`, so it sits on top of the trend line and reuses
     * the value range the base class has just computed.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showFocusLine) {
            drawGrid(canvas);
        }
    }

    /**
     * Draws a horizontal and a vertical line through the focused point, a dot of radius four
     * border widths, and the value label.
     */
    private void drawGrid(Canvas canvas) {
        if (mIsShowFocusInfo) {

            StockFundNetWorth.Item fundNetWorthItem = mViewModel.getFundNetWorthItem(focusIndex);
            if (null != fundNetWorthItem) {
                float y = getCorrectFundNetWorthY(fundNetWorthItem.getUnitNetValue());

                float width = getSingleItemWidth();
                // Same x as `getCorrectFundNetWorthX(focusIndex)`: one extra item width is added
                // because the trend line's first point also starts one width right of the chart's
                // left edge.
                float x = width * focusIndex + mFundNetWorthChartRect.left
                        + width;

                mPaint.setColor(QWColorUtils.FOCUS_LINE_COLOR);
                canvas.drawLine(mFundNetWorthChartRect.left, y, mFundNetWorthChartRect.right,
                        y, mPaint);
                canvas.drawLine(x, mFundNetWorthChartRect.top, x, mFundNetWorthChartRect.bottom,
                        mPaint);
                canvas.drawCircle(x, y, mBorderWidth * 4, mPaint);

                drawFocusPriceLabel(canvas, fundNetWorthItem.getUnitNetValue(), x, y);
            }
        }
    }

    /**
     * Draws the formatted value in a bordered box centred vertically on `focusY`, pinned to either
     * the right or the left edge of the chart.
     */
    private void drawFocusPriceLabel(Canvas canvas, float stkValue, float focusX, float focusY) {
        // 计算文字区域
        String text = QWFormatUtils.formatPrice(mViewModel.getStock(), stkValue);
        int ltextwidth = (int) mPaint.measureText(text);
        int padding = QWResUtil.dip2px(getContext(),4);
        // Box width is text width plus two pixels plus 4dp of padding on each side; height is a
        // fixed 12dp.
        float width = ltextwidth + 2 + padding * 2;
        float height = QWResUtil.dip2px(getContext(),12);
        float radius = 2;
        float start;
        float end;

        // The box normally hugs the right edge; if the focus x plus the box width would pass that
        // edge, it moves to the left edge. For example, with right=500, width=60 and focusX=460,
        // 520 > 500, so the box spans from left to left+60.
        if (focusX + width > mFundNetWorthChartRect.right) {
            start = mFundNetWorthChartRect.left;
            end = start + width;
        } else {
            end = mFundNetWorthChartRect.right;
            start = end - width;
        }
        float top = focusY - height / 2;
        float bottom = focusY + height / 2;

        // A stroked rectangle is drawn first, then a filled one inset by one pixel, so the stroke
        // colour remains as a one-pixel border.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE);

        // The float-coordinate `drawRoundRect` overload exists only from Lollipop on; older
        // devices get square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(start, top, end, bottom, radius, radius, mPaint);
        } else {
            canvas.drawRect(start, top, end, bottom, mPaint);
        }
        Paint.Style oldStyle = mPaint.getStyle();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(start + 1, top + 1, end - 1, bottom - 1, radius, radius, mPaint);
        } else {
            canvas.drawRect(start + 1, top + 1, end - 1, bottom - 1, mPaint);
        }

        // Baseline that centres the text vertically in the box, with one pixel of downward
        // adjustment.
        float textRowY = top + (height + QWResUtil.getTextHeight(mPaint)) / 2 + 1;
        mPaint.setStyle(oldStyle);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR);
        canvas.drawText(text, start + padding, textRowY, mPaint);
    }

    /**
     * Recomputes the focus on a drag, using the current event position rather than the press-down
     * point. Touches outside the chart's vertical extent are ignored and leave the previous focus
     * in place.
     */
    private void moveFocusToEvent(MotionEvent event) {
        float x = event.getX() - mFundNetWorthChartRect.left;
        float y = event.getY();

        if (0 <= y && y <= getTrendChartHeight()) {
            // Clamps x to the range from the border width to the chart width, so dragging past
            // either edge focuses the first or last item.
            if (mBorderWidth >= x) {
                x = mBorderWidth;
            } else if (x >= mChartWidth + mBorderWidth) {
                x = mChartWidth;
            }
            // For example, with an item width of 5 and x=23, this gives index 4; the result is
            // then capped at the last visible index.
            focusIndex = (int) (x / getSingleItemWidth());
            int visCount = getVisibleCount();
            if (focusIndex >= visCount && visCount > 0) {
                focusIndex = visCount - 1;
            }
            if (showFocusLine) {
                refreshView();
            }
            if (listener != null) {
                listener.onFocus(focusIndex, mViewModel, this);
            }
        }
    }

    // 激活Focus并更新显示
    private boolean focusAtTouchPoint() {
        // Called from the long click, so the press-down point stands in for the current touch.
        float offsetX = touchDownPoint.x - mFundNetWorthChartRect.left;
        float offsetY = touchDownPoint.y;

        int height = mFundNetWorthChartRect.height();
        if (0 <= offsetY && offsetY <= height &&
                mBorderWidth <= offsetX && offsetX <= mChartWidth + mBorderWidth) {
            mIsShowFocusInfo = true;
            // Maps the offset proportionally onto `mTotalCount` items. For example, offsetX=150
            // with 120 items over a 600px chart gives index 30.
            focusIndex = (int) ((offsetX * mTotalCount) / mChartWidth);

        } else {
            // A press outside the chart clears focus and returns without redrawing or notifying
            // the listener.
            focusIndex = -1;
            mIsShowFocusInfo = false;
            return true;
        }

        // Keeps the index inside the visible window; negative values become 0.
        int visCount = getVisibleCount();
        if (focusIndex >= visCount && visCount > 0) {
            focusIndex = visCount - 1;
        } else if (focusIndex < 0) {
            focusIndex = 0;
        }
        if (showFocusLine) {
            refreshView();
        }
        if (listener != null) {
            listener.onFocus(focusIndex, mViewModel, this);
        }
        return true;
    }

    private void setupTouchListeners() {
        // The long click starts focus mode: later ACTION_MOVE events are routed to
        // `moveFocusToEvent` until release.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                eventType = EventType.FOCUS_MOVE;
                focusAtTouchPoint();
                return true;
            }
        });
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with ACTION_MASK strips the pointer index, so multi-touch actions match
                // their base action codes.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        touchDownPoint.set(event.getX(), event.getY());
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    // Any finger lift or cancel ends focus mode, including a second finger
                    // lifting.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        onTouchReleased();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (eventType == EventType.FOCUS_MOVE) {
                            moveFocusToEvent(event);
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning false lets the View's own touch handling run as well, which is what
                // detects the long press that triggers the long-click listener.
                return false;
            }
        });
    }

    /**
     * Resets all focus state, notifies `onUnFocus`, and redraws, even when no focus was active.
     */
    private void onTouchReleased() {
        Log.d("1", "ACTION_UP");
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            // Allows the parent to intercept touch events again.
            viewParent.requestDisallowInterceptTouchEvent(false);
        }
        eventType = EventType.NONE;
        mIsShowFocusInfo = false;
        focusIndex = -1;
        if (listener != null) {
            listener.onUnFocus(mViewModel, this);
        }
        // The redraw is unconditional here, unlike the focus paths which redraw only when
        // `showFocusLine` is set.
        refreshView();
    }

    private void refreshView() {
        // `postInvalidate` schedules `onDraw` and may be called from any thread.
        postInvalidate();
    }

    public IFundNetWorthEvent getFundNetWorthEvent() {
        return listener;
    }

    public void setFundNetWorthEvent(IFundNetWorthEvent listener) {
        this.listener = listener;
    }

    /**
     * When false, no crosshair is drawn and focus changes do not trigger redraws, but listener
     * callbacks still fire.
     */
    public void setShowFocusLine(boolean showFocusLine) {
        this.showFocusLine = showFocusLine;
    }

    /* 触摸事件状态 */
    private enum EventType {
        /* 无状态 */
        NONE,
        /* 拖动状态 */
        DRAG,
        /* 焦点移动 */
        FOCUS_MOVE,
        /* 缩放 */
        ZOOM
    }

    /**
     * Receives the focused index together with the view model and view, so the receiver can look
     * up the item itself.
     */
    public interface IFundNetWorthEvent {
        void onFocus(int index, FundNetWorthViewModel viewModel, QwFundNetWorthTouchableView view);

        void onUnFocus(FundNetWorthViewModel viewModel, QwFundNetWorthTouchableView view);
    }
}
