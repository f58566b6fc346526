/*
 * Page event recording the opening or closing of a page id plus extra map data; construction sets
 * its type to PAGE.
 */
package com.dorvalia.countly;

import java.util.Map;

/**
 * 页面信息
 *
 */
public class CountlyPage extends CountlyBase {

	/**
	 * 模式 0:打开 1:关闭
	 */
	private int mode;

	private String pageId;

	private Map other;

	protected CountlyPage()
	{
		setType(NetworksCountly.PAGE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setOther(Map other) {
		this.other = other;
	}
}
