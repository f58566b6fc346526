package com.wellebex.message.template;

/**
 * 字段存在性: mandatory 必填, optional 可选(整数按 值+1 编码, 0 表示不存在)
 */
public enum HsFieldPresence {
	mandatory,
	/**
	 * Example: optional 5 is sent as 6, and 0 means absent.
	 */
	optional
}
