package com.wellebex.gmubase.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.hybrid.layout.BaseLayout;

/**
 *
 * 软键盘遮挡处理的辅助类
 *
 */
public class GlobalLayoutForSoftInputDisplayedAdapter implements ViewTreeObserver.OnGlobalLayoutListener {

    private int mPreviousHeight;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int mStatusBarHeight = -1;

    private PageBaseActivity mActivity;

    private int mOldScrollX = 0;
    private int mOldScrollY = 0;
    private boolean mOldScrollContainer = true;
    private boolean mScrolled = false;

    public GlobalLayoutForSoftInputDisplayedAdapter(PageBaseActivity activity) {
        mActivity = activity;
        BaseLayout layout = mActivity.getBaseLayout();
        frameLayoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        layout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {

        if (mActivity != null) {
            View focusView = mActivity.getCurrentFocus();
            if (focusView != null) {
                WindowManager.LayoutParams attrs = mActivity.getWindow()
                        .getAttributes();
                if ((attrs.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
                    Rect r = new Rect();

                    mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    if (mPreviousHeight != r.height() + getStatusBarHeight()) {
                        View viewParent = (View) focusView.getParent();
                        if (viewParent != null) {
                            int self = mActivity.getWindow().getDecorView().getBottom();
                            if (self > r.bottom + getStatusBarHeight()) {
                                //界面内容超出产生缓动效果
                                if (!mScrolled && mActivity.getLastTouchDownY() + 50 > r.bottom) {
                                    //现在需要把viewParent的ScrollContainer设置为可滚动的，然后看看是否焦点区域能显示全
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        mOldScrollContainer = true;
                                    } else {
                                        mOldScrollContainer = viewParent.isScrollContainer();
                                    }
                                    mOldScrollX = viewParent.getScrollX();
                                    mOldScrollY = viewParent.getScrollY();
                                    mScrolled = true;
                                    viewParent.setScrollContainer(true);
                                    int heightDifferece = mActivity.getLastTouchDownY() + 50 - r.bottom;
                                    viewParent.scrollBy(0, heightDifferece);

                                }

                            } else {
                                if (mScrolled) {
                                    //恢复原先的滚动状态
                                    mScrolled = false;
                                    viewParent.scrollTo(mOldScrollX, mOldScrollY);
                                    viewParent.setScrollContainer(mOldScrollContainer);
                                }
                            }
                        }

                        mPreviousHeight = r.height() + getStatusBarHeight();
                    }
                } else if ((attrs.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
                    Rect r = new Rect();

                    mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    if (mPreviousHeight != r.height() + getStatusBarHeight()) {
                        if (mPreviousHeight != 0) {
                            int heightDifferece = mPreviousHeight - (r.height() + getStatusBarHeight());

                            if (heightDifferece != 0) {
                                frameLayoutParams.bottomMargin += heightDifferece; // 应用layout数值
                                mActivity.getBaseLayout().requestLayout();
                            }

                        }

                        mPreviousHeight = r.height() + getStatusBarHeight();

                    }
                }
            }

        }
    }

    private int getStatusBarHeight() {
        if (Build.VERSION.SDK_INT < 19) {
            mStatusBarHeight = 0;
        } else {
            if (mStatusBarHeight == -1) {
                // 获取status_bar_height资源的ID
                int resourceId = mActivity.getResources().getIdentifier(
                        "status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    // 根据资源ID获取响应的尺寸值
                    mStatusBarHeight = mActivity.getResources()
                            .getDimensionPixelSize(resourceId);
                }
            }
        }
        return mStatusBarHeight;
    }
}
