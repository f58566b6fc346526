/*
 * Binds a list of key/value string maps to grid cells, one cell per map, each showing a key text
 * and a value text. getView inflates a cell only when no recycled view is offered, caches its two
 * TextViews in a ViewHolder stored as a keyed tag, and reuses that holder on later calls. After
 * filling the texts, it recolors the value by matching the key text, but only when a
 * RealtimeViewModel is present: high and low prices are compared with a reference price, and
 * advance, decline and unchanged counts get fixed colors.
 */
package com.wellebex.quotewidget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.HashMap;
import java.util.List;

public class GridAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Each map supplies its "key" and "value" entries to the cell at the same position.
     */
    private List<HashMap<String, String>> items;
    private Boolean useGridLayout;
    private RealtimeViewModel realtimeViewModel = null;
    /**
     * A color of 0 means keep the layout's own text color, so 0 itself can never be applied.
     */
    private int keyColor;
    private int valueColor;

    public GridAdapter(Context context, List<HashMap<String, String>> items, boolean useGridLayout) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
        this.useGridLayout = useGridLayout;
    }

    @Override
    public final int getCount() {

        return items.size();
    }

    @Override
    public final Object getItem(int pos) {

        return items.get(pos);
    }

    @Override
    public final long getItemId(int pos) {

        // The position doubles as the id.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // 加载基础layout
        ViewHolder viewHolder = null;

        if (convertView == null) {
            if (useGridLayout) {
                // Inflating with a null root means the root element's layout_* attributes are not
                // applied.
                convertView = layoutInflater.inflate(
                        R.layout.hlsdb_gridview_layout, null);
            }
            viewHolder = new ViewHolder();

            viewHolder.keyView = (TextView) convertView
                    .findViewById(R.id.hlsdb_key);
            viewHolder.valueView = (TextView) convertView
                    .findViewById(R.id.hlsdb_value);
            if (keyColor != 0)
            {
                viewHolder.keyView.setTextColor(keyColor);
            }
            if (valueColor != 0)
            {
                viewHolder.valueView.setTextColor(valueColor);
            }

            // The holder is stored under a resource-id key so it can't clash with other tags on
            // the same view.
            convertView
                    .setTag(R.id.hlsdb_stock_details_key, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView
                    .getTag(R.id.hlsdb_stock_details_key);
        }

        // 根据类型设置layout，放入数据并返回
        if (items != null && items.size() > pos) {
            // Reached only for positions inside the list; otherwise the view is returned with
            // whatever text it already held.
            HashMap<String, String> item = items.get(pos);
            viewHolder.keyView.setText(item.get("key"));
            viewHolder.valueView.setText(item.get("value"));
            // Matching uses contains, so any key text that includes 最高 triggers this branch, not
            // only an exact match.
            if (item.get("key").contains("最高") && null != realtimeViewModel) {
                // The reference price passed to QWColorUtils.getColor, after the high price, is
                // the previous settlement for futures and the previous close for every other
                // product type.
                if (realtimeViewModel.getStock().getProductType()
                        .equals(Stock.ProductType.PRODUCT_FURTURE))
                    viewHolder.valueView.setTextColor(QWColorUtils
                            .getColor(realtimeViewModel.getHighPrice(),
                                    realtimeViewModel.getFuturesPrevSettlement()));
                else
                    viewHolder.valueView.setTextColor(QWColorUtils
                            .getColor(realtimeViewModel.getHighPrice(),
                                    realtimeViewModel.getPreClosePrice()));
            }
            // Same rule as the high price, using the low price against the same reference.
            if (item.get("key").contains("最低") && null != realtimeViewModel) {
                if (realtimeViewModel.getStock().getProductType()
                        .equals(Stock.ProductType.PRODUCT_FURTURE))
                    viewHolder.valueView.setTextColor(QWColorUtils
                            .getColor(realtimeViewModel.getLowPrice(),
                                    realtimeViewModel.getFuturesPrevSettlement()));
                else
                    viewHolder.valueView.setTextColor(QWColorUtils
                            .getColor(realtimeViewModel.getLowPrice(),
                                    realtimeViewModel.getPreClosePrice()));
            }


            // These counts get fixed colors that don't depend on any price, yet still require the
            // view model.
            if (item.get("key").contains("涨家数") && null != realtimeViewModel) {
                viewHolder.valueView.setTextColor(QWColorUtils.COLOR_RED);
            }
            if (item.get("key").contains("跌家数") && null != realtimeViewModel) {
                viewHolder.valueView.setTextColor(QWColorUtils.COLOR_GREEN);
            }
            if (item.get("key").contains("平家数") && null != realtimeViewModel) {
                viewHolder.valueView.setTextColor(QWColorUtils.COLOR_WHITE);
            }
        }
        return convertView;
    }

    /**
     * Caches the two TextViews so findViewById runs only when a cell is first inflated.
     */
    private static class ViewHolder {
        private TextView keyView;
        private TextView valueView;
    }
}
