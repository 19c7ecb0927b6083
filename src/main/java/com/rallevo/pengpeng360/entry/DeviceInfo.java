/*
 * Holds seven device facts, all kept as strings, so sizes and density travel as text rather than
 * numbers. Each field is filled through its own setter and has no getter.
 */
package com.rallevo.pengpeng360.entry;

/**
 * The device sent with a login as JSON.
 */
public class DeviceInfo {
	public String model;
	public String systemVersion;
	public String deviceWidth;
	public String deviceHeight;
	public String deviceDensity;
	public String deviceId;
	public String version;

	public void setModel(String model) {
		this.model = model;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setDeviceWidth(String deviceWidth) {
		this.deviceWidth = deviceWidth;
	}

	public void setDeviceHeight(String deviceHeight) {
		this.deviceHeight = deviceHeight;
	}

	public void setDeviceDensity(String deviceDensity) {
		this.deviceDensity = deviceDensity;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
