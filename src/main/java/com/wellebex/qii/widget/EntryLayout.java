/*
 * Vertical LinearLayout that fills its parent and, when constructed, inflates the layout named
 * "activity_qii_splash", found by name through ResUtil, into itself.
 */
package com.wellebex.qii.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.wellebex.gmubase.utils.ResUtil;

/**
 * Qii启动页面 载入用的Layout
 */
public class EntryLayout extends LinearLayout {
	
	public EntryLayout(Context context) {
		// Delegating here means code-built and XML-built instances both inflate the content.
		this(context, null);
	}
	
	public EntryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		inflate(context, ResUtil.getLayout(context, "activity_qii_splash"), this);
	}
}
