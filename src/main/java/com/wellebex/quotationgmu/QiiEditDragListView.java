/*
 * Reorders list rows by dragging: a touch down near a row's R.id.dragId view snapshots that row
 * into a bitmap shown in a separate window, and later moves and the release are handled in
 * onTouchEvent. On each move the floating image follows the finger, the list auto-scrolls near its
 * edges, and moveDraggedItem swaps the working order and slides each row passed over. On release
 * stopDrag removes the image and reorderItems applies the working order, then resetDragState
 * clears the highlight and refreshes the adapter. The abstract methods connect this gesture to the
 * subclass's adapter, which must be a BaseAdapter.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellebex.quotationbase.widget.draglist.ItemInfo;

/**
 * 编辑页的拖拽排序列表：按住行内R.id.dragId拖动，拖动时adapter保留一份工作列表，松手后按其重排。
 * QiiEditKlineListView与QiiEditQuoListView只把下面的抽象方法接到各自的adapter上。
 */
public abstract class QiiEditDragListView extends ListView {

	/**
	 * dragPosition is the row under the finger, downPosition the row where the drag began, and
	 * lastPosition the slot the dragged item holds in the working list.
	 */
	private int dragPosition;
	private int downPosition;
	private int lastPosition;

	private ImageView dragImageView;

	/**
	 * touchOffsetY is the finger's distance below the row top; rawOffsetY is the list's screen Y,
	 * so a local Y plus it gives a window position.
	 */
	private int touchOffsetY;
	private int rawOffsetY;

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	/**
	 * Auto-scroll zone edges in list pixels, measured once in getSpacing from the list height.
	 */
	private int scrollUpperBound;
	private int scrollLowerBound;
	private int scrollDelta;

	private boolean isDragging = false;
	private boolean isDragLocked = false;

	/**
	 * Distance between the first two visible rows, used as the slide distance; stays 0 if fewer
	 * than two rows are shown.
	 */
	private int itemSpacing = 0;
	private boolean isSpacingMeasured = false;

	private int swapPosition;

	/**
	 * isAlternate and moveDirection track whether the drag keeps going one way or turns back,
	 * which picks which row slides and in which direction.
	 */
	private boolean isAlternate = true;
	private int moveDirection = -1;

