/*
 * Opens the sharing entry from the dashboard and waits until Next is enabled, which is taken as
 * the sign that the contacts have loaded. It then toggles Select All and presses Next, reading the
 * addresses from the SEND intent wrapped in the started chooser.
 */
package com.solbenex.android.ui.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.solbenex.android.AppStart;
import com.solbenex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashboard's Share App entry lists the contacts with e-mail addresses and mails the chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppActivityTest {

	/**
	 * Clicks Next, takes the intent wrapped in the started activity's EXTRA_INTENT, checks that it
	 * is ACTION_SEND and returns its EXTRA_EMAIL addresses; each call uses up one started
	 * activity.
	 */
	private static String[] next(Activity share) {
		share.findViewById(R.id.NextButton).performClick();
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringArrayExtra(Intent.EXTRA_EMAIL);
	}

	@Test
	public void selectAllThenNextMailsTheContacts() throws Exception {
		Activity main = AppStart.dashboard();
		main.findViewById(R.id.content_navigation_sharing).performClick();
		Activity share = AppStart.open(shadowOf(main).getNextStartedActivity());
		Button next = (Button) share.findViewById(R.id.NextButton);
		AppStart.await("the contacts", next::isEnabled);
		// Three contacts are listed, one row for each contact with an e-mail address.
		assertEquals(3, ((ListView) share.findViewById(R.id.ContactList)).getAdapter().getCount());

		Button selectAll = (Button) share.findViewById(R.id.SelectAllButton);
		selectAll.performClick();
		assertEquals("Deselect All", selectAll.getText().toString());
		assertArrayEquals(new String[] { "ann@example.org", "cleo@example.org", "dan@example.org" }, next(share));
		// The second click clears every row, so Next still sends, with an empty array and not
		// null.
		selectAll.performClick();
		assertEquals("Select All", selectAll.getText().toString());
		assertArrayEquals(new String[0], next(share));
	}
}
