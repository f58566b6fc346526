/*
 * Static facade that forwards every lookup and id request to QWResUtil unchanged, so both classes
 * give the same answers for the same context and name.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.wellebex.quotewidget.utils.QWResUtil;

/**
 * 按名称查找资源，以及动态生成控件id；与QWResUtil共用同一个id计数器
 */
public class ResUtil {

    public static int generateId() {
        // Ids handed out here and through QWResUtil come from the same generator call.
        return QWResUtil.generateId();
    }

    public static int getAnimId(Context context, String name) {
        return QWResUtil.getAnimId(context, name);
    }

    public static Drawable getDrawable(Context context, String name) {
        return QWResUtil.getDrawable(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return QWResUtil.getDrawableId(context, name);
    }

    public static int getLayout(Context context, String name) {
        return QWResUtil.getLayout(context, name);
    }

    /**
     * @return 颜色值，不存在时为0
     */
    public static int getColor(Context context, String name) {
        return QWResUtil.getColor(context, name);
    }
}
