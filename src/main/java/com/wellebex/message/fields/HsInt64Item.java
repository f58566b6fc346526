/*
 * Reuses the parent's long storage for 64-bit signed values, swapping in the 64-bit decoder
 * through parse and sizing encodings with the 64-bit byte counts. Encoding follows the same 7-bit
 * stop-bit scheme, prepending 0x7F or 0x00 when bit 6 of the top group disagrees with the sign.
 */
package com.wellebex.message.fields;

import com.wellebex.message.Utils;
import com.wellebex.message.template.HsFieldExtAttr;
import com.wellebex.message.template.HsFieldFixedAttr;
import com.wellebex.message.template.HsFieldFixedAttr.FieldType;
import com.wellebex.message.template.HsFieldPresence;

/**
 * 带符号64字段
 */
public class HsInt64Item extends HsInt32Item {
	
	public HsInt64Item(){
		fieldType = FieldType.INT64;
	}
	
	/**
	 * The parent constructor calls parse, which resolves to the override below.
	 */
	public HsInt64Item(byte[] buffer, int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr) {
		super(buffer, offset, fixeAttr, extAttr);
	}

	protected void parse(byte[] buffer, int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr){
		HsFieldPresence presence = HsFieldPresence.mandatory;
		if (fixeAttr == null){
			fieldType = FieldType.INT64;
		}else{
			presence = extAttr.getPresence();
		}

		Utils.DecodeInt64(buffer,offset,presence,this);
	}
	
	@Override
	public void setInt64(long value){
		mValue = value;
		super.setInt64(value);
	}
	
	@Override
	public long getInt64(){
		return mValue;
	}
	
	/**
	 * 提供标准序列化过程
	 * @param presence
	 * @return byte[]
	 */
	@Override
	public byte[] serialize(HsFieldPresence presence) {
		long value = mValue;
		byte buffer[] = null;
		if (value < 0){
			int bytes = Utils.GetBytesInt64Negative(value);
			int i = bytes;
			
			buffer = new byte[i];
			
			do{
				buffer[--i] = (byte)(value & 0x7F);
				value >>= 7;
			}while (value != -1);

			if ((buffer[i] & 0x40) ==0){
				buffer[--i] = 0x7F;
			}
			
			buffer[bytes - 1] |= 0x80;
		}
		else
		{
			// In an optional field the maximum long becomes -1, so after the increment below it
			// encodes as 0, a single 0x80 byte when one byte is allotted.
			if (value == 0x7fffffffffffffffL && HsFieldPresence.optional == presence){
				value = -1;
			}
			
			if (HsFieldPresence.optional == presence)
			{
				value++;
			}
			
			int bytes = Utils.GetBytesInt64Positive(value);
	
			int i = bytes;
			buffer = new byte[i];
			
			do{
				buffer[--i] = (byte)(value & 0x7F);
				value >>= 7;
			}while (value != 0);
			
			if((buffer[i] & 0x40) != 0){
				buffer[--i] = 0x00;
			}
			
			buffer[bytes -1] |= 0x80;
		}
		
		return buffer;
	}
}
