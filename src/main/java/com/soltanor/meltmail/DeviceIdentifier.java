/*
 * Holds a device's UID and model as two strings that are set once in the constructor and only read
 * afterwards.
 */
package com.soltanor.meltmail;

//identifies the device whose MeltMails the API lists
public class DeviceIdentifier {

	private final String deviceUID;

	private final String deviceModel;

	public DeviceIdentifier(String deviceUID, String deviceModel) {
		this.deviceUID = deviceUID;
		this.deviceModel = deviceModel;
	}

	public String getDeviceUID() {
		return deviceUID;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

}
