/*
 * One-method callback for hiding a menu, with no arguments and no result.
 */
package com.wellebex.gmubase.widget;

/**
 * 菜单项点击后关闭菜单
 */
public interface IMenuCallback {
    void hide();
}
