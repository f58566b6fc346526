/*
 * Parcelable description of one cell in a grid of app entries. It carries id, name, icon resource
 * or icon path, type, position and several flags. writeToParcel and CREATOR.readCell form a pair:
 * they read and write the same fields in the same fixed order. The six flags travel together as
 * one boolean array. The type travels as its enum name so that null survives the round trip. Any
 * field added to one side must be added at the same point on the other, or every later field is
 * read out of place.
 */
package com.wellebex.quotewidget.item;

import android.os.Parcel;
import android.os.Parcelable;

public class CellInfo implements Parcelable {

    /**
     * drawable的路径
     */
    public String mIconPath;

    /**
     * Only name is set here. The id, type and tag stay null, canRemove stays true, and
     * isDefaultSelect stays "no".
     */
    public CellInfo(String name) {
        this.name = name;
    }

    public static final Parcelable.Creator<CellInfo> CREATOR = new Parcelable.Creator<CellInfo>() {

        @Override
        public CellInfo createFromParcel(Parcel source) {
            return readCell(source);
        }

        @Override
        public CellInfo[] newArray(int size) {
            return newCellArray(size);
        }

        public CellInfo readCell(Parcel source) {
            CellInfo cellInfo = new CellInfo(source.readString());
            cellInfo.desc = source.readString();
            cellInfo.icon = source.readInt();
            // The length must equal the six flags written in writeToParcel, because
            // readBooleanArray fills a pre-sized array of the same length.
            boolean[] value = new boolean[6];
            source.readBooleanArray(value);
            cellInfo.dragDropable = value[0];
            cellInfo.canRemove = value[1];
            cellInfo.added = value[2];
            cellInfo.isNew = value[3];
            cellInfo.isCollect = value[4];
            cellInfo.isNewAdd = value[5];
            cellInfo.id = source.readString();
            cellInfo.tag = source.readString();
            cellInfo.position = source.readInt();
            cellInfo.mIconPath = source.readString();
            String typeName = source.readString();
            // valueOf throws IllegalArgumentException for a name that is not a CellType constant.
            // A null name maps back to a null type.
            cellInfo.type = typeName == null ? null : CellType.valueOf(typeName);
            cellInfo.isDefaultSelect = source.readString();
            cellInfo.author = source.readString();
            return cellInfo;
        }

        public CellInfo[] newCellArray(int size) {
            return new CellInfo[size];
        }

    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeInt(icon);
        // The flag order here (dragDropable, canRemove, added, isNew, isCollect, isNewAdd) fixes
        // the index each flag is read from in readCell.
        boolean[] booleans = {dragDropable, canRemove, added, isNew, isCollect, isNewAdd};
        dest.writeBooleanArray(booleans);
        dest.writeString(id);
        dest.writeString(tag);
        dest.writeInt(position);
        dest.writeString(mIconPath);
        dest.writeString(type == null ? null : type.name());
        dest.writeString(isDefaultSelect);
        dest.writeString(author);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String id;
    /**
     * The "1" placeholder is overwritten by every constructor, since all of them assign name.
     */
    public String name = "1";
    public String desc;
    public String tag;
    public int icon;
    public enum CellType {
        TYPE_APP,
        TYPE_ADD,
        TYPE_TRASH,
        TYPE_COLLECT;
    }
    public boolean canRemove = true;
    public int position;
    public CellType type;
    public boolean dragDropable;
    public boolean added = false;
    public boolean isNew = false;
    public boolean isCollect = false;
    public boolean isNewAdd = false;
    //是否默认选中
    public String isDefaultSelect = "no";

    public String author;//作者

    /**
     * This form uses an icon resource id and leaves mIconPath null. The form below uses a path and
     * leaves icon at 0.
     */
    public CellInfo(String id, String name, int icon, String desc, CellType type, boolean dragDropable,String tag, int position){
        this.id = id;
        this.tag = tag;
        this.name = name;
        this.icon = icon;

        this.desc = desc;
        this.type = type;
        this.dragDropable = dragDropable;
        this.position = position;

    }

    public CellInfo(String id, String name, String iconPath, String desc, CellType type, boolean dragDropable,String tag, int position){
        this.id = id;
        this.tag = tag;
        this.name = name;
        this.mIconPath = iconPath;
        this.desc = desc;
        this.type = type;
        this.dragDropable = dragDropable;
        this.position = position;
    }

}
