/*
 * Gson target for the user record that MeltMailApiCaller.getMeltMails parses from the API. Each
 * @SerializedName maps a snake_case JSON key to a field. After parsing, the caller copies
 * deviceModel and deviceUID onto every entry of virtualAliases and returns that list.
 */
package com.soltanor.meltmail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiUserResponse {
	
	@SerializedName("created_at")
	private String createdAt;

    @SerializedName("device")
	private String deviceModel;

    @SerializedName("meltmail_credit")
	private Integer meltMailCredit;

    @SerializedName("id")
	private Integer apiUserID;

    @SerializedName("uid")
	private String deviceUID;

    @SerializedName("updated_at")
	private String updatedAt;
	
	/**
	 * Each element is decoded as a MeltMail, using MeltMail's own serialized names such as email,
	 * meltmail_id and melting_point_time.
	 */
	@SerializedName("virtual_aliases")
	private List<MeltMail> virtualAliases;

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public Integer getMeltMailCredit() {
		return meltMailCredit;
	}

	public void setMeltMailCredit(Integer meltMailCredit) {
		this.meltMailCredit = meltMailCredit;
	}

	public Integer getApiUserID() {
		return apiUserID;
	}

	public void setApiUserID(Integer apiUserID) {
		this.apiUserID = apiUserID;
	}

	public String getDeviceUID() {
		return deviceUID;
	}

	public void setDeviceUID(String deviceUID) {
		this.deviceUID = deviceUID;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public List<MeltMail> getVirtualAliases() {
		return virtualAliases;
	}

	public void setVirtualAliases(List<MeltMail> virtualAliases) {
		this.virtualAliases = virtualAliases;
	}

	
	/**
	 * Prints the number of aliases instead of their contents.
	 */
	@Override
	public String toString() {
		return "ApiUserResponse{" +
				"createdAt='" + createdAt + '\'' +
				", deviceModel='" + deviceModel + '\'' +
				", meltMailCredit=" + meltMailCredit +
				", apiUserID=" + apiUserID +
				", deviceUID='" + deviceUID + '\'' +
				", updatedAt='" + updatedAt + '\'' +
				", virtualAliases=" + virtualAliases.size() +
				'}';
	}
}
