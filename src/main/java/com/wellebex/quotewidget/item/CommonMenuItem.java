/*
 * Menu entry model with a title, icon, optional tag, a jump page id and a "new" badge flag. It
 * supports two title styles. A string resource id in mTitle is resolved through a Context, while a
 * literal string in Title is used as is. getTitle prefers Title whenever it is non-null. The icon
 * comes from either a resource id in mIcon or a path in mIconPath. The path-based constructor
 * marks mIcon as -1.
 */
package com.wellebex.quotewidget.item;

import android.content.Context;

public class CommonMenuItem {

    public String mName;

    public Object tag = null;

    /*是否显示new的标志*/
    public boolean isShowNewIcon = false;

    public CommonMenuItem() {

    }

    public String getLocalImg() {
        return mIconPath;
    }

    /**
     * Holds a string resource id. When the item was built with an explicit id instead, it holds
     * that id.
     */
    public int mTitle; // 标题
    public int mId;// 标识
    public int mIcon; // Menu的icon
    /**
     * 图片路径
     */
    public String mIconPath;
    public int haveItem; // 是否带有子项目

    private String jumpPageId;//跳转到PageId

    public String getmJumpPageId() {
        return jumpPageId;
    }

    //初始化title字符串
    public String Title;

    public CommonMenuItem(int title, int icon, boolean showNewIcon) {
        this.mTitle = title;
        this.mIcon = icon;
        // mId mirrors the title resource id, so two items with the same title share an id.
        this.mId = title;
        this.isShowNewIcon = showNewIcon;
    }

    public CommonMenuItem(int title, int icon, String jumpPageId, boolean showNewIcon) {
        this.mTitle = title;
        this.mIcon = icon;
        this.mId = title;
        this.jumpPageId = jumpPageId;
        this.isShowNewIcon = showNewIcon;
    }

    public CommonMenuItem(int id, String title, int mIcon, int tag, boolean showNewIcon) {
        this.Title = title;
        this.mIcon = mIcon;
        // The int is boxed to an Integer and stored as the tag.
        this.tag = tag;
        this.mTitle = id;
        this.isShowNewIcon = showNewIcon;
        this.mId = id;
    }

    public CommonMenuItem(int id, String title, String mIconPath, int tag, boolean showNewIcon) {
        this.Title = title;
        // -1 marks that the icon comes from mIconPath rather than a drawable resource.
        this.mIcon = -1;
        this.mIconPath = mIconPath;
        this.tag = tag;
        this.mTitle = id;
        this.isShowNewIcon = showNewIcon;
        this.mId = id;
    }

    @Override
    public String toString() {
        // The number shown is mTitle, which holds either a resource id or the explicit id. The
        // text is never resolved here.
        return mTitle + " menu";
    }

    public Object getTag() {
        return tag;
    }

    public CharSequence getTitle(Context context) {
        String title;
        if(this.Title!=null){
            title = this.Title;
        }
        else{
            // This branch needs mTitle to be a valid string resource id. Otherwise getString
            // throws Resources.NotFoundException.
            title = context.getResources().getString(mTitle);
        }
        return title;
    }

    /**
     * @return the isShowNewIcon
     */
    public boolean isShowNewIcon() {
        return isShowNewIcon;
    }

    /**
     * @param isShowNewIcon the isShowNewIcon to set
     */
    public void setShowNewIcon(boolean isShowNewIcon) {
        this.isShowNewIcon = isShowNewIcon;
    }

}
