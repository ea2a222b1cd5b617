/*
 * Plain holder with no logic; every field stays null until set. Network type, subtype, MCC and MNC
 * are held as strings, even though NetworkUtils returns them as numbers or as an array.
 */
package com.autonavi.tbt.proguard;

/**
 * Device and network facts written into the X-INFO header.
 */
public class PayloadInfo {
	public String deviceId;
	public String subscriberId;
	public String macAddress;
	public String packageName;
	public String model;
	public String manufacturer;
	public String device;
	public String appName;
	public String appVersion;
	public String sdkVersion;
	public String androidId;
	public String simSerialNumber;
	public String networkType;
	public String networkSubtype;
	public String operatorName;
	public String screenResolution;
	public String wifiSsid;
	public String wifiBssid;
	public String mcc;
	public String mnc;
}
