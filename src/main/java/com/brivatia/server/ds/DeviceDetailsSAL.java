package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

public class DeviceDetailsSAL {
	
	
	
	/**
	 * @return the deviceInfo
	 */
	public String getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * @return the osVer
	 */
	public String getOsVer() {
		return osVer;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the uniqueDeviceID
	 */
	public String getUniqueDeviceID() {
		return uniqueDeviceID;
	}

	/**
	 * @return the uniqueDeviceIDEncrypted
	 */
	public byte[] getUniqueDeviceIDEncrypted() {
		return uniqueDeviceIDEncrypted;
	}

	/**
	 * @return the simulatorMode
	 */
	public boolean isSimulatorMode() {
		return simulatorMode;
	}

	/**
	 * @param deviceInfo the deviceInfo to set
	 */
	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * @param osVer the osVer to set
	 */
	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param uniqueDeviceID the uniqueDeviceID to set
	 */
	public void setUniqueDeviceID(String uniqueDeviceID) {
		this.uniqueDeviceID = uniqueDeviceID;
	}

	/**
	 * @param uniqueDeviceIDEncrypted the uniqueDeviceIDEncrypted to set
	 */
	public void setUniqueDeviceIDEncrypted(byte[] uniqueDeviceIDEncrypted) {
		this.uniqueDeviceIDEncrypted = uniqueDeviceIDEncrypted;
	}

	/**
	 * These are the values used for the "Type" key. Any other int is stored as it is, with no
	 * check.
	 */
	public static final int IOS_DEVICE_TYPE = 1;
	
	public static final int ANDROID_DEVICE_TYPE = 2;
	
	@SerializedName("OSVer")
	private String osVer; 
	
	@SerializedName("DeviceInfo")
	private String deviceInfo;
	
	/**
	 * Gson runs the no-argument constructor, so this initializer applies. JSON without "Type"
	 * yields 2 (ANDROID_DEVICE_TYPE), not 0.
	 */
	@SerializedName("Type")
	private int type = ANDROID_DEVICE_TYPE;
	
	@SerializedName("UniqueDeviceID")
	private String uniqueDeviceID;
	
	/**
	 * Gson writes a byte[] as a JSON array of numbers, not as a base64 string.
	 */
	@SerializedName("UniqueDeviceIDEncrypted")
	private byte[] uniqueDeviceIDEncrypted;
	
	/**
	 * There is no setter, so this is set only from JSON or left at this default.
	 */
	@SerializedName("SimulatorMode")
	private boolean simulatorMode = false;

}
