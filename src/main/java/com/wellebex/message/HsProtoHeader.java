/*
 * Holds a fixed 15-byte frame header: a 4-byte protocol id, a 1-byte flag, a 4-byte body length, a
 * 2-byte attribute and a 4-byte message id. parseHeader reads these fields from the start of a
 * buffer, and serialize writes them in the same order. The integer fields go through ByteUtils in
 * both directions. The protocol id holds the bytes of "2014" until a parse overwrites it.
 */
package com.wellebex.message;

import com.wellebex.message.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HsProtoHeader {
	
	/**
	 * Both constructors allocate this as four bytes, and parseHeader copies into this array in
	 * place instead of replacing it.
	 */
	private byte[] mProtoId;
	private byte mProtoFlag;
	private int mBodyLength;
	private short mMessageAttr;
	private int mMessageId;
	
	public HsProtoHeader() {
		mProtoId = "2014".getBytes();
	}
	
	public HsProtoHeader(byte[] proto) throws HsMessageException {
		mProtoId = "2014".getBytes();
		parseHeader(proto);
	}
	
	public void parseHeader(byte[] proto) throws HsMessageException {
		int start = 0;
		// 协议号(4) + 标志(1) + 包体长度(4) + 属性(2) + 消息号(4)
		if( proto == null || proto.length < 15 )
			throw new HsMessageException("data is null or not enough byte in data.");
		
		System.arraycopy(proto,start,mProtoId,0,4);
		start += 4;
		mProtoFlag = proto[start];	
		start += 1;
		
		// start moves past each field in turn, so the body length is read at offset 5, the
		// attribute at 9 and the message id at 11, ending at 15.
		mBodyLength = ByteUtils.bytesToInt(proto, start);
		start += 4;
		
		mMessageAttr = ByteUtils.bytesToShort(proto, start);
		start += 2;
		
		mMessageId = ByteUtils.bytesToInt(proto, start);
		start += 4;

	}
	
	public byte[] serialize() {
		ByteArrayOutputStream protoBuff = new ByteArrayOutputStream(15);
		try {
			protoBuff.write(mProtoId);
			protoBuff.write(mProtoFlag);
			protoBuff.write(ByteUtils.intToBytes(mBodyLength));
			protoBuff.write(ByteUtils.shortToBytes(mMessageAttr));
			protoBuff.write(ByteUtils.intToBytes(mMessageId));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		byte[] returned = protoBuff.toByteArray();
		try {
			protoBuff.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returned;
	}
	
	public byte getProtoFlag() {
		return mProtoFlag;
	}
	
	public void setProtoFlag(byte flag) {
		this.mProtoFlag = flag;
	}
	
	public int getmBodyLength() {
		return mBodyLength;
	}

	public void setmBodyLength(int mBodyLength) {
		this.mBodyLength = mBodyLength;
	}

	public short getmMessageAttr() {
		return mMessageAttr;
	}

	public void setMessageAttr(short messageAttr) {
		this.mMessageAttr = messageAttr;
	}

	public int getMessageId() {
		return mMessageId;
	}

	public void setMessageId(int messageId) {
		this.mMessageId = messageId;
	}

	public int getBodyLength() {
		return mBodyLength;
	}
	
	public short getMessageAttr() {
		return mMessageAttr;
	}
}
