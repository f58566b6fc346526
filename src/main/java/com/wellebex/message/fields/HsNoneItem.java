/*
 * Provides one shared placeholder field that cannot be built elsewhere and serializes to null.
 */
package com.wellebex.message.fields;

import com.wellebex.message.template.HsFieldPresence;

/**
 * 空字段
 *
 */


public class HsNoneItem extends HsFieldItem {

	public static HsNoneItem NoneItem = new HsNoneItem();
	
	private HsNoneItem(){}
	@Override
	public byte[] serialize(HsFieldPresence presence) {
		return null;
	}

}
