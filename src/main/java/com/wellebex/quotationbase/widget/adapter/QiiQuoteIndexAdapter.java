/*
 * Feeds the home index list: one QiiQuoteItemWidget per RealtimeViewModel, followed by up to two
 * button rows whose labels come from setIndexBtnDisplayTxt. getCount adds one or two rows to the
 * quote count depending on how many labels are set, and getView sends the positions just past the
 * last quote to createButtonWithProperty. Buttons use the listener from setButtonOnClicklistener,
 * except the one labelled 深港通, which opens its topic page itself and clears a stored new-function
 * dot. The SharedPreferences fields are filled in getView and reused by that button's click
 * handler.
 */
package com.wellebex.quotationbase.widget.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationbase.R;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.widget.QiiQuoteItemWidget;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 行情指数适配器
 */
public class QiiQuoteIndexAdapter extends BaseAdapter {
    private String mDisplayType = "custom";
    public boolean isFuture = false;
    private ArrayList<RealtimeViewModel> mRealtimes;
    private int mDefaultDisplayCount;
    private GmuConfig mGmuConfig;
    private String[] mBtnDisplayTxt;
    /**
     * Both point at the private gmu preferences file. getView sets them for each quote row, and
     * createButtonWithProperty sets them if no quote row has been bound yet.
     */
    private SharedPreferences.Editor  editor;
    private SharedPreferences sharedPreferences;
    private RelativeLayout mButtontv;
    //设置排行按钮显示标识
    private boolean mButtonDisplayFlag = false;

    private View.OnClickListener mButtonOnClickListenerProxy;

    public QiiQuoteIndexAdapter(GmuConfig gmuConfig) {
        this.mGmuConfig = gmuConfig;
    }

    public void setButtonDisplayFlag(boolean flag){
        mButtonDisplayFlag = flag;
    }

    public void setDisplayType(String displayType) {
        mDisplayType = displayType;
    }

    public ArrayList<Stock> getStocks() {
        ArrayList<Stock> result;
        if (mRealtimes == null) {
            result = null;
        } else {
            result = new ArrayList<Stock>();
            for (RealtimeViewModel ele : mRealtimes) {
                result.add(ele.getStock());
            }
        }
        return result;
    }

    public String getDisplayType() {
        return mDisplayType;
    }

    public void setRealtimes(ArrayList<RealtimeViewModel> realtimes) {
        mRealtimes = realtimes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With quotes set, one label adds one button row and two or more labels add two. For
        // example, 4 quotes and 2 labels give 6 rows, with buttons at positions 4 and 5. Labels
        // past the second are never shown. Before quotes arrive, the default count is returned and
        // no buttons are counted.
        return mRealtimes == null ? mDefaultDisplayCount : (mBtnDisplayTxt != null && mBtnDisplayTxt.length > 0 ? (mBtnDisplayTxt.length==1 ?  mRealtimes.size() + 1 : mRealtimes.size() + 2): mRealtimes.size());
    }

