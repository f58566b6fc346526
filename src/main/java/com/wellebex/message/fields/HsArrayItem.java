/*
 * Decodes an array field: a count prefix read as an unsigned 32-bit item, followed by that many
 * elements laid end to end. The type of each element comes from the per-index type list of the
 * fixed attributes when that list covers the index, otherwise from the array's default type, and
 * decodeField builds the matching item at the current offset. Offset and TotalBytes both advance
 * by each element's own TotalBytes.
 */
package com.wellebex.message.fields;

import com.wellebex.message.template.HsFieldExtAttr;
import com.wellebex.message.template.HsFieldFixedAttr;
import com.wellebex.message.template.HsFieldFixedAttr.FieldType;
import com.wellebex.message.template.HsFieldPresence;

/**
 * 数组字段
 *
 */
public class HsArrayItem extends HsFieldItem {
	
	private HsFieldItem[] mFields;
	
	public HsArrayItem(){
		
	}
	/**
	 * 字段描述集合
	 * @param buffer
	 * @param offset
	 * @param fixeAttr
	 * @param extAttr
	 */
	public HsArrayItem(byte[] buffer,int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr) {
		super(buffer,offset,fixeAttr,extAttr);
		
		mIsExist = true;
		int aCurrentOffset = offset;
		
		HsUint32Item mLength = new HsUint32Item(buffer,aCurrentOffset,null,null);
		aCurrentOffset += mLength.TotalBytes;
		
		int mFieldCount = mLength.getInt32();
		
		// Starts from the prefix size, so a 1-byte prefix with elements of 3 and 2 bytes gives
		// TotalBytes 6.
		TotalBytes = mLength.TotalBytes;
		
		//数组长度超过内存大小，数据非法，不创建数组。
		try{

			mFields = new HsFieldItem[mFieldCount];
			
			// fixeAttr must be non-null here, since its array types are read without a check.
			FieldType defaultType = fixeAttr.getArrayDefaultType();
			FieldType[] types = fixeAttr.getArrayType();
			
			for (int i = 0; i < mFieldCount; i ++){
				if (types != null && types.length > i){
					mFields[i] = decodeField(buffer,aCurrentOffset,types[i]);
				} else {
					mFields[i] = decodeField(buffer, aCurrentOffset, defaultType);
				}
				
				aCurrentOffset += mFields[i].TotalBytes;
				TotalBytes += mFields[i].TotalBytes;
			}
		}catch (OutOfMemoryError e){
			System.out.println("Data is too big.Build HsArrayItem failed.");
		}
	}
	
	/**
	 * 根据FieldType Enum，构造相应的Field
	 * @param buffer
	 * @param offset
	 * @param type
	 * @return HsFieldItem
	 */
	private HsFieldItem decodeField(byte[] buffer,int offset,FieldType type) {
		// Types with no case below return the shared NoneItem rather than a new item; type must
		// not be null, since a switch on a null enum throws NullPointerException.
		HsFieldItem fieldItem = HsNoneItem.NoneItem;
		
		switch (type){
		case BYTEVECTOR:
			fieldItem =  new HsBytevectorItem(buffer,offset, null, null);
			break;
		case INT8:
		// The narrower signed widths all decode through the same 32-bit item.
		case INT16:
		case INT32:
			fieldItem =  new HsInt32Item(buffer,offset, null, null);
			break;
		case UINT8:
		case UINT16:
		case UINT32:
			fieldItem =  new HsUint32Item(buffer,offset, null, null);
			break;
		case INT64:
			fieldItem =  new HsInt64Item(buffer,offset, null, null);
			break;
		case UINT64:
			fieldItem =  new HsUint64Item(buffer,offset, null, null);
			break;
		case STRING:
			fieldItem =  new HsStringItem(buffer,offset, null, null);
			break;
		case RAWDATA:
			fieldItem = new HsBytevectorItem(buffer,offset, null, null);
			break;
		default:
			break;		
		}	
		return fieldItem;
	}
	
	@Override
	public byte[] serialize(HsFieldPresence presence) {return null;}
}
