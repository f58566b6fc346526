/*
 * A single rank entry: an integer key, a display value string and the colour used to draw it.
 */
package com.wellebex.quotewidget.item;

public class RankResult {

	private int key;
	private String value;
	private int color;
	
	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	
	
}
