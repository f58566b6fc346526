/*
 * A list preference that stores its value as an int but still hands it to the base class as text,
 * and builds its own selection dialog. persistString and getPersistedString convert where the
 * value is stored and read, so every entry value must be decimal integer text. The setters only
 * record colors and the divider, and they take effect when the dialog is next built or shown. A
 * color left at Integer.MIN_VALUE keeps the platform default. The dialog shows the summary as its
 * title and a single-choice list that commits and closes on tap.
 */
package com.wellebex.megmu.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 行情设置中的列表选项：选项值按int保存（QuoteUtils以getInt读取同一个键），
 * 选择对话框的标题、单元格、分隔线和文字颜色可由GMU样式配置
 */
public class QiiListPreference extends ListPreference {

	/**
	 * Integer.MIN_VALUE marks a color as not set, so that one color value itself can never be
	 * applied.
	 */
	private int mHeaderTextColor = Integer.MIN_VALUE;
	private int mHeaderBackgroundColor = Integer.MIN_VALUE;
	private int mTableCellBackgroundColor = Integer.MIN_VALUE;
	private int mTextColor = Integer.MIN_VALUE;
	private Drawable mSeperatorLine;

	public QiiListPreference(Context context) {
		super(context);
	}

	public void setHeaderTextColor(int color) {
		mHeaderTextColor = color;
	}

	public void setHeaderBackgroundColor(int color) {
		mHeaderBackgroundColor = color;
	}

	public void setTableCellBackgroundColor(int color) {
		mTableCellBackgroundColor = color;
	}

	public void setSeperatorLineColor(Drawable drawable) {
		mSeperatorLine = drawable;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	@Override
	protected boolean persistString(String value) {
		// Integer.parseInt throws NumberFormatException for text that is not a decimal int, such
		// as "1.5".
		return persistInt(Integer.parseInt(value));
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
		// With no stored key, the caller's default text comes back unchanged. Otherwise the stored
		// int is turned back into text, for example 5 into "5".
		if (!shouldPersist() || !getSharedPreferences().contains(getKey())) {
			return defaultReturnValue;
		}
		return String.valueOf(getPersistedInt(0));
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		TextView header = new TextView(getContext());
		// 12dp converted to pixels for the current screen density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
		header.setPadding(padding, padding, padding, padding);
		header.setTextSize(18);
		header.setText(getSummary());
		if (mHeaderTextColor != Integer.MIN_VALUE) {
			header.setTextColor(mHeaderTextColor);
		}
		if (mHeaderBackgroundColor != Integer.MIN_VALUE) {
			header.setBackgroundColor(mHeaderBackgroundColor);
		}
		builder.setCustomTitle(header);

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
				android.R.layout.simple_list_item_single_choice, getEntries()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
				if (mTextColor != Integer.MIN_VALUE) {
					view.setTextColor(mTextColor);
				}
				if (mTableCellBackgroundColor != Integer.MIN_VALUE) {
					view.setBackgroundColor(mTableCellBackgroundColor);
				}
				return view;
			}
		};
		// Checks the row whose entry value equals the current value; findIndexOfValue gives -1
		// when none matches, and then no row is checked.
		builder.setSingleChoiceItems(adapter, findIndexOfValue(getValue()), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String value = getEntryValues()[which].toString();
				// The change listener can veto the new value; the dialog closes either way.
				if (callChangeListener(value)) {
					setValue(value);
				}
				dialog.dismiss();
			}
		});
		// Null text and listener leave the dialog without a positive button, so tapping a row is
		// the only way to commit.
		builder.setPositiveButton(null, null);
	}

	@Override
	protected void showDialog(Bundle state) {
		// The divider is set after super.showDialog because the dialog and its ListView exist only
		// from then on.
		super.showDialog(state);
		if (mSeperatorLine != null) {
			ListView listView = ((AlertDialog) getDialog()).getListView();
			listView.setDivider(mSeperatorLine);
			listView.setDividerHeight(1);
		}
	}
}
