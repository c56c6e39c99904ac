package com.solbenex.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solbenex.android.R;

/**
 * A23: the rating prompt opens the market page on Yes and only closes on No.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
	private final RatingDialog dialog = new RatingDialog(Robolectric.setupActivity(Activity.class));

	@Test
	public void yesOpensTheMarketPage() {
		dialog.show();
		dialog.findViewById(R.id.rating_yes_button).performClick();

		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.solbenex.android", market.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noCloses() {
		dialog.show();
		dialog.findViewById(R.id.rating_no_button).performClick();

		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(dialog.isShowing());
	}
}
