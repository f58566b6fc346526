/*
 * Carries the display and sort settings of one rank-table column, or the title and tag of one
 * navigation tab. The eight-argument constructor fills the column form and the two-argument one
 * the tab form, leaving the remaining fields at their defaults. The colour fields use
 * Integer.MIN_VALUE to mean not set, which readers such as QwScrollNavigateView check before
 * falling back to their own colours.
 */
package com.wellebex.quotewidget.item;

import com.wellebex.quotewidget.utils.QWQuoteBase;

/**
 * 排名表格的列头，或导航栏的一个标签（标题和标识）
 */
public class RankHeader {
    public int key; // 排序字段，见QWQuoteBase.SORT_KEY
    public String title;
    public String subTitle;
    public boolean fixedColumn; // 固定列（不随表格横向滚动）
    public boolean sortable;
    public QWQuoteBase.SORT sortType;
    public int ascending; // -1 未排序
    public int headFontColor = Integer.MIN_VALUE;
    public int selectedFontColor = Integer.MIN_VALUE;
    public int contentFontColor = Integer.MIN_VALUE;
    public String tag;

    public RankHeader(int key, String title, String subTitle, boolean fixedColumn, boolean sortable,
            QWQuoteBase.SORT sortType, int ascending, int headFontColor) {
        this.key = key;
        this.title = title;
        this.subTitle = subTitle;
        this.fixedColumn = fixedColumn;
        this.sortable = sortable;
        this.sortType = sortType;
        this.ascending = ascending;
        this.headFontColor = headFontColor;
    }

    /**
     * Tab form: key stays 0, sortType null, the colours Integer.MIN_VALUE, and ascending 0, not
     * the -1 unsorted marker.
     */
    public RankHeader(String title, String tag) {
        this.title = title;
        this.tag = tag;
    }

    public void setAscending(int ascending) {
        this.ascending = ascending;
    }

    public void setHeadFontColor(int headFontColor) {
        this.headFontColor = headFontColor;
    }

    public void setSelectedFontColor(int selectedFontColor) {
        this.selectedFontColor = selectedFontColor;
    }

    public void setContentFontColor(int contentFontColor) {
        this.contentFontColor = contentFontColor;
    }
}
