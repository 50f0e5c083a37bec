/*
 * Checks MeltMail in plain JUnit: it is valid only when UID, model, melting point and original
 * email are all set, and each melting point gives its number of hours.
 */
package com.soltanor.meltmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltanor.meltmail.MeltMail.MeltingPoint;

import org.junit.Test;

public class MeltMailTest {

	@Test
	public void validityNeedsEveryFieldAndMeltingPointsGiveTheirHours() {
		MeltMail meltMail = new MeltMail(MeltingPoint.SIX_HOURS, "me@example.org");
		assertFalse(meltMail.isValid());
		meltMail.setDeviceModel("model");
		assertFalse(meltMail.isValid());
		meltMail.setDeviceUID("uid");
		assertTrue(meltMail.isValid());
		// A missing original email makes the MeltMail invalid even when all the other fields are
		// present.
		assertFalse(new MeltMail("uid", "model", MeltingPoint.SIX_HOURS, null).isValid());

		meltMail.setMeltingPoint(null);
		assertFalse(meltMail.isValid());
		assertNull(meltMail.getNumericMeltingPoint());
		// The array is indexed by ordinal, so the enum must list three, six, twelve and
		// twenty-four hours in that order; reordering it fails this test.
		int[] hours = {3, 6, 12, 24};
		for (MeltingPoint meltingPoint : MeltingPoint.values()) {
			meltMail.setMeltingPoint(meltingPoint);
			assertEquals(hours[meltingPoint.ordinal()], meltMail.getNumericMeltingPoint().intValue());
		}
	}

}
