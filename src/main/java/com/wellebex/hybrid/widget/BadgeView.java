/*
 * Draws a small rounded label over a corner or the center of another view by adding itself to the
 * ViewGroupOverlay of the target's parent. The parent does not lay out overlay children, so place
 * measures the badge and sets its bounds by hand whenever the target's layout or a badge setting
 * changes. The badge starts GONE and appears on show.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 角标：显示在目标控件的一角，画在目标父控件的浮层上，不改变目标在父控件中的位置
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private final View mTarget;
	private final GradientDrawable mBackground = new GradientDrawable();
	private int mPosition = POSITION_TOP_RIGHT;
	private int mMarginHorizontal = 0;
	private int mMarginVertical = 0;

	public BadgeView(Context context, View target) {
		super(context);
		mTarget = target;
		// Dip values are scaled by density, so an 8 dip radius is 16 px at density 2.
		float density = getResources().getDisplayMetrics().density;
		mBackground.setCornerRadius(8 * density);
		mBackground.setColor(Color.RED);
		setBackground(mBackground);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		setGravity(Gravity.CENTER);
		setPadding((int) (4 * density), 0, (int) (4 * density), 0);
		setVisibility(GONE);
		target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				place();
			}
		});
	}

	public void show() {
		// The badge is added only once; if the target has no ViewGroup parent yet, the badge turns
		// visible but is drawn nowhere until a later show.
		if (getParent() == null && mTarget.getParent() instanceof ViewGroup) {
			((ViewGroup) mTarget.getParent()).getOverlay().add(this);
		}
		setVisibility(VISIBLE);
		place();
	}

	public void hide() {
		setVisibility(GONE);
	}

	/**
	 * @param horizontal 水平方向离目标边缘的距离(dip)
	 * @param vertical 竖直方向离目标边缘的距离(dip)
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		float density = getResources().getDisplayMetrics().density;
		// Truncates to whole pixels, so 3 dip at density 1.5 gives 4.
		mMarginHorizontal = (int) (horizontal * density);
		mMarginVertical = (int) (vertical * density);
		place();
	}

	public void setBadgeBackgroundColor(int color) {
		mBackground.setColor(color);
		invalidate();
	}

	/**
	 * @param position POSITION_TOP_LEFT ... POSITION_CENTER
	 */
	public void setBadgePosition(int position) {
		mPosition = position;
		place();
	}

	private void place() {
		// Unspecified specs let the badge take the natural size of its text.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// Target edges are in the parent's coordinates, which the overlay shares; the centered
		// default also serves POSITION_CENTER and any unknown value.
		int left = (mTarget.getLeft() + mTarget.getRight() - w) / 2;
		int top = (mTarget.getTop() + mTarget.getBottom() - h) / 2;
		if (mPosition == POSITION_TOP_LEFT || mPosition == POSITION_BOTTOM_LEFT) {
			left = mTarget.getLeft() + mMarginHorizontal;
		} else if (mPosition == POSITION_TOP_RIGHT || mPosition == POSITION_BOTTOM_RIGHT) {
			// For a target spanning 100 to 200, a 30 px badge and no margin, left is 170.
			left = mTarget.getRight() - w - mMarginHorizontal;
		}
		if (mPosition == POSITION_TOP_LEFT || mPosition == POSITION_TOP_RIGHT) {
			top = mTarget.getTop() + mMarginVertical;
		} else if (mPosition == POSITION_BOTTOM_LEFT || mPosition == POSITION_BOTTOM_RIGHT) {
			top = mTarget.getBottom() - h - mMarginVertical;
		}
		layout(left, top, left + w, top + h);
	}
}
