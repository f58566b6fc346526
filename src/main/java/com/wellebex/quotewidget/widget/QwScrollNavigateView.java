/*
 * Horizontal tab bar built from a list of RankHeader entries: buildScrollNavigateView creates one
 * tab per header, each a title over a thin underline view, and tapping a tab marks it selected and
 * passes that header's tag to the listener. Headers, background and colour settings are read when
 * tabs are built or selected, so setColumnHeader and the style setters should come before
 * setScroll or buildScrollNavigateView. In scrolling mode tabs take their content width and the
 * bar can be dragged; otherwise tabs share the width equally.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.utils.QWResUtil;

import java.util.ArrayList;

/**
 * 可横向滚动的标签栏：每个RankHeader一个标签，点击时以其tag回调loadData
 */
public class QwScrollNavigateView extends HorizontalScrollView {

    private LinearLayout tabContainer;
    /**
     * Starts as an empty list, so building before headers are set creates no tabs.
     */
    private ArrayList<RankHeader> columnHeaders = new ArrayList<>();
    private CommonColumnHeaderListener columnHeaderListener;
    private String type;
    private boolean scroll;
    private boolean customTabMenuStyle;            //选中标签显示下划线
    private int customTabMenuColor = 0xFF3B7FED;   //下划线及选中文字颜色
    private int selectedBgResId = R.drawable.hlqb_selector_tabbar_btn;
    /**
     * Kept across rebuilds, so a rebuild keeps the same tab selected, clamped to the last tab when
     * the list has become shorter.
     */
    private int selectedIndex;

    public QwScrollNavigateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setColumnHeader(ArrayList<RankHeader> headers) {
        // Stores the list reference; the tabs change only when buildScrollNavigateView runs again,
        // and each click handler reads this list by index at tap time.
        columnHeaders = headers;
    }

    public void setCommonColumnHeaderListener(CommonColumnHeaderListener listener) {
        this.columnHeaderListener = listener;
    }

    /**
     * true: 标签按内容宽度排列并可滚动；false: 标签平分宽度
     */
    public void setScroll(boolean scroll) {
        this.scroll = scroll;
        // Changing the mode rebuilds every tab at once.
        buildScrollNavigateView();
    }

    public void setCustomTabMenuStyleEffectiv(boolean effective) {
        this.customTabMenuStyle = effective;
    }

    /**
     * 去掉选中标签的背景图
     */
    public void resetBigPic() {
        // Affects only tabs built afterwards.
        selectedBgResId = 0;
    }

    public void setCustomTabMenuColorValue(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, e.g. hex
        // digits without the leading #.
        customTabMenuColor = Color.parseColor(color);
    }

    public void buildScrollNavigateView() {
        tabContainer.removeAllViews();
        // In fixed mode the container is stretched to the bar's width so the weighted tabs can
        // share it; in scroll mode the tabs' content width decides.
        setFillViewport(!scroll);
        int padding = QWResUtil.dip2px(getContext(), 12);
        for (int i = 0; i < columnHeaders.size(); i++) {
            final int index = i;
            RankHeader header = columnHeaders.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            if (selectedBgResId != 0) {
                tab.setBackgroundResource(selectedBgResId);
            }
            TextView text = new TextView(getContext());
            text.setId(R.id.hlqb_Key_Widget_NavigateView_TextView_Id);
            text.setText(header.title);
            text.setGravity(Gravity.CENTER);
            // The title takes weight 1 of the tab height, leaving the 2 dp strip below it for the
            // underline.
            tab.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));
            ImageView line = new ImageView(getContext());
            line.setId(R.id.hlqb_Key_Widget_NavigateView_ImageView_Id);
            tab.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QWResUtil.dip2px(getContext(), 2)));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header is looked up by the captured index at tap time, so the tag comes
                    // from whatever list is current then.
                    selectTab(index);
                    if (columnHeaderListener != null) {
                        columnHeaderListener.loadData(columnHeaders.get(index).tag);
                    }
                }
            });
            // Scroll mode gives wrap-content widths; fixed mode gives zero width with weight 1, so
            // n tabs each get 1/n of the bar.
            tabContainer.addView(tab, scroll ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Clamps the remembered index into range: e.g. index 5 with 3 headers selects tab 2, and
        // an empty list gives 0, where selectTab has no tabs to style.
        selectTab(Math.min(selectedIndex, Math.max(columnHeaders.size() - 1, 0)));
    }

    private void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tab = tabContainer.getChildAt(i);
            // Headers are read by child position, so the header list must match the built tabs one
            // to one.
            RankHeader header = columnHeaders.get(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            // Colour order: the header's head colour, else dark grey; when selected, the custom
            // menu colour if that style is on, else the header's selected colour, else the normal
            // colour, so with none of these the selected text matches the others.
            int normalColor = header.headFontColor != Integer.MIN_VALUE ? header.headFontColor : 0xFF494949;
            int selectedColor = customTabMenuStyle ? customTabMenuColor
                    : (header.selectedFontColor != Integer.MIN_VALUE ? header.selectedFontColor : normalColor);
            ((TextView) tab.findViewById(R.id.hlqb_Key_Widget_NavigateView_TextView_Id)).setTextColor(selected ? selectedColor : normalColor);
            // The underline is coloured only for the selected tab in custom style; colour 0 is
            // fully transparent.
            tab.findViewById(R.id.hlqb_Key_Widget_NavigateView_ImageView_Id).setBackgroundColor(selected && customTabMenuStyle ? customTabMenuColor : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In fixed mode the bar never intercepts touches, so taps go straight to the tabs and no
        // scroll drag starts.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    public interface CommonColumnHeaderListener {
        void loadData(String columnName);
    }
}
