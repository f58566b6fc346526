/*
 * Describes one market type: a name, a description, a market tag, an h5Value string and a dtkValue
 * integer.
 */
package com.wellebex.quotewidget.item;

public class MarketTypeItem {

    private String name;
    private String h5Value;
    private String desc;

    /**
     * This is a plain int, so it stays 0 until setDtkValue is called.
     */
    private int dtkValue;
    private String tag;//市场标记类型


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getH5Value() {
        return h5Value;
    }

    public void setH5Value(String h5Value) {
        this.h5Value = h5Value;
    }

    public int getDtkValue() {
        return dtkValue;
    }

    public void setDtkValue(int dtkValue) {
        this.dtkValue = dtkValue;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
