/*
 * Opens Sections from the dashboard and waits for the server's 10 sections to fill the list. A tap
 * on the row at position 8 starts FeedActivity with the Sports stream as the message_passed extra.
 * Long presses on that row toggle following, and the context menu's single item is titled by the
 * state the press will change. longPress scrolls the row into view before pressing, because the
 * ListView only has children for visible rows.
 */
package com.solbenex.android.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.solbenex.android.AppStart;
import com.solbenex.android.R;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.feed.FeedService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sections lists the server's sections; a tap opens a feed and a long press follows one.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

	@Test
	public void sectionsListTheServersSectionsATapOpensTheFeedALongPressFollows() throws Exception {
		Activity main = AppStart.dashboard();
		main.findViewById(R.id.CategoriesButton).performClick();
		Activity sections = AppStart.open(AppStart.started());
		assertEquals("Sections", sections.getTitle());
		ListView list = (ListView) sections.findViewById(R.id.CategoryList);
		// The adapter is set only after the sections arrive, hence the null check.
		AppStart.await("the sections", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("World", ((Stream) list.getAdapter().getItem(0)).getName());

		list.performItemClick(null, 8, 0);
		Intent feed = AppStart.started();
		assertEquals(FeedActivity.class.getName(), feed.getComponent().getClassName());
		Stream sports = (Stream) feed.getSerializableExtra("message_passed");
		assertEquals("Sports", sports.getName());

		assertFalse(FeedService.isFavorite(sports));
		// Not followed yet, so the item reads Follow; picking it follows Sports.
		assertEquals("Follow", longPress(list, 8));
		assertTrue(FeedService.isFavorite(sports));
		assertEquals("Unfollow", longPress(list, 8));
		assertFalse(FeedService.isFavorite(sports));
	}

	/** Long-presses a row and picks the context menu's one item; returns its title. */
	private static String longPress(ListView list, int position) {
		// Selecting scrolls the row into view, and idling lets the list lay it out before the
		// child lookup.
		list.setSelection(position);
		AppStart.idle();
		// Children are indexed from the first visible row. For example, with row 3 first visible,
		// position 8 is child 5.
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The title is read before the click, while the menu's adapter still shows it.
		String title = menu.getListView().getAdapter().getItem(0).toString();
		shadowOf(menu).clickOnItem(0);
		AppStart.idle();
		return title;
	}
}
