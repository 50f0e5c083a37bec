package com.soltanor.meltmail;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Locale;

//AsyncTask which creates a new MeltMail using the MeltMail API

public class CreateMeltMailTask extends AsyncTask<MeltMail, Void, MeltMail> {
	
	private static final String TAG = "CreateMeltMailTask";
	
	private MeltMailCreationDelegate delegate;
    
    public CreateMeltMailTask(MeltMailCreationDelegate meltMailCreationDelegate) {
    	this.delegate = meltMailCreationDelegate;
    }
    
    /**
     * Returns the result of the first call that does not throw. It returns null if every call
     * throws or if no MeltMail is given.
     */
    protected MeltMail doInBackground(MeltMail ... meltMails) {

    	for (MeltMail meltMail : meltMails) {
    		try {

                // get the UrlCaller to send new MM to MeltMail API
                MeltMailApiCaller meltMailApiCaller = MeltMailApiCaller.getInstance();
                // The caller is a shared singleton, so the locale and delegate set here stay in
                // effect for every later call until they are set again.
                meltMailApiCaller.setLocale(Locale.getDefault().getLanguage());
                meltMailApiCaller.setDelegate(delegate);

                // send MM to API (this makes the call to the API)
                return meltMailApiCaller.createMeltMail(meltMail);

    		} catch (InvalidMeltMailException e) {
    			delegate.creationFailedWithException(e);
    		} catch (Exception e) {
    			
    			// Other errors are only logged; the API caller has already told the delegate of an
    			// I/O failure.
    			Log.e(TAG, "There was an error during the creation of the MM via " +
    					"API", e);
    			
    		}
    	}
    
    	return null;

    }
    
}
