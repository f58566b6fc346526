/*
 * Holds a sequence of records built from a record template. Decoding reads a record count as an
 * unsigned 32-bit item and builds that many HsCommRecord objects one after another, handing each
 * the record decoded before it; TotalBytes adds each record's size to the prefix. For sending,
 * setRecordTemplate must come before newRecord, which attaches the current template to each new
 * record. serialize writes the count as a mandatory signed 32-bit item and then the bytes of each
 * record, reapplying the template first when one is set.
 */
package com.wellebex.message.fields;

import com.wellebex.message.HsCommRecord;
import com.wellebex.message.template.HsFieldExtAttr;
import com.wellebex.message.template.HsFieldFixedAttr;
import com.wellebex.message.template.HsFieldFixedAttr.FieldType;
import com.wellebex.message.template.HsFieldPresence;
import com.wellebex.message.template.HsRecordTemplate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 自定义序列字段
 *
 */
public class HsCommSequenceItem extends HsFieldItem {

	/**
	 * Never null once a constructor has run, since each constructor calls init.
	 */
	ArrayList<HsCommRecord> mRecords;
	private HsRecordTemplate mRecordTemplate;
	
	public void setRecordTemplate(HsRecordTemplate recordTemplate){
		mRecordTemplate = recordTemplate;
	}
	public HsCommSequenceItem(){
		init();
	}
	
	/**
	 * An out-of-range index returns null rather than throwing.
	 */
	public HsCommRecord getRecord(int idx){
		if (idx >= 0 && idx < mRecords.size()){
			return mRecords.get(idx);
		}
		
		return null;
	}
	
	void init(){
		fieldType = FieldType.HSSEQUENCE;

		mIsExist = false;
		
		mRecords = new ArrayList<HsCommRecord>();
	}
	
	/**
	 * 自定义序列字段
	 * @param buffer
	 * @param offset
	 * @param fixeAttr
	 * @param extAttr
	 * @param tpl
	 */
	public HsCommSequenceItem(byte[] buffer,int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr,HsRecordTemplate tpl) {
		super(buffer, offset, fixeAttr, extAttr);
		
		init();
		
		// Marked present even when the count below is missing or zero; in that case only the
		// prefix is counted.
		mIsExist = true;
		
		HsUint32Item mLength = new HsUint32Item(buffer, offset, null, null);
		TotalBytes = mLength.TotalBytes;
		
		offset = offset + mLength.TotalBytes;
		
		int mRecordCount = mLength.getInt32();
		
		if (!mLength.isExist() || mRecordCount <= 0){
			return ;
		}
		
		HsCommRecord lastRecord = null,tmpRecord = null;
		
		for(int i = 0; i < mRecordCount; i++){

			// The template comes from the tpl argument, not from mRecordTemplate, which decoding
			// leaves unset.
			tmpRecord = new HsCommRecord(buffer, offset, tpl, lastRecord);

			mRecords.add(tmpRecord);
			lastRecord = tmpRecord;
			
			offset = offset + lastRecord.totalBytes;

			TotalBytes = TotalBytes + lastRecord.totalBytes;
		}
	}
	@Override
	public byte[] serialize(HsFieldPresence presence) {
		if (mRecords != null){
			HsInt32Item lengthItem = new HsInt32Item();
			int size = mRecords.size();
			lengthItem.setInt32(size);
			byte[] lengthBytes = lengthItem.serialize(HsFieldPresence.mandatory);
			
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				bos.write(lengthBytes);
				for(int i = 0; i < size; i++)
				{
					if (mRecordTemplate != null){
						mRecords.get(i).setTemplate(mRecordTemplate);
					}
					bos.write(mRecords.get(i).serialize());
				}
				return bos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 记录条数
	 * @return int
	 */
	public int getRecordCount(){
		return mRecords.size();
	}
	
	/**
	 * 发送前，组织数据包
	 * @return
	 */
	public HsCommRecord newRecord(){
		HsCommRecord record = new HsCommRecord();
		
		record.setTemplate(mRecordTemplate);
		mRecords.add(record);
		
		setExist(true);
		
		return record;
	}

}
