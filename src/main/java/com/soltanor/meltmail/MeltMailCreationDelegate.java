package com.soltanor.meltmail;

//This interface enables the CreateMeltMailTask to callback UI elements
//when the MeltMail creation succeeded, failed or another exception occured

public interface MeltMailCreationDelegate {
	
	/**
	 * Called on the thread making the API call, not the UI thread.
	 */
	void creationSuccessful(MeltMail meltMail);
	
	void creationFailed(MeltMailCreationFailure failure);
	
	void creationFailedWithException(Throwable throwable);

}
