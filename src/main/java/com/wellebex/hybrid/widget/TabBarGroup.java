/*
 * A FragmentGroup used as a tab bar that can also select a tab from code.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 底部页签栏，页签切换由FragmentGroup的点击监听完成
 */
public class TabBarGroup extends FragmentGroup {

	public TabBarGroup(Context context) {
		super(context);
	}

	public TabBarGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 选中第index个页签：点击该页签，使页签栏的监听器处理切换(程序的选择不算连续点击)
	 */
	public void setChecked(int index) {
		View tab = getChildAt(index);
		// An index outside the children gives null, and nothing happens.
		if (tab != null) {
			mLastClickTime = 0;
			tab.performClick();
		}
	}
}
