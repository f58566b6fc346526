/*
 * Pages a list by turning the first touch-driven over-scroll of each gesture into a movePrevious
 * or moveNext call on its listener.
 */
package com.wellebex.hybrid.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可翻页的列表：在顶部继续下拉时翻到上一页，在底部继续上拉时翻到下一页，每次手势只翻一页
 */
public class PaggingListView extends ListView {

	public interface OnPageMovedListener {
		void movePrevious();

		void moveNext();
	}

	/** 本次手势是否已经翻过页 */
	protected boolean scrollActionJug = false;

	private OnPageMovedListener mOnPageMovedListener;

	public PaggingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageMovedListener(OnPageMovedListener listener) {
		mOnPageMovedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Resetting on each new press allows one page change per gesture.
			scrollActionJug = false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only touch-driven calls count, so fling bounces never page; with no listener, nothing is
		// marked.
		if (isTouchEvent && !scrollActionJug && deltaY != 0 && mOnPageMovedListener != null) {
			scrollActionJug = true;
			// A negative deltaY is a pull down past the top, so it pages back.
			if (deltaY < 0) {
				mOnPageMovedListener.movePrevious();
			} else {
				mOnPageMovedListener.moveNext();
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
}
