/*
 * Pairs the caller's userInfo with the response data. getMessageData returns the default when no
 * data is set, and its unchecked cast means a wrong type T fails later, with ClassCastException
 * where the value is used.
 */
package com.wellebex.quotationbase.datacenter;

/**
 * 数据中心发给调用者Handler的消息内容：请求时带的userInfo和应答数据
 */
public class QiiDataCenterMessage {
	private Object mUserInfo;
	private Object mMessageData;

	public Object getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(Object userInfo) {
		mUserInfo = userInfo;
	}

	public void setMessageData(Object messageData) {
		mMessageData = messageData;
	}

	/**
	 * @param defaultValue 没有数据时返回的值
	 */
	@SuppressWarnings("unchecked")
	public <T> T getMessageData(T defaultValue) {
		return mMessageData == null ? defaultValue : (T) mMessageData;
	}
}
