/*
 * Provides the form for requesting a new alias. The email field is prefilled from
 * SharedPreferences. A button click builds a MeltMail from that field, the checked radio button
 * and the device identity, then hands it to CreateMeltMailTask. The fragment is its own
 * MeltMailCreationDelegate, and MeltMailApiCaller calls it from the task's background thread, so
 * every callback posts its UI work through runOnUiThread. The typed address is written back to
 * preferences only after a successful creation, so the next visit opens with it.
 */
package com.soltanor.meltmail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.soltanor.meltmail.MeltMail.MeltingPoint;

public class CreateMeltMail extends Fragment implements MeltMailCreationDelegate {

	/**
	 * The preference file and key are read in onCreateView and written in creationSuccessful, so
	 * both places must keep the same values.
	 */
	private static final String PREFS_NAME = "MeltMailPreferencesFile";
	
	private static final String ORIGINAL_EMAIL_PREF_ID = "originalEmail";

	/**
	 * These view fields are static and reassigned on each onCreateView. Callbacks read
	 * originalEmailText when they run, so they see the most recently created view.
	 */
	private static Button createMeltMailButton;
	
	private static RadioGroup meltingPointRadioGroup;
	
	private static EditText originalEmailText;
	
	private static final String TAG = "CreateMeltMailActivity";

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.activity_create_melt_mail, container, false);
		
		createMeltMailButton = (Button) view.findViewById(R.id.createMeltMailButton);
		originalEmailText = (EditText) view.findViewById(R.id.originalEmailText);
		meltingPointRadioGroup = (RadioGroup) view.findViewById(R.id.meltingPointRadioGroup);
        
        
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        
        // The empty default leaves the field blank until one creation has succeeded.
        String storedOriginalEmail = settings.getString(ORIGINAL_EMAIL_PREF_ID, "");
        
        originalEmailText.setText(storedOriginalEmail);
		
        createMeltMailButton.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				createMeltMail(v);
			}
        	
        });
        
        return view;
		
	}

	
	// this method is called when the MeltMail should be created using the MeltMail API
		public void createMeltMail(View view) {
			String mmEmail;
			MeltMail meltMail;
			
			// extract the email address the MeltMail should be created for
			mmEmail = originalEmailText.getText().toString();
			Log.v(TAG, "Create Melt Mail address: " + mmEmail);
			
			// create an empty MM object
			meltMail = new MeltMail();
			
			// set the original email the MM should relay to
			meltMail.setOriginalEmail(mmEmail);
			
			// retrieve if user has selected one of the predefined extension values
			int selectedRadioButtonId = meltingPointRadioGroup.getCheckedRadioButtonId();
			
			// set to melting point to the appropriate value (in hours)
			if (selectedRadioButtonId == R.id.hours3RadioButton) {
				// If no button is checked, the group returns -1 and no branch matches, so
				// meltingPoint stays null. isValid then fails, and the resulting
				// InvalidMeltMailException reaches creationFailedWithException through the task.
				meltMail.setMeltingPoint(MeltingPoint.THREE_HOURS);
			} else if (selectedRadioButtonId == R.id.hours6RadioButton) {
				meltMail.setMeltingPoint(MeltingPoint.SIX_HOURS);
			} else if (selectedRadioButtonId == R.id.hours12RadioButton) {
				meltMail.setMeltingPoint(MeltingPoint.TWELVE_HOURS);
			} else if (selectedRadioButtonId == R.id.hours24RadioButton) {
				meltMail.setMeltingPoint(MeltingPoint.TWENTYFOUR_HOURS);
			}
			
			// generate the unique device ID
		    String deviceUID = Installation.id(getActivity());
		    
		    // generate some proper Strings describing the current device
		    String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;

		    // set these for the current MM object
			meltMail.setDeviceModel(deviceModel);
			// Both device fields must be non-null, or isValid rejects the request before any HTTP
			// call.
			meltMail.setDeviceUID(deviceUID);
			
			Log.v(TAG, meltMail.toString());
			
			// call the appropriate AsyncTask (this creates the MM by using the API)
			new CreateMeltMailTask(this).execute(meltMail);
		}


	@Override
	public void creationFailed(final MeltMailCreationFailure failure) {
		// The API caller invokes this from doInBackground, so the dialog must be built on the UI
		// thread.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(getActivity())
		        .setTitle(getString(R.string.information))
		        .setMessage(failure.getReason())
		        .setNeutralButton("OK", null)
				.show();
			}
		});
	}


	@Override
	public void creationFailedWithException(Throwable throwable) {
		
		// The log is written on the calling thread, before the dialog is posted.
		Log.e(TAG, "Error during API MM creation", throwable);
		
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(getActivity())
		        .setTitle(getString(R.string.error))
		        .setMessage(getString(R.string.error_during_mm_creation))
		        .setNeutralButton("OK", null)
				.show();
			}
		});
	}


	@Override
	public void creationSuccessful(final MeltMail meltMail) {
		
		getActivity().runOnUiThread(new Runnable() {
			public void run() {

				SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		        Editor editor = settings.edit();
				// Stores the field's current text, not meltMail.getOriginalEmail(), so any edit
				// made during the request is what gets saved.
				editor.putString(ORIGINAL_EMAIL_PREF_ID, originalEmailText.getText().toString());
		        // commit writes synchronously, and its boolean result is not checked.
		        editor.commit();
		        
		        // The alias was set on meltMail from the API response's meltmail value just before
		        // this callback.
		        CharSequence text = getString(R.string.mm_successfully_created) + " " + meltMail.getMeltMailEmail();
		        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
		        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
		        toast.show();
			}
		});
	}
	
}
