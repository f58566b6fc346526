/*
 * Base dialog in the CustomDialog style whose content is always the custom_dialog layout;
 * subclasses fill it in initViews, which runs in onCreate right after setContentView, so its views
 * can already be found.
 */
package com.wellebex.webgmu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 列表对话框(custom_dialog，列表lv_dialog)，由子类在initViews中填充
 */
public abstract class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        initViews();
    }

    public abstract void initViews();

    public void closeDialog() {
        dismiss();
    }
}
