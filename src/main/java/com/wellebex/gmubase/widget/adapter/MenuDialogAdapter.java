/*
 * Fills a menu dialog list from a JSON array of menu entries and turns each row click into opening
 * that entry's action. buildMenuItems must run before the list is shown: it stores the position,
 * colour strings and optional badge array, rebuilds the item list and notifies the list, and
 * getCount reads that list. getView then styles each row, using explicit colour strings first and,
 * when the position is "top", the main GMU configuration's navigation bar colours. A click opens
 * the action, hides the dialog through the callback given to setMenuCallback and drops that row's
 * badge.
 */
package com.wellebex.gmubase.widget.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.IMenuCallback;
import com.wellebex.gmubase.widget.bean.MenuItem;
import com.wellebex.gmubase.widget.bean.SparseParcelableArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuDialogAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MenuItem> mMenuItems;
    /**
     * Badge values keyed by row position, shown as text through toString; read only for the "top"
     * position and shrunk as rows are clicked.
     */
    private SparseParcelableArray mRedPoints;
    private IMenuCallback mMenuCallback;
    /**
     * Placement string; only "top" turns on the configured colour fallbacks and the badges.
     */
    private String mPosition;
    /**
     * Colour strings must be in a form Color.parseColor accepts; when empty, the "top" fallbacks
     * apply instead.
     */
    private String mBgColor;
    private String mTextColor;

    /**
     * Row cap: with 12 menu entries getCount returns 10, so entries past the tenth never get a
     * row.
     */
    private static final int MAX_ITEM_COUNT = 10;

    public MenuDialogAdapter(Context context){
        mContext = context;
    }

    @Override
    public int getCount() {
        return mMenuItems.size() < MAX_ITEM_COUNT ? mMenuItems.size() : MAX_ITEM_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return mMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Reuses a recycled row and its ViewHolder, so inflating and the findViewById lookups
        // happen once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hlgb_menu_dialog_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
            viewHolder.redPoint = (TextView) convertView.findViewById(R.id.item_red_point);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position < mMenuItems.size()) {
            if(!TextUtils.isEmpty(mBgColor)) {
                //设置了背景颜色，优先使用
                convertView.setBackgroundColor(Color.parseColor(mBgColor));
            }else if("top".equals(mPosition)) {
                //没有设置背景色，则选择统一的颜色
                GmuConfig config = GmuManager.getInstance().getMainGmuConfig();
                if (config != null) {
                    // Integer.MIN_VALUE is treated as "no colour configured", giving red here and
                    // white for the title below; with no main config the row colour is left as it
                    // is.
                    int color = config.getStyleColor("navigationbar", "backgroundColor");
                    if (color == Integer.MIN_VALUE) {
                        color = Color.RED;
                    }
                    convertView.setBackgroundColor(color);
                }
            }

            if(!TextUtils.isEmpty(mTextColor)) {
                //设置了文字颜色，优先使用
                viewHolder.title.setTextColor(Color.parseColor(mTextColor));
            }else if("top".equals(mPosition)) {
                //没有设置文字颜色，则选择统一的颜色
                GmuConfig config = GmuManager.getInstance().getMainGmuConfig();
                if (config != null) {
                    int color = config.getStyleColor("navigationbar", "titleColor");
                    if (color == Integer.MIN_VALUE) {
                        color = Color.WHITE;
                    }
                    viewHolder.title.setTextColor(color);
                }
            }

            if(!TextUtils.isEmpty(mMenuItems.get(position).getIcon())){
                try {
                    // Icon names map to PNG files under gmu/gmu_icon in assets, so "home" loads
                    // gmu/gmu_icon/home.png; a missing file raises IOException and makes the icon
                    // invisible while keeping its space.
                    InputStream inputStream = mContext.getAssets().open(String.format("gmu/gmu_icon/%s.png", mMenuItems.get(position).getIcon()));
                    Drawable icon = new BitmapDrawable(BitmapFactory.decodeStream(inputStream));
                    viewHolder.icon.setBackgroundDrawable(icon);
                    viewHolder.icon.setVisibility(View.VISIBLE);
                }catch (IOException e){
                    viewHolder.icon.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
            }
            viewHolder.title.setText(mMenuItems.get(position).getTitle());
            // Badges show only in the "top" menu and only while the array holds at least one
            // entry; a row with no entry at its index has its badge taken out of the layout.
            if(mRedPoints != null && mRedPoints.size() > 0 && "top".equals(mPosition)){
                if(mRedPoints.get(position) != null){
                    viewHolder.redPoint.setText(mRedPoints.get(position).toString());
                    viewHolder.redPoint.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.redPoint.setVisibility(View.GONE);
                }
            }
            // position is final, so each listener, created anew on every bind, acts on the row it
            // was bound for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GmuManager.getInstance().openGmu(mContext, mMenuItems.get(position).getAction());
                    // setMenuCallback must have been called before any row is clicked.
                    mMenuCallback.hide();

                    if(mRedPoints != null && mRedPoints.size() > 0){
                        // The badge entry is removed on click, but the row keeps showing it until
                        // the list binds it again.
                        mRedPoints.remove(position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Stores the badge array, then builds as the other overload; that overload keeps whatever
     * badge array was set before.
     */
    public void buildMenuItems(String position, String bgColor, String textColor,  JSONArray menuItems, SparseParcelableArray redPoints){
        mRedPoints = redPoints;
        buildMenuItems(position, bgColor, textColor, menuItems);
    }

    public void buildMenuItems(String position, String bgColor, String textColor, JSONArray menuItems){
        mPosition = position;
        mBgColor = bgColor;
        mTextColor = textColor;
        // Each call replaces the list, so items never pile up across calls; optString gives "" for
        // missing keys, so an entry without an icon skips the icon loading in getView.
        mMenuItems = new ArrayList<MenuItem>();
        int length = menuItems.length();
        for(int i = 0; i < length; i++){
            JSONObject item = menuItems.optJSONObject(i);
            MenuItem menuItem = new MenuItem();
            menuItem.setIcon(item.optString("icon"));
            menuItem.setTitle(item.optString("title"));
            menuItem.setAction(item.optString("action"));
            mMenuItems.add(menuItem);
        }
        // Refreshes the rows now that getCount and getView see the new list and styling.
        notifyDataSetChanged();
    }

    public void setMenuCallback(IMenuCallback callback){
        mMenuCallback = callback;
    }

    static class ViewHolder{
        ImageView icon;
        TextView title;
        TextView redPoint;
    }
}