	public QiiEditDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWindowManager();
	}

	private void showDragView(Bitmap b, int y) {
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP;

		windowParams.x = 0;
		// Converts list Y to window Y; e.g. finger at 300, 40 below the row top, with the list at
		// screen Y 200 puts the image top at 460.
		windowParams.y = y - touchOffsetY + rawOffsetY;
		// -2 is WRAP_CONTENT, so the window takes the bitmap's size.
		windowParams.width = -2;
		windowParams.height = -2;

		// The floating image takes neither focus nor touches, so events keep going to the list.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.windowAnimations = 0;
		windowParams.format = PixelFormat.TRANSLUCENT;

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(b);

		windowManager.addView(iv, windowParams);
		dragImageView = iv;
	}

	private void initWindowManager() {
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
	}

	private void disableDragMode() {
		setSuppressHighlight(false);
	}

	// Swaps the dragged item into the row under y and animates every row it passes over.
	private void moveDraggedItem(int y) {
		// X 0 is enough since only the row index matters; -1 means the finger is not over a row
		// and the move is ignored.
		int curItem = pointToPosition(0, y);
		if (curItem == -1) {
			return;
		} else if (curItem == lastPosition) {
			return;
		} else {
			dragPosition = curItem;
			// The data swap happens once for the whole jump; the loop below only animates the rows
			// passed over, one per step.
			swapItems(lastPosition, dragPosition);
		}
		// E.g. lastPosition 2 and curItem 5 give three steps toward higher positions, each raising
		// lastPosition by one.
		int diff = curItem - lastPosition;
		int diff_temp = Math.abs(diff);
		for (int i = 1; i <= diff_temp; i++) {
			int offset;
			// Moving to a higher position uses offset -itemSpacing and moveDirection 0: normally
			// the next row (lastPosition + 1) slides up into the gap. After a turn back
			// isAlternate is false, and the row at lastPosition, pushed by the earlier opposite
			// move, slides back to its place instead; once the target passes downPosition the
			// normal case resumes.
			if (diff > 0) {
				if (moveDirection == -1) {
					moveDirection = 0;
					isAlternate = true;
				}
				if (moveDirection == 1) {
					moveDirection = 0;
					isAlternate = !isAlternate;
				}
				if (isAlternate) {
					swapPosition = lastPosition + 1;
				} else {
					if (downPosition < curItem) {
						swapPosition = lastPosition + 1;
						isAlternate = !isAlternate;
					} else {
						swapPosition = lastPosition;
					}
				}
				offset = -itemSpacing;
				lastPosition++;
			} else {
				if (moveDirection == -1) {
					moveDirection = 1;
					isAlternate = true;
				}
				if (moveDirection == 0) {
					moveDirection = 1;
					isAlternate = !isAlternate;
				}
				if (isAlternate) {
					swapPosition = lastPosition - 1;
				} else {
					if (downPosition > curItem) {
						swapPosition = lastPosition - 1;
						isAlternate = !isAlternate;
					} else {
						swapPosition = lastPosition;
					}
				}
				offset = itemSpacing;
				lastPosition--;
			}
			Log.i("dragdebug", "getFirstVisiblePosition() = "
					+ getFirstVisiblePosition());
			Log.i("dragdebug", "getLastVisiblePosition() = "
					+ getLastVisiblePosition());

			setAnimDistance(itemSpacing);
			setAnimDirection(moveDirection);

			// Children are indexed from the first visible row, so swapPosition must be on screen.
			ViewGroup moveView = (ViewGroup) getChildAt(swapPosition
					- getFirstVisiblePosition());
			Animation animation = null;
			// Fill-after keeps each slid row at its offset until the adapter redraws it.
			if (isAlternate) {
				animation = createSlideInAnimation(0, offset);
			} else {
				animation = createSlideOutAnimation(0, -offset);
			}
			moveView.startAnimation(animation);
		}
	}

	private void swapItems(int start, int end) {
		if (start != end) {
			exchangeItems(start, end);
			Log.i("dragdebug", "onChange");
		}
	}

	private void resetDragState() {
		setHighlightPosition(-1);
		setSuppressHighlight(true);
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isDragging || isDragLocked) {
				return super.onInterceptTouchEvent(ev);
			}
			// left keeps the touch X for the hit test against the drag handle below.
			int left = 0;
			int itemnum = pointToPosition(left = (int) ev.getX(),
					(int) ev.getY());
			dragPosition = itemnum;
			downPosition = itemnum;
			lastPosition = itemnum;
			// A touch outside any row starts nothing.
			if (dragPosition == -1)
				return super.onInterceptTouchEvent(ev);

			// Measured on the first touch rather than in the constructor, once children and a
			// height exist.
			if (!isSpacingMeasured) {
				getSpacing();
			}

			ViewGroup item = (ViewGroup) getChildAt(dragPosition
					- getFirstVisiblePosition());
			dragItemInfo.obj = getNameAt(dragPosition
					- getFirstVisiblePosition());
			touchOffsetY = (int) ev.getY() - item.getTop();
			rawOffsetY = (int) (ev.getRawY() - (int) ev.getY());
			View dragBtn = item.findViewById(R.id.dragId);
			if (dragBtn != null) {
				// The handle's hit area is widened by 20px on each side; touches elsewhere leave
				// the list scrolling normally.
				if (left > dragBtn.getLeft() - 20
						&& left < dragBtn.getRight() + 20) {
					item.destroyDrawingCache();
					item.setDrawingCacheEnabled(true);
					item.setBackgroundColor(0xfff2f2f2);
					// The row's drawing cache becomes the floating image, and the row itself is
					// marked through setHighlightPosition.
					Bitmap bm = Bitmap.createBitmap(item
							.getDrawingCache(true));
					disableDragMode();
					setHighlightPosition(downPosition);
					((BaseAdapter) getAdapter()).notifyDataSetChanged();
					showDragView(bm, (int) ev.getY());
					isDragging = false;
					// The working list is taken here, before any move can call exchangeItems.
					resetDisplayLists();
				}
			}
			// Returns false so the down is not taken from the rows; the drag continues in
			// onTouchEvent, which checks dragImageView.
			return false;

		default:
			return super.onInterceptTouchEvent(ev);
		}
	}

	private void getSpacing() {
		isSpacingMeasured = true;
		// The top third and bottom tenth of the list are scroll zones; e.g. height 900 gives
		// bounds 300 and 810.
		scrollUpperBound = getHeight() / 3;
		scrollLowerBound = getHeight() * 9 / 10;

		int[] location0 = new int[2];
		int[] finlocation = new int[2];
		ViewGroup item0 = (ViewGroup) getChildAt(0);
		ViewGroup finitem = (ViewGroup) getChildAt(1);
		if (item0 != null) {
			item0.getLocationOnScreen(location0);
			if (finitem != null) {
				finitem.getLocationOnScreen(finlocation);
				// Screen Y difference of the first two child rows, so any divider between them is
				// included.
				itemSpacing = Math.abs(finlocation[1] - location0[1]);
			}
		}
	}

	/**
	 * Starts at the view's own place, moves by toX/toY pixels and stays there.
	 */
	public Animation createSlideInAnimation(int toX, int toY) {
		Animation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE,
				toX, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, toY);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		((TranslateAnimation) animation).setFillAfter(true);
		animation.setDuration(200);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	/**
	 * The reverse: starts offset by fromX/fromY pixels and returns to the view's own place.
	 */
	public Animation createSlideOutAnimation(int fromX, int fromY) {
		Animation animation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, fromX, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, fromY, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		((TranslateAnimation) animation).setFillAfter(true);
		animation.setDuration(200);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	public void stopDrag() {
		isDragging = false;
		// dragImageView is nulled after removal, so a second stopDrag does not remove the window
		// again.
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
		isAlternate = true;
		moveDirection = -1;
		setAnimDirection(moveDirection);
		// Applies the working order that exchangeItems built during the drag.
		reorderItems();
	}

	public void updateDragPosition(int y) {
		int dragPointY = y - touchOffsetY;
		// The image is not moved above the list's top edge, but auto-scroll still runs.
		if (dragImageView != null && dragPointY >= 0) {
			windowParams.y = y - touchOffsetY + rawOffsetY;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
		autoScroll(y);
	}

	public void autoScroll(int y) {
		if (y < scrollUpperBound) {
			// Speed grows with depth into a zone; e.g. bounds 300/810 give +21 at y 100 and -8 at
			// y 890.
			scrollDelta = (scrollUpperBound - y) / 10 + 1;
		} else if (y > scrollLowerBound) {
			scrollDelta = -(y - scrollLowerBound + 1) / 10;
		} else {
			scrollDelta = 0;
		}
		// Setting the dragged row's top to its current top plus the delta scrolls the list by that
		// delta; a positive delta moves content down and shows earlier rows.
		View v = getChildAt(dragPosition - getFirstVisiblePosition());
		setSelectionFromTop(dragPosition, v.getTop() + scrollDelta);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The gesture is handled here only while a floating image exists; otherwise normal list
		// touch handling applies.
		if (dragImageView != null && dragPosition != -1) {
			int action = ev.getAction();
			switch (action) {

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				int upY = (int) ev.getY();
				stopDrag();
				// Cancel is treated like up, so the order is applied and the highlight cleared
				// either way.
				resetDragState();
				break;

			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();
				updateDragPosition(y);
				// The image and the scroll are updated before the row under y is checked for a
				// swap.
				moveDraggedItem(y);
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Records the name of the row picked up at each drag start.
	 */
	private ItemInfo dragItemInfo = new ItemInfo();

	/** 拖动中的行(-1为无) */
	protected abstract void setHighlightPosition(int position);

	/** true时拖动中的行照常显示 */
	protected abstract void setSuppressHighlight(boolean suppress);

	/** 工作列表中from行移到to */
	protected abstract void exchangeItems(int from, int to);

	/**
	 * Called with a visible-child index (adapter position minus first visible position), not an
	 * adapter position.
	 */
	protected abstract String getNameAt(int position);

	/** 拖动开始：工作列表取当前顺序 */
	protected abstract void resetDisplayLists();

	/** 拖动结束：按工作列表重排 */
	protected abstract void reorderItems();

	/** 1: 向下移动, 0: 向上移动, -1: 不移动 */
	protected abstract void setAnimDirection(int direction);

	protected abstract void setAnimDistance(int distance);

}
