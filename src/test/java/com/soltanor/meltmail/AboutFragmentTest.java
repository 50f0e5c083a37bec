/*
 * Checks under Robolectric that the About tab shows its text with one sized inline image and one
 * link, and that the text view lets that link be tapped.
 */
package com.soltanor.meltmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

	@Test
	public void aboutTabShowsTheTextWithItsImageAndLink() throws Exception {
		Activity activity = StartApp.launch();
		ActionBar actionBar = activity.getActionBar();
		// Index 2 is the About tab. Idling the main looper runs the fragment transaction that the
		// selection queues, so the view exists before it is looked up.
		actionBar.selectTab(actionBar.getTabAt(2));
		shadowOf(Looper.getMainLooper()).idle();

		TextView about = (TextView) activity.findViewById(R.id.aboutMeltMailTextView);
		Spanned text = (Spanned) about.getText();
		assertTrue(text.toString().contains("MeltMail makes throw-away e-mail addresses."));
		ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, images.length);
		// Non-empty bounds show that the drawable was given a size; with empty bounds the image
		// would take no space in the text.
		assertFalse(images[0].getDrawable().getBounds().isEmpty());
		URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertEquals("https://meltmail.example", links[0].getURL());
		// Without LinkMovementMethod the URLSpan would be drawn but would not respond to taps.
		assertTrue(about.getMovementMethod() instanceof LinkMovementMethod);
	}

}
