package com.soltanor.meltmail;

//class that encapsulates the response from the MeltMail API
public class ApiResponse {
	
	/**
	 * MeltMailApiCaller compares apistatus to this case-insensitively. Any other value counts as a
	 * failed call.
	 */
	public static String STATUS_PASSED = "PASSED";
	
	public static String STATUS_FAILED = "FAILED";
	
	private String meltmail;	//MeltMail eMail address created by MeltMail
	
	private String apistatus;	//if the API call was successful (see static Strings for this)
	
	/**
	 * On failure this text goes into MeltMailCreationFailure.
	 */
	private String message;		//message in case of error
	
	public String getMeltmail() {
		return meltmail;
	}
	public void setMeltmail(String meltmail) {
		this.meltmail = meltmail;
	}
	public String getApistatus() {
		return apistatus;
	}
	public void setApistatus(String apistatus) {
		this.apistatus = apistatus;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	
}
