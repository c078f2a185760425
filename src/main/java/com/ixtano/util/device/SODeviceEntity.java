/*
 * Holds one snapshot of device and app details as strings, plus the app's version code. The fields
 * are package-private and have no setters, so code in this package (SODeviceUtils) fills them and
 * everything else reads through the getters.
 */
package com.ixtano.util.device;

/**
 * 设备信息，由SODeviceUtils.acquireDeviceInfo填充
 */
public class SODeviceEntity {
	/**
	 * Each string starts empty, so an item the collector cannot read stays an empty string rather
	 * than null.
	 */
	String manufacturer = "";
	String model = "";
	String serial = "";
	String macAddress = "";
	String imei1 = "";
	String imei2 = "";
	String network = "";
	String osVersionCode = "";
	String osVersionName = "";
	String screen = "";
	String androidID = "";
	String phone = "";
	/**
	 * An MD5 hex digest derived from several of the other fields, set last by the collector.
	 */
	String kid = "";
	/**
	 * Stays 0 when the package lookup fails.
	 */
	int versionCode;
	String versionName = "";
	String packageName = "";
	String location = "";

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	public String getSerial() {
		return serial;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getImei1() {
		return imei1;
	}

	public String getImei2() {
		return imei2;
	}

	public String getNetwork() {
		return network;
	}

	public String getOSVersionCode() {
		return osVersionCode;
	}

	public String getOSVersionName() {
		return osVersionName;
	}

	public String getScreen() {
		return screen;
	}

	public String getAndroidID() {
		return androidID;
	}

	public String getPhone() {
		return phone;
	}

	public String getKid() {
		return kid;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getLocation() {
		return location;
	}
}
