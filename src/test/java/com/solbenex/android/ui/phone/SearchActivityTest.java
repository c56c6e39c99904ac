/*
 * Opens Search from the dashboard, waits until SearchService no longer wants to update its hints,
 * then types into the entry field. Text that matches hints shows the suggestion list; text that
 * matches none shows the no-results row. Each way of searching (a tapped suggestion, Enter, or the
 * no-results row) starts FeedActivity, and keywordFeed() checks that the intent carries the
 * "from_search" flag and returns the Stream named after the keyword.
 */
package com.solbenex.android.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenex.android.AppStart;
import com.solbenex.android.R;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.SearchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search suggests from the server's hints, a tap or Enter opens the keyword's feed, and a
 * query nothing matches shows the no-results row.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void searchSuggestsFromTheHintsAndOpensTheKeywordsFeed() throws Exception {
		Activity main = AppStart.dashboard();
		main.findViewById(R.id.SearchButton).performClick();
		Activity search = AppStart.open(AppStart.started());
		AppStart.await("the search hints", () -> !SearchService.shouldUpdate(search));
		EditText box = (EditText) search.findViewById(R.id.SearchEntryField);
		ListView suggestions = (ListView) search.findViewById(R.id.SearchResultsList);

		box.setText("yank");
		// setText alone updates the suggestions, with no key events and no wait.
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		for (int i = 0; i < suggestions.getAdapter().getCount(); i++) {
			// Every suggestion must start with the typed text, with case ignored.
			assertTrue(suggestions.getAdapter().getItem(i).toString().toLowerCase().startsWith("yank"));
		}
		suggestions.performItemClick(null, 0, 0);
		assertEquals(suggestions.getAdapter().getItem(0), keywordFeed().getName());

		box.setText("red sox & mets");
		// Enter is sent as a down and up pair, as a real key press would be.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Stream redSox = keywordFeed();
		assertEquals("red sox & mets", redSox.getName());
		// The keyword is form-encoded into the URL: spaces become "+" and "&" becomes "%26".
		assertEquals("http://www.newswire.example/s/red+sox+%26+mets", redSox.getUrl());
	}

	@Test
	public void aQueryWithoutSuggestionsShowsTheNoResultsRow() throws Exception {
		AppStart.dashboard().findViewById(R.id.SearchButton).performClick();
		Activity search = AppStart.open(AppStart.started());
		AppStart.await("the search hints", () -> !SearchService.shouldUpdate(search));

		((EditText) search.findViewById(R.id.SearchEntryField)).setText("zzz");
		assertEquals(View.VISIBLE, search.findViewById(R.id.NoResultsField).getVisibility());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.SearchResultsList).getVisibility());
		// The searchstring label quotes the query inside "for '...'".
		assertEquals("for 'zzz'", ((TextView) search.findViewById(R.id.searchstring)).getText().toString());
		search.findViewById(R.id.NoResultsField).performClick();
		assertEquals("zzz", keywordFeed().getName());
	}

	/**
	 * Reads the last started intent, fails unless it targets FeedActivity with "from_search" true,
	 * and returns the Stream passed as "message_passed".
	 */
	private static Stream keywordFeed() throws Exception {
		Intent intent = AppStart.started();
		assertEquals(FeedActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("from_search", false));
		return (Stream) intent.getSerializableExtra("message_passed");
	}
}
