/*
 * A CheckBox subclass with only the XML inflation constructor; it adds no behavior.
 */
package com.wellebex.quotationbase.widget.draglist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 自选股编辑列表中每行的删除选择框
 */
public class MyStockCheckBox extends CheckBox {
	public MyStockCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
