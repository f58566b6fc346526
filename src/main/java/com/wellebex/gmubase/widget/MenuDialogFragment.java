/*
 * Shows a list menu in a dialog whose position, items, style and red-point markers come from the
 * arguments bundle. setArguments parses these into fields, so arguments must be set before
 * onCreateDialog and onStart read them. onCreateDialog builds the ListView through
 * MenuDialogAdapter and passes this object as the adapter's callback. onStart places the window at
 * the top right, at the centre, or at the bottom for any other position. The callback's hide()
 * dismisses the dialog.
 */
package com.wellebex.gmubase.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.widget.adapter.MenuDialogAdapter;
import com.wellebex.gmubase.widget.bean.SparseParcelableArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单
 * 继承dialogfragment，展示android风格的menu
 */

public class MenuDialogFragment extends DialogFragment implements IMenuCallback {
    /**
     * "top" and "center" select their layouts; any other value, including null, falls through to
     * the bottom layout.
     */
    private String mPosition;
    private JSONArray mItems;
    private String mBgColor;
    private String mSeperatorLineColor;
    private String mTextColor;
    private SparseParcelableArray mRedPoints;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.hlgb_menu_dialog_layout, null);
        ListView lv = (ListView) view.findViewById(R.id.menu_item_lv);
        // Divider rule: an explicit separator colour wins, then light grey for the centre
        // position, and otherwise no divider. parseColor throws on a colour string it cannot read.
        if (!TextUtils.isEmpty(mSeperatorLineColor)) {
            lv.setDivider(new ColorDrawable(Color.parseColor(mSeperatorLineColor)));
            lv.setDividerHeight(1);
        } else if ("center".equals(mPosition)) {
            lv.setDivider(new ColorDrawable(Color.LTGRAY));
            lv.setDividerHeight(1);
        } else {
            lv.setDivider(null);
        }

        MenuDialogAdapter adapter = new MenuDialogAdapter(getActivity());
        adapter.buildMenuItems(mPosition, mBgColor, mTextColor, mItems, mRedPoints);
        // The adapter calls hide() through IMenuCallback, which closes the dialog.
        adapter.setMenuCallback(this);
        lv.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Dialog);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if ("top".equals(mPosition)) {
            lp.x = GmuUtils.dip2px(getActivity(), 10);
            lp.y = GmuUtils.dip2px(getActivity(), 50);
            // Half the display width, so a 1080-pixel-wide display gives a 540-pixel menu.
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth() / 2;
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if ("center".equals(mPosition)) {
            lp.gravity = Gravity.CENTER;
        } else {
            // The bottom menu spans the full width.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
        }

        window.setAttributes(lp);
        // Makes the window background transparent so only the list's own backgrounds show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        try {
            // Only JSONException is caught, so a null bundle throws out of this method. Fields are
            // set in order, so one failing JSON step leaves every later field null.
            mPosition = args.getString("position");
            mItems = new JSONArray(args.getString("items"));
            mRedPoints = (SparseParcelableArray) args.getSparseParcelableArray("redPoints");
            // Style is looked up by the position name, so each position can carry its own colours.
            JSONObject styleObj = new JSONObject(args.getString("style")).getJSONObject(mPosition);
            mBgColor = styleObj.getString("backgroundColor");
            mSeperatorLineColor = styleObj.getString("seperatorLineColor");
            mTextColor = styleObj.getString("textColor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        // Dismissing removes the dialog instead of just hiding it.
        this.dismiss();
    }
}
