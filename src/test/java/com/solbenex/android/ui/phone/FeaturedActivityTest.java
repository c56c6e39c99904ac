/*
 * Drives the Top News screen through AppStart. The first test launches it, waits for the server's
 * featured list and grid pictures, then checks that list rows and grid tiles start a feed screen
 * carrying the tapped Stream. The second test checks that the help dialog shows on the first visit
 * only, and that the Your News help flag is cleared only once that screen opens. Both tests read
 * the last started intent through AppStart.started(), and opened() also asserts that the target is
 * FeedActivity.
 */
package com.solbenex.android.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.solbenex.android.AppStart;
import com.solbenex.android.R;
import com.solbenex.android.dialog.InformationDialog;
import com.solbenex.android.model.Stream;
import com.solbenex.android.store.UserProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Top News shows the server's grid and featured streams, and a tap opens a feed; the
 * first Top News and the first Your News show their help once.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturedActivityTest {

	/**
	 * The nine tile names in reading order, row by row: tile i sits in row i / 3 and column i % 3,
	 * so "Space" at index 4 is in row 1, column 1.
	 */
	private static final String[] GRID = { "World News", "Election", "Business", "Baseball", "Space", "Movies", "Health",
			"Markets", "Soccer" };

	@Test
	public void topNewsShowsTheServersGridAndStreamsAndATapOpensTheFeed() throws Exception {
		Activity top = AppStart.launch(false, FeaturedActivity.class, null);
		ListView list = (ListView) top.findViewById(R.id.CategoryList);
		// the blank tile holding the grid, the follow row, the "Top News" header and 13 rows from the server
		AppStart.await("the featured streams", () -> list.getAdapter() != null && list.getAdapter().getCount() == 16);
		// Positions 0 to 2 are the grid tile, the follow row and the header, so the server's rows
		// start at 3 with "World News", and "More Top News" is nine rows after it, at 12.
		assertEquals("Top News", ((Stream) list.getAdapter().getItem(2)).getName());
		assertEquals("World News", ((Stream) list.getAdapter().getItem(3)).getName());
		assertEquals("More Top News", ((Stream) list.getAdapter().getItem(12)).getName());

		int[] rows = { R.id.grid_row_1, R.id.grid_row_2, R.id.grid_row_3 };
		// Waiting for the last tile (row 2, column 2) makes sure the whole grid is filled before
		// the loop reads all nine cells.
		AppStart.await("the grid pictures", () -> GRID[8].equals(AppStart.cellText(top, rows[2], 2)));
		for (int i = 0; i < GRID.length; i++) {
			// Trace: for i = 7 the cell is rows[2], column 1, which must read "Markets".
			assertEquals(GRID[i], AppStart.cellText(top, rows[i / 3], i % 3));
		}

		// Position 4 is the second server row, "Election" in the same order as GRID.
		list.performItemClick(null, 4, 0);
		assertEquals("Election", opened().getName());
		// rows[1], column 1 is GRID index 4, "Space"; the click goes to the tile's select layout,
		// which is the part that opens the feed.
		AppStart.cell(top, rows[1], 1).findViewById(R.id.grid_item_select_layout).performClick();
		assertEquals("Space", opened().getName());
		// Position 1 is the follow row, which starts ChooseInterestActivity instead of a feed.
		list.performItemClick(null, 1, 0);
		assertEquals(ChooseInterestActivity.class.getName(), AppStart.started().getComponent().getClassName());
	}

	@Test
	public void theFirstTopNewsAndYourNewsShowTheirHelpOnce() throws Exception {
		Activity top = AppStart.launch(false, FeaturedActivity.class, null);
		AppStart.await("the help", () -> ShadowDialog.getLatestDialog() instanceof InformationDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The first visit both shows the help and clears the featured first-view flag in
		// UserProfileStore.
		assertFalse(new UserProfileStore(top).isFeaturedFirstView());

		// Clearing Robolectric's dialog record means that a null latest dialog below proves the
		// second visit showed none.
		ShadowDialog.reset();
		ListView list = (ListView) AppStart.open(new Intent(top, FeaturedActivity.class)).findViewById(R.id.CategoryList);
		// Waiting for the full list lets the second screen finish setting up before the test
		// checks that no dialog came.
		AppStart.await("the featured streams", () -> list.getAdapter() != null && list.getAdapter().getCount() == 16);
		assertEquals(null, ShadowDialog.getLatestDialog());

		// After Back, the next started screen holds the FavoritesButton, and clicking it starts
		// Your News.
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppStart.open(AppStart.started()).findViewById(R.id.FavoritesButton).performClick();
		// The follow flag is still set while Your News is only started, so both the help and the
		// clearing of the flag happen when that screen opens.
		assertTrue(new UserProfileStore(top).isFollowFirstView());
		AppStart.open(AppStart.started());
		assertTrue(ShadowDialog.getLatestDialog() instanceof InformationDialog);
		assertFalse(new UserProfileStore(top).isFollowFirstView());
	}

	/**
	 * Reads the last started intent, fails unless it targets FeedActivity, and returns the Stream
	 * passed as the "message_passed" extra.
	 */
	private static Stream opened() throws Exception {
		Intent intent = AppStart.started();
		assertEquals(FeedActivity.class.getName(), intent.getComponent().getClassName());
		return (Stream) intent.getSerializableExtra("message_passed");
	}
}
