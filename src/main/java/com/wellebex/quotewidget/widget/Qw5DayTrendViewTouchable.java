/*
 * Adds touch-driven focus inspection on top of the inherited five-day trend drawing. A long press
 * sets FOCUS_MOVE mode and calls handleTouchDown, which maps the stored press point to a trend
 * index, turns on focus drawing and marks the snapshot dirty. After that, ACTION_MOVE events
 * re-map the index through updateFocusFromEvent, and up, cancel or a secondary pointer going up
 * clears everything in handleTouchUp. While focused, onDraw paints a cached bitmap of the parent
 * chart and overlays crosshair lines, a dot and the price, time and percent labels. Listeners get
 * onFocus for each index change and onUnFocus on release, and the parent view is asked not to
 * intercept touches in between.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Qw5DayTrendView的可触摸版本，支持长按聚焦和拖动查看。
 */
public class Qw5DayTrendViewTouchable extends Qw5DayTrendView {

    /**
     * Index into the view model's trend items that the crosshair marks; -1 when nothing is
     * focused, and kept within 0..count-1 by handleTouchDown.
     */
    int focusIndex;

    /**
     * Position of the latest ACTION_DOWN, kept because the long-press callback receives no
     * MotionEvent and must locate the press from here.
     */
    private PointF touchDownPoint = new PointF();

    /**
     * When false, focus changes still reach the listener, but touch handling skips
     * refreshTrendView.
     */
    private boolean showFocusLine = true;

    /**
     * Parent chart rendered once to a bitmap and reused as the background for every focused frame;
     * the old bitmap is recycled before it is replaced.
     */
    private Bitmap    snapshot;
    /**
     * Set by each accepted touch-down so the next focused onDraw rebuilds the snapshot exactly
     * once; cleared on release or on a press outside the chart.
     */
    private boolean   snapshotDirty      = false;

    /**
     * Chooses between plain parent drawing and snapshot-plus-overlay drawing in onDraw.
     */
    protected boolean mIsShowFocusInfo;

    public Qw5DayTrendViewTouchable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Qw5DayTrendViewTouchable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Qw5DayTrendViewTouchable(Context context) {
        super(context);
    }


	/**
	 * Renders the parent's drawing into an ARGB_8888 bitmap the size of the view. A zero or
	 * negative size becomes 1, so a view that has not been laid out yet gives a 1x1 bitmap and not
	 * a createBitmap failure. A null return leaves onDraw drawing only the overlay.
	 */
	Bitmap createSnapshot() {
		Resources res = getResources();
		if (res == null) {
			Log.e("createSnapshot", "getResources failed");
			return null;
		}
		
		int width = getWidth();
		width = width > 0 ? width : 1;
		int height = getHeight();
		height = height > 0 ? height : 1;
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (image == null) {
			Log.e("createSnapshot", "createBitmap failed");
			return null;
		}
		//与屏幕一致
		image.setDensity(res.getDisplayMetrics().densityDpi);
		Canvas canvas = new Canvas(image);
		// Calls super.onDraw directly so that this class's focus overlay is not baked into the
		// cached image.
		super.onDraw(canvas);
		// Detaches the bitmap from the temporary canvas before it is handed back.
		canvas.setBitmap(null);

		return image;
	}

    @Override
    protected void onDraw(Canvas canvas) {
        // 聚焦时使用快照绘制底图，再叠加聚焦信息，避免每次移动都重绘整个走势图
        if (!mIsShowFocusInfo) {
            super.onDraw(canvas);
        } else {
            // Rebuilds only after a new touch-down, so drags within one focus session reuse the
            // same bitmap and do not re-run the full chart drawing.
            if (snapshotDirty) 
            {
            	snapshotDirty = false;
            	if (snapshot != null) 
            	{
            		snapshot.recycle();
            	}
            	snapshot = createSnapshot();
            }
            if (snapshot != null) {
            	canvas.drawBitmap(snapshot, 0, 0, mPaint);
            }
            drawFocusInfo(canvas);
        }
    }

