/*
 * Decodes unsigned 32-bit values through its own parse override and encodes them as 7-bit groups
 * with no sign padding byte, setting the high bit on the last byte.
 */
package com.wellebex.message.fields;

import com.wellebex.message.Utils;
import com.wellebex.message.template.HsFieldExtAttr;
import com.wellebex.message.template.HsFieldFixedAttr;
import com.wellebex.message.template.HsFieldFixedAttr.FieldType;
import com.wellebex.message.template.HsFieldPresence;

/**
 * 不带符号32字段
 */

public class HsUint32Item extends HsInt32Item {
	public HsUint32Item(byte[] buffer,int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr) {
		super(buffer, offset, fixeAttr, extAttr);
	}
	
	public HsUint32Item(){
		fieldType = FieldType.UINT32;
	}
	
	protected void parse(byte[] buffer, int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr){
		HsFieldPresence presence = HsFieldPresence.mandatory;
		if (fixeAttr == null){
			fieldType = FieldType.UINT32;
		}else{
			presence = extAttr.getPresence();
		}

		Utils.DecodeUint32(buffer,offset,presence,this);
	}

	@Override
	public byte[] serialize(HsFieldPresence presence) {
		long value = mValue;
		if (value == 0x7fffffff && HsFieldPresence.optional == presence){}
		
		// Optional fields encode one higher: 127 becomes 128, written as 0x01 0x80 with a two-byte
		// buffer.
		if (HsFieldPresence.optional == presence)
		{
			value++;
		}
	
		int bytes = Utils.GetBytesUint32(value);
		
		byte buffer[] = new byte[bytes];
		int i = bytes;
		
		do{
			buffer[--i] = (byte) (0x7F & value);
			value >>=  7;
		}while (value != 0 && i > 0);
		
		buffer[bytes -1] |= 0x80;
		
		return buffer;
	}
}
