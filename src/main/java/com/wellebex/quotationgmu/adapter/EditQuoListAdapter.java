/*
 * Backs a reorderable list of string rows with a drag-and-drop edit mode. The caller copies the
 * rows into a scratch list with resetWorkingList, reorders that copy through moveItem, then writes
 * it back with applyWorkingList. Each move also swaps selection flags and notifies the listener.
 * While dragging, the caller sets dragIndex, moveDirection and animDistance; getView reads them to
 * hide the dragged row and slide the rows on one side of it. A listener must be registered before
 * moveItem is called.
 */
package com.wellebex.quotationgmu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.quotationgmu.R;

import java.util.ArrayList;

/**
 * 行情列表编辑 adapter
 */
public class EditQuoListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> items;
	private onExchangeOrderListener exchangeOrderListener;

	public int baseIndex = 0;
	// 行的背景色与按下时的颜色
	private int cellHighlightedColor = Integer.MIN_VALUE;
	private int cellBackgroundColor = Integer.MIN_VALUE;
	// 定义拖拽的item
	private int dragIndex = AdapterView.INVALID_POSITION;

	private int animDistance;
	private boolean animEnabled = true;

	private boolean keepDraggedVisible = false;

	/**
	 * Scratch copy of items; moveItem only changes this list, so items stays unchanged until
	 * applyWorkingList.
	 */
	private ArrayList<String> workingItems = new ArrayList<String>();

	/**
	 * One flag per row, in the same order as items; stays null when the constructor gets a null or
	 * empty list.
	 */
	public ArrayList<Boolean> selectedFlags;

	// 1: 向下移动, 0: 向上移动, -1: 不移动
	private int moveDirection = -1;
	private TextView firstLabel;
	private TextView secondLabel;

	private GmuConfig config;

	public EditQuoListAdapter(Context context, ArrayList<String> items, TextView firstLabel, TextView secondLabel, GmuConfig config) {
		super();
		this.context = context;
		this.items = items;
		this.config = config;
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;

		// With no items, selectedFlags is never created, so moveItem cannot be used on this
		// adapter.
		if (this.items == null || this.items.size() == 0) {
			return;
		}

		selectedFlags = new ArrayList<Boolean>();

		int length = this.items.size();

		for (int i = 0; i < length; i++) {
			selectedFlags.add(false);
		}

	}

	public ArrayList<String> getItemNames() {
		return this.items;
	}

	public void setDragIndex(int index) {
		dragIndex = index;
	}

	public void moveItem(int from, int to) {

		Object object = getWorkingItem(from);
		// For a forward move, the copy is inserted past the target before the old entry is
		// removed, so the target index is not yet shifted. Example: [A,B,C,D], from 0 to 2 becomes
		// [A,B,C,A,D], then [B,C,A,D].
		if (from < to) {
			workingItems.add(to + 1, (String) object);
			workingItems.remove(from);
		} else {
			// For a backward move, inserting first pushes the old entry one place right, hence
			// from + 1. Example: [A,B,C,D], from 3 to 1 becomes [A,D,B,C,D], then [A,D,B,C].
			workingItems.add(to, (String) object);
			workingItems.remove(from + 1);

		}

		// Flags at the two positions are swapped rather than shifted like the rows.
		boolean temp = selectedFlags.get(to);
		selectedFlags.set(to, selectedFlags.get(from));
		selectedFlags.set(from, temp);

		animEnabled = true;
		exchangeOrderListener.onExchangeOrder();
	}

	public void setOnExchangeOrderListener( onExchangeOrderListener onExchangeOrderListener) {

		this.exchangeOrderListener = onExchangeOrderListener;
		
	}

	public void setKeepDraggedVisible(boolean show) {
		keepDraggedVisible = show;
	}

	/**
	 * 平移动画
	 */
	public Animation createSlideAnimation(int dex, int dey) {
		// Offsets are absolute pixels from the view's own place. Because fill-after is set, the
		// row stays at its end position after the 100 ms run.
		TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, dex, Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, dey);
		an.setInterpolator(new AccelerateDecelerateInterpolator());
		an.setFillAfter(true);
		an.setDuration(100);
		an.setInterpolator(new AccelerateInterpolator());
		return an;
	}

	public Object getWorkingItem(int index)
	{
		return workingItems.get(index);
	}

	public void resetWorkingList()
	{
		workingItems.clear();
		for (String item : items) {
			workingItems.add(item);
		}
	}

	public String getItemText(int position)

	{
		// A position at or past the end yields null instead of an exception.
		if (items != null && items.size() > position)
			return items.get(position);
		else
			return null;
	}

	public void applyWorkingList(){

		items.clear();
		for (String item : workingItems) {
			items.add(item);
		}

	}
	public void setTouchPosition(int backgroundColor, int highlightedColor)

	{
		this.cellBackgroundColor = backgroundColor;
		this.cellHighlightedColor = highlightedColor;
	}

	public void setMoveDirection(int direction) {
		this.moveDirection = direction;
	}

	public void setAnimDistance(int distance) {
		this.animDistance = distance;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemText(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so no state carries over from a recycled view.
		convertView = LayoutInflater.from(context).inflate(R.layout.hlqg_item_list_element, null);
		if (cellBackgroundColor != Integer.MIN_VALUE && cellHighlightedColor != Integer.MIN_VALUE) {
			convertView.setBackgroundDrawable(GmuUtils.createSelector(cellBackgroundColor, cellHighlightedColor));
		}
		String text = items.get(position);
		View dragId = convertView.findViewById(R.id.dragId);
		LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
		TextView stockName = (TextView) convertView.findViewById(R.id.stock_name);
		View line_1 = convertView.findViewById(R.id.line_1);
		View line_fill = convertView.findViewById(R.id.line_fill);

		LinearLayout icon_linear = (LinearLayout) convertView.findViewById(R.id.icon_linear);

		stockName.setText(text);

		// Only the last row swaps the normal divider for the filling one.
		if (position == items.size() - 1) {
			line_1.setVisibility(View.GONE);
			line_fill.setVisibility(View.VISIBLE);
		} else {
			line_1.setVisibility(View.VISIBLE);
			line_fill.setVisibility(View.GONE);
		}

		// 控制图标区域和分隔线的显示
		if (items.get(position).toString().equals("自选") || items.get(position).toString().equals("全景")) {
			// These two rows collapse their icon area to 1 pixel high and hide both dividers,
			// overriding the divider choice above.
			icon_linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			icon_linear.setVisibility(View.GONE);
			line_1.setVisibility(View.GONE);
			line_fill.setVisibility(View.GONE);

		} else {
			icon_linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			icon_linear.setVisibility(View.VISIBLE);
		}

		if (animEnabled) {

			// The dragged row keeps its space but hides its content, unless keepDraggedVisible is
			// set.
			if (position == dragIndex && !keepDraggedVisible) {

				container.setVisibility(View.INVISIBLE);
				dragId.setVisibility(View.INVISIBLE);
			}

			if (moveDirection != -1) {

				// Moving down (1) slides rows after the dragged one up by animDistance. Moving up
				// (0) slides rows before it down.
				if (moveDirection == 1) {

					if (position > dragIndex) {
						convertView.startAnimation(createSlideAnimation(0, -animDistance));
					}
				} else if (moveDirection == 0) {
					if (position < dragIndex) {
						convertView.startAnimation(createSlideAnimation(0, animDistance));
					}
				}
			}
		}
		if (config != null) {
			int color = config.getStyleColor("stockNameColor");
			// Integer.MIN_VALUE from the config means no color is defined, so the layout's own
			// text color stays.
			if (color != Integer.MIN_VALUE) {
				stockName.setTextColor(color);
			}
		}

		return convertView;
	}

	public interface onExchangeOrderListener {
		public void onExchangeOrder();
	}
}
