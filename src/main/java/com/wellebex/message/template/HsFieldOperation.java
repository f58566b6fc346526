package com.wellebex.message.template;

/**
 * 字段操作符: 字段缺省时的取值方式
 * none 无操作; Default 取模板中的 value; copy 取前一条记录的值; delta 前一条记录的值加上差值
 */
public enum HsFieldOperation {
	/**
	 * Constant names differ in case (Default vs none); renaming them changes name() and valueOf().
	 */
	none,
	Default,
	copy,
	delta
}
