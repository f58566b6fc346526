/*
 * Collects action items and an optional title, then show() builds a dialog styled like an iOS
 * action sheet. The dialog fills the screen width at the bottom and holds a rounded group of item
 * buttons with dividers, plus a separate cancel button. Items and title must be set before show(),
 * which reads them only while it builds the views. dismiss() and isShowing() check for a missing
 * dialog because the dialog exists only after show().
 */
package com.wellebex.gmubase.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.utils.GmuUtils;

import java.util.ArrayList;

/**
 * 类似于ios actionsheet控件的类
 */

public class ActionSheet {
    private Context mContext;
    private ArrayList<ActionItem> mItems;
    private String mTitle;
    /**
     * Created by show() and replaced on each later call; null until the first show().
     */
    private AlertDialog mPopupWindow;

    public ActionSheet(Context context) {
        mContext = context;
        mItems = new ArrayList<>();
    }

    /**
     * Items are rendered in insertion order, and adding the same item twice gives two buttons.
     */
    public void addActionItem(ActionItem item) {
        mItems.add(item);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Each item becomes a transparent, full-width button 45dp tall whose view id is the item's id.
     * The item's own listener is attached unchanged, so tapping an item closes the sheet only if
     * that listener does.
     */
    private Button createItemButton(ActionItem item) {
        Button button = new Button(mContext);
        button.setId(item.id);
        button.setText(item.text);
        button.setTextSize(18);
        button.setTextColor(mContext.getResources().getColor(R.color.action_sheet_item_color));
        button.setBackgroundColor(Color.TRANSPARENT);

        LayoutParams btnParams = new LayoutParams(LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext, 45));
        button.setLayoutParams(btnParams);

        button.setOnClickListener(item.onClickListener);

        return button;
    }

    public void show() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        // The dialog is shown first and its content is then replaced with the custom layout built
        // below. The window attributes are set last, after the content exists.
        mPopupWindow = dialogBuilder.show();

        LinearLayout contentView = new LinearLayout(mContext);
        LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(contentViewParams);
        contentView.setOrientation(LinearLayout.VERTICAL);

        mPopupWindow.setContentView(contentView);

        LinearLayout btnGrid = new LinearLayout(mContext);
        LayoutParams lytBtnGridParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lytBtnGridParams.setMargins(10, 0, 10, 0);
        btnGrid.setLayoutParams(lytBtnGridParams);
        btnGrid.setBackgroundResource(R.drawable.action_sheet_corners_bg);
        btnGrid.setOrientation(LinearLayout.VERTICAL);

        // isEmpty covers both null and "", so the title row and its divider appear only for a real
        // title.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView headView = new TextView(mContext);
            headView.setText(mTitle);
            headView.setTextColor(mContext.getResources().getColor(R.color.gray));
            headView.setTextSize(12.0f);
            headView.setBackgroundColor(Color.TRANSPARENT);
            headView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext, 30));
            headView.setLayoutParams(layoutParams);

            btnGrid.addView(headView);

            View sepView = new View(mContext);
            sepView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext, 1)));
            sepView.setBackgroundResource(R.drawable.qii_list_divider);

            btnGrid.addView(sepView);
        }

        for (int i = 0; i < mItems.size(); ++i) {
            Button button = createItemButton(mItems.get(i));

            btnGrid.addView(button);

            // Dividers go only between items: with 3 items, one follows index 0 and one follows
            // index 1, and none follows index 2.
            if (i != mItems.size() - 1) {
                View sepView = new View(mContext);
                sepView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext, 1)));
                sepView.setBackgroundResource(R.drawable.qii_list_divider);

                btnGrid.addView(sepView);
            }
        }

        contentView.addView(btnGrid);

        Button cancelBtn = new Button(mContext);
        cancelBtn.setText("取消");
        cancelBtn.setTextSize(18);
        cancelBtn.setTextColor(mContext.getResources().getColor(R.color.action_sheet_item_color));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() keeps the dialog object, so isShowing() and dismiss() still refer to it.
                mPopupWindow.hide();
            }
        });

        LayoutParams btnParams = new LayoutParams(LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext, 45));
        btnParams.setMargins(10, 10, 10, 10);
        cancelBtn.setLayoutParams(btnParams);
        cancelBtn.setBackgroundResource(R.drawable.action_sheet_corners_bg);

        contentView.addView(cancelBtn);

        // Makes the sheet span the full width, wrap its content in height and sit at the bottom of
        // the screen.
        WindowManager.LayoutParams params = mPopupWindow.getWindow().getAttributes();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        mPopupWindow.getWindow().setAttributes(params);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }

        return false;
    }

    /**
     * This is a non-static inner class, so an instance needs an enclosing sheet, for example
     * sheet.new ActionItem(text, id, listener). createItemButton reads its fields directly.
     */
    public class ActionItem {
        private String text;
        private int id;
        private OnClickListener onClickListener;

        public ActionItem(String text, int id, OnClickListener onClickListener) {
            this.text = text;
            this.id = id;
            this.onClickListener = onClickListener;
        }
    }
}
