/*
 * Builds a 47dp top navigation bar in code: a title area centered in the bar, a left container
 * holding a back button and two more buttons, and a right container holding two buttons. Every
 * button starts hidden. Callers show and label buttons through the getters. After each layout
 * pass, RecalculateLayout sizes every visible button from its text, sums each side's width, and
 * gives the title equal left and right margins set to the wider side, so the title stays centered.
 * The title area can be swapped for a caller's view and later restored. On SDK 17 and below, a
 * global layout listener keeps requesting layout while the flags set by RecalculateLayout say the
 * widths have not settled.
 */
package com.wellebex.hybrid.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.hybrid.utils.ResUtil;

public class NavBarLayout extends RelativeLayout {
    //标题栏
    private TitleViewLayout mTitleView = null;
    //自定义标题栏
    private View mCustomTitleView = null;
    //返回按钮等
    private LinearLayout mLeftBtnContainer = null;
    /**
     * The back button sits first in mLeftBtnContainer, then mLeftBtn1 and mLeftBtn2. No click
     * handlers are attached here, so callers reach these buttons through the getters.
     */
    private Button mBackBtn;
    private Button mLeftBtn1;
    private Button mLeftBtn2;
    //左边按钮总宽度
    private int mLeftIconWidth = 0;
    //右边按钮
    private LinearLayout mRightBtnContainer = null;
    private Button mRightBtn1;
    private Button mRightBtn2;
    //右边按钮总宽度
    private int mRightIconWidth = 0;
    /**
     * These are the side widths recorded by the previous RecalculateLayout pass. A pass rewrites
     * the title margins only when the new sums differ from these or needReLayout is set.
     */
    private int mLeftLastMargin = 0;
    private int mRightLastMargin = 0;
    //默认按钮大小
    private int mButtonSize = 30;

    public String backButtonDrawableFileName = null;

    public String leftButton1DrawableFileName = null;
    public String leftButton2DrawableFileName = null;

    public String rightButton2DrawableFileName = null;
    public String rightButton1DrawableFileName = null;

    private ViewTreeObserver mVto = null;
    /**
     * Read by the global layout listener on SDK 17 and below: while it is true, each global layout
     * triggers another requestLayout. RecalculateLayout sets it at the end of each pass.
     */
    private boolean needRelayoutAgain = true;
    /**
     * Set when any visible button's current width differs from its target width. On newer SDKs it
     * is cleared at the start of each pass; on SDK 17 and below it is cleared only when the title
     * margins are rewritten.
     */
    private boolean needReLayout = false;

