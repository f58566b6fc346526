/*
 * Defines the common base of every protocol field: a presence flag, the number of bytes the field
 * takes in the buffer, and the field type. The base constructor only copies the type from the
 * fixed attributes, and subclasses parse the buffer themselves. Default getters return 0 or null
 * and default setters only mark the field present, so subclasses override them and call super to
 * keep presence in step.
 */
package com.wellebex.message.fields;

import com.wellebex.message.template.HsFieldExtAttr;
import com.wellebex.message.template.HsFieldFixedAttr;
import com.wellebex.message.template.HsFieldFixedAttr.FieldType;
import com.wellebex.message.template.HsFieldPresence;

/**
 * 框架中核心程序，协议字段实现
 *
 */
public abstract class HsFieldItem {
	// 判断字段是否存在
	protected boolean mIsExist;
	// 判断字段所占字节数
	public int TotalBytes;
	
	public FieldType fieldType;
	
	public HsFieldItem(){}
	public HsFieldItem(byte[] buffer, int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr){
		if (fixeAttr != null){
			fieldType = fixeAttr.getFieldType();
		}
	}
	
	public boolean isExist(){
		return this.mIsExist;
	}
	
	public void setExist(boolean is){
		this.mIsExist = is;
	}
	
	public int getInt32(){
		return 0;
	}
	
	public void setInt32(int value){
		mIsExist = true;
	}
	
	public long getUint32(){
		return 0;
	}
	
	public void setUint32(long value){
		mIsExist = true;
	}
	
	public long getInt64(){
		return 0;
	}
	
	public void setInt64(long vlaue){
		mIsExist = true;
	}
	
	public  byte[] getRawData(){return null;};
	
	public  void setRawData(byte[] raw){
          mIsExist = true;
	}
	
	public  String getString(){
		return null;
	};

	public  void setString(String str){
		mIsExist = true;
	}
	
	/**
	 * 子类实现字段序列化到字节流中
	 * @param presence
	 * @return byte[]
	 */
	public abstract byte[] serialize(HsFieldPresence presence);
	
	/**
	 * Subclasses that do not override this get the shared NoneItem, not a copy.
	 */
	public  HsFieldItem cloneField(){
		return HsNoneItem.NoneItem;
	}
}
