/*
 * Backs a reorderable, multi-select list of CellInfo entries in which each row shows the entry
 * name, a drag handle, a pin-to-top button and a delete checkbox. Checked state sits in a Boolean
 * list parallel to the entries. A running count switches a shared delete button between a grey and
 * a red background. Reordering works either on the live list through exchange, or on a snapshot
 * through copyList, exchangeCopy and pastList, and both paths notify an exchange-order listener.
 * Drag state set through setInvisiblePosition, setLastFlag and setHeight tells getView which row
 * to hide and which rows to slide.
 */
package com.wellebex.quotationbase.widget.draglist;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.quotationbase.R;
import com.wellebex.quotewidget.item.CellInfo;
import com.wellebex.quotewidget.item.Stock;

import java.util.ArrayList;

public class DragListCollectAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<CellInfo> mCollectList;

	/**
	 * Running count of checked rows. setSelectCount overwrites it, and initData leaves it
	 * unchanged.
	 */
	public int selectCount = 0;// 手动选择计数器

	private onExchangeOrderListener mExchangeOrderListener;

	private TextView mDeletetv;

	private static final String TAG = DragListCollectAdapter.class.getName();

	private GmuConfig gmuConfig;

	/**
	 * Row background colours read from the config; both stay 0 without a config. getView applies
	 * them only when a config exists and neither value is Integer.MIN_VALUE.
	 */
	private int selectedBackgroundColor; // 选中颜色
	private int normalColor; // 正常颜色

	/**
	 * Flags are built only for a non-empty list; otherwise selected stays null and getView
	 * attaches no checkbox listener.
	 */
	public DragListCollectAdapter(Context context,
			ArrayList<CellInfo> collects, TextView dletetv, GmuConfig gmuConfig) {
		this.context = context;
		this.mCollectList = collects;
		this.gmuConfig = gmuConfig;
		mDeletetv = dletetv;

		if (mCollectList == null || mCollectList.size() == 0) {

		} else {
			selected = new ArrayList<Boolean>();
			int size = mCollectList.size();
			for (int i = 0; i < size; i++) {
				selected.add(false);
			}
		}

		if (gmuConfig != null) {
			selectedBackgroundColor = gmuConfig
					.getStyleColor("tableCellHighlightedColor");
			normalColor = gmuConfig.getStyleColor("tableCellBackgroundColor");
		}
	}

	public void setSelectCount(int selectCount) {
		this.selectCount = selectCount;
	}

	/**
	 * Unlike initData, this keeps the existing flags, which are still sized for the previous list.
	 */
	public void setCollects(ArrayList<CellInfo> collects) {
		this.mCollectList = collects;
		notifyDataSetChanged();
	}

	// 手动选择数据源初始化
	public void initData() {
		// Resets every flag to unchecked for the current list; an empty list keeps the old flags.
		int size = mCollectList == null ? 0 : mCollectList.size();
		if (mCollectList == null || size == 0) {

		} else {
			selected = new ArrayList<Boolean>();
			for (int i = 0; i < size; i++) {
				selected.add(false);
			}
		}
		notifyDataSetChanged();
	}

	public ArrayList<CellInfo> getCollects() {
		return this.mCollectList;
	}

	/**
	 * Position of the dragged row, hidden by getView unless showDropItem(true) was called; -1
	 * hides none.
	 */
	private int invisilePosition = -1;

	private boolean isChanged = true;

	private boolean ShowItem = false;

	private ArrayList<CellInfo> mCopyList = new ArrayList<CellInfo>();
	/**
	 * One checked flag per row, index-aligned with mCollectList.
	 */
	public ArrayList<Boolean> selected;

	public void showDropItem(boolean showItem) {
		ShowItem = showItem;
	}

	public void setInvisiblePosition(int position) {
		invisilePosition = position;
	}

	/**
	 * 置顶按钮点击事件 listview item置顶监听处理
	 */
	private View.OnClickListener mOnTopIvClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tag is the position set in getView, and ontopItem must be set first.
			int posi = (Integer) view.getTag();
			ontopItem.ontop(posi);
		}
	};

	public ListViewItemOnTopInterface ontopItem;

	public ListViewIteDeleteInterface deleteItem;

	public interface ListViewIteDeleteInterface {
		public boolean delete(CellInfo cellInfo);
	}

	/**
	 * 置顶接口
	 * 
	 */
	public interface ListViewItemOnTopInterface {
		public boolean ontop(int position);
	}

	/**
	 * Builds the name, four spaces and the code. A name longer than eight characters is cut to its
	 * first six plus "..", so a ten-character name becomes six characters, "..", four spaces and
	 * the code. A null stock gives an empty string.
	 */
	private String getStockDisplayName(Stock stock) {
		String name;
		if (stock == null) {
			name = "";
		} else {
			name = stock.getStockName();
			if (name != null && name.length() > 8) {
				name = name.substring(0, 6) + "..";
			}
			name = name + "    " + stock.getStockCode();
		}
		return name;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the listeners attached below belong to this row
		// only.
		convertView = LayoutInflater
				.from(context)
				.inflate(
						R.layout.hlqb_widget_qii_item_list_element_ineditcollect,
						null);
		// Gives the row a pressed/normal selector built from the two config colours.
		if (gmuConfig != null && selectedBackgroundColor != Integer.MIN_VALUE
				&& normalColor != Integer.MIN_VALUE) {
			convertView.setBackgroundDrawable(GmuUtils.createSelector(
					normalColor, selectedBackgroundColor));
		}

		CellInfo cel = mCollectList.get(position);

		View imageView = convertView.findViewById(R.id.dragId);

		View ontopIv = convertView.findViewById(R.id.ontopId);
		ontopIv.setTag(position);
		CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.delBtn);
		checkbox.setTag(cel);
		// The saved state is applied before the listener is attached, so restoring it does not
		// change selectCount.
		if (selected != null && selected.size() != 0) {
			if (selected.get(position)) {
				checkbox.setChecked(true);
			} else {
				checkbox.setChecked(false);
			}
			// Each toggle adjusts the count and turns the delete button grey at zero or red
			// otherwise. It then flips this row's flag and redraws; checking two rows, for
			// example, leaves selectCount at 2 and the button red.
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						selectCount++;
					} else {
						selectCount--;
					}
					if (selectCount == 0) {
						mDeletetv.setBackgroundColor(Color.parseColor("#DCDCDC"));
					} else {
						mDeletetv.setBackgroundColor(Color.RED);
					}
					boolean selectState = selected.get(position);
					selected.set(position, !selectState);
					notifyDataSetChanged();
				}
			});
		}

		ontopIv.setOnClickListener(mOnTopIvClickListener);
		LinearLayout container = (LinearLayout) convertView
				.findViewById(R.id.container);

		TextView name = (TextView) convertView.findViewById(R.id.stock_name);
		TextView code = (TextView) convertView.findViewById(R.id.stock_code);
		if (gmuConfig != null) {
			int tabViewTextColor = gmuConfig.getStyleColor("tabViewTextColor");
			if (tabViewTextColor != Integer.MIN_VALUE) {
				name.setTextColor(tabViewTextColor);
			}
		}
		// Only the name is shown; the code view is removed from the layout.
		name.setText(cel.name);
		code.setVisibility(View.GONE);
		// While isChanged is true, the dragged row's contents go invisible but it keeps its slot.
		// lastFlag 1 then slides rows below it up by height pixels, and 0 slides rows above it
		// down.
		if (isChanged) {
			if (position == invisilePosition && !ShowItem) {
				container.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.INVISIBLE);
				checkbox.setVisibility(View.INVISIBLE);
			}
			if (lastFlag != -1) {
				if (lastFlag == 1) {
					if (position > invisilePosition) {
						Animation animation = getFromSelfAnimation(0,
								-height);
						convertView.startAnimation(animation);
					}
				} else if (lastFlag == 0) {
					if (position < invisilePosition) {
						Animation animation = getFromSelfAnimation(0,
								height);
						convertView.startAnimation(animation);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Moves the live entry at startPosition to endPosition without touching the flags, inserting
	 * before removing. For example, [A,B,C] with 0→2 becomes [A,B,C,A] and then [B,C,A]. When
	 * moving down, endPosition+1 must not exceed the size.
	 */
	public void exchange(int startPosition, int endPosition) {
		Object startObject = getItem(startPosition);
		if (startPosition < endPosition) {
			mCollectList.add(endPosition + 1, (CellInfo) startObject);
			mCollectList.remove(startPosition);
		} else {
			mCollectList.add(endPosition, (CellInfo) startObject);
			mCollectList.remove(startPosition + 1);
		}
		isChanged = true;
		mExchangeOrderListener.onExchangeOrder();
	}

	/**
	 * Performs the same move on the copy made by copyList. It also moves the flag, removing it at
	 * startPosition and reinserting it at endPosition, so flags stay aligned with the rows.
	 */
	public void exchangeCopy(int startPosition, int endPosition) {
		Object startObject = getCopyItem(startPosition);
		if (startPosition < endPosition) {
			mCopyList.add(endPosition + 1, (CellInfo) startObject);
			mCopyList.remove(startPosition);
		} else {
			mCopyList.add(endPosition, (CellInfo) startObject);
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
		return mCollectList == null ? 0 : mCollectList.size();
	}

	@Override
	public CellInfo getItem(int position) {
		// Returns null when the list is missing or the index is past its end.
		return mCollectList == null || mCollectList.size() <= position ? null
				: mCollectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isOnTop;
	public boolean isHidden;

	/**
	 * Replaces the entry at start with obj, keeping the list size; obj must be a CellInfo.
	 */
	public void addDragItem(int start, Object obj) {
		Log.i(TAG, "start" + start);
		mCollectList.remove(start);
		mCollectList.add(start, (CellInfo) obj);

	}

	/**
	 * Snapshots the current order into mCopyList before a drag.
	 */
	public void copyList() {
		mCopyList.clear();
		for (CellInfo cellInfo : mCollectList) {
			mCopyList.add(cellInfo);
		}
	}

	/**
	 * Writes the copy back into the backing list in place, so every holder of that list sees the
	 * new order.
	 */
	public void pastList() {
		mCollectList.clear();
		for (CellInfo cellInfo : mCopyList) {
			mCollectList.add(cellInfo);
		}
	}

	/**
	 * Slide direction used in getView: 1, 0, or -1 for none.
	 */
	private int lastFlag = -1;
	private boolean isSameDragDirection = true;

	public void setIsSameDragDirection(boolean value) {
		this.isSameDragDirection = value;
	}

	public void setLastFlag(int flag) {
		lastFlag = flag;
	}

	private int height;

	public void setHeight(int value) {
		this.height = value;
	}

	/**
	 * Set by setCurrentDragPosition; -1 until the first call.
	 */
	private int dragPosition = -1;

	public void setCurrentDragPosition(int position) {
		dragPosition = position;
	}

	/**
	 * Moves the view from its place by x and y pixels over 100 ms and holds it there. The
	 * accelerate interpolator set last is the one that applies.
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

	/**
	 * The reverse motion: the view starts offset by x and y pixels and returns to its own place
	 * over 100 ms.
	 */
	public Animation getToSelfAnimation(int x, int y) {
		TranslateAnimation go = new TranslateAnimation(
				Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.ABSOLUTE, y,
				Animation.RELATIVE_TO_SELF, 0.0f);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	public ListViewItemOnTopInterface getOntopItem() {
		return ontopItem;
	}

	public void setOntopItem(ListViewItemOnTopInterface ontopItem) {
		this.ontopItem = ontopItem;
	}

	public ListViewIteDeleteInterface getDeleteItem() {
		return deleteItem;
	}

	public void setDeleteItem(ListViewIteDeleteInterface sDeleteItem) {
		this.deleteItem = sDeleteItem;
	}

	/**
	 * 删除
	 */
	View.OnClickListener mOnDeleteButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tapped view must carry its CellInfo as its tag, and deleteItem must be set; the
			// returned boolean is ignored.
			CellInfo cel = (CellInfo) view.getTag();
			deleteItem.delete(cel);
		}
	};

	public void setOnExchangeOrderListener(onExchangeOrderListener listener) {
		mExchangeOrderListener = listener;
	}

	/**
	 * 监听列表顺序变动
	 * 
	 * 
	 */
	public interface onExchangeOrderListener {
		public void onExchangeOrder();
	}
}
