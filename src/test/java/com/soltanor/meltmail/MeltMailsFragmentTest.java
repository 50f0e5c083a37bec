/*
 * Tests the My MeltMails tab and the list call. Two MeltMails created directly through
 * MeltMailApiCaller for this installation show up as rows with their address, forward target and
 * melt time. Tapping a row copies its address and shows a toast, and a listing answer cut short
 * gives null.
 */
package com.soltanor.meltmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltanor.meltmail.MeltMail.MeltingPoint;

import apistandin.MeltMailApiStandIn;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeltMailsFragmentTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsThisInstallationsMeltMailsAndCopiesTheTappedOne() throws Exception {
		Activity activity = StartApp.launch();
		MeltMailApiCaller apiCaller = MeltMailApiCaller.getInstance();
		// A delegate that does nothing is set before the direct createMeltMail calls; the test
		// uses the MeltMails those calls return instead of any callback.
		apiCaller.setDelegate(new MeltMailCreationDelegate() {
			@Override
			public void creationSuccessful(MeltMail meltMail) {
			}
			@Override
			public void creationFailed(MeltMailCreationFailure failure) {
			}
			@Override
			public void creationFailedWithException(Throwable throwable) {
			}
		});
		// The list is fetched by this installation id, so both MeltMails must be created under it
		// to appear.
		String deviceUID = Installation.id(activity);
		MeltMail first = apiCaller.createMeltMail(new MeltMail(deviceUID, "model", MeltingPoint.THREE_HOURS, "one@example.org"));
		MeltMail second = apiCaller.createMeltMail(new MeltMail(deviceUID, "model", MeltingPoint.TWENTYFOUR_HOURS, "two@example.org"));

		ActionBar actionBar = activity.getActionBar();
		actionBar.selectTab(actionBar.getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The adapter is set once the list arrives, which can happen on another thread, so the
		// test polls for it. populateItems then builds the row views that getChildAt reads.
		StartApp.await(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();

		assertEquals(2, list.getCount());
		assertEquals(first.getMeltMailEmail() + "@meltmail.example", text(list.getChildAt(0), R.id.meltMailText));
		View row = list.getChildAt(1);
		String shown = second.getMeltMailEmail() + "@meltmail.example";
		assertEquals(shown, text(row, R.id.meltMailText));
		assertEquals("Forwards to two@example.org", text(row, R.id.originalEmailText));
		// melting_point_time is in seconds since the epoch, so it is multiplied by 1000 for Date.
		// The test expects the row to use this pattern in the default locale and time zone.
		long meltingPointTime = ((MeltMail) list.getItemAtPosition(1)).getMeltingPointTime();
		assertEquals("Melts at " + new SimpleDateFormat("d. MMM yyyy HH:mm").format(new Date(meltingPointTime * 1000)),
				text(row, R.id.meltingPointText));

		// The row, position and id are passed as a real tap would pass them, so the list's item
		// click listener runs.
		list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(shown + " copied to the clipboard", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listCutShortGivesNoList() throws Exception {
		MeltMailApiStandIn standIn = MeltMailApiStandIn.shared();
		standIn.stop();
		// The listing body ends inside the first alias, so the JSON can't be parsed, and
		// getMeltMails is expected to return null rather than throw.
		try (ServerSocket cutShort = StartApp.answerCutShort("{\"uid\":\"u\",\"virtual_aliases\":[{\"email\":\"one@example.org\"")) {
			assertNull(MeltMailApiCaller.getInstance().getMeltMails(new DeviceIdentifier("u", "model")));
		} finally {
			standIn.start();
		}
	}

}
