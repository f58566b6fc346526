/*
 * Turns a vertical drag over this vertical LinearLayout into a refresh request. dispatchTouchEvent
 * records the Y of ACTION_DOWN and, on ACTION_UP, compares the travel with a 60dp threshold.
 * Subclasses decide through isReadyForPullDown and isReadyForPullUp whether the content sits at
 * its top or bottom. setRefreshing records the mode, shows the header or footer and calls the
 * listener. onRefreshComplete must then be called to clear the flag and hide both, because no new
 * refresh starts while mRefreshing is true. The footer is not attached in the constructor: a
 * subclass calls addFooterView after adding its own content.
 */
package com.wellebex.quotationbase.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.quotationbase.R;

/**
 * 下拉刷新/上拉翻页的列表容器：内容在顶部时下拉超过一定距离松开即刷新(模式1)，
 * 允许翻页且内容在底部时上拉松开即加载更多(模式2)；刷新期间显示提示，onRefreshComplete后收起
 */
public class QwRefreshListBodyWidget extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 下拉刷新 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	/** 上拉翻页 */
	public static final int MODE_PULL_UP_TO_REFRESH = 2;

	private OnRefreshListener mOnRefreshListener;
	private boolean mPullToRefreshEnabled = true;
	private boolean mPullUpEnabled = true;
	private boolean mRefreshing;
	private int mCurrentMode;
	private float mDownY;
	private final int mPullDistance;
	protected View mHeaderView;
	protected View mFooterView;

	public QwRefreshListBodyWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60dp in pixels; e.g. at density 3 the finger must travel more than 180px between down
		// and up.
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.hlqb_common_list_refresh_header, this, false);
		mHeaderView.setVisibility(View.GONE);
		addView(mHeaderView);
		// Built from the same layout as the header but not attached here, so a subclass can place
		// it after its content through addFooterView.
		mFooterView = LayoutInflater.from(context).inflate(R.layout.hlqb_common_list_refresh_header, this, false);
		mFooterView.setVisibility(View.GONE);
	}

	/** 内容视图加入之后，把翻页提示放到最后 */
	protected void addFooterView() {
		addView(mFooterView);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public boolean isPullToRefreshEnabled() {
		return mPullToRefreshEnabled;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		mPullToRefreshEnabled = enabled;
	}

	/** 是否允许上拉翻页 */
	public void setPullUpEnabled(boolean enabled) {
		mPullUpEnabled = enabled;
	}

	/**
	 * @return 1 下拉刷新，2 上拉翻页
	 */
	public int getCurrentMode() {
		return mCurrentMode;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** 内容是否已在顶部 */
	protected boolean isReadyForPullDown() {
		// This default lets any long enough drag count; subclasses narrow it to their actual
		// scroll position.
		return true;
	}

	/** 内容是否已到底部 */
	protected boolean isReadyForPullUp() {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mPullToRefreshEnabled && !mRefreshing) {
			// Positive when the finger moved down; e.g. down at 100 and up at 300 gives 200, a
			// pull-down if that beats the threshold. A negative value past the threshold is a
			// pull-up, which also needs mPullUpEnabled; mPullToRefreshEnabled gates both
			// directions.
			float distance = ev.getY() - mDownY;
			if (distance > mPullDistance && isReadyForPullDown()) {
				setRefreshing(MODE_PULL_DOWN_TO_REFRESH);
			} else if (-distance > mPullDistance && mPullUpEnabled && isReadyForPullUp()) {
				setRefreshing(MODE_PULL_UP_TO_REFRESH);
			}
		}
		// The event is always passed on, so child views still scroll and get clicks during the
		// same gesture.
		return super.dispatchTouchEvent(ev);
	}

	private void setRefreshing(int mode) {
		mRefreshing = true;
		mCurrentMode = mode;
		(mode == MODE_PULL_DOWN_TO_REFRESH ? mHeaderView : mFooterView).setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}
}