    public NavBarLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Only the constructor calls this. It builds the whole view tree once, so the button and
     * container fields are non-null afterwards.
     */
    private void init() {
        this.setBackgroundColor(Color.BLUE);
        //决定标题栏高度
        float density = getResources().getDisplayMetrics().density;
        // Converts 47dp to pixels, truncated to int; for example, density 2 gives 94px.
        int barHeight = (int) (47 * density);

        RelativeLayout.LayoutParams navLL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        navLL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.setLayoutParams(navLL);

        //对齐标题栏title
        setGravity(Gravity.CENTER_VERTICAL);

        mTitleView = new TitleViewLayout(getContext());

        // The title is 38dp high and full width. RecalculateLayout later overwrites its left and
        // right margins to keep it clear of both button groups.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (38 * density));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitleView.setLayoutParams(lp);
        mTitleView.setBackgroundColor(Color.TRANSPARENT);
        addView(mTitleView);

        //左边按钮
        mLeftBtnContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        mLeftBtnContainer.setLayoutParams(lp1);
        // RelativeLayout position rules need ids. These generated ids let setCustomTitleView place
        // a custom title RIGHT_OF this container and LEFT_OF the right one.
        mLeftBtnContainer.setId(ResUtil.creatID());
        addView(mLeftBtnContainer);

        // Each button gets a 30dp height and 5dp margins on both sides. RecalculateLayout counts
        // those 10dp of margin into each side's total, so a change here needs a matching change
        // there.
        LinearLayout.LayoutParams backBtnLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (density * mButtonSize));
        backBtnLayoutParams.gravity = Gravity.CENTER;
        backBtnLayoutParams.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
        mBackBtn = new Button(getContext());
        mBackBtn.setLayoutParams(backBtnLayoutParams);
        // With no text the button is at least 30dp wide, which matches the width RecalculateLayout
        // forces on empty buttons.
        mBackBtn.setMinimumWidth((int) (density * mButtonSize));
        mBackBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mBackBtn.setTextColor(Color.WHITE);
        mBackBtn.setBackgroundColor(Color.TRANSPARENT);
        mBackBtn.setSingleLine();
        mBackBtn.setPadding((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
        mBackBtn.setVisibility(GONE);
        // Only the back button left-aligns its text inside its box; the other buttons keep
        // Button's default gravity.
        mBackBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Because this default label is not empty, RecalculateLayout sizes the back button from
        // this text once the button is made visible.
        mBackBtn.setText("返回");
        mLeftBtnContainer.addView(mBackBtn);

        LinearLayout.LayoutParams leftBtn1LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (density * mButtonSize));
        leftBtn1LayoutParams.gravity = Gravity.CENTER;
        leftBtn1LayoutParams.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
        mLeftBtn1 = new Button(getContext());
        mLeftBtn1.setLayoutParams(leftBtn1LayoutParams);
        mLeftBtn1.setMinimumWidth((int) (density * mButtonSize));
        mLeftBtn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mLeftBtn1.setTextColor(Color.WHITE);
        mLeftBtn1.setBackgroundColor(Color.TRANSPARENT);
        mLeftBtn1.setSingleLine();
        mLeftBtn1.setPadding((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
        mLeftBtn1.setVisibility(GONE);
        mLeftBtnContainer.addView(mLeftBtn1);

        LinearLayout.LayoutParams leftBtn2LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (density * mButtonSize));
        leftBtn2LayoutParams.gravity = Gravity.CENTER;
        leftBtn2LayoutParams.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
        mLeftBtn2 = new Button(getContext());
        mLeftBtn2.setLayoutParams(leftBtn2LayoutParams);
        mLeftBtn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mLeftBtn2.setTextColor(Color.WHITE);
        mLeftBtn2.setBackgroundColor(Color.TRANSPARENT);
        mLeftBtn2.setSingleLine();
        mLeftBtn2.setPadding((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
        mLeftBtn2.setVisibility(GONE);
        mLeftBtnContainer.addView(mLeftBtn2);

        //右边按钮
        mRightBtnContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        mRightBtnContainer.setLayoutParams(lp2);
        mRightBtnContainer.setId(ResUtil.creatID());
        addView(mRightBtnContainer);

        LinearLayout.LayoutParams rightBtn1LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (density * mButtonSize));
        rightBtn1LayoutParams.gravity = Gravity.CENTER;
        rightBtn1LayoutParams.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
        // mRightBtn2 is added before mRightBtn1, so when both are shown, mRightBtn1 is the
        // outermost button at the bar's right edge.
        mRightBtn2 = new Button(getContext());
        mRightBtn2.setLayoutParams(rightBtn1LayoutParams);
        mRightBtn2.setMinimumWidth((int) (density * mButtonSize));
        mRightBtn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mRightBtn2.setTextColor(Color.WHITE);
        mRightBtn2.setBackgroundColor(Color.TRANSPARENT);
        mRightBtn2.setSingleLine();
        mRightBtn2.setPadding((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
        mRightBtn2.setVisibility(GONE);
        mRightBtnContainer.addView(mRightBtn2);

        LinearLayout.LayoutParams rightBtn2LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (density * mButtonSize));
        rightBtn2LayoutParams.gravity = Gravity.CENTER;
        rightBtn2LayoutParams.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
        mRightBtn1 = new Button(getContext());
        mRightBtn1.setLayoutParams(rightBtn2LayoutParams);
        mRightBtn1.setMinimumWidth((int) (density * mButtonSize));
        mRightBtn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mRightBtn1.setTextColor(Color.WHITE);
        mRightBtn1.setBackgroundColor(Color.TRANSPARENT);
        mRightBtn1.setSingleLine();
        mRightBtn1.setPadding((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
        mRightBtn1.setVisibility(GONE);
        mRightBtnContainer.addView(mRightBtn1);

        //旧版本系统上布局可能需要多次重算
        mVto = this.getViewTreeObserver();
        // This listener is never removed. On SDK above 17 it does nothing.
        mVto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On SDK 17 and below it asks for another layout whenever the last
                // RecalculateLayout left needRelayoutAgain true. This repeats until button and
                // container widths stop changing.
                if (Build.VERSION.SDK_INT <= 17) {
                    if (needRelayoutAgain) {
                        NavBarLayout.this.requestLayout();
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (mLeftBtnContainer != null)
            mLeftBtnContainer.requestLayout();
        if (mRightBtnContainer != null)
            mRightBtnContainer.requestLayout();
        if (mTitleView != null)
            mTitleView.requestLayout();
        if (mCustomTitleView != null)
            mCustomTitleView.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        RecalculateLayout();
    }

    /**
     * Ignored while a custom title view is attached and visible. After recoverDefaultTitleView the
     * old custom view is detached, so isShown becomes false and titles are accepted again.
     */
    public void setTitle(CharSequence title) {
        if (mCustomTitleView != null && mCustomTitleView.isShown())
            return;
        if (mTitleView != null)
            mTitleView.setTitle(title);
    }

    /**
     * Reads the default title view even while a custom view replaces it, so it returns whatever
     * text was last set there.
     */
    public CharSequence getTitle() {
        if (mTitleView != null)
            return mTitleView.getTitle();
        return null;
    }

    public void setSecondTitle(CharSequence title) {
        if (mCustomTitleView != null && mCustomTitleView.isShown())
            return;
        if (mTitleView != null)
            mTitleView.setSecondTitle(title);
    }

    public CharSequence getSecondTitle() {
        if (mTitleView != null)
            return mTitleView.getSecondTitle();
        return null;
    }

    public void setTitleColor(@ColorInt int color) {
        if (mTitleView != null)
            mTitleView.setTitleColor(color);
    }

    /**
     * Only the buttons' text colour changes; their backgrounds stay transparent.
     */
    public void setButtonColor(@ColorInt int color) {
        mBackBtn.setTextColor(color);
        mLeftBtn1.setTextColor(color);
        mLeftBtn2.setTextColor(color);
        mRightBtn1.setTextColor(color);
        mRightBtn2.setTextColor(color);
    }

    public Button getBackBtn() {
        return mBackBtn;
    }

    public Button getLeftBtn1() {
        return mLeftBtn1;
    }

    public Button getLeftBtn2() {
        return mLeftBtn2;
    }

    public Button getRightBtn1() {
        return mRightBtn1;
    }

    public Button getRightBtn2() {
        return mRightBtn2;
    }

    public TitleViewLayout getTitleView() {
        return mTitleView;
    }

    /**
     * Shorthand for the null-params case, which fits the view between the two button containers.
     */
    public void setCustomTitleView(View tv) {
        setCustomTitleView(tv, null);
    }

    /**
     * With null params the custom view copies the default title's width and height, gets 8dp side
     * margins and is placed between the two button containers. With params given, they are used as
     * they are. In both cases any earlier custom view and the default title view are removed
     * first. Nothing happens if tv is null.
     */
    public void setCustomTitleView(View tv, ViewGroup.LayoutParams clp) {
        if (clp == null) {
            if (mTitleView != null && tv != null) {
                if (mCustomTitleView != null) {
                    removeView(mCustomTitleView);
                }
                mCustomTitleView = tv;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                newLp.height = lp.height;
                newLp.width = lp.width;

                float density = getResources().getDisplayMetrics().density;
                newLp.leftMargin = (int) (8 * density);
                newLp.rightMargin = (int) (8 * density);

                // These rules rely on the ids given to the containers in init. Unlike the default
                // title, this view is bounded by the containers themselves, not by margins from
                // RecalculateLayout.
                newLp.addRule(RelativeLayout.RIGHT_OF, mLeftBtnContainer.getId());
                newLp.addRule(RelativeLayout.LEFT_OF, mRightBtnContainer.getId());

                removeView(mTitleView);
                addView(tv, newLp);
            }
        } else {
            if (mTitleView != null && tv != null) {
                if (mCustomTitleView != null) {
                    removeView(mCustomTitleView);
                }
                mCustomTitleView = tv;
                removeView(mTitleView);
                addView(tv, clp);
            }
        }
    }

    /**
     * Removes the current custom view and re-adds the default title with its own params, so the
     * margins from the last RecalculateLayout carry over. mCustomTitleView is not cleared, so
     * getCustomTitleView still returns the removed view.
     */
    public void recoverDefaultTitleView() {
        if (mTitleView != null) {
            if (mCustomTitleView != null) {
                removeView(mCustomTitleView);
            }
            // Removing first keeps addView from throwing when the default title is still attached,
            // for example when no custom view was ever set.
            removeView(mTitleView);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
            this.addView(mTitleView, lp);
        }
    }

    public View getCustomTitleView() {
        return mCustomTitleView;
    }

    public LinearLayout getLeftButtonContainer() {
        return mLeftBtnContainer;
    }

    public LinearLayout getRightButtonContainer() {
        return mRightBtnContainer;
    }

    /**
     * Runs after every layout. For each visible button it picks a target width: 30dp when the text
     * is empty or fits in 30dp, otherwise the measured text width plus 10px. It writes that width
     * into the button's params, requests layout if the current width differs, and adds the target
     * plus 10dp of margins to that side's total.
     */
    private void RecalculateLayout() {

        // On newer SDKs each pass starts with a clear flag. On SDK 17 and below, a flag left over
        // from an earlier pass stays set until the margins are rewritten.
        if (Build.VERSION.SDK_INT > 17) {
            needReLayout = false;
        }

        // The totals are ints, so each float added below is truncated, because += on an int field
        // casts the result.
        mLeftIconWidth = 0;
        mRightIconWidth = 0;
        float dp = getResources().getDisplayMetrics().density;

        float textlenth;

        // 重新计算左右按钮的宽度
        if (mBackBtn.getVisibility() == VISIBLE) {
            if (TextUtils.isEmpty(mBackBtn.getText())) {
                if (mBackBtn.getWidth() != (int) (mButtonSize * dp)) {
                    mBackBtn.requestLayout();
                    needReLayout = true;
                }
                mBackBtn.getLayoutParams().width = (int) (mButtonSize * dp);
                // At density 2, an empty button is 60px wide and adds (30 + 10) * 2 = 80px to the
                // left total.
                mLeftIconWidth += (mButtonSize + 10) * dp;
            } else {
                textlenth = mBackBtn.getPaint().measureText(mBackBtn.getText().toString());
                // At density 2, text measuring 90px exceeds the 60px minimum, so the button
                // becomes 100px and the side grows by 90 + 10 + 20 = 120px. Text measuring 50px
                // keeps the 60px width and adds 80px.
                if (textlenth > (mButtonSize * dp)) {
                    if (mBackBtn.getWidth() != (int) (textlenth + 10)) {
                        mBackBtn.requestLayout();
                        needReLayout = true;
                    }
                    mBackBtn.getLayoutParams().width = (int) (textlenth + 10);
                    mLeftIconWidth += (textlenth + 10 + 10 * dp);
                } else {
                    if (mBackBtn.getWidth() != (int) (mButtonSize * dp)) {
                        mBackBtn.requestLayout();
                        needReLayout = true;
                    }
                    mBackBtn.getLayoutParams().width = (int) (mButtonSize * dp);
                    mLeftIconWidth += (mButtonSize + 10) * dp;
                }
            }
        }

        // The other left buttons use the same rule. Only visible buttons count, so a GONE button
        // adds nothing.
        if (mLeftBtn1.getVisibility() == VISIBLE) {
            if (TextUtils.isEmpty(mLeftBtn1.getText())) {
                if (mLeftBtn1.getWidth() != (int) (mButtonSize * dp)) {
                    mLeftBtn1.requestLayout();
                    needReLayout = true;
                }
                mLeftBtn1.getLayoutParams().width = (int) (mButtonSize * dp);
                mLeftIconWidth += (mButtonSize + 10) * dp;
            } else {
                textlenth = mLeftBtn1.getPaint().measureText(mLeftBtn1.getText().toString());
                if (textlenth > (mButtonSize * dp)) {
                    if (mLeftBtn1.getWidth() != (int) (textlenth + 10)) {
                        mLeftBtn1.requestLayout();
                        needReLayout = true;
                    }
                    mLeftBtn1.getLayoutParams().width = (int) (textlenth + 10);
                    mLeftIconWidth += (textlenth + 10 + 10 * dp);
                } else {
                    if (mLeftBtn1.getWidth() != (int) (mButtonSize * dp)) {
                        mLeftBtn1.requestLayout();
                        needReLayout = true;
                    }
                    mLeftBtn1.getLayoutParams().width = (int) (mButtonSize * dp);
                    mLeftIconWidth += (mButtonSize + 10) * dp;
                }
            }
        }

        if (mLeftBtn2.getVisibility() == VISIBLE) {
            if (TextUtils.isEmpty(mLeftBtn2.getText())) {
                if (mLeftBtn2.getWidth() != (int) (mButtonSize * dp)) {
                    mLeftBtn2.requestLayout();
                    needReLayout = true;
                }
                mLeftBtn2.getLayoutParams().width = (int) (mButtonSize * dp);
                mLeftIconWidth += (mButtonSize + 10) * dp;
            } else {
                textlenth = mLeftBtn2.getPaint().measureText(mLeftBtn2.getText().toString());
                if (textlenth > (mButtonSize * dp)) {
                    if (mLeftBtn2.getWidth() != (int) (textlenth + 10)) {
                        mLeftBtn2.requestLayout();
                        needReLayout = true;
                    }
                    mLeftBtn2.getLayoutParams().width = (int) (textlenth + 10);
                    mLeftIconWidth += (textlenth + 10 + 10 * dp);
                } else {
                    if (mLeftBtn2.getWidth() != (int) (mButtonSize * dp)) {
                        mLeftBtn2.requestLayout();
                        needReLayout = true;
                    }
                    mLeftBtn2.getLayoutParams().width = (int) (mButtonSize * dp);
                    mLeftIconWidth += (mButtonSize + 10) * dp;
                }
            }
        }
        // The right buttons use the same rule but add to mRightIconWidth.
        if (mRightBtn1.getVisibility() == VISIBLE) {
            if (TextUtils.isEmpty(mRightBtn1.getText())) {
                if (mRightBtn1.getWidth() != (int) (mButtonSize * dp)) {
                    mRightBtn1.requestLayout();
                    needReLayout = true;
                }
                mRightBtn1.getLayoutParams().width = (int) (mButtonSize * dp);
                mRightIconWidth += (mButtonSize + 10) * dp;
            } else {
                textlenth = mRightBtn1.getPaint().measureText(mRightBtn1.getText().toString());
                if (textlenth > (mButtonSize * dp)) {
                    if (mRightBtn1.getWidth() != (int) (textlenth + 10)) {
                        mRightBtn1.requestLayout();
                        needReLayout = true;
                    }
                    mRightBtn1.getLayoutParams().width = (int) (textlenth + 10);
                    mRightIconWidth += (textlenth + 10 + 10 * dp);
                } else {
                    if (mRightBtn1.getWidth() != (int) (mButtonSize * dp)) {
                        mRightBtn1.requestLayout();
                        needReLayout = true;
                    }
                    mRightBtn1.getLayoutParams().width = (int) (mButtonSize * dp);
                    mRightIconWidth += (mButtonSize + 10) * dp;
                }
            }
        }
        if (mRightBtn2.getVisibility() == VISIBLE) {
            if (TextUtils.isEmpty(mRightBtn2.getText())) {
                if (mRightBtn2.getWidth() != (int) (mButtonSize * dp)) {
                    mRightBtn2.requestLayout();
                    needReLayout = true;
                }
                mRightBtn2.getLayoutParams().width = (int) (mButtonSize * dp);
                mRightIconWidth += (mButtonSize + 10) * dp;
            } else {
                textlenth = mRightBtn2.getPaint().measureText(mRightBtn2.getText().toString());
                if (textlenth > (mButtonSize * dp)) {
                    if (mRightBtn2.getWidth() != (int) (textlenth + 10)) {
                        mRightBtn2.requestLayout();
                        needReLayout = true;
                    }
                    mRightBtn2.getLayoutParams().width = (int) (textlenth + 10);
                    mRightIconWidth += (textlenth + 10 + 10 * dp);
                } else {
                    if (mRightBtn2.getWidth() != (int) (mButtonSize * dp)) {
                        mRightBtn2.requestLayout();
                        needReLayout = true;
                    }
                    mRightBtn2.getLayoutParams().width = (int) (mButtonSize * dp);
                    mRightIconWidth += (mButtonSize + 10) * dp;
                }
            }
        }
        // On SDK 17 and below, the listener requests another layout only if this pass found a
        // button whose width did not yet match its target.
        if (Build.VERSION.SDK_INT <= 17) {
            needRelayoutAgain = needReLayout;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();

        RelativeLayout.LayoutParams lplc = (RelativeLayout.LayoutParams) mLeftBtnContainer.getLayoutParams();
        RelativeLayout.LayoutParams lprc = (RelativeLayout.LayoutParams) mRightBtnContainer.getLayoutParams();
        int margin = 0;

        // The wider side's total becomes both title margins. For example, left 80px and right
        // 120px give 120px margins on both sides, so the title's box stays centered in the bar
        // even though the left side has spare space.
        if (mLeftIconWidth > mRightIconWidth) {
            margin = mLeftIconWidth;
        } else {
            margin = mRightIconWidth;
        }
        //左、右区域大小确保和实际大小一致。
        lplc.width = mLeftIconWidth;
        // The containers are fixed to exactly the computed totals, so their widths match the space
        // the margins reserve beside the title.
        lprc.width = mRightIconWidth;
        // Margins and child layouts are redone only when a side total changed since the last pass
        // or a button still needs resizing. Otherwise every layout would trigger another one.
        if (mLeftIconWidth != mLeftLastMargin || mRightIconWidth != mRightLastMargin || needReLayout) {
            // On SDK 17 and below, this forces one more listener-driven pass after any change.
            if (Build.VERSION.SDK_INT <= 17) {
                needReLayout = false;
                needRelayoutAgain = true;
            }
            //标题两侧使用较宽一侧的宽度作为边距，保证标题居中
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            if (mTitleView != null)
                mTitleView.requestLayout();
            if (mLeftBtnContainer != null)
                mLeftBtnContainer.requestLayout();
            if (mRightBtnContainer != null)
                mRightBtnContainer.requestLayout();
        }
        // On SDK 17 and below the comparison uses the containers' actual widths, which lag behind
        // the params set above until the next layout. The next pass therefore sees a difference
        // and repeats until the two agree.
        if (Build.VERSION.SDK_INT <= 17) {
            mLeftLastMargin = mLeftBtnContainer.getWidth();
            mRightLastMargin = mRightBtnContainer.getWidth();
        } else {
            mLeftLastMargin = mLeftIconWidth;
            mRightLastMargin = mRightIconWidth;
        }
    }
}