    @Override
    public RealtimeViewModel getItem(int position) {
        return (mRealtimes != null && mRealtimes.size() > position) ? mRealtimes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View v = convertView;

        // With no quotes this stays -1, so no position matches a button and every row is handled
        // as an empty quote row.
        int ButtonIndexPosition = -1;
        if (mRealtimes != null){
            ButtonIndexPosition = mRealtimes.size();
        }

        // Button rows are inflated anew on every bind, and their top is offset by half the view's
        // current height.
        if (position == ButtonIndexPosition) {
            //第一个2行Button
            v = convertView;
            v = createButtonWithProperty(v,parent, mBtnDisplayTxt,position);
            int viewheight = v.getHeight();
            v.setTop(viewheight / 2);
        } else if (mRealtimes != null && position == ButtonIndexPosition + 1) {
            //第二个2行Button
            v = convertView;
            v = createButtonWithProperty(v,parent,mBtnDisplayTxt,position);
            int viewheight = v.getHeight();
            v.setTop(viewheight / 2);
        } else{
            Context context = parent.getContext();
            sharedPreferences = context.getSharedPreferences("gmu", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            QiiQuoteItemWidget itemView = null;
            // The instanceof check is needed because button rows share this list, so a recycled
            // view may be a RelativeLayout rather than a quote widget.
            if (convertView != null && convertView instanceof QiiQuoteItemWidget) {
                itemView = (QiiQuoteItemWidget) convertView;
            } else {
                itemView = new QiiQuoteItemWidget(context);
                if (mGmuConfig != null) {
                    itemView.setColor(mGmuConfig.getStyleColor("stockNameColor"),
                            mGmuConfig.getStyleColor("stockCodeColor"),
                            mGmuConfig.getStyleColor("textColor4"));
                }
                v = (View) itemView;
                itemView.setDisplayType(mDisplayType);
            }

            RealtimeViewModel realtime = null;
            if (mRealtimes != null && mRealtimes.size() > position) {
                realtime = mRealtimes.get(position);
            }
            if (itemView != null && realtime != null) {
                // Index rows pass an empty sort string.
                itemView.setRealtimeViewModel(realtime, "");
            }
            // Every quote row gets the same fixed string tag, not its data.
            v.setTag("indexHsHSIndexCollapse");
        }
        return v;
    }

    /**
     * Inflates a new button layout and chooses its behavior from the label at position minus the
     * quote count, so position must be one of the two slots after the last quote. Labels
     * containing 排名 or 沪港通 get their own icon, a hidden dot and the proxy listener. A label
     * containing 深港通 gets its own handler. Any other label gets a red rectangle background and the
     * proxy listener.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View createButtonWithProperty(View convertView, final ViewGroup parent, String[] hint, int position) {
        View rlview = null;
        rlview = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.hlqb_qii_quote_index_button, null);
        if (rlview != null) {
            TextView txtview = (TextView) rlview.findViewById(R.id.txt);
            ImageView imgview = (ImageView) rlview.findViewById(R.id.image);
            ImageView text_point = (ImageView) rlview.findViewById(R.id.text_point);

            txtview.setText(hint[position - mRealtimes.size()]);
            //第一个大Button，排名按钮
            if (hint[position - mRealtimes.size()].contains("排名")) {
                text_point.setVisibility(View.GONE);
                rlview.setOnClickListener(mButtonOnClickListenerProxy);
                if (imgview != null)
                    imgview.setImageResource(R.drawable.hlqb_home_quote_rank_button_img);
            } else if (hint[position - mRealtimes.size()].contains("沪港通")) {
                text_point.setVisibility(View.GONE);
                rlview.setOnClickListener(mButtonOnClickListenerProxy);
                if (imgview != null)
                imgview.setImageResource(R.drawable.hlqb_home_quote_shhk_button_img);
            } else if (hint[position - mRealtimes.size()].contains("深港通")) {
                if (imgview != null)
                    imgview.setImageResource(R.drawable.hlqb_home_quote_szhk_button_img);
                // Needed when a button is built before any quote row; with zero quotes, for
                // example, position 0 is already the first button.
                if (sharedPreferences == null) {
                    sharedPreferences = parent.getContext().getSharedPreferences("gmu", Context.MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                }
                // The dot shows until the stored value is something other than the string true,
                // and a missing key counts as true.
                if(sharedPreferences.getString("point_show_newfunction","true").equals("true")){
                    text_point.setVisibility(View.VISIBLE);
                }else{
                    text_point.setVisibility(View.GONE);
                }
                //第一个小Button,深港通
                rlview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the flag takes effect the next time this row is bound, since
                        // each bind inflates a new button that rereads the preference.
                        editor.putString("point_show_newfunction", "false");
                        editor.commit();
                        JSONObject object = new JSONObject();
                        String title = "深港通专题";
                        try {
                            object.put("title", title);
                            // Inside the anonymous listener, getClass returns the listener's own
                            // class, so the page id is that class name followed by the title.
                            object.put("pageid", getClass().getName()+title);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GmuManager.getInstance().openGmu(parent.getContext(),"gmu://hugangtong", object, null);
                    }
                });
            }else{
                rlview.setBackgroundResource(R.drawable.hlqb_qii_red_rectangle);
                rlview.setOnClickListener(mButtonOnClickListenerProxy);
            }
        }
        // Only the most recently built button is kept here.
        mButtontv = (RelativeLayout) rlview;
        return rlview;
    }

    public void setButtonOnClicklistener(View.OnClickListener listener){
        this.mButtonOnClickListenerProxy = listener;
    }

    public void setIndexBtnDisplayTxt(String[] indexBtnDisplayTxt) {
        // An empty array leaves the earlier labels in place.
        if(indexBtnDisplayTxt.length > 0)
            this.mBtnDisplayTxt = indexBtnDisplayTxt;
    }

    public void setDefaultDisplayCount(int mDefaultDisplayCount) {
        this.mDefaultDisplayCount = mDefaultDisplayCount;
    }
}
