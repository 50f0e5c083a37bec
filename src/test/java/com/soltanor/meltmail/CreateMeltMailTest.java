/*
 * Drives the Create tab against the local MeltMailApiStandIn server. A good address is stored
 * there and confirmed by a toast, an empty address brings the server's refusal message in an
 * Information dialog, and an unreachable server or a truncated answer brings an Error dialog. Each
 * test fills the form, picks six hours and presses the button, then waits with StartApp.await,
 * because the result is posted back from another thread.
 */
package com.soltanor.meltmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import apistandin.MeltMailApiStandIn;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateMeltMailTest {

	private MeltMailApiStandIn standIn;

	private Activity activity;

	@Before
	public void launch() throws Exception {
		// shared() returns one server for the whole JVM and starts it on first use, so every test
		// here talks to the same running instance.
		standIn = MeltMailApiStandIn.shared();
		activity = StartApp.launch();
	}

	private void createForSixHours(String address) {
		((EditText) activity.findViewById(R.id.originalEmailText)).setText(address);
		activity.findViewById(R.id.hours6RadioButton).performClick();
		activity.findViewById(R.id.createMeltMailButton).performClick();
	}

	private AlertDialog awaitDialog() throws InterruptedException {
		StartApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void createsTheMeltMailAndPrefillsTheAddressNextTime() throws Exception {
		createForSixHours("me@example.org");
		// Waiting for the toast makes the server-side checks below run only after the creation
		// answer has been handled.
		StartApp.await(() -> ShadowToast.getTextOfLatestToast() != null);

		List<Map<String, Object>> kept = standIn.meltMails(Installation.id(activity));
		assertEquals(1, kept.size());
		assertEquals("me@example.org", kept.get(0).get("email"));
		assertEquals("MeltMail created: " + kept.get(0).get("meltmail_id"), ShadowToast.getTextOfLatestToast());
		// Worked example: a MeltMail created at t seconds is stored with t + 6 × 3600 = t + 21600,
		// and the 60-second tolerance covers the time between the creation and this line.
		long sixHoursAhead = System.currentTimeMillis() / 1000 + 6 * 3600;
		assertTrue(Math.abs((Long) kept.get(0).get("melting_point_time") - sixHoursAhead) < 60);

		View typedInto = activity.findViewById(R.id.originalEmailText);
		ActionBar actionBar = activity.getActionBar();
		actionBar.selectTab(actionBar.getTabAt(2));
		shadowOf(Looper.getMainLooper()).idle();
		actionBar.selectTab(actionBar.getTabAt(0));
		shadowOf(Looper.getMainLooper()).idle();
		EditText madeAgain = (EditText) activity.findViewById(R.id.originalEmailText);
		// Leaving the tab and coming back detaches and reattaches the fragment, which builds a new
		// view. assertNotSame proves that the address shown in it comes from kept state, not from
		// the old EditText.
		assertNotSame(typedInto, madeAgain);
		assertEquals("me@example.org", madeAgain.getText().toString());
	}

	@Test
	public void refusedAddressShowsTheApiMessage() throws Exception {
		createForSixHours("");

		ShadowAlertDialog dialog = shadowOf(awaitDialog());
		assertEquals("Information", dialog.getTitle().toString());
		assertEquals("Please enter a valid e-mail address.", dialog.getMessage().toString());
		// Nothing may be stored for a refused address.
		assertTrue(standIn.meltMails(Installation.id(activity)).isEmpty());
	}

	@Test
	public void unreachableApiShowsTheErrorDialog() throws Exception {
		// With the server stopped, the connection is refused. The finally block starts the server
		// again on its same port, so later tests can still reach it at the URL already set.
		standIn.stop();
		try {
			createForSixHours("me@example.org");

			ShadowAlertDialog dialog = shadowOf(awaitDialog());
			assertEquals("Error", dialog.getTitle().toString());
			assertEquals(activity.getString(R.string.error_during_mm_creation), dialog.getMessage().toString());
		} finally {
			standIn.start();
		}
	}

	@Test
	public void answerCutShortShowsTheErrorDialog() throws Exception {
		// The server is stopped to free its port for the socket that answerCutShort binds. That
		// answer announces a longer body than it sends, so the JSON ends in the middle of a
		// string.
		standIn.stop();
		try (ServerSocket cutShort = StartApp.answerCutShort("{\"apistatus\":\"PASSED\",\"meltmail\":\"abc")) {
			createForSixHours("me@example.org");

			ShadowAlertDialog dialog = shadowOf(awaitDialog());
			assertEquals("Error", dialog.getTitle().toString());
		} finally {
			standIn.start();
		}
	}

}
