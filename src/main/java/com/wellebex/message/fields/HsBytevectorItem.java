/*
 * Holds a length-prefixed byte vector. Decoding reads an unsigned 32-bit length item and then
 * copies that many bytes. serialize writes the length as a mandatory signed 32-bit item followed
 * by the raw bytes. Setters treat null or empty input as an absent field holding an empty array,
 * and getString reads the bytes back as UTF-8.
 */
package com.wellebex.message.fields;

import com.wellebex.message.Utils;
import com.wellebex.message.template.HsFieldExtAttr;
import com.wellebex.message.template.HsFieldFixedAttr;
import com.wellebex.message.template.HsFieldFixedAttr.FieldType;
import com.wellebex.message.template.HsFieldPresence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 字节数组字段
 * 存储格式：
 * [长度字段][字节数组内容]
 */
public class HsBytevectorItem extends HsFieldItem {
	
	protected byte[] mValue;
	
	public HsBytevectorItem(){
		fieldType = FieldType.BYTEVECTOR;
	}
	
	/**
	 * 数组数据
	 * @param buffer
	 * @param offset
	 * @param fixeAttr
	 * @param extAttr
	 */
	public HsBytevectorItem(byte[] buffer,int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr) {
		super(buffer, offset, fixeAttr, extAttr);

		HsInt32Item lengthItem = new HsUint32Item(buffer, offset, null, null);
		// Without a length item the field stays absent and TotalBytes keeps its default.
		if (!lengthItem.isExist()){
			return;
		}
		
		mIsExist = true;
		
		offset += lengthItem.TotalBytes;
		int tmplenth = lengthItem.getInt32();
		// If the declared length runs past the end of the buffer, mValue stays null and TotalBytes
		// is not set, although the field is already marked present.
		if(tmplenth <= (buffer.length - offset) ){
			mValue = new byte[tmplenth];
			System.arraycopy(buffer, offset, mValue, 0, tmplenth);
			TotalBytes = lengthItem.getInt32() + lengthItem.TotalBytes;
		}
		
	}
	
	@Override
	public byte[] getRawData(){
		return mValue;
	}
	
	@Override
	public void setRawData(byte[] raw){
		if (raw == null || raw.length == 0)
		{
			setExist(false);
			mValue = new byte[0];
		}
		else
		{
			setExist(true);
			// Stores the caller's array itself, so later changes to it show through here.
			mValue = raw;
		}
	}
	@Override
	public String getString(){
		return mIsExist ? new String(mValue,Charset.forName("UTF-8")) : null;
	}

	@Override
	public void setString(String str){
		if (Utils.isEmpty(str)){
			setExist(false);
			mValue = new byte[0];
		}
		else{
			super.setString(str);
			// getBytes() uses the platform default charset.
			mValue = str.getBytes();
		}
	}
	@Override
	public byte[] serialize(HsFieldPresence presence) {
		
		if (mValue != null){
			HsInt32Item lengthItem = new HsInt32Item();
			lengthItem.setInt32(mValue.length);
			byte[] lengthBytes = lengthItem.serialize(HsFieldPresence.mandatory);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				bos.write(lengthBytes);
				bos.write(mValue);
				return bos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return new byte[0];
	}
	
	@Override
	public  HsFieldItem cloneField(){
		HsBytevectorItem cloneItem = new HsBytevectorItem();
		cloneItem.fieldType = fieldType;
		cloneItem.mIsExist = mIsExist;
		
		if (mValue != null){
			// Copies the array so the clone does not share bytes with this item.
			cloneItem.mValue = mValue.clone();
		}
		
		cloneItem.TotalBytes = TotalBytes;

		return cloneItem;
	}
}
