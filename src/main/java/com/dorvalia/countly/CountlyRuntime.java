/*
 * Runtime context record for the SDK: a CountlyBase whose type is fixed to RUNTIME, holding
 * network operator, source domain, location, page id, mode and SDK version as plain string
 * properties with getters and setters.
 */
package com.dorvalia.countly;

/**
 * 运行时信息
 *
 */
public class CountlyRuntime extends CountlyBase {

	/**
	 * 网络运营商信息
	 */
	private String netOpr;

	/**
	 * 来源域名
	 */
	private String sourceDomain;

	/**
	 * 地理位置信息
	 */
	private String location;

	/**
	 * 页面id
	 */
	private String pageId;

	/**
	 * 模式
	 */
	private String mode;

	/**
	 * SDK版本
	 */
	private String sdkVersion;

	/**
	 * Protected, so instances come from this package or subclasses; the type tag is set here
	 * before any field is filled.
	 */
	protected CountlyRuntime() 
	{
		setType("RUNTIME");
	}

	public String getNetOpr() {
		return netOpr;
	}

	public void setNetOpr(String netOpr) {
		this.netOpr = netOpr;
	}

	public String getSourceDomain() {
		return sourceDomain;
	}

	public void setSourceDomain(String sourceDomain) {
		this.sourceDomain = sourceDomain;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

}
