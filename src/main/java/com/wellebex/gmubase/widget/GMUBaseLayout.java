/*
 * Full-screen vertical layout split into a content area that takes all the space left above a
 * footer area sized to its own children; it also holds an activity reference for callers.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.gmubase.utils.ResUtil;

/**
 * GMU页面的布局：内容区(带唯一id，可作为Fragment的容器)和底部区
 */
public class GMUBaseLayout extends LinearLayout {

    private final LinearLayout mContent;
    private final LinearLayout mFooter;
    private Activity mActivity;

    public GMUBaseLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mContent = new LinearLayout(context);
        mContent.setOrientation(VERTICAL);
        // A generated id lets the content area serve as the container of a fragment transaction.
        mContent.setId(ResUtil.generateId());
        // Height 0 with weight 1 makes the content fill whatever space the footer leaves.
        addView(mContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        mFooter = new LinearLayout(context);
        mFooter.setOrientation(VERTICAL);
        addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public LinearLayout getContent() {
        return mContent;
    }

    public LinearLayout getFooter() {
        return mFooter;
    }

    public void hideFooter() {
        // GONE rather than INVISIBLE, so the content expands into the footer's space.
        mFooter.setVisibility(View.GONE);
    }
}
