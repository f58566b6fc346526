/*
 * Plain data holder for a popup menu entry, with getter and setter pairs for the icon, title and
 * action strings, all null until set.
 */
package com.wellebex.gmubase.widget.bean;

/**
 * 弹出菜单的一项：图标、标题、动作
 */
public class MenuItem {
    private String icon;
    private String title;
    private String action;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
