package com.soltanor.meltmail;

import android.app.ListFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

/**
 * Fragment displaying the Melt Mails associated to a given device.
 */
public class MeltMailsFragment extends ListFragment {

	/**
	 * Debug tag for the MeltMailsFragment class.
	 */
	private final static String TAG = "MeltMailsFragment";
	
	/**
	 * The clipboard to which the Melt Mail addresses will be copied when a
	 * row is clicked.
	 */
	private static ClipboardManager clipboard = null;
	
	
	/**
	 * Method dealing with the selection of a Melt Mail in the list. This
	 * copies the address of this Melt Mail in the clipboard.
	 * 
	 * @param	l			The ListView.
	 * @param	v			The View being clicked.
	 * @param	position	The position of the View in the ListView.
	 * @param	id			The row id of the View in the ListView.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Log.v(TAG, "Row has been clicked");
		
		// The cast holds because the only adapter set here is the MeltMailsAdapter built from the
		// retrieved list.
		MeltMail selectedMeltMail =
				(MeltMail) getListAdapter().getItem(position);
		Log.v(TAG, "The following Melt Mail was clicked: " +
				selectedMeltMail.getMeltMailEmail());
		
		String fullMeltMail = selectedMeltMail.getMeltMailEmail() +
				"@meltmail.example";
        ClipData clip = ClipData.newPlainText("Melt Mail address", fullMeltMail);
        clipboard.setPrimaryClip(clip);
        
        String message = String.format(getString(R.string.mm_copied_to_clipboard),
        		fullMeltMail);
        Toast toast = Toast.makeText(MeltMailsFragment.this.getActivity(),
        		message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();        
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The clipboard field is static, so this assignment is shared by every instance of this
		// fragment. It must run before any row click, which uses it without a null check.
		this.clipboard = (ClipboardManager) getActivity().getSystemService(
				Context.CLIPBOARD_SERVICE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		String deviceUID = Installation.id(getActivity());
		String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
		DeviceIdentifier deviceIdentifier =
				new DeviceIdentifier(deviceUID, deviceModel);
		// A new retrieval starts each time the view is created. Its result is applied later, on
		// the UI thread, in onPostExecute.
		new RetrieveMeltMailsTask().execute(deviceIdentifier);
		return inflater.inflate(R.layout.fragment_meltmails, container, false);
	}

	@Override
	public void onStart() {
		Log.v(TAG, "Melt Mails fragment started");
		super.onStart();
	}
	
	
	/**
	 * Class managing the retrieval of all Melt Mails created for one device.
	 */
	private class RetrieveMeltMailsTask
		extends AsyncTask<DeviceIdentifier, Void, List<MeltMail>> {

		/**
		 * Debug tag for the RetrieveMeltMailsTask class.
		 */
		private static final String TAG = "RetrieveMeltMailsTask";
		
		/**
		 * Start the call to the MeltMail API to retrieve the list of Melt Mails 
		 * associated for the specified device. 
		 */
		@Override
		protected List<MeltMail> doInBackground(DeviceIdentifier... params) {
			Log.v(TAG, "Launch the Melt Mail retrieval for device");
			List<MeltMail> meltMails = null;
			
			// With no identifier passed, null is returned, and onPostExecute then leaves the list
			// untouched.
			if(params.length != 0) {
				DeviceIdentifier deviceIdentifier = params[0];
				MeltMailApiCaller meltMailApiCaller =
						MeltMailApiCaller.getInstance();
				// The language is set on the shared API caller instance before each request.
				meltMailApiCaller.setLocale(Locale.getDefault().getLanguage());
				meltMails = meltMailApiCaller.getMeltMails(deviceIdentifier);
			}
			
			return meltMails;
		}
		
		/**
		 * Fill the list of Melt Mails and display it into the dedicated fragment. 
		 */
		@Override
		protected void onPostExecute(List<MeltMail> result) {
			// A null result keeps whatever adapter is already set.
			if(result != null) {
				MeltMailsAdapter meltMailsAdapter =
					new MeltMailsAdapter(MeltMailsFragment.this.getActivity(),
							R.layout.meltmail_item_row,
							result.toArray(new MeltMail[result.size()]));
				setListAdapter(meltMailsAdapter);
			}
		}
	}

}
