/*
 * Drives BackgroundUpdateService.displayRatingDialog, with the stored last-viewed date moved back
 * two days between calls, to check that the day count rises once per new day, the dialog shows on
 * the third, and its Yes button opens the market page and closes it.
 */
package com.solbenex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solbenex.android.R;
import com.solbenex.android.dialog.RatingDialog;
import com.solbenex.android.store.UserProfileStore;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rating prompt comes on the third distinct day of use, once; Yes opens the market page.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUpdateServiceTest {

	/**
	 * One day in milliseconds.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	private final TimeZone zone = TimeZone.getDefault();

	/** The days are counted in the default zone from the wall clock: in this zone it is now noon. */
	@Before
	public void noMidnightWithinTheTest() {
		// The offset puts local time at exactly noon: at 18:00 UTC, now % DAY is 64,800,000 and
		// the offset −21,600,000 (−6 h), giving 12:00; no midnight can fall within the test, and
		// two days back is also noon.
		TimeZone.setDefault(new SimpleTimeZone((int) (DAY / 2 - System.currentTimeMillis() % DAY), "noon"));
	}

	@After
	public void restoreTheZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void ratingPromptOnTheThirdDayOfUseAndYesOpensTheMarket() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		UserProfileStore profile = new UserProfileStore(activity);

		BackgroundUpdateService.displayRatingDialog(activity);
		BackgroundUpdateService.displayRatingDialog(activity);
		// Two calls on the same day count as one day of use.
		assertEquals(1, profile.getLastViewedCount());

		// Two days back makes the next call a new day of use.
		profile.setDateLastViewed(System.currentTimeMillis() - 2 * DAY);
		BackgroundUpdateService.displayRatingDialog(activity);
		assertEquals(2, profile.getLastViewedCount());
		// No dialog on the second day.
		assertNull(ShadowDialog.getLatestDialog());

		profile.setDateLastViewed(System.currentTimeMillis() - 2 * DAY);
		BackgroundUpdateService.displayRatingDialog(activity);
		assertEquals(3, profile.getLastViewedCount());
		// The third distinct day shows the rating dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		ShadowDialog.getLatestDialog().findViewById(R.id.rating_yes_button).performClick();
		// Yes is expected to start an ACTION_VIEW on the app's market details page.
		Intent market = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.solbenex.android", market.getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
