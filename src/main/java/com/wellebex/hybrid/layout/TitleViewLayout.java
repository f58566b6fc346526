/*
 * Stacks a single-line main title above a smaller single-line subtitle; both are white, centered
 * and ellipsized in the middle. The subtitle sits in its own container, which setSecondTitle hides
 * when the text is empty, so the main title can take the freed height.
 */
package com.wellebex.hybrid.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.hybrid.utils.ResUtil;

public class TitleViewLayout extends LinearLayout {
    private TextView mTitleLabel;
    private TextView mSecondTitleLabel;
    private LinearLayout mSecondTitleViewContainer;

    public TitleViewLayout(Context context) {
        super(context);

        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        mTitleLabel = new TextView(context);
        // The weight of 1 gives this label any leftover height. Inside the 38dp area NavBarLayout
        // provides, a hidden subtitle leaves 38 − 19 = 19dp extra, so the label fills all 38dp and
        // its text stays vertically centered.
        mTitleLabel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (19 * density), 1));
        mTitleLabel.setGravity(Gravity.CENTER);
        mTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTitleLabel.setTextColor(Color.WHITE);
        mTitleLabel.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mTitleLabel.setSingleLine();
        mTitleLabel.setId(ResUtil.getID(context, "hl_text_title"));
        addView(mTitleLabel);

        // Until setSecondTitle is first called, this container stays visible. An empty subtitle
        // then still takes its 3dp margin plus 15dp, leaving the title only 1dp of the 38dp as
        // extra.
        mSecondTitleViewContainer = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (15 * density));
        lp.topMargin = (int) (3 * density);
        mSecondTitleViewContainer.setLayoutParams(lp);
        mSecondTitleViewContainer.setGravity(Gravity.CENTER);
        mSecondTitleViewContainer.setOrientation(HORIZONTAL);
        addView(mSecondTitleViewContainer);

        mSecondTitleLabel = new TextView(context);
        mSecondTitleLabel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (15 * density)));
        mSecondTitleLabel.setGravity(Gravity.CENTER);
        mSecondTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mSecondTitleLabel.setTextColor(Color.WHITE);
        mSecondTitleLabel.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mSecondTitleLabel.setSingleLine();
        mSecondTitleViewContainer.addView(mSecondTitleLabel);
    }

    public void setTitle(CharSequence title) {
        mTitleLabel.setText(title);
    }

    /**
     * Null or empty text hides the whole container with GONE, so it takes no space instead of
     * leaving a blank row.
     */
    public void setSecondTitle(CharSequence title) {
        mSecondTitleLabel.setText(title);
        mSecondTitleViewContainer.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public CharSequence getTitle() {
        return mTitleLabel.getText();
    }

    public CharSequence getSecondTitle() {
        return mSecondTitleLabel.getText();
    }

    public void setTitleColor(@ColorInt int color) {
        mTitleLabel.setTextColor(color);
    }

    public void setSecondTitleColor(@ColorInt int color) {
        mSecondTitleLabel.setTextColor(color);
    }

    /**
     * 获取第二标题栏区域容器。
     */
    public LinearLayout getSecondTitleViewContainer() {
        return mSecondTitleViewContainer;
    }

    public TextView getTitleLabel() {
        return mTitleLabel;
    }

    public TextView getSecondTitleLabel() {
        return mSecondTitleLabel;
    }
}
