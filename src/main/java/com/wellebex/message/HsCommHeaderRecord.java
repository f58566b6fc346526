/*
 * Header record of a message, whose fields are tagged with the constants below and carry the
 * business id, package type, function id and user key. Each getter reads the parsed field and
 * caches its value in a member, falling back to that cached value when the field is absent. Each
 * setter creates and registers an HsInt32Item when the id has no item yet, and otherwise
 * overwrites the existing item. A received header is always parsed from offset 0 of the buffer.
 */
package com.wellebex.message;

import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.fields.HsInt32Item;
import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.template.HsRecordTemplate;

public class HsCommHeaderRecord extends HsCommRecord{
	static final int bizid_tag                  = 1;
	static final int packettype_tag             = 3;
	static final int funcid_tag                 = 5;
	static final int user_key_tag               = 7;
	static final int session_id_tag            = 8;
	
	private int mBizId;
	private int mFuncId;
	private int mPackageType;
	public HsCommHeaderRecord()
	{
		super();
	}
	
	public HsCommHeaderRecord(byte[]buffer, HsRecordTemplate headerTpl)
	{
		super(buffer, 0, headerTpl);
	}
	
	public String getUserKey()
	{
		HsFieldItem userKey = getItemByFieldId(user_key_tag);
		if( userKey == null || HsNoneItem.NoneItem == userKey )
		{
			return null;
		}
		else
		{
			return userKey.getString();
		}
	}
	public void setUserKey(String keys)
	{
		// Null or empty keys are ignored and leave any stored key unchanged. The key is stored as
		// bytes in the platform default charset.
		if( keys == null  || keys.isEmpty() ) return;
		setFieldValue(user_key_tag, keys.getBytes());
	}
	
	public int getBizId() {
		HsFieldItem biz = getItemByFieldId(bizid_tag);
		if( biz == null || HsNoneItem.NoneItem == biz )
		{
			return mBizId;
		}
		else
		{
			mBizId = biz.getInt32();
			return mBizId;
		}
	}

	public void setBizId(int mBizId) {
		HsFieldItem biz = getItemByFieldId(bizid_tag);
		// Only the NoneItem sentinel is tested here, because getItemByFieldId returns it for ids
		// that have no item, which means a new item must be created.
		if( HsNoneItem.NoneItem == biz )
		{
			biz = new HsInt32Item();
			biz.setInt32(mBizId);
			addItem(bizid_tag,biz);
		}
		else
			biz.setInt32(mBizId);
	}

	public int getFuncId() {
		HsFieldItem biz = getItemByFieldId(funcid_tag);
		if( biz == null || HsNoneItem.NoneItem == biz )
		{
			return mFuncId;
		}
		else
		{
			mFuncId = biz.getInt32();
			return mFuncId;
		}
	}

	public void setFuncId(int funcId) {
		HsFieldItem biz = getItemByFieldId(funcid_tag);
		if( HsNoneItem.NoneItem == biz )
		{
			biz = new HsInt32Item();
			biz.setInt32(funcId);
			addItem(funcid_tag,biz);
		}
		else
			biz.setInt32(funcId);
	}

	public int getPackageType() {
		HsFieldItem biz = getItemByFieldId(packettype_tag);
		if( biz == null || HsNoneItem.NoneItem == biz )
		{
			return mPackageType;
		}
		else
		{
			mPackageType = biz.getInt32();
			return mPackageType;
		}
	}

	public void setPackageType(int packageType) {
		// Unlike setBizId and setFuncId, this setter also updates the cached member.
		this.mPackageType = packageType;
		HsFieldItem biz = getItemByFieldId(packettype_tag);
		if( HsNoneItem.NoneItem == biz )
		{
			biz = new HsInt32Item();
			biz.setInt32(packageType);
			addItem(packettype_tag,biz);
		}
		else
			biz.setInt32(packageType);
	}
}
