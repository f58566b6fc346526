/*
 * Holds a string field whose encoding ends with the high bit set on its last byte. Decoding scans
 * forward to that byte, clears the bit and decodes with the given charset, GBK by default.
 * Encoding takes the bytes in the platform default charset and sets the bit on the last one.
 */
package com.wellebex.message.fields;

import com.wellebex.message.Utils;
import com.wellebex.message.template.HsFieldExtAttr;
import com.wellebex.message.template.HsFieldFixedAttr;
import com.wellebex.message.template.HsFieldFixedAttr.FieldType;
import com.wellebex.message.template.HsFieldPresence;

import java.nio.charset.Charset;

/**
 * 字符串字段
 *
 */

public class HsStringItem extends HsFieldItem {
	private String mStringValue;
	public HsStringItem(){
		fieldType = FieldType.STRING;
	}
	
	@Override
	public String getString(){
		return mIsExist ? mStringValue : null;
	}
	
	@Override
	public void setString(String str){
		if (Utils.isEmpty(str)){
			setExist(false);
			mStringValue = null;
		}
		else{
			super.setString(str);
			mStringValue = str;
		}
	}
	
	public HsStringItem(byte[] buffer,int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr) {
		//兼容后续无字符集的调用
		this(buffer, offset, fixeAttr, extAttr, Charset.forName("GBK"));
	}
	
	/**
	 * 支持指定字符集，默认GBK字符集
	 * @param buffer
	 * @param offset
	 * @param fixeAttr
	 * @param extAttr
	 * @param charset
	 */
	public HsStringItem(byte[] buffer, int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr, Charset charset) {
        super(buffer, offset, fixeAttr, extAttr);

		int len = 0;
		// Without a stop byte the scan runs to the end of the buffer, and when offset equals the
		// buffer length, len is 0 and the string is empty; 0x41 0x42 0xC3 gives len 3 and "ABC".
		for (int i = offset; i < buffer.length; i++){
			len++;
			if ((buffer[i] & 0x80) == 0x80){
				break;
			}
		}
		byte[] datas = new byte[len];
		System.arraycopy(buffer, offset, datas, 0, len);
		if (len > 0){
			datas[len - 1] &= 0x7f;
		}
		
		mStringValue = new String(datas,charset);
		
		
		TotalBytes = len;
		mIsExist = true;
	}

	@Override
	public byte[] serialize(HsFieldPresence presence) {
		byte[] bytes = null;
		// Null or empty values produce null, not an empty array.
		if (mStringValue != null && mStringValue.length() > 0){
			bytes = mStringValue.getBytes();
			bytes[bytes.length - 1] |= (byte)0x80;
		}
		return bytes;
	}
	
	@Override
	public  HsFieldItem cloneField(){
		HsStringItem cloneItem = new HsStringItem();
		cloneItem.fieldType = fieldType;
		cloneItem.mIsExist = mIsExist;
		cloneItem.mStringValue = mStringValue;
		cloneItem.TotalBytes = TotalBytes;
		return cloneItem;
	}
}
