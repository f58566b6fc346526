/*
 * Pairs a HsProtoHeader with a body; the header flag marks either a sync frame ('S') or a message
 * frame ('M') whose body can be parsed into an HsCommMessage. Each instance takes a sequence
 * number from a static counter when it is built. Attaching an HsCommMessage writes that number
 * into its userKey, so getSequenceNo can read it back from a parsed message. setHeader must come
 * before setMessage(byte[]) for the body to be parsed there; otherwise getCommMessage parses it on
 * its first call.
 */
package com.wellebex.message;

import com.wellebex.message.interfaces.INetworkResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HsSdkMessage {
	
	protected static long sCurrentMessageId;
	protected static long generateMessageId() {
		// At Long.MAX_VALUE the counter restarts, so the next number handed out is 1.
		if( sCurrentMessageId == Long.MAX_VALUE )
			sCurrentMessageId = 0;
		return ++sCurrentMessageId;
	}
	
	private HsProtoHeader mHeader;
	private byte[] mMessageData;
	private HsCommMessage mCommMessage;
	private HSMessageFoctory mFoctory;
	private long mSendedTime;
	private long mSequenceNo;
	
	public long getSendTime() {
		return mSendedTime;
	}
	
	public void setSendTime(long sendTime) {
		this.mSendedTime = sendTime;
	}
	
	public long getIntervalTime() {
		return System.currentTimeMillis() - mSendedTime;
	}
	
	public HsSdkMessage(HSMessageFoctory foctory) {
		this.mFoctory = foctory;
		mSequenceNo = generateMessageId();
	}
	
	public static byte SDK_SYN = 'S';
	public static byte SDK_MSG = 'M';

	public HsProtoHeader getHeader() {
		return mHeader;
	}

	public void setHeader(HsProtoHeader header) {
		mHeader = header;
	}

	public byte[] getMessage() {
		return mMessageData;
	}

	public void setMessage(byte[] message) {
		mMessageData = message;
		if( mHeader != null && mMessageData != null && mHeader.getProtoFlag() == SDK_MSG ) {
			mCommMessage = new HsCommMessage(mMessageData,mFoctory);
			mCommMessage.SequenceNo = mSequenceNo;
		}
	}
	
	public void setMessage(HsCommMessage comm) {
		this.mCommMessage = comm;
		/* 序列号以 "序列号#" 前缀保存在 userKey 中 */
		if( comm != null ) {
			String userKey = comm.getHeaderRecord().getUserKey();
			if( userKey == null )
				userKey = "";
			// For example, sequence 7 and userKey "abc" give "7#abc", and a null userKey gives
			// "7#".
			userKey = mSequenceNo + "#" + userKey; 
			comm.getHeaderRecord().setUserKey(userKey);
		}
			
		mMessageData = comm != null ? comm.serialize() : null;
	}
	
	public HsCommMessage getCommMessage() {
		if( mCommMessage == null && mHeader != null && mMessageData != null && mHeader.getProtoFlag() == SDK_MSG ) 
			mCommMessage = new HsCommMessage(mMessageData,mFoctory);
		return mCommMessage;
	}
	
	public boolean isSyn() {
		return mHeader != null && mHeader.getProtoFlag() == SDK_SYN;
	}
	
	public boolean isMessage() {
		return mHeader != null && mHeader.getProtoFlag() == SDK_MSG;
	}
	
	public byte[] serialize() {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		try {
			// The body length is refreshed from the current body on every call; mHeader and
			// mMessageData must both be set, or this throws NullPointerException.
			mHeader.setmBodyLength(mMessageData.length);
			buff.write(mHeader.serialize());
			buff.write(mMessageData);
		} catch (IOException e) {
			e.printStackTrace();
		}
        return buff.toByteArray();
	}
	
	public long getSequenceNo() {
		if( mCommMessage != null ) {
			String userKey = mCommMessage.getHeaderRecord().getUserKey();
			// Takes the digits before the first '#', so "7#abc" yields 7 and overwrites
			// mSequenceNo; a non-numeric prefix makes Long.parseLong throw NumberFormatException.
			if( userKey != null && userKey.contains("#") ) 
				mSequenceNo = Long.parseLong(userKey.split("#")[0]);
		}
		return mSequenceNo;
	}
	
    public int timeout;
    public int maxSendTimes; //最大发送次数
    public int sendedTimes; //已发送次数
    
    public INetworkResponse callback; //请求回调
    public Object extra; //附加信息
}
