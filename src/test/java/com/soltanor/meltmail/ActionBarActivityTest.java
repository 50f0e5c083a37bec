/*
 * Checks that launching the app gives an ActionBarActivity with the tabs Create, My MeltMails and
 * About, that the first tab is selected, and that the Create tab's form is on screen.
 */
package com.soltanor.meltmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBarActivityTest {

	@Test
	public void launchedActivityShowsTheThreeTabsAndTheCreateTab() throws Exception {
		Activity activity = StartApp.launch();

		assertTrue(activity instanceof ActionBarActivity);
		ActionBar actionBar = activity.getActionBar();
		assertEquals(3, actionBar.getTabCount());
		assertEquals("Create", actionBar.getTabAt(0).getText());
		assertEquals("My MeltMails", actionBar.getTabAt(1).getText());
		assertEquals("About", actionBar.getTabAt(2).getText());
		assertEquals(0, actionBar.getSelectedNavigationIndex());

		// The form is expected to be findable straight after launch, with no looper idling,
		// because the Create tab is already selected.
		assertTrue(activity.findViewById(R.id.originalEmailText) instanceof EditText);
		RadioGroup meltingPoints = (RadioGroup) activity.findViewById(R.id.meltingPointRadioGroup);
		// Four melting points are expected, but only the first and last labels, 3 and 24 hours,
		// are checked.
		assertEquals(4, meltingPoints.getChildCount());
		assertEquals("3 hours", ((RadioButton) meltingPoints.getChildAt(0)).getText().toString());
		assertEquals("24 hours", ((RadioButton) meltingPoints.getChildAt(3)).getText().toString());
		assertEquals("Create MeltMail",
				((Button) activity.findViewById(R.id.createMeltMailButton)).getText().toString());
	}

}
