/*
 * Shows a grouped navigation list from the config's "menus" entry, which is an array of arrays.
 * loadMenus flattens it into ListItems and puts a divider item before each group. The adapter
 * draws a divider as a blank gap, and draws each entry as a row with icon, title, arrow and a
 * separator line that appears only when the next item is also an entry. onInitPage builds the
 * adapter, then lets applyGmuConfig write colours into it, and attaches it only after that, so the
 * first rows are drawn with the configured colours. Tapping an entry opens its action through
 * GmuManager; dividers ignore taps.
 */
package com.wellebex.megmu.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.megmu.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavigationMenuFragment extends GMUBaseFragment {
	protected ListView mApiListView;
	protected NavigationMenuAdapter mAdapter;

	private static boolean isMenuFragment = false;

	public String getGMUName() {
		return "nav_menu";
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation_menu, null);
		return view;
	}

	@Override
	protected void onInitPage() {
		mApiListView = (ListView) findViewById(R.id.lh_list);
		// The adapter must exist before applyGmuConfig runs, because that method writes colours
		// straight into mAdapter.
		mAdapter = new NavigationMenuAdapter(getActivity(), loadMenus());
		mApiListView.setSelector(createSelector());
		mApiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				onListItemClick(adapterView, position);
			}
		});
		applyGmuConfig();
		mApiListView.setAdapter(mAdapter);
	}

	protected void onListItemClick(AdapterView<?> adapterView, int position) {
		ListItem item = (ListItem) adapterView.getItemAtPosition(position);
		// Null items and divider gaps are ignored, so tapping between groups does nothing.
		if (item == null || item.isDivider) {
			return;
		}
		// optString returns "" rather than null, so any item parsed from JSON passes this check.
		// An item built from a null object has null fields and opens nothing. Neither constructor
		// sets params.
		if (item.gmuURL != null || item.title != null) {
			GmuManager.getInstance().openGmu(getActivity(), item.gmuURL, item.params, null);
		}
	}

	protected void applyGmuConfig(){
		GmuConfig gmuConfig = mGmuConfig;
		if (gmuConfig == null) {
			return;
		}
		// Without a style object, no colours are applied, even though getStyleColor is not tried.
		JSONObject style = gmuConfig.getStyle();
		if (style == null) {
			return;
		}
		if (gmuConfig != null) {
			int textColor = gmuConfig.getStyleColor("textColor");
			if (textColor != Integer.MIN_VALUE) {
				mAdapter.setTextColor(textColor);
			}

			int tableCellBackgroundColor = gmuConfig.getStyleColor("tableCellBackgroundColor");
			if (tableCellBackgroundColor != Integer.MIN_VALUE) {
				mAdapter.setBackgroundColor(tableCellBackgroundColor);
			}

			int seperatorLineColor = gmuConfig.getStyleColor("seperatorLineColor");
			if (seperatorLineColor != Integer.MIN_VALUE) {
				mAdapter.setDividerColor(seperatorLineColor);
			}

			int bgColor = gmuConfig.getStyleColor("backgroundColor");
			if (bgColor != Integer.MIN_VALUE) {
				mApiListView.setBackgroundColor(bgColor);
			}
		}
	}

	//设置点击后的背景颜色
	StateListDrawable createSelector() {
		GmuConfig mainConfig = mGmuConfig;
		int highLightColor = getResources().getColor(android.R.color.transparent);
		if (mainConfig != null)
			highLightColor = mainConfig.getStyleColor("tableCellHighlightedColor", highLightColor);
		int normalColor = getResources().getColor(R.color.white);
		if (mainConfig != null)
			normalColor = mainConfig.getStyleColor("tableCellBackgroundColor", normalColor);
		StateListDrawable colorStateList = new StateListDrawable();
		ColorDrawable highLightDrawable = new ColorDrawable(highLightColor);
		ColorDrawable normalColorDrawable = new ColorDrawable(normalColor);
		// A StateListDrawable uses the first state set that matches, so pressed+enabled must come
		// before enabled-only. The empty set is the catch-all, for example for disabled rows.
		colorStateList.addState(
				new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled},
				highLightDrawable);
		colorStateList.addState(new int[]{android.R.attr.state_enabled}, normalColorDrawable);
		colorStateList.addState(new int[]{}, normalColorDrawable);
		return colorStateList;
	}


	/**
	 * Example: menus [[a,b],[c]] becomes [divider, a, b, divider, c]. A missing config, "config"
	 * or "menus" yields an empty array.
	 */
	ListItem[] loadMenus() {
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		GmuConfig gmuConfig = mGmuConfig;
		if (gmuConfig == null) {
			return items.toArray(new ListItem[0]);
		}
		JSONObject config = gmuConfig.getConfig();
		if (config == null) {
			return items.toArray(new ListItem[0]);
		}
		JSONArray menus = config.optJSONArray("menus");
		if (menus == null) {
			return items.toArray(new ListItem[0]);
		}
		int length = menus.length();
		for (int i = 0; i < length; i++) {
			//每个子数组中间的分隔线
			items.add(new ListItem(true));
			// Every element of "menus" must itself be a JSON array, since its length is read
			// without a null check.
			JSONArray subMenus = menus.optJSONArray(i);
			int sublength = subMenus.length();
			for (int j = 0; j < sublength; j++) {
				// An element that is not an object gives a null JSONObject, which produces an item
				// whose fields are all null.
				items.add(new ListItem(subMenus.optJSONObject(j)));
			}
		}
		return items.toArray(new ListItem[0]);
	}
	public static class ListItem {
		public boolean isDivider;
		public String title;
		public String iconName;
		public String gmuURL;

		public JSONObject params;

		/**
		 * A divider has no title, icon or action; its title stays null.
		 */
		public ListItem(boolean isDivider) {
			this.isDivider = isDivider;
		}

		public ListItem(JSONObject json) {
			if (json == null) {
				return;
			}
			// Missing keys give "" rather than null, so every item parsed from JSON has non-null
			// strings.
			this.title = json.optString("title");
			this.iconName = json.optString("icon");
			this.gmuURL = json.optString("action");
		}

		@Override
		public String toString() {
			return title;
		}
	}
	/**
	 * The colour fields are read on every getView call, so setters called before rows are drawn
	 * take effect. dividerColor stays 0 unless set, and fontSize 16 is applied in sp by
	 * setTextSize.
	 */
	public class NavigationMenuAdapter extends ArrayAdapter<ListItem> {
		int fontColor;
		int itemBgColor;
		int dividerColor;
		float fontSize;
		public void setTextColor(int color) {
			fontColor = color;
		}
		public void setBackgroundColor(int bgColor) {
			itemBgColor = bgColor;
		}
		public void setDividerColor(int dividerColor) {
			this.dividerColor = dividerColor;
		}
		public NavigationMenuAdapter(Context context, ListItem[] objects) {

			super(context, R.layout.qii_setting_simple_list_item, objects);
			fontColor = context.getResources().getColor(R.color.qii_listview_item_font_color);
			itemBgColor = context.getResources().getColor(R.color.white);
			fontSize = 16;
		}

		@Override
		public View getView(int position,View convertView,ViewGroup parent) {
			// convertView is not reused, so every call builds a new view.
			ListItem listItem = getItem(position);
			View view = null;
			if(listItem.isDivider){
				view = new View(parent.getContext());
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						GmuUtils.dip2px(parent.getContext(), 12));
				view.setLayoutParams(lp);
				if(Build.VERSION.SDK_INT >= 16){
					view.setBackground(parent.getBackground());
				}else {
					view.setBackgroundDrawable(parent.getBackground());
				}
				view.setClickable(false);
				// The gap is invisible and not clickable, so it shows only as empty space between
				// groups.
				view.setVisibility(View.INVISIBLE);
			}else{
				view = View.inflate(parent.getContext(), R.layout.qii_setting_simple_list_item, null);
				// Each row gets its own selector from createSelector, so pressed state on one row
				// does not affect another.
				view.setBackgroundDrawable(createSelector());
				ImageView iv = (ImageView)view.findViewById(R.id.img);
				ImageView arrow = (ImageView)view.findViewById(R.id.img_arrow);
				arrow.setImageResource(R.drawable.arrow_right);
				TextView textView = (TextView)view.findViewById(R.id.text);
				//加分隔线
				View list_divider = view.findViewById(R.id.list_divider);
				// The separator shows when this is not the last item and the next item is not a
				// divider; otherwise it keeps the layout's visibility. For [divider, a, b,
				// divider, c], only a shows its line.
				if (!(position == getCount() - 1) && !getItem(position + 1).isDivider) {
					list_divider.setVisibility(View.VISIBLE);

				}



				textView.setTextColor(fontColor);
				textView.setBackgroundColor(itemBgColor);
				list_divider.setBackgroundColor(dividerColor);
				textView.setTextSize(fontSize);
				textView.setText(listItem.title);
				// iconName is "" rather than null for entries without "icon", so the load is still
				// tried. "settings" maps to the asset "gmu/gmu_icon/settings.png", and a missing
				// file falls into the catch.
				if(listItem.iconName != null){
					try {
						InputStream in = getActivity().getAssets().open(String.format("gmu/gmu_icon/%s.png", listItem.iconName));
						Bitmap bmp = BitmapFactory.decodeStream(in);
						iv.setImageBitmap(bmp);
						in.close();
					} catch (Exception e) {
						// 图标加载失败时不显示图标
					}
				}
			}

			return view;
		}
	}
}
