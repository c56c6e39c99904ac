/*
 * Sets up SettingsActivity, flips both notification boxes, and reads a fresh Settings after each
 * pair of changes, showing that every check change is stored at once, with no save step and
 * without leaving the screen.
 */
package com.solbenex.android.ui.phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solbenex.android.R;
import com.solbenex.android.store.Settings;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	@Test
	public void togglingEachBoxStoresItAtOnce() {
		final Activity activity = Robolectric.setupActivity(SettingsActivity.class);
		final CheckBox topNews = (CheckBox) activity.findViewById(R.id.top_news_notifications);
		final CheckBox yourNews = (CheckBox) activity.findViewById(R.id.your_news_notifications);

		// Turning both boxes off first means the later true values must come from a real change,
		// whatever the defaults are.
		topNews.setChecked(false);
		yourNews.setChecked(false);
		assertFalse(new Settings(activity).isTopNewsNotificationsOn());
		assertFalse(new Settings(activity).isYourNewsNotificationsOn());

		topNews.setChecked(true);
		yourNews.setChecked(true);
		assertTrue(new Settings(activity).isTopNewsNotificationsOn());
		assertTrue(new Settings(activity).isYourNewsNotificationsOn());
	}
}
