/*
 * Checks that the No button of the rating dialog dismisses it and starts no activity.
 */
package com.solbenex.android.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solbenex.android.R;

/**
 * No only closes the rating prompt (Yes: BackgroundUpdateServiceTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
	/**
	 * Built on a fresh Activity per test, so no earlier dialog or started activity is left.
	 */
	private final RatingDialog dialog = new RatingDialog(Robolectric.setupActivity(Activity.class));

	@Test
	public void noCloses() {
		dialog.show();
		dialog.findViewById(R.id.rating_no_button).performClick();

		// Null means No queued no activity, in contrast to Yes.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(dialog.isShowing());
	}
}
