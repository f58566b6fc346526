/*
 * A small TextView badge, 8dp square with 9dp text, pinned to the top-right of a target by sharing
 * a FrameLayout with it. setTargetView reuses a FrameLayout whose first child is the target;
 * otherwise it wraps the target in a new one.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红点：setTargetView把目标控件放进一个FrameLayout(目标在第0个)，红点显示在其右上角
 */
public class BadgeRedView extends TextView {

    public BadgeRedView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip2px(8), dip2px(8));
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        setLayoutParams(lp);
    }

    public void setTargetView(View target) {
        // Detaching first lets the same badge move to another target, or be removed entirely by
        // passing null.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        // Reuses an existing wrapper, such as one built by an earlier call; a target without a
        // parent gets no badge.
        if (target.getParent() instanceof FrameLayout && ((ViewGroup) target.getParent()).getChildAt(0) == target) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(this);
            // The wrapper takes the target's old index and layout params, so the parent lays it
            // out where the target was.
            parent.addView(container, index, params);
        }
    }

    /**
     * 圆角背景
     *
     * @param dipRadius 圆角半径(dp)
     * @param color     背景色
     */
    public void setBackground(int dipRadius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dip2px(dipRadius));
        drawable.setColor(color);
        setBackgroundDrawable(drawable);
    }

    private int dip2px(float dip) {
        // Rounds to the nearest pixel: at density 1.5, 9dp gives 13.5 + 0.5 = 14px.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
