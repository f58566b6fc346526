/*
 * Places the badge at the right edge of the wrapper, at the top, center or bottom.
 */
package com.wellebex.qii.badge;

public enum HsBadgePosition {
    TOP_RIGHT,
    CENTER_RIGHT,
    BOTTOM_RIGHT
}
