/*
 * Shows quote focus details in a portrait layout that picks one of two arrangements from how many
 * entries arrive. Up to five entries go into a compact single row of focus label/value slots. More
 * go into a seven-slot grid with a weekday caption. setLabels and setValues each choose the
 * arrangement from their own array length and toggle the same containers, so both arrays should
 * fall on the same side of five. In the grid, setValues parses the first value as a date and
 * passes it to DateToWeek to fill the caption.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QiiFocusInfoPorlraitWidget extends LinearLayout {

    /**
     * Slots of the seven-entry grid, where index i holds the i-th label or value.
     */
    private TextView[] labelViews;
    private TextView[] valueViews;
    private LinearLayout line2Layout;


    private LinearLayout focusLine1;
    private LinearLayout focusLine2;


    /**
     * Slots of the compact row; index 0 looks up the same ids as labelViews[0] and valueViews[0],
     * so the first entry uses one pair of views in both arrangements.
     */
    private TextView[] focusLabelViews;
    private TextView[] focusValueViews;
    private TextView weekView;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Calendar.SUNDAY (1) reads index 0 and
     * Calendar.SATURDAY (7) reads index 6.
     */
    public static String[] WEEK={"周日","周一","周二","周三","周四","周五","周六"};
    public static final int WEEKDAYS=7;
    /**
     * Label count above which the second grid row is shown.
     */
    private int line2Threshold = 4;
    public QiiFocusInfoPorlraitWidget(Context context) {
        super(context);
        initViews(context);
    }

    public QiiFocusInfoPorlraitWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both constructors call this, so the layout is inflated and every slot array is filled before
     * any setter runs; the setters dereference these fields without null checks.
     */
    private void initViews(Context context){
        inflate(context, R.layout.hlsdlg_qii_widget_focus_info_porlrait, this);
        labelViews = new TextView[7];
        valueViews = new TextView[7];
        focusLabelViews = new TextView[5];
        focusValueViews = new TextView[5];
        line2Layout = (LinearLayout) findViewById(R.id.qii_quote_focus_info_Line2);
        labelViews[0] = (TextView)findViewById(R.id.qii_quote_focus_info_label_1);
        labelViews[1] = (TextView)findViewById(R.id.qii_quote_focus_info_label_2);
        labelViews[2] = (TextView)findViewById(R.id.qii_quote_focus_info_label_3);
        labelViews[3] = (TextView)findViewById(R.id.qii_quote_focus_info_label_4);
        labelViews[4] = (TextView)findViewById(R.id.qii_quote_focus_info_label_5);
        labelViews[5] = (TextView)findViewById(R.id.qii_quote_focus_info_label_6);
        labelViews[6] = (TextView)findViewById(R.id.qii_quote_focus_info_label_7);

        valueViews[0] = (TextView)findViewById(R.id.qii_quote_focus_info_value_1);
        valueViews[1] = (TextView)findViewById(R.id.qii_quote_focus_info_value_2);
        valueViews[2] = (TextView)findViewById(R.id.qii_quote_focus_info_value_3);
        valueViews[3] = (TextView)findViewById(R.id.qii_quote_focus_info_value_4);
        valueViews[4] = (TextView)findViewById(R.id.qii_quote_focus_info_value_5);
        valueViews[5] = (TextView)findViewById(R.id.qii_quote_focus_info_value_6);
        valueViews[6] = (TextView)findViewById(R.id.qii_quote_focus_info_value_7);

        focusLabelViews[0] = (TextView)findViewById(R.id.qii_quote_focus_info_label_1);
        focusLabelViews[1] = (TextView)findViewById(R.id.textView_focus_1);
        focusLabelViews[2] = (TextView)findViewById(R.id.textView_focus_2);
        focusLabelViews[3] = (TextView)findViewById(R.id.textView_focus_3);
        focusLabelViews[4]= (TextView)findViewById(R.id.textView_focus_4);

        focusValueViews[0] = (TextView)findViewById(R.id.qii_quote_focus_info_value_1);
        focusValueViews[1] = (TextView)findViewById(R.id.textView_focus_values_1);
        focusValueViews[2] = (TextView)findViewById(R.id.textView_focus_values_2);
        focusValueViews[3] = (TextView)findViewById(R.id.textView_focus_values_3);
        focusValueViews[4] = (TextView)findViewById(R.id.textView_focus_values_4);

        focusLine1 = (LinearLayout)findViewById(R.id.linear_focus_1);
        focusLine2 = (LinearLayout)findViewById(R.id.linear_focus_2);
        weekView=(TextView)findViewById(R.id.qii_quote_focus_week);
    }

    /**
     * Writes labels into the arrangement chosen by array length. A null entry hides its slot,
     * entries beyond the slot count are ignored, and slots past the array end are hidden. For
     * example, three labels fill compact slots 0 to 2 and hide slots 3 and 4.
     */
    public void setLabels(String[] labels){
        if(labels.length<=5){
            focusLine1.setVisibility(View.VISIBLE);
            focusLine2.setVisibility(View.GONE);
            weekView.setVisibility(View.GONE);

            for(int i=0;i<labels.length&&i<focusLabelViews.length;i++){
                if(labels[i]==null){
                    focusLabelViews[i].setVisibility(GONE);
                }else{
                    focusLabelViews[i].setVisibility(VISIBLE);
                    focusLabelViews[i].setText(labels[i]);
                }
            }
            for (int i=labels.length;i<focusLabelViews.length;i++){
                focusLabelViews[i].setVisibility(GONE);
            }
        }else{
            focusLine1.setVisibility(View.GONE);
            focusLine2.setVisibility(View.VISIBLE);
            weekView.setVisibility(VISIBLE);
            for (int i = 0; i < labels.length && i < labelViews.length; ++i) {
                if (labels[i] == null) {
                    labelViews[i].setVisibility(GONE);
                } else {
                    labelViews[i].setVisibility(VISIBLE);
                    labelViews[i].setText(labels[i]);
                }
            }
            for (int i = labels.length; i < labelViews.length; ++i) {
                labelViews[i].setVisibility(GONE);
            }
            // The second grid row's visibility changes only when isShown disagrees with the wanted
            // state; isShown is false if this view or any ancestor is not visible.
            if (labels.length <= line2Threshold) {
                if (line2Layout.isShown()) {
                    line2Layout.setVisibility(GONE);
                }
            } else {
                if (!line2Layout.isShown()) {
                    line2Layout.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Mirrors setLabels for values and also applies colors[i] as the text color of each non-null
     * value, so colors needs an entry at the index of every non-null value that gets a slot.
     */
    public void setValues(String[] values, int[] colors) {
        if( values.length<=5){
            focusLine1.setVisibility(View.VISIBLE);
            focusLine2.setVisibility(View.GONE);
            weekView.setVisibility(View.GONE);
            for (int i = 0; i < values.length && i < focusValueViews.length; ++i) {
                if (values[i] == null) {
                    focusValueViews[i].setVisibility(GONE);
                } else {
                    focusValueViews[i].setVisibility(VISIBLE);
                    focusValueViews[i].setTextColor(colors[i]);
                    focusValueViews[i].setText(values[i]);
                }
            }
            // Runs after the loop, so the rewritten first value overrides the text the loop set.
            if (values.length > 0 && values[0] != null && values[0].contains(" ")) {
                focusValueViews[0].setText(values[0].replace(" "," "));
            }
            for (int i = values.length; i < focusValueViews.length; ++i) {
                focusValueViews[i].setVisibility(GONE);
            }
        }else{
            focusLine1.setVisibility(View.GONE);
            focusLine2.setVisibility(View.VISIBLE);
            weekView.setVisibility(View.VISIBLE);
            for (int i = 0; i < values.length && i < labelViews.length; ++i) {
                if (values[i] == null) {
                    valueViews[i].setVisibility(GONE);
                } else {
                    valueViews[i].setVisibility(VISIBLE);
                    valueViews[i].setTextColor(colors[i]);
                    valueViews[i].setText(values[i]);
                }
            }
            if (values.length > 0 && values[0] != null && values[0].contains(" ")) {
                valueViews[0].setText(values[0].replace("  "," "));
            }

            // The first value is parsed for the weekday caption. A double space in it selects the
            // pattern with hours and minutes; otherwise the date-only pattern is used.
            if(values.length>0 && values[0] != null){
                SimpleDateFormat simpleDateFormat;
                if(values[0].contains("  ")){
                    simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
                }else{
                    simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                }
                Date date = null;
                try {
                    date = simpleDateFormat.parse(values[0]);
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTime(date);
                    weekView.setText(DateToWeek(calendar.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Hides grid value slots beyond the supplied array, up to the seventh.
            for (int i = values.length; i < valueViews.length; ++i) {
                valueViews[i].setVisibility(GONE);
            }
        }

    }

    /**
     * Reads DAY_OF_WEEK in the default time zone and maps it through WEEK. Returns null if the
     * index falls outside 1 to 7.
     */
    public static  String DateToWeek(Date datetime) {
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        cal.setTime(datetime);
        int  dayIdx = cal.get(Calendar.DAY_OF_WEEK);
        String  weekdayname=null;
        if(dayIdx>=1&&dayIdx<=WEEKDAYS){
            weekdayname=WEEK[dayIdx-1];
        }
        return weekdayname;
    }
}
