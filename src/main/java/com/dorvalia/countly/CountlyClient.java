/*
 * Client start-up event carrying channel, brand, device type, OS, resolution and version; its type
 * is fixed to CLIENT at construction and it is serialized through the inherited getEvent.
 */
package com.dorvalia.countly;

/**
 * 应用启动信息(设备、分辨率、版本等)
 *
 */
public class CountlyClient extends CountlyBase {

	private String channel;

	private String brand;

	private String deviceType;

	private String operSystem;

	private String resolution;

	private String version;

	/**
	 * Protected, so only same-package code or subclasses can create one.
	 */
	protected CountlyClient()
	{
		setType(NetworksCountly.CLIENT);
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setOperSystem(String operSystem) {
		this.operSystem = operSystem;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
