/*
 * Single-method callback for header search-box clicks and text input, returning a String.
 */
package com.wellebex.gmubase.Interface;

/**
 * 标题栏搜索框的回调：点击时为"click"，输入时为输入的内容
 */
public interface ISearchHeaderCallBack {
    String searchOnClick(String searchContent);
}
