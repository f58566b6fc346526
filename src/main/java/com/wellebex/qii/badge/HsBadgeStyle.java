/*
 * Selects how a badge is drawn: a plain dot view, or text showing the value for NUM and STR.
 */
package com.wellebex.qii.badge;

public enum HsBadgeStyle {
    DOT,
    NUM,
    STR
}
