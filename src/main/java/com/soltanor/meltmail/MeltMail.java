/*
 * Models one alias in two roles: the creation request built by CreateMeltMail, and an entry Gson
 * decodes from the user record. A request needs originalEmail, meltingPoint, deviceModel and
 * deviceUID, as checked by isValid. A decoded entry gets originalEmail, meltMailEmail and
 * meltingPointTime from their serialized names. The enum is turned into the hour count sent to the
 * API by getNumericMeltingPoint.
 */
package com.soltanor.meltmail;

import com.google.gson.annotations.SerializedName;

public class MeltMail {
	
	public enum MeltingPoint {
		THREE_HOURS, SIX_HOURS, TWELVE_HOURS, TWENTYFOUR_HOURS
	}
	
	private String deviceUID;
	
	private String deviceModel;	
	
	private MeltingPoint meltingPoint;

    @SerializedName("melting_point_time")
	private Long meltingPointTime;
	
	@SerializedName("email")
    private String originalEmail;
	
	@SerializedName("meltmail_id")
    private String meltMailEmail;

	/**
	 * Used by CreateMeltMail, which then fills the fields through setters, and available to Gson
	 * for decoding.
	 */
	public MeltMail() {
		
	}

	public MeltMail(String deviceUID, String deviceModel,
			MeltingPoint meltingPoint, String originalEmail) {
		super();
		this.deviceUID = deviceUID;
		this.deviceModel = deviceModel;
		this.meltingPoint = meltingPoint;
		this.originalEmail = originalEmail;
	}

	
	/**
	 * Leaves both device fields null, so isValid returns false until they are set.
	 */
	public MeltMail(MeltingPoint meltingPoint, String originalEmail) {
		this.meltingPoint = meltingPoint;
		this.originalEmail = originalEmail;
	}

	public String getDeviceUID() {
		return deviceUID;
	}

	public void setDeviceUID(String deviceUID) {
		this.deviceUID = deviceUID;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public MeltingPoint getMeltingPoint() {
		return meltingPoint;
	}

	public void setMeltingPoint(MeltingPoint meltingPoint) {
		this.meltingPoint = meltingPoint;
	}

	public String getOriginalEmail() {
		return originalEmail;
	}

	public void setOriginalEmail(String originalEmail) {
		this.originalEmail = originalEmail;
	}

	public String getMeltMailEmail() {
		return meltMailEmail;
	}

	public void setMeltMailEmail(String meltMailEmail) {
		this.meltMailEmail = meltMailEmail;
	}
	
	public Long getMeltingPointTime() {
		return meltingPointTime;
	}

	public void setMeltingPointTime(Long meltingPointTime) {
		this.meltingPointTime = meltingPointTime;
	}

	/**
	 * For example, SIX_HOURS gives 6 and a null meltingPoint gives null. createMeltMail calls
	 * toString on the result only after isValid has ensured meltingPoint is set.
	 */
	public Integer getNumericMeltingPoint() {
		if (this.meltingPoint == MeltingPoint.THREE_HOURS) { return 3; }
		if (this.meltingPoint == MeltingPoint.SIX_HOURS) { return 6; }
		if (this.meltingPoint == MeltingPoint.TWELVE_HOURS) { return 12; }
		if (this.meltingPoint == MeltingPoint.TWENTYFOUR_HOURS) { return 24; }
		return null;
	}
	
	//a valid MeltMail needs at least an original email, the melting point and the device identification
	public Boolean isValid() {
		// Only null is checked, so an empty email string passes.
		if (originalEmail == null) { return false; }
		if (meltingPoint == null) { return false; }
		if (deviceModel == null) { return false; }
		if (deviceUID == null) { return false; }
		return true;
	}

	@Override
	public String toString() {
		return "MeltMail{" +
				"deviceUID='" + deviceUID + '\'' +
				", deviceModel='" + deviceModel + '\'' +
				", meltingPoint=" + meltingPoint +
				", meltingPointTime=" + meltingPointTime +
				", originalEmail='" + originalEmail + '\'' +
				", meltMailEmail='" + meltMailEmail + '\'' +
				'}';
	}
}
