/*
 * Launches the app as the launcher would, through AppStart, and checks the startup path and its
 * side effects. Those side effects are scheduled alarms, the stored version name, and the sections
 * and featured streams fetched in the background. It then goes back to the dashboard: each button
 * is clicked and checked against the screen it starts, by position in two parallel arrays, and the
 * options menu's Settings entry is checked the same way. AppStart.started returns the intent of
 * the next started activity, so each click must be checked before the next one.
 */
package com.solbenex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Menu;

import com.solbenex.android.AppStart;
import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.model.Streams;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.store.UserProfileStore;
import com.solbenex.android.ui.phone.CategoryActivity;
import com.solbenex.android.ui.phone.FavoritesActivity;
import com.solbenex.android.ui.phone.FeaturedActivity;
import com.solbenex.android.ui.phone.SearchActivity;
import com.solbenex.android.ui.phone.SettingsActivity;
import com.solbenex.android.ui.phone.ShareAppActivity;
import com.solbenex.android.ui.phone.SharedActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher brings a phone to Top News; Back from Top News shows the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherSchedulesUpdatesFetchesStreamsAndShowsTopNews() throws Exception {
		List<String> path = new ArrayList<String>();
		// The path list collects the simple names of the activities passed through, in order.
		Activity screen = AppStart.launch(false, FeaturedActivity.class, path);

		assertEquals(Arrays.asList("SplashActivity", "MainActivity", "FeaturedActivity"), path);
		assertEquals("Top News", screen.getTitle());
		// Five alarms are scheduled by the time Top News is shown.
		assertEquals(5, shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		assertEquals(Settings.getApplicationVersionName(screen), new UserProfileStore(screen).getVersion());
		// Sections and featured streams arrive in the background, hence the wait for 10 and 13.
		AppStart.await("the sections and featured streams", () -> {
			Streams streams = StreamsRuntimeStore.instance().getStreams();
			return streams != null && streams.getStreams().size() == 10 && streams.getFeaturedStreams().size() == 13;
		});
	}

	@Test
	public void backFromTopNewsShowsTheDashboardWithItsButtonsAndSettings() throws Exception {
		Activity top = AppStart.launch(false, FeaturedActivity.class, null);
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back finishes Top News and starts the dashboard, which is opened from the started
		// intent.
		assertTrue(top.isFinishing());
		Activity main = AppStart.open(AppStart.started());
		assertFalse(main.isFinishing());

		// Must stay index-aligned with screens: the button at index i starts the screen at index
		// i.
		int[] buttons = { R.id.CategoriesButton, R.id.FavoritesButton, R.id.SharedItemsButton, R.id.SearchButton,
				R.id.content_navigation_sharing, R.id.FeaturedButton };
		Class<?>[] screens = { CategoryActivity.class, FavoritesActivity.class, SharedActivity.class, SearchActivity.class,
				ShareAppActivity.class, FeaturedActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), AppStart.started().getComponent().getClassName());
		}
		// By the end of the clicks the dashboard is finishing, yet its options menu still opens
		// Settings below.
		assertTrue(main.isFinishing());

		main.openOptionsMenu();
		Menu menu = shadowOf(main).getOptionsMenu();
		assertEquals("Settings", menu.getItem(0).getTitle());
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		assertEquals(SettingsActivity.class.getName(), AppStart.started().getComponent().getClassName());
	}
}
