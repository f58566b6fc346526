/*
 * Decodes unsigned 64-bit values through its parse override and encodes them as 7-bit groups with
 * the high bit set on the last byte and no sign padding.
 */
package com.wellebex.message.fields;

import com.wellebex.message.Utils;
import com.wellebex.message.template.HsFieldExtAttr;
import com.wellebex.message.template.HsFieldFixedAttr;
import com.wellebex.message.template.HsFieldFixedAttr.FieldType;
import com.wellebex.message.template.HsFieldPresence;

/**
 * 不带符号64字段
 *
 */
public  class  HsUint64Item extends HsInt64Item {
	
	public HsUint64Item(){
		fieldType = FieldType.UINT64;
	}

	public HsUint64Item(byte[] buffer, int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr) {
		super(buffer, offset, fixeAttr, extAttr);
	}
	
	protected void parse(byte[] buffer,int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr){
		HsFieldPresence presence = HsFieldPresence.mandatory;
		if (fixeAttr == null){
			fieldType = FieldType.UINT64;
		}else{
			presence = extAttr.getPresence();
		}

		Utils.DecodeUint64(buffer,offset,presence,this);
	}

	@Override
	public byte[] serialize(HsFieldPresence presence) {
		long value = mValue;
		// In an optional field the maximum long becomes -1, so after the increment it encodes as
		// 0.
		if (value == 0x7fffffffffffffffL && HsFieldPresence.optional == presence){
			value = -1;
		}
		
		if (HsFieldPresence.optional == presence){
			value++;
		}
		
		// The byte count is taken after the increment, so it sizes the value actually written.
		int bytes = Utils.GetBytesUint64(value);
		
		byte buffer[] = new byte[bytes];
		int i = bytes;
		
		do{
			buffer[--i] = (byte) (0x7F & value);
			value >>= 7;
		}while (value != 0);
		
		buffer[bytes - 1] |= 0x80;
		
		return buffer;
		
	}
}
