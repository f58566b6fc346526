/*
 * Renders the table's column titles from a list of RankHeader items and turns taps on sortable
 * titles into sort requests. setTitle keeps the list and rebuilds both title containers.
 * changeSort and resetSortInfo change the ascending flags on those same header objects and call
 * setTitle again, so arrows and highlight always come from that shared state. The sort listener is
 * told the new order only after the titles are redrawn.
 */
package com.wellebex.quotationbase.widget.scrolltable;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotationbase.R;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.List;

/**
 * 表格的表头：固定列的标题和随内容横向滚动的列标题；点可排序的列标题依次切换 降序(1)、升序(0)、不排序(-1)
 */
public class QwScrollTableListHeadWidget extends LinearLayout {

	public interface ScrollTableTitleSortOnClickListener {
		/**
		 * @param orderType 0 升序，1 降序，-1 恢复默认排序
		 */
		void changeSort(QWQuoteBase.SORT sortType, int orderType);
	}

	/**
	 * Public so QwScrollTableListWidget can link this horizontal scroll with the content's.
	 */
	public HorizontalScrollView mMoveableTitleHsv;
	private LinearLayout mFixedTitleLl;
	private LinearLayout mMoveableTitleLl;
	private ScrollTableTitleSortOnClickListener mSortListener;
	private List<RankHeader> mHeaders;
	private QuoteUtils.ScrollTableBusinessType mType;
	/**
	 * Title color of the sorted column; Integer.MIN_VALUE means each header keeps its own title
	 * color.
	 */
	private int mHighLightColor = Integer.MIN_VALUE;

	public QwScrollTableListHeadWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.hlqb_qw_scroll_table_list_view_scrolls_head, this, true);
		mFixedTitleLl = (LinearLayout) findViewById(R.id.scroll_table_fixed_title_ll);
		mMoveableTitleHsv = (HorizontalScrollView) findViewById(R.id.scroll_table_moveable_title_hsv);
		mMoveableTitleLl = (LinearLayout) findViewById(R.id.scroll_table_moveable_title_ll);
	}

	public void setScrollTableTitleSortOnClickListener(ScrollTableTitleSortOnClickListener listener) {
		mSortListener = listener;
	}

	public void setHeadHighLightColor(int color) {
		mHighLightColor = color;
	}

	public List<RankHeader> getHeaders() {
		return mHeaders;
	}

	public void setTitle(QuoteUtils.ScrollTableBusinessType type, List<RankHeader> headers) {
		mType = type;
		mHeaders = headers;
		clear();
		if (headers == null) {
			return;
		}
		// A fixed header whose title equals the previous fixed header's gets no title cell; e.g.
		// name and code headers with one shared title add a single FIXED_CELL_WIDTH cell.
		String lastFixedTitle = null;
		for (final RankHeader header : headers) {
			if (header.fixedColumn) {
				// 名称、代码两个固定列共用一个标题
				if (!header.title.equals(lastFixedTitle)) {
					mFixedTitleLl.addView(createCell(header, QwScrollTableListContentWidget.FIXED_CELL_WIDTH));
				}
				lastFixedTitle = header.title;
			} else {
				mMoveableTitleLl.addView(createCell(header, QwScrollTableListContentWidget.CELL_WIDTH));
			}
		}
	}

	private TextView createCell(final RankHeader header, int widthDip) {
		TextView cell = new TextView(getContext());
		float density = getResources().getDisplayMetrics().density;
		cell.setLayoutParams(new LayoutParams((int) (widthDip * density), LayoutParams.MATCH_PARENT));
		cell.setGravity(Gravity.CENTER);
		cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		cell.setText(header.title);
		// A sorted column (ascending not -1) takes the highlight color when one is set; otherwise
		// the header's color is used, and Integer.MIN_VALUE leaves the default.
		int color = header.ascending != -1 && mHighLightColor != Integer.MIN_VALUE ? mHighLightColor : header.headFontColor;
		if (color != Integer.MIN_VALUE) {
			cell.setTextColor(color);
		}
		// Right-side arrow: up for 0, down for 1, none for -1 or any other value.
		if (header.ascending == 0 || header.ascending == 1) {
			cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, header.ascending == 0
					? R.drawable.hlqb_common_arrow_up_gray : R.drawable.hlqb_common_arrow_down_gray, 0);
		}
		if (header.sortable) {
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeSort(header);
				}
			});
		}
		return cell;
	}

	private void changeSort(RankHeader header) {
		// Cycle per tap: -1 becomes 1, 1 becomes 0, and 0 or anything else becomes -1; e.g. an
		// unsorted column first sorts descending.
		int orderType = header.ascending == -1 ? 1 : header.ascending == 1 ? 0 : -1;
		// Every column is reset before the tapped one is set, so at most one column shows an
		// arrow.
		for (RankHeader h : mHeaders) {
			h.setAscending(-1);
		}
		header.setAscending(orderType);
		// Rebuilds the titles so the arrow and highlight match the new flags before the listener
		// is notified.
		setTitle(mType, mHeaders);
		if (mSortListener != null) {
			mSortListener.changeSort(header.sortType, orderType);
		}
	}

	/** 各列恢复为未排序 */
	public void resetSortInfo() {
		// Does nothing until setTitle has supplied a list.
		if (mHeaders != null) {
			for (RankHeader h : mHeaders) {
				h.setAscending(-1);
			}
			setTitle(mType, mHeaders);
		}
	}

	public void clear() {
		mFixedTitleLl.removeAllViews();
		mMoveableTitleLl.removeAllViews();
	}

	public LinearLayout getFixedTitleLl() {
		return mFixedTitleLl;
	}

	public LinearLayout getMoveableTitleLl() {
		return mMoveableTitleLl;
	}
}
