/*
 * A message is a header record plus a body record, built either empty from a factory or by parsing
 * a received buffer. Parsing reads the header first. It then uses the header's business id,
 * function id and package type to get the body template from the factory, and parses the body
 * starting at the byte just after the header. serialize looks the body template up again from the
 * current header values and concatenates the header bytes with the body bytes.
 */
package com.wellebex.message;

import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.template.HsRecordTemplate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HsCommMessage {
	
	public static final int ERROR_NO_TAG                 = 20016;
	public static final int ERROR_INFO_TAG                 = 20017;
	
	public long SequenceNo;
	HsCommHeaderRecord mHeader;
	HsCommRecord mBody;
	HSMessageFoctory mFoctory;
	byte[]mBuffer;
	public byte[] getMessageBuffer()
	{
		return mBuffer;
	}
	public HsCommMessage(byte[]dis, HSMessageFoctory foctory)
	{
		// The delegated constructor has already installed the header template that startParse
		// needs. The raw buffer is kept so getMessageBuffer returns the bytes as received.
		this(foctory);mBuffer = dis;
		mHeader.startParse(dis);
		int bizId = mHeader.getBizId();
		int funcId = mHeader.getFuncId();
		int type = mHeader.getPackageType();
		
		HsRecordTemplate bodyTpl = foctory.getTemplate(bizId, funcId, type);
		// The body is parsed only when bytes remain after the header and a template exists.
		// Otherwise mBody stays the empty record the delegated constructor created.
		if( dis.length > mHeader.totalBytes  )
		{
			if( bodyTpl != null )
				mBody = new HsCommRecord(dis,mHeader.totalBytes, bodyTpl);
		}
	}
	
	public HsCommMessage(HSMessageFoctory foctory)
	{
		mFoctory = foctory;
		HsRecordTemplate headerTemplate = foctory.getHeaderTemplate();
		mHeader = new HsCommHeaderRecord();
		mHeader.setTemplate(headerTemplate);
		// Creating the body here means mBody is non-null for serialize and for the error getters.
		getBodyRecord();
	}
	
	public byte[] serialize() 
	{		
		HsRecordTemplate bodyTemplate = mFoctory.getTemplate(getBizId(), getFuncId(), getPackageType());
		// The template is set again on every call, so changing the business, function or package
		// type after construction changes how the body is encoded.
		mBody.setTemplate(bodyTemplate);
		byte[]head = mHeader.serialize();
		byte[]body = mBody.serialize();
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();		
		try {
			bos.write(head);
			bos.write(body);
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Reached only if writing to the stream throws.
		return null;
	}
	
	public int getBizId() {
		return mHeader.getBizId();
	}
	public void setBizId(int mBizId) {
		mHeader.setBizId(mBizId);
	}
	public int getFuncId() {
		return mHeader.getFuncId();
	}
	public void setFuncId(int mFuncId) {
		mHeader.setFuncId(mFuncId);
	}
	public int getPackageType() {
		return mHeader.getPackageType();
	}
	public void setPackageType(int mPackageType) {
		mHeader.setPackageType(mPackageType);
	}
	
	public HsCommRecord getBodyRecord() {
		if( mBody == null )
			mBody = new HsCommRecord();
		return mBody;
	}
	public HsCommHeaderRecord getHeaderRecord() {
		if( mHeader == null )
			mHeader = new HsCommHeaderRecord();
		return mHeader;
	}
	
	
	public long getErrorNo() {
		if( mBody != null )
		{
			HsFieldItem fieldItem = mBody.getItemByFieldId(ERROR_NO_TAG);
			if( HsNoneItem.NoneItem != fieldItem )
				return fieldItem.getUint32();
		}		
		// Integer.MIN_VALUE, widened to long, means the body has no error code field.
		return Integer.MIN_VALUE;
	}
	
	public String getErrorInfo() {
		if( mBody != null )
		{
			HsFieldItem fieldItem = mBody.getItemByFieldId(ERROR_INFO_TAG);
			if( HsNoneItem.NoneItem != fieldItem )
				return fieldItem.getString();
		}
		return null;
	}	
}
