/*
 * Backs a reorderable, multi-select list of stocks in which each row shows the stock name and
 * display code, a drag handle, a pin-to-top button and a delete checkbox. Checked state is kept in
 * a Boolean list that runs parallel to the stocks. A running count of checked rows drives the text
 * and colour of a shared delete button and a select-all label. A drag works on a snapshot:
 * copyList takes it, exchangeCopy moves entries and their flags, and pastList writes it back.
 * setInvisiblePosition, setLastFlag and setHeight tell getView which row to hide and which rows to
 * slide.
 */
package com.wellebex.quotationbase.widget.draglist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.quotationbase.R;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;

public class DragListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Held by reference; pastList clears and refills this same list object.
	 */
	private ArrayList<Stock> mStocks;

	/**
	 * Number of rows currently checked; the checkbox listener in getView raises and lowers it, and
	 * setStocks and initData leave it unchanged.
	 */
	public int selectCount = 0;// 手动选择计数器

	private onExchangeOrderListener mExchangeOrderListener;

	/**
	 * 自选股底部操作栏删除按钮按下时的背景
	 */
	private int mDeleteDownColor = Integer.MIN_VALUE;

	/**
	 * 自选股底部操作栏删除按钮默认背景
	 */
	private int mDeleteUpColor = Integer.MIN_VALUE;

	/**
	 * 底部操作条中的删除按钮
	 */
	private TextView mDeletetv;
	/**
	 * Its text switches between the cancel-all and select-all strings as flags change.
	 */
	private TextView selectAll;

	private GmuConfig gmuConfig;

	/**
	 * Flags are created only for a non-empty list; otherwise selected stays null and getView
	 * attaches no selection listener.
	 */
	public DragListAdapter(Context context, ArrayList<Stock> arrayTitles,
			TextView dletetv, TextView selecAll, GmuConfig gmuConfig) {
		this.context = context;
		this.mStocks = arrayTitles;
		this.gmuConfig = gmuConfig;
		mDeletetv = dletetv;
		selectAll = selecAll;

		if (mStocks == null || mStocks.size() == 0) {
			return;
		}

		selected = new ArrayList<Boolean>();
		int size = mStocks.size();
		for (int i = 0; i < size; i++) {
			selected.add(false);
		}
	}

	/**
	 * Replaces the backing list and resets every flag to false; a null or empty list keeps the
	 * previous flags.
	 */
	public void setStocks(ArrayList<Stock> stocks) {
		this.mStocks = stocks;
		if (mStocks == null || mStocks.size() == 0) {
		} else {
			selected = new ArrayList<Boolean>();
			int size = mStocks.size();
			for (int i = 0; i < size; i++) {
				selected.add(false);
			}
		}
		notifyDataSetChanged();
	}

	// 手动选择数据源初始化
	public void initData() {
		// Rebuilds all flags as unchecked for the current list and redraws; with no stocks the old
		// flags remain.
		int size = mStocks == null ? 0 : mStocks.size();
		if (mStocks == null || size == 0) {
		} else {
			selected = new ArrayList<Boolean>();
			for (int i = 0; i < size; i++) {
				selected.add(false);
			}
		}
		notifyDataSetChanged();
	}

	public ArrayList<Stock> getStocks() {
		return this.mStocks;
	}

	/**
	 * Position of the dragged row, which getView hides unless showDropItem(true) was called; -1
	 * matches no row.
	 */
	private int invisilePosition = -1;

	/**
	 * getView hides and animates rows only while this is true; exchangeCopy sets it.
	 */
	private boolean isChanged = true;

	private boolean ShowItem = false;

	/**
	 * Working copy reordered during a drag; copyList fills it and pastList writes it back.
	 */
	private ArrayList<Stock> mCopyList = new ArrayList<Stock>();
	/**
	 * One checked flag per row, index-aligned with the stocks; exchangeCopy moves each flag along
	 * with its row.
	 */
	public ArrayList<Boolean> selected;// 手动选择标记位

	public void showDropItem(boolean showItem) {
		ShowItem = showItem;
	}

	public void setInvisiblePosition(int position) {
		invisilePosition = position;
	}

	/**
	 * 置顶按钮点击事件 自选股listview item置顶监听处理
	 */
	private View.OnClickListener mOnTopIvClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tag is the row position set in getView, and ontopItem must be set before a pin
			// button is tapped.
			int posi = (Integer) view.getTag();
			ontopItem.ontop(posi);
		}
	};

	public ListViewItemOnTopInterface ontopItem;

	public ListViewIteDeleteInterface deleteItem;

	public interface ListViewIteDeleteInterface {
		public boolean delete(Stock stock);
	}

	/**
	 * 置顶接口
	 * 
	 */
	public interface ListViewItemOnTopInterface {
		public boolean ontop(int position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so the tags and
		// listeners set below belong to this row only.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.hlqb_widget_qii_item_list_element, null);
		Stock stock = mStocks.get(position);
		View imageView = convertView.findViewById(R.id.dragId);

		View ontopIv = convertView.findViewById(R.id.ontopId);
		ontopIv.setTag(position);
		MyStockCheckBox checkbox = (MyStockCheckBox) convertView
				.findViewById(R.id.delBtn);
		LinearLayout delBtnContainer = (LinearLayout) convertView
				.findViewById(R.id.delBtnContainer);
		// The checkbox carries its Stock, and the container carries the checkbox so the
		// container's click handler can reach it.
		checkbox.setTag(stock);
		delBtnContainer.setTag(checkbox);

		// The saved state is applied before any change listener is attached to this fresh row, so
		// restoring it does not alter selectCount.
		if (selected != null && selected.size() != 0) {
			if (selected.get(position)) {
				checkbox.setChecked(true);
			} else {
				checkbox.setChecked(false);
			}
			delBtnContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyStockCheckBox temp = (MyStockCheckBox) v.getTag();
					// The listener is attached on the tap and the checkbox is then toggled with
					// performClick, so tapping anywhere in the container counts as one check or
					// uncheck.
					temp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								selectCount++;
							} else {
								selectCount--;
							}
							// At zero the delete button returns to plain text and the normal
							// background. Otherwise it turns red, shows the count and gets a
							// pressed/normal selector; after two checks, for example, its text is
							// the delete string followed by "(2)".
							if (selectCount == 0) {
								mDeletetv.setTextColor(context.getResources()
										.getColor(R.color.hlqb_stock_name_color));
								mDeletetv.setText(context.getResources()
										.getString(
												R.string.hlms_keyboard_delete_bigspace));
								mDeletetv.setBackgroundDrawable(null);
								mDeletetv.setBackgroundColor(mDeleteUpColor);
							} else {
								mDeletetv.setTextColor(context.getResources()
										.getColor(R.color.hlqb_red));
								mDeletetv
										.setText(context
												.getResources()
												.getString(
														R.string.hlms_keyboard_delete_bigspace)
												+ "(" + selectCount + ")");
								mDeletetv.setBackgroundDrawable(GmuUtils
										.createSelector(mDeleteUpColor,
												mDeleteDownColor));
							}
							// Flips this row's flag; the label reads cancel-all only when no flag
							// is false.
							boolean selectState = selected.get(position);
							selected.set(position, !selectState);
							selectAll.setText(context.getResources()
									.getString(R.string.hlms_allcancel));
							if (selected.contains(false) == true) {
								selectAll.setText(context.getResources()
										.getString(R.string.hlms_selectall));
							}
							notifyDataSetChanged();
						}
					});
					temp.performClick();
				}
			});
		}

		ontopIv.setOnClickListener(mOnTopIvClickListener);
		LinearLayout container = (LinearLayout) convertView
				.findViewById(R.id.container);

		TextView name = (TextView) convertView.findViewById(R.id.stock_name);
		TextView code = (TextView) convertView.findViewById(R.id.stock_code);
		name.setText(stock.getStockName());
		code.setText(QWQuoteBase.getDisplayCode(stock));
		if (isChanged) {
			if (position == invisilePosition && !ShowItem) {
				container.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.INVISIBLE);
				checkbox.setVisibility(View.INVISIBLE);
				ontopIv.setVisibility(View.INVISIBLE);
			}
			// lastFlag 1 slides rows below the hidden row up by height pixels, 0 slides rows above
			// it down, and -1 does nothing. For example, with hidden row 3 and flag 1, rows 4
			// onward move up by one height.
			if (lastFlag != -1) {
				if (lastFlag == 1) {
					if (position > invisilePosition) {
						Animation animation = getFromSelfAnimation(0, -height);
						convertView.startAnimation(animation);
					}
				} else if (lastFlag == 0) {

					if (position < invisilePosition) {
						Animation animation = getFromSelfAnimation(0, height);
						convertView.startAnimation(animation);
					}
				}
			}
		}

		// Configured colours override the layout's text colours; a result of Integer.MIN_VALUE
		// leaves the default.
		if (gmuConfig != null) {
			int stockNameColor = gmuConfig.getStyleColor("stockNameColor");
			int stockCodeColor = gmuConfig.getStyleColor("stockCodeColor");

			if (stockNameColor != Integer.MIN_VALUE) {
				name.setTextColor(stockNameColor);
			}
			if (stockCodeColor != Integer.MIN_VALUE) {
				code.setTextColor(stockCodeColor);
			}
		}
		return convertView;
	}

	/**
	 * Moves the copy entry at startPosition to endPosition along with its flag. Moving down
	 * inserts after the target before removing: [A,B,C,D] with 1→2 becomes [A,B,C,B,D] and then
	 * [A,C,B,D]. Moving up inserts first, which shifts the old entry to startPosition+1, so 2→0
	 * gives [C,A,B,D]. copyList must run first, and the exchange listener must be set.
	 */
	public void exchangeCopy(int startPosition, int endPosition) {
		Object startObject = getCopyItem(startPosition);
		if (startPosition < endPosition) {
			mCopyList.add(endPosition + 1, (Stock) startObject);
			mCopyList.remove(startPosition);
		} else {
			mCopyList.add(endPosition, (Stock) startObject);
			mCopyList.remove(startPosition + 1);
		}
		boolean temp = selected.remove(startPosition);
		selected.add(endPosition, temp);
		isChanged = true;
		mExchangeOrderListener.onExchangeOrder();
	}

	public Object getCopyItem(int position) {
		return mCopyList.get(position);
	}

	@Override
	public int getCount() {
		return mStocks == null ? 0 : mStocks.size();
	}

	@Override
	public Stock getItem(int position) {
		// Returns null when the list is missing or the index is past its end.
		return mStocks == null || mStocks.size() <= position ? null : mStocks
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Snapshots the current order into mCopyList before a drag.
	 */
	public void copyList() {
		mCopyList.clear();
		for (Stock stockInfo : mStocks) {
			mCopyList.add(stockInfo);
		}
	}

	/**
	 * Writes the copy back into the backing list in place, so every holder of that list sees the
	 * new order.
	 */
	public void pastList() {
		mStocks.clear();
		for (Stock stockInfo : mCopyList) {
			mStocks.add(stockInfo);
		}
	}

	/**
	 * Slide direction used in getView: 1, 0, or -1 for none.
	 */
	private int lastFlag = -1;

	public void setLastFlag(int flag) {
		lastFlag = flag;
	}

	/**
	 * Distance in pixels that the slide animation shifts a row.
	 */
	private int height;

	public void setHeight(int value) {
		this.height = value;
	}


	/**
	 * Moves the view from its place by x and y pixels over 100 ms and holds it at the end. The
	 * second setInterpolator replaces the first, so the motion accelerates.
	 */
	public Animation getFromSelfAnimation(int x, int y) {
		TranslateAnimation go = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, 0, x,
				Animation.RELATIVE_TO_SELF, 0.0f, 0, y);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	public void setOntopItem(ListViewItemOnTopInterface ontopItem) {
		this.ontopItem = ontopItem;
	}

	public void setOnExchangeOrderListener(onExchangeOrderListener listener) {
		mExchangeOrderListener = listener;
	}

	/**
	 * 监听自选股变动
	 * 
	 * 
	 */
	public interface onExchangeOrderListener {
		public void onExchangeOrder();
	}

	/**
	 * upc is the normal background and downc the pressed background of the delete button's
	 * selector.
	 */
	public void setDeleteBtnSelectColor(int upc, int downc) {
		mDeleteDownColor = downc;
		mDeleteUpColor = upc;
	}
}