    /**
     * 拖动的显示信息
     *
     * @param canvas
     */
    private void drawFocusInfo(Canvas canvas) {
        if (mIsShowFocusInfo) {
            // With no item at the index, nothing is drawn over the snapshot.
            StockTrend.Item item = mViewModel.getTrendItem(focusIndex);
            if (item == null) {
                return;
            }

            float y = getCorrectTrendY(item.getPrice());

            // Spreads mTotalCount slots across the chart width minus both margins, then offsets by
            // three border widths; the double cast keeps fractional pixels. Example: width 400,
            // margin 10, total 200, index 50 gives 380*50/200 = 95, so x = left + 95 + 3*border.
            float x = mTrendChartRect.left + (float) ((double) ((mChartWidth - mMargin * 2) * focusIndex) / mTotalCount) + mBorderWidth * 3;
            mPaint.setColor(QWColorUtils.FOCUS_LINE_COLOR);

            // focus 趋势线
            canvas.drawLine(mTrendChartRect.left, y, mTrendChartRect.right, y, mPaint);
            // The vertical line goes through both the trend area and the volume area at the same
            // x.
            canvas.drawLine(x, mTrendChartRect.top, x, mTrendChartRect.bottom, mPaint);
            canvas.drawLine(x, mVolumeChartRect.top, x, mVolumeChartRect.bottom, mPaint);

            mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR);
            // Marks the focused price with a 5 px dot in the price-line colour.
            canvas.drawCircle(x, y, 5, mPaint);

            //趋势框左侧的价格
            drawLeftPriceLabel(canvas, item.getPrice(), x, y);
            //时间
            drawTimeLabel(canvas, item.getTime(), x, y);
            // Change is measured against the previous close. Example: close 10, price 10.5 gives
            // 0.5/10 = 0.05, shown with an explicit "+". Negative changes keep the sign from
            // formatting, and zero gets no "+".
            float lastPricePercent=mViewModel.getStock().getPreClosePrice();
            float pecpecent = item.getPrice() - lastPricePercent;
            //x轴右边的百分比
            drawRightLabel(canvas, pecpecent > 0 ? "+"
                    + QWFormatUtils.formatPercent(pecpecent / lastPricePercent) : QWFormatUtils.formatPercent(pecpecent / lastPricePercent), x, y);
        }
    }


    /**
     * Draws the percent label flush against the trend area's right edge and centred on y; every
     * branch gives the same box, so x does not move it.
     */
    private void drawRightLabel(Canvas canvas, String text, float x, float y) {
        // 标签背景
        int textW1 = (int) mPaint.measureText(text);
        int bgPadding = QWResUtil.dip2px(getContext(), 4.0F);

        // Label width is the measured text, plus 2 px for the outline, plus 4dp padding on each
        // side; the height is a fixed 12dp.
        float labelW = textW1 + 2 + bgPadding * 2;
        float labelH = QWResUtil.dip2px(getContext(), 12.0F);

        float l;
        float r;
        float t;
        float b;
        if (!isDrawAxisInside()) {
            l = mTrendChartRect.right - labelW;
            r = mTrendChartRect.right;
            t = y - labelH / 2;
            b = y + labelH / 2;
        } else {
            if (x + labelW > mTrendChartRect.right) {
                l = mTrendChartRect.right - labelW;
                r = mTrendChartRect.right;
                t = y - labelH / 2;
                b = y + labelH / 2;
            } else {
                l = mTrendChartRect.right - labelW;
                r = mTrendChartRect.right;
                t = y - labelH / 2;
                b = y + labelH / 2;
            }
        }

        // Saves the paint style for restoring later, then draws a stroke and a fill inset by 1 px,
        // which gives a 1 px outline around the background.
        Paint.Style save = mPaint.getStyle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE);
        // The float rounded-rect overload needs API 21; older devices draw square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(l, t, r, b, 2, 2, mPaint);
        } else {
            canvas.drawRect(l, t, r, b, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR);
        if (Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(l + 1, t + 1, r - 1, b - 1, 2, 2, mPaint);
        } else {
            canvas.drawRect(l + 1, t + 1, r - 1, b - 1, mPaint);
        }

        // 标签
        float padding = (labelH + QWResUtil.getTextHeight(mPaint)) / 2 + t + 1;
        mPaint.setStyle(save);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR);
        canvas.drawText(text, l + bgPadding, padding, mPaint);
    }


    /**
     * 绘制时间的框
     * @param canvas
     * @param time
     * @param x
     * @param y
     */
    private void drawTimeLabel(Canvas canvas, int time, float x, float y) {
        // Starts from the formatted trend time; drawn below the trend area, centred on x.
        String text = getTrendTime(time);

        // With showBjTime, the HH:mm text is parsed and passed to dateTransformBetweenTimeZone
        // with a GMT-5 zone and a GMT+8 zone. GMT-4 replaces GMT-5 when the market's summer-time
        // flag is positive. On ParseException the unconverted text stays.
        if (showBjTime) {
            SimpleDateFormat ChinaDate = new SimpleDateFormat("HH:mm");

            Date d = null;
            try {
                d = ChinaDate.parse(text);

                Calendar date = Calendar.getInstance();
                date.setTime(d);

                TimeZone timeZoneNY = TimeZone.getTimeZone("GMT-5");
                TimeZone timeZoneShang = TimeZone.getTimeZone("GMT+8");
                if(QWQuoteBase.getMarketTypeSummerTimeFlag(
                        mViewModel.getStock().getCodeType()) > 0) {
                    timeZoneNY = TimeZone.getTimeZone("GMT-4");
                }

                text = dateTransformBetweenTimeZone(date.getTime(), ChinaDate, timeZoneNY, timeZoneShang);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int textW1 = (int) mPaint.measureText(text);
        int bgPadding = QWResUtil.dip2px(getContext(), 4.0F);

        float labelW = textW1 + 2 + bgPadding * 2;
        float labelH = QWResUtil.dip2px(getContext(), 12.0F);

        float l;
        float r;
        float t;
        float b;
        // Every branch centres the box on x and starts it 8 px below the trend area's bottom edge.
        if (!isDrawAxisInside()) {
            l = x - labelW / 2;
            r = x + labelW / 2;
            t = mTrendChartRect.bottom + 8;
            b = mTrendChartRect.bottom + 8 + labelH;
        } else {
            if (x + labelW > mTrendChartRect.right) {
                l = x - labelW / 2;
                r = x + labelW / 2;
                t = mTrendChartRect.bottom + 8;
                b = mTrendChartRect.bottom + 8 + labelH;
            } else {
                l = x - labelW / 2;
                r = x + labelW / 2;
                t = mTrendChartRect.bottom + 8;
                b = mTrendChartRect.bottom + 8 + labelH;
            }
        }

        Paint.Style save = mPaint.getStyle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE);
        if (Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(l, t, r, b, 2, 2, mPaint);
        } else {
            canvas.drawRect(l, t, r, b, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR);
        if (Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(l + 1, t + 1, r - 1, b - 1, 2, 2, mPaint);
        } else {
            canvas.drawRect(l + 1, t + 1, r - 1, b - 1, mPaint);
        }

        // 标签
        float padding = (labelH + QWResUtil.getTextHeight(mPaint)) / 2 + t + 1;
        mPaint.setStyle(save);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR);
        canvas.drawText(text, l + bgPadding, padding, mPaint);
    }

    /**
     * 绘制当前价格
     * @param canvas
     * @param price
     * @param x
     * @param y
     */
    private void drawLeftPriceLabel(Canvas canvas, float price, float x, float y) {


        // 标签背景
        String text = QWFormatUtils.formatPrice(mViewModel.getStock(), price);
        // Price text comes from QWFormatUtils with the stock passed, so the precision follows that
        // formatter.
        int textW1 = (int) mPaint.measureText(text);
        int bgPadding = QWResUtil.dip2px(getContext(), 4.0F);

        float labelW = textW1 + 2 + bgPadding * 2;
        float labelH = QWResUtil.dip2px(getContext(), 12.0F);

        float l;
        float r;
        float t;
        float b;
        // In outside-axis mode the box ends 8 px right of the chart's left edge, so most of it
        // lies left of the chart. In inside mode the same placement is used only when a label at x
        // would run past the right edge; otherwise the box sits inside, flush with the left edge.
        if (!isDrawAxisInside()) {
            // 绘制到左侧边缘外侧
            l = 8 + (mTrendChartRect.left - labelW);              // 借用8px的空间
            r = mTrendChartRect.left + 8;                              // 借用8px的空间
            t = y - labelH / 2;
            b = y + labelH / 2;
        } else {
            if (x + labelW > mTrendChartRect.right) { // 超出绘图区域时，绘制到左侧边缘外侧
                l = 8 + (mTrendChartRect.left - labelW);              // 借用8px的空间
                r = mTrendChartRect.left + 8;                              // 借用8px的空间
                t = y - labelH / 2;
                b = y + labelH / 2;
            } else {
                // 绘制到左侧图内
                l = mTrendChartRect.left;
                r = mTrendChartRect.left + labelW;
                // Keeps the box from crossing the top border. Example: labelH 24, top 30, y 35
                // gives 35 - 12 = 23 < 30, so t = 30 + 12 = 42 and b = 66.
                if(y - labelH / 2 < mTrendChartRect.top){   // 避免被绘制在边框的上方
                    t = labelH / 2 + mTrendChartRect.top;
                    b = t + labelH;
                }else{
                    t = y - labelH / 2;
                    b = y + labelH / 2;
                }
            }
        }

        Paint.Style save = mPaint.getStyle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR_STROKE);
        if (Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(l, t, r, b, 2, 2, mPaint);
        } else {
            canvas.drawRect(l, t, r, b, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_BG_COLOR);
        if (Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(l + 1, t + 1, r - 1, b - 1, 2, 2, mPaint);
        } else {
            canvas.drawRect(l + 1, t + 1, r - 1, b - 1, mPaint);
        }
        // 标签
        float padding = (labelH + QWResUtil.getTextHeight(mPaint)) / 2 + t + 1;
        mPaint.setStyle(save);
        mPaint.setColor(QWColorUtils.TREND_FOCUSDATA_CUR_PRICE_TEXT_COLOR);
        canvas.drawText(text, l + bgPadding, padding, mPaint);
    }

    /**
     * 更新聚焦信息
     * @param event
     */
    private void updateFocusFromEvent(MotionEvent event){
        // x is taken relative to the chart's left edge, while raw y is tested against 0..trend
        // height. Events outside that band are ignored and the last index stays.
        float x = event.getX() - mTrendChartRect.left;
        float y = event.getY();
        float height = getTrendChartHeight();
        if (0 <= y && y <= height) {
            // x below mBorderWidth becomes mBorderWidth; x at or beyond mBorderWidth + mChartWidth
            // becomes mChartWidth; otherwise it is unchanged.
            x = mBorderWidth < x ? (x >= mBorderWidth + mChartWidth ? mChartWidth : x) : mBorderWidth;

            // Example: width 200, total 400, x 100 gives 100*400/200 - 400/200 = 200 - 2 = 198.
            focusIndex = (int) ((x  * mTotalCount / mChartWidth) - (mTotalCount / mChartWidth));

            // Caps the index at the last item the view model holds.
            if(focusIndex >= mViewModel.getTrendsCount()){
                focusIndex = mViewModel.getTrendsCount() - 1;
            }

            if (showFocusLine) {
                refreshTrendView();
            }

            if (trendListener != null) {
                trendListener.onFocus(focusIndex, mViewModel, Qw5DayTrendViewTouchable.this);
            }
        }
    }

    /**
     * Uses the stored down point, because it runs from the long-click callback. Inside the band
     * and within mBorderWidth..mChartWidth+mBorderWidth, focus starts with index x*total/width
     * clamped to 0..count-1; otherwise focus state is reset.
     */
    private boolean handleTouchDown(){
        float x = touchDownPoint.x - mTrendChartRect.left;
        float y = touchDownPoint.y;
        float height = mTrendChartRect.bottom - mTrendChartRect.top;
        if (0 <= y && y <= height) {
            if (mBorderWidth <= x && x <= mChartWidth + mBorderWidth) {
                mIsShowFocusInfo = true;
                snapshotDirty = true;
                focusIndex = (int) (x * mTotalCount / mChartWidth);
                if(focusIndex >= mViewModel.getTrendsCount()){
                    focusIndex = mViewModel.getTrendsCount() - 1;
                }else if(focusIndex < 0){
                    focusIndex = 0;
                }


                if (showFocusLine) {
                    refreshTrendView();
                }

                if(trendListener != null){
                    trendListener.onFocus(focusIndex, mViewModel, Qw5DayTrendViewTouchable.this);
                }

            }else{
                focusIndex = -1;
                mIsShowFocusInfo = false;
                snapshotDirty = false;
            }
        }else{
            focusIndex = -1;
            mIsShowFocusInfo = false;
            snapshotDirty = false;
        }

        // Runs even when the press misses the chart, so the parent stops intercepting until
        // handleTouchUp releases it.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * Clears all focus state, notifies onUnFocus and redraws on every release. This happens even
     * when no focus was active, such as after a plain tap.
     */
    private void handleTouchUp(){
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }

        touchMode = EventType.NONE;
        mIsShowFocusInfo = false;
        snapshotDirty = false;
        focusIndex = -1;

        if(trendListener != null){
            trendListener.onUnFocus(mViewModel, Qw5DayTrendViewTouchable.this);
        }
        refreshTrendView();
    }

    /**
     * Null until the first long press; only FOCUS_MOVE lets ACTION_MOVE update the focus.
     */
    private EventType touchMode;

    private enum EventType {NONE, DRAG, FOCUS_MOVE, ZOOM};

    private void setupTouchListeners(){
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                touchMode = EventType.FOCUS_MOVE;

                handleTouchDown();
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mISwitchtoLandscapeListener != null) {
                    mISwitchtoLandscapeListener.clickToLandScape();
                }
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_UP matches
                // whichever pointer lifts.
                int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
                switch (actionCode) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    // A second finger lifting also ends focus.
                    case MotionEvent.ACTION_POINTER_UP:
                        handleTouchUp();
                        // Returning false lets the view's own touch handling run, which is what
                        // fires the click and long-click listeners above.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        if(touchMode == EventType.FOCUS_MOVE){
                            updateFocusFromEvent(event);
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    private boolean initialized;

    /**
     * Runs the parent setup first, then installs the touch, click and long-click listeners.
     */
    @Override
    void init(Context context) {
        super.init(context);
        initialized = true;

        setupTouchListeners();
    }

    /****************************事件回调 start*******************************/
    private ITrendEvent trendListener;

    /**
     * Listener that receives onFocus and onUnFocus; may be null, and every call site checks for
     * that.
     */
    public ITrendEvent getTrendEvent(){
        return trendListener;
    }

    public void setTrendEvent(ITrendEvent trendListener){
        this.trendListener = trendListener;
    }

    /**
     * focus 事件监听
     */
    public interface ITrendEvent{
        /**
         * 点击/拖动接受事件
         * @param focusIndex 当前索引
         * @param viewModel 当前数据viewmodel
         * @param view 当前view
         */
        public void onFocus(int focusIndex, TrendViewModel viewModel, Qw5DayTrendViewTouchable view);

        /**
         * 当前点击/拖动结束
         * @param viewModel 当前数据viewmodel
         * @param view 当前view
         */
        public void onUnFocus(TrendViewModel viewModel, Qw5DayTrendViewTouchable view);
    }

    /**************************事件回调 end*************************************/

    /**
     *
     * 设置横屏回调
     */
    private ISwitchtoLandscape mISwitchtoLandscapeListener;

    /**
     * Callback run on a plain click that does not become a long press.
     */
    public interface ISwitchtoLandscape {
        void clickToLandScape();
    }

    /**
     * Stores the landscape callback; null disables the click action.
     */
    public void setISwitchtoLandscapeImple(ISwitchtoLandscape mISwitchtoLandscapeImple) {
        this.mISwitchtoLandscapeListener = mISwitchtoLandscapeImple;
    }

    //是否显示聚焦线
    public void setShowFocusLine(boolean showFocusLine) {
        // Takes effect on the next focus change.
        this.showFocusLine = showFocusLine;
    }
}
