/*
 * Fills a fixed block of seven label/value text slots from parallel string arrays and hides slots
 * that have no entry. setLabels and setValues each work on their own half of the slots.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;

public class QiiFocusInfoWidget extends LinearLayout {

    /**
     * Slot views looked up once by initViews, where index i is the i-th label or value.
     */
    private TextView[] labelViews;
    private TextView[] valueViews;

    public QiiFocusInfoWidget(Context context) {
        super(context);
        initViews(context);
    }

    public QiiFocusInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both constructors call this, inflating the layout into this view before the fourteen slot
     * views are cached.
     */
    private void initViews(Context context){
        inflate(context, R.layout.hlsdlg_qii_widget_focus_info, this);
        labelViews = new TextView[7];
        valueViews = new TextView[7];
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
    }

    /**
     * A null entry hides its slot, entries past the seventh are dropped, and slots past the array
     * end are hidden. With four labels, slots 0 to 3 show text and slots 4 to 6 are hidden.
     */
    public void setLabels(String[] labels){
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
    }

    /**
     * Follows the same visibility rules as setLabels and applies colors[i] to each non-null value,
     * so colors needs an entry at every index of a non-null value among the first seven. The loop
     * bound uses labelViews.length, which matches valueViews.length at seven.
     */
    public void setValues(String[] values, int[] colors) {
        for (int i = 0; i < values.length && i < labelViews.length; ++i) {
            if (values[i] == null) {
                valueViews[i].setVisibility(GONE);
            } else {
                valueViews[i].setVisibility(VISIBLE);
                valueViews[i].setTextColor(colors[i]);
                valueViews[i].setText(values[i]);
            }
        }
        for (int i = values.length; i < valueViews.length; ++i) {
            valueViews[i].setVisibility(GONE);
        }
    }
}
