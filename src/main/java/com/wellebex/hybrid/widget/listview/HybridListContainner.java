/*
 * A list view whose rows all scroll sideways together by one offset kept in a DataAdapter, with an
 * optional title row kept in step. Horizontal drags come through a GestureDetector, flings run on
 * a Scroller advanced in computeScroll, and alignItem applies the adapter's offset to child 1 of
 * every row and of the title. onInterceptTouchEvent holds back the down event and buffers slow
 * moves, replaying them to onTouchEvent once the gesture speeds up. Flags set during a gesture
 * stop item clicks and the context menu after a swipe. Touch handling assumes setAdapter has run,
 * since it dereferences dataAdapter.
 */
package com.wellebex.hybrid.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HybridListContainner extends PaggingListView implements PaggingListView.OnPageMovedListener {
	private DataAdapter dataAdapter;
	private View selectView;
	LinearLayout titleLayout;
	/**
	 * Used only by onTouchEvent; created on its first event and recycled on ACTION_UP.
	 */
	VelocityTracker velocityTracker;
	/**
	 * Separate tracker used only by onInterceptTouchEvent, created together with mEventList and
	 * released on ACTION_UP.
	 */
	VelocityTracker mVelocityTracker;
	Scroller scroller;
	int offset = 0;
	private float contentTextSize;
	private GestureDetector mGestureDetector;
	/**
	 * Copy of the intercepted down event, replayed by onTouchEvent before its first non-down event
	 * so the detector and AbsListView see a full gesture.
	 */
	MotionEvent mDownEvent;
	ArrayList<MotionEvent> mEventList;
	/**
	 * 手指左右滑动事件
	 */
	private boolean gestureScroll = false;
	/**
	 * 快速飞滑
	 */
	private boolean isFling = false;

	/**
	 * 最右侧留白的值
	 */
	private int margin = 0;
	/**
	 * 是否应该显示长按菜单，默认为false
	 */
	private boolean shouldShowContextMenu = false;

	/**
	 * 是否应该响应点击事件，水平滑动时不响应
	 */
	private boolean needPerform = true;

	public HybridListContainner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnPageMovedListener(this);
		contentTextSize = 18;
		scroller = new Scroller(context);
		mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				boolean isHandle = false;
				int temp = dataAdapter.getOffsetX();
				shouldShowContextMenu = false;

				// Only mostly horizontal drags move the offset. distanceX is positive when the
				// finger moves left, so offset 100 with distanceX 30 becomes 130, capped at
				// getMaxLength() - margin (e.g. 500 - 20 = 480). A result below 0 leaves the
				// offset unchanged but the drag still counts as handled.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					cancelSelect(e2);
					//滑动事件
					isHandle = true;
					temp += (int) distanceX;
					//只可往左滑
					if (temp >= 0) {
						//左右滑至极限
						if (temp > dataAdapter.getMaxLength() - margin) {
							temp = dataAdapter.getMaxLength() - margin;
						}
						//Scroller被打断
						if (!scroller.isFinished()) {
							scroller.abortAnimation();
							dataAdapter.setOffsetX(scroller.getFinalX());
							alignItem();
						}
						dataAdapter.setOffsetX(temp);
						alignItem();
						gestureScroll = true;
						requestLayout();
						invalidate();
					}
				}

				return isHandle;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				shouldShowContextMenu = true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int currentBottom = getFirstVisiblePosition();
				// Fires only for a downward fling (vertical speed over 200 px/s, horizontal under
				// 200) while the first row is visible at scrollY 0, and only once until
				// scrollActionJug is reset.
				if (currentBottom == 0 && Math.abs(velocityY) > 200 && Math.abs(velocityX) < 200 && (velocityY > 0) && (getScrollY() == 0) && (!scrollActionJug)) {
					movePrevious();
					scrollActionJug = true;
					isFling = true;
				}

				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Offsets, widths and padding all live on DataAdapter, so any other adapter is rejected.
		if (!(adapter instanceof DataAdapter)) {
			throw new RuntimeException("must use DataAdapter");
		}
		dataAdapter = (DataAdapter) adapter;
		dataAdapter.setTextSize(contentTextSize);
		// Stops any fling and resets the offset to 0, so new data starts at the left edge;
		// existing children are aligned before super.setAdapter replaces them.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		dataAdapter.setOffsetX(0);
		alignItem();
		super.setAdapter(adapter);
	}

	public void setMargin(int m) {
		this.margin = m;
	}

	void clearDownEvent() {
		if (mDownEvent != null) {
			mDownEvent.recycle();
			mDownEvent = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
			mEventList = new ArrayList<MotionEvent>();
		}
		mVelocityTracker.addMovement(ev);
		// Units of 1000 give velocities in pixels per second.
		mVelocityTracker.computeCurrentVelocity(1000);
		float velocityX = mVelocityTracker.getXVelocity();
		float velocityY = mVelocityTracker.getYVelocity();
		boolean intercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownEvent = MotionEvent.obtain(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a move at 200 px/s replays every buffered move to onTouchEvent and then
			// intercepts, so the list gets the gesture from its start. Slower moves are copied
			// into the buffer and left to the children.
			if ((Math.abs(velocityX) > 150) || (Math.abs(velocityY) > 150)) {
				// 快速滑动时把缓存的事件补发给自身后拦截
				for (int i = 0; i < mEventList.size(); i++) {
					MotionEvent event = mEventList.get(i);
					onTouchEvent(event);
					event.recycle();
				}
				mEventList.clear();
				intercept = true;
			} else {
				mEventList.add(MotionEvent.obtain(ev));
			}
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mEventList.clear();
			mEventList = null;
			// If the down event is still held, no move took over and the child keeps the tap.
			// Otherwise the list takes the up.
			if (null != mDownEvent) {
				clearDownEvent();
			} else {
				intercept = true;
			}
			break;
		// getAction() is not masked, so cancel and pointer actions all end up here and are
		// intercepted.
		default:
			intercept = true;
			break;
		}
		return intercept;
	}

	@Override
	public void computeScroll() {
		// Each frame moves the offset along the fling, clamped at 0. alignItem posts an
		// invalidate, which brings the next computeScroll until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			int temp = scroller.getCurrX();
			if (temp < 0) {
				temp = 0;
			}
			dataAdapter.setOffsetX(temp);
			alignItem();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The held event is copied because clearDownEvent recycles it, and it is cleared before
		// the recursive call so that call does not replay it again.
		if (mDownEvent != null && ev.getAction() != MotionEvent.ACTION_DOWN) {
			MotionEvent t = MotionEvent.obtain(mDownEvent);
			clearDownEvent();
			onTouchEvent(t);
			t.recycle();
		}
		isFling = false;
		boolean needCancel = false;
		boolean result = false;
		boolean needCallSuper = true;
		// When the detector consumes a horizontal drag, super is skipped so the list does not also
		// scroll vertically.
		if (mGestureDetector.onTouchEvent(ev)) {
			needCallSuper = false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			gestureScroll = false;
			needPerform = true;
			// Touching during a fling stops it at its final offset and clears any row selection.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				dataAdapter.setOffsetX(scroller.getFinalX());
				needCancel = true;
			} 
			alignItem();
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int motionPosition = pointToPosition(x, y);
			if (selectView == null) {
				selectView = getChildAt(motionPosition - getFirstVisiblePosition());
			}
			// With no data, the down is claimed so that later events of the gesture still arrive
			// here.
			if (dataAdapter.getCount() == 0) {
				result = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			needCancel = true;
			clearDownEvent();
			break;
		case MotionEvent.ACTION_UP:
			// fling scroller
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			float velocityY = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (gestureScroll) {
				shouldShowContextMenu = false;
				needCancel = true;
				needPerform = false;
			}

			// isFling was reset above and is set again by onFling during the detector call, so
			// movePrevious runs here only if onFling did not already call it.
			if (dataAdapter.getCount() == 0 && !isFling && Math.abs(velocityY) > 200 && Math.abs(velocityX) < 200 && (velocityY > 0)) {
				movePrevious();
			}
			// Horizontal fling above 50 px/s: velocity is negated because the offset grows as the
			// finger moves left, e.g. vx = -800 starts the Scroller at +800 px/s within
			// 0..maxLength - margin. Returning early keeps the up from super, so no click follows.
			if (Math.abs(velocityX) > 50 && Math.abs(velocityY) < Math.abs(velocityX)) {
				//fling
				scroller.fling(dataAdapter.getOffsetX(), 0, (int) -velocityX, 0, 0, dataAdapter.getMaxLength() - margin, 0, 0);
				shouldShowContextMenu = false;
				postInvalidate();
				needPerform = false;
				return true;

			}
			break;
		}

		if (dataAdapter.getCount() != 0 && needCallSuper) {
			try {
				// Exceptions from the list's own handling are printed and the result stays false.
				result = super.onTouchEvent(ev);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (needCancel) {
			cancelSelect(ev);
		}
		return result;
	}

	/**
	 * Assumes each row is a ViewGroup. Note setPadding takes left, top, right, bottom, unlike this
	 * method's order. The adapter keeps the padding for rows it creates later.
	 */
	public void setContentPadding(int top, int bottom, int left, int right) {
		for (int i = 0; i < this.getChildCount(); i++) {
			ViewGroup group = (ViewGroup) this.getChildAt(i);
			group.setPadding(left, top, right, bottom);
		}
		dataAdapter.setPadding(top, bottom, left, right);
		dataAdapter.setWidthPadding(left + right);
	}

	private void alignItem() {
		boolean hasScroll = false;
		// Child 1 of each row is the part that scrolls sideways.
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup group = (ViewGroup) getChildAt(i);
			View itemView = group.getChildAt(1);
			if (itemView.getScrollX() != dataAdapter.getOffsetX()) {
				hasScroll = true;
			}
			itemView.scrollTo(dataAdapter.getOffsetX(), 0);
		}
		// The title is moved only when some row moved or the list is empty, and only if its child
		// 1 is a ViewGroup.
		if ((hasScroll || dataAdapter.getCount() == 0) && titleLayout != null && titleLayout.getChildAt(1) instanceof ViewGroup) {
			titleLayout.getChildAt(1).scrollTo(dataAdapter.getOffsetX(), 0);
		}
		postInvalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The adapter gets the list width again after every layout.
		if (dataAdapter != null) {
			dataAdapter.setWidth(getMeasuredWidth());
		}
	}

	@Override
	public void createContextMenu(ContextMenu menu) {
		// Only a long press with no horizontal drag since then opens the menu.
		if (shouldShowContextMenu) {
			super.createContextMenu(menu);
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// needPerform is false after a horizontal drag or fling, so the click that would end it is
		// dropped.
		return needPerform ? super.performItemClick(view, position, id) : false;
	}

	@Override
	public void movePrevious() {
	}

	@Override
	public void moveNext() {
	}

	public void setTitle(LinearLayout view) {
		this.titleLayout = view;
	}

	/**
	 * 取消选中
	 */
	private void cancelSelect(MotionEvent ev) {
		this.setPressed(false);
		this.setSelected(false);

		// pointToPosition can return -1, so getChildAt may give null; every view is null-checked.
		int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
		View motionView = getSelectedView();
		View view = getChildAt(pos - getFirstVisiblePosition());
		if (view != null) {
			view.setPressed(false);
			view.setSelected(false);
		}
		if (motionView != null) {
			motionView.setSelected(false);
			motionView.setPressed(false);
		}
		if (selectView != null) {
			selectView.setPressed(false);
			selectView.setSelected(false);
			selectView = null;
		}
		// Reads AbsListView's private pending tap check and removes it so the row does not turn
		// pressed after the tap timeout; reflection failures are printed and ignored.
		try {
			Field field = AbsListView.class.getDeclaredField("mPendingCheckForTap");
			field.setAccessible(true);
			Runnable runnable = (Runnable) field.get(this);
			if (runnable != null)
				removeCallbacks(runnable);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
}
