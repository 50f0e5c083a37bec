/*
 * Sets the activity up as a host for three fragments shown as action-bar tabs: create, list and
 * about. Each tab gets a MeltMailTabListener built from this activity, a tag string and the
 * fragment class that tab shows. The tabs appear in the order they are added, and the action bar
 * selects the first tab added, so the create screen opens first.
 */
package com.soltanor.meltmail;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

//activity in which fragments occur
//here, ActionBar is set up
public class ActionBarActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// Tab navigation mode must be set for the tabs added below to be shown in the action bar.
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		 
		ActionBar.Tab tab1 = getActionBar().newTab()
		                        .setText(getString(R.string.create))
		                        .setTabListener(new MeltMailTabListener<CreateMeltMail>
                                (this, "create_meltmail", CreateMeltMail.class));

		ActionBar.Tab tab2 = getActionBar().newTab()
		                        .setText(getString(R.string.my_melt_mails))
		                        .setTabListener(new MeltMailTabListener<MeltMailsFragment>
                                (this, "meltmails", MeltMailsFragment.class));
		ActionBar.Tab tab3 = getActionBar().newTab()
		                        .setText(getString(R.string.about))
		                        .setTabListener(new MeltMailTabListener<AboutFragment>
                                (this, "about", AboutFragment.class));

		
		// The add order fixes the tab order, and adding tab1 first makes it the initially selected
		// tab.
		getActionBar().addTab(tab1);
		getActionBar().addTab(tab2);
		getActionBar().addTab(tab3);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  // Only calls the superclass, so a configuration change gets no extra handling here.
	  super.onConfigurationChanged(newConfig);
	}

}
