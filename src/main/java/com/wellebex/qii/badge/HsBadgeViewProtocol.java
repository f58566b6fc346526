/*
 * Contract between a badge-bearing view and HsBadgeManager, which looks views up by badge id,
 * skips drawing unless isCustomDrawBadge is true, and calls drawBadge or removeBadge.
 */
package com.wellebex.qii.badge;

import android.view.View;

public interface HsBadgeViewProtocol {

    String getBadgeId();

    void setBadgeId(String id);

    /**
     * 设置角标位置
     */
    void setBadgePosition(HsBadgePosition type);

    HsBadgeStyle getStyle();

    View getView();

    /**
     * 是否自定义绘制角标
     */
    boolean isCustomDrawBadge();

    void drawBadge(HsBadgeManager.BadgeItem badgeItem);

    void removeBadge();
}
