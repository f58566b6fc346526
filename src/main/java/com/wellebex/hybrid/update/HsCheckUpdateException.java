/*
 * Carries a result code and a description set through setters; with no constructor declared, the
 * exception message stays null.
 */
package com.wellebex.hybrid.update;

/**
 * 检查或更新的结果码及说明
 */
public class HsCheckUpdateException extends Exception {

	private int code;
	private String des;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
