/*
 * Pairs any item object with an ImageView through two public fields.
 */
package com.wellebex.quotationbase.widget.draglist;

import android.widget.ImageView;

public class ItemInfo {

    public Object obj;
    public ImageView dragImgView;
}
