/*
 * Pull-to-refresh container whose gesture logic runs in onInterceptTouchEvent and onTouchEvent. A
 * downward move while the content is at the top starts a pull, and the header grows with the
 * finger. On release the header either locks at the trigger height and calls onRefresh, or
 * collapses. mRefreshing blocks new pulls until stopRefresh. isAtTop checks the internal
 * ScrollView made by setView, or else asks the listener. The footer only shows a hint text and is
 * shown or hidden by setPullLoadEnable.
 */
package com.wellebex.gmubase.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.gmubase.R;

/**
 * 下拉刷新视图：刷新头(hlgb_vw_header)、内容、加载更多(hlgb_vw_footer)上下排列；其他子控件(如加载动画)叠放在上面。
 * 内容在顶部时向下拉，拉出的刷新头超过触发高度后松开即开始刷新(监听器的onRefresh)，直到stopRefresh。
 * setView的内容放在可滚动区域中，setContentView的内容自己滚动(如网页，由监听器的computeScrollVerticalDistance告知是否在顶部)。
 */
public class XScrollView extends FrameLayout {

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();

        /**
         * @return 内容是否在顶部
         */
        Boolean computeScrollVerticalDistance();
    }

    /** 拉动距离与刷新头高度之比 */
    private static final float OFFSET_RADIO = 1.8f;

    private final LinearLayout mHeaderContent;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final View mFooter;
    private final TextView mFooterHint;
    private final FrameLayout mContentLayout;
    private final int mTriggerHeight;
    private ScrollView mScrollView;
    private IXScrollViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnableScroll = true;
    private boolean mRefreshing = false;
    private boolean mPulling = false;
    /**
     * Raw Y of the last ACTION_DOWN; pull distance is measured from that point, not from the
     * previous move.
     */
    private float mLastY = -1;

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View layout = inflate(context, R.layout.hlgb_vw_xscrollview_layout, null);
        // Added while there are no children yet, so it is the bottom layer and any child added
        // later draws over it.
        super.addView(layout, -1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeaderContent = (LinearLayout) layout.findViewById(R.id.header_content);
        mHeaderHint = (TextView) layout.findViewById(R.id.header_hint_text);
        mHeaderTime = (TextView) layout.findViewById(R.id.header_hint_time);
        mContentLayout = (FrameLayout) layout.findViewById(R.id.content_layout);
        mFooter = layout.findViewById(R.id.footer_layout);
        mFooterHint = (TextView) layout.findViewById(R.id.footer_hint_text);
        mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        setHeaderHeight(0);
        mFooter.setVisibility(GONE);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        mListener = listener;
    }

    /**
     * 放入自己会滚动的内容
     */
    public void setContentView(View content) {
        mContentLayout.removeAllViews();
        mScrollView = null;
        mContentLayout.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 放入内容，由本视图滚动
     */
    public void setView(View content) {
        ScrollView scrollView = new ScrollView(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Returning false while scrolling is disabled leaves touches to other handlers and
                // keeps the content still.
                return mEnableScroll && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return mEnableScroll && super.onTouchEvent(ev);
            }
        };
        scrollView.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
        // Assigned after setContentView because that call resets mScrollView to null.
        mScrollView = scrollView;
    }

    public void setEnableScroll(boolean enable) {
        mEnableScroll = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling also ends any refresh and collapses the header.
        if (!enable) {
            stopRefresh();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 滚到底部时自动加载：本视图不自动加载，保留此开关的调用
     */
    public void setAutoLoadEnable(boolean enable) {
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void stopRefresh() {
        mRefreshing = false;
        mPulling = false;
        setHeaderHeight(0);
        mHeaderHint.setText("下拉刷新");
    }

    public void stopLoadMore() {
        mFooterHint.setText("查看更多");
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        lp.height = height;
        mHeaderContent.setLayoutParams(lp);
        // A height of zero hides the header entirely.
        mHeaderContent.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    private boolean isAtTop() {
        if (mScrollView != null) {
            return mScrollView.getScrollY() == 0;
        }
        // Without a listener the content counts as at the top; a null answer counts as not at the
        // top.
        return mListener == null || Boolean.TRUE.equals(mListener.computeScrollVerticalDistance());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each new touch forgets any previous pull; once a move starts one, returning true takes
        // the rest of the gesture from the child, so onTouchEvent handles it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getRawY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startPull(ev.getRawY() - mLastY);
        }
        return false;
    }

    private boolean startPull(float dy) {
        // Once set, mPulling stays true for the rest of the gesture even if the finger moves back
        // up; a pull starts only on a downward move, with pull enabled, no refresh running and the
        // content at the top.
        if (!mPulling && mEnablePullRefresh && !mRefreshing && dy > 0 && isAtTop()) {
            mPulling = true;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                // Consuming DOWN makes this view receive the following moves when no child took
                // the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startPull(ev.getRawY() - mLastY)) {
                    int height = (int) ((ev.getRawY() - mLastY) / OFFSET_RADIO);
                    // Moving back above the start point clamps the height to 0, which hides the
                    // header.
                    setHeaderHeight(Math.max(height, 0));
                    mHeaderHint.setText(height >= mTriggerHeight ? "松开刷新数据" : "下拉刷新");
                }
                return true;
            default:
                // Any other action, such as ACTION_UP or ACTION_CANCEL, ends the pull; the header
                // height left by the last move decides between refresh and collapse.
                if (mPulling) {
                    mPulling = false;
                    if (mHeaderContent.getLayoutParams().height >= mTriggerHeight) {
                        mRefreshing = true;
                        // The header stays at the trigger height with a loading hint until
                        // stopRefresh resets it.
                        setHeaderHeight(mTriggerHeight);
                        mHeaderHint.setText("正在加载...");
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                return true;
        }
    }
}
