/*
 * Wraps an existing view in a FrameLayout that takes its place in the layout and draws a badge
 * over its right edge. applyTo swaps the wrapper into the target's parent and registers it with
 * HsBadgeManager, which later calls drawBadge or removeBadge. Releasing a touch anywhere inside
 * the wrapper reports its badge id back to the manager as touched.
 */
package com.wellebex.qii.badge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellebex.gmubase.utils.ResUtil;

public class HsBadgeViewWrapper extends FrameLayout implements HsBadgeViewProtocol {

    private String mBadgeViewId;
    private View badgeView;//角标区域
    private HsBadgePosition mBadgePosition = HsBadgePosition.TOP_RIGHT;

    public HsBadgeViewWrapper(Context context) {
        super(context);
    }

    public HsBadgeViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HsBadgeViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public HsBadgeStyle getStyle() {
        return null;
    }

    @Override
    public String getBadgeId() {
        return mBadgeViewId;
    }

    @Override
    public void setBadgeId(String id) {
        this.mBadgeViewId = id;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isCustomDrawBadge() {
        return true;
    }

    @Override
    public void drawBadge(HsBadgeManager.BadgeItem badgeItem) {
        // Redrawing always discards the old badge view, including one hidden by removeBadge.
        if (badgeView != null) {//已有角标：按新的配置重画
            removeView(badgeView);
            badgeView = null;
        }
        if (badgeView == null && badgeItem!=null) {
            TextView textView = new TextView(getContext());
            badgeView = textView;
            // Unit 1 is COMPLEX_UNIT_SP.
            textView.setTextSize(1, 10);//sp
            textView.setTextColor(ResUtil.getColor(getContext(),"red"));
            // -2 is WRAP_CONTENT for both width and height, used for text badges.
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(-2,-2);
            HsBadgeStyle badgeStyle = badgeItem.getStyle();
            switch (badgeStyle) {
                case STR:
                case NUM:
                    textView.setText(String.valueOf(badgeItem.value));
                    break;
                case DOT:
                    // A dot replaces the TextView with a plain view 10 dp square; at density 3
                    // that is 30 by 30 px.
                    badgeView = new View(getContext());
                    //dp转px
                    float scale = getResources().getDisplayMetrics().density;
                    float lenth = 10 * scale;
                    lParams = new FrameLayout.LayoutParams((int) lenth, (int) lenth);
                    badgeView.setBackgroundResource(ResUtil.getDrawableId(getContext(),"hl_bg_badge"));
                    break;
                default:
                    break;
            }
            switch (mBadgePosition) {
                case TOP_RIGHT:
                    lParams.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case CENTER_RIGHT:
                    lParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    break;
                case BOTTOM_RIGHT:
                    lParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
            }
            addView(badgeView, lParams);
        }
    }

    @Override
    public void removeBadge() {
        // Only hides the view; it stays a child until the next drawBadge replaces it.
        if(badgeView!=null) {
            badgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBadgePosition(HsBadgePosition position) {
        this.mBadgePosition = position;
    }

    /**
     * 用当前控件替换目标view的位置，并将目标view包裹在内
     */
    public void applyTo(View view) {
        // The wrapper takes over the target's layout params and its index in the parent, and the
        // target then fills the wrapper.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewParent father = view.getParent();
        this.setLayoutParams(lp);
        if (father != null) {
            ViewGroup parent = (ViewGroup) father;
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            parent.addView(this, index, lp);
            this.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.invalidate();
        } else {
            this.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The context must be an Activity, and the badge id should be set before this call because
        // registration keys on it.
        HsBadgeManager.getInstance().addBadgeView((Activity) getContext(), this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reported before normal dispatch and regardless of which child handles the event, so a
        // release on the wrapped view also counts as a touch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            HsBadgeManager.getInstance().touchBadge(mBadgeViewId);
        }
        return super.dispatchTouchEvent(ev);
    }
}
