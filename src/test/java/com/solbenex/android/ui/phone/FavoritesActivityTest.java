/*
 * Exercises Your News against data loaded in the background. Followed streams become rows in
 * FavoriteStreams in the order they were followed, plus a trailing follow row. A newly followed
 * top-ten topic is inserted at row 0, and a long press unfollows the row's stream. Each stream's
 * new-content dot shows until a tap opens its feed, and the cleared flag then reaches the
 * in-memory favorites. The second test types a keyword, sees it suggested, and presses Enter to
 * follow it and open its feed.
 */
package com.solbenex.android.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solbenex.android.AppStart;
import com.solbenex.android.R;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.SearchService;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.view.FavoriteStreamListItem;
import com.solbenex.android.view.TopTenItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Your News lists the followed streams, whose new-content dot a tap clears, and the top ten
 * with their follow state; a long press unfollows; a keyword typed in its box is followed and
 * opened.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

	@Test
	public void yourNewsShowsFollowedStreamsATapClearsTheDotAndOpensTheFeed() throws Exception {
		Activity main = AppStart.dashboard();
		AppStart.await("the sections", () -> StreamsRuntimeStore.instance().getStreams() != null
				&& StreamsRuntimeStore.instance().getStreams().getStreams().size() == 10);
		Streams streams = StreamsRuntimeStore.instance().getStreams();
		// Section 8 is Sports. Its new-content flag is set before following so the followed row
		// shows the dot.
		Stream sports = (Stream) streams.getStreams().get(8);
		sports.setHasNewContent(true);
		// World is followed before Sports, so World is row 0 and Sports row 1.
		FeedService.setFavorite((Stream) streams.getStreams().get(0), true, main);
		FeedService.setFavorite(sports, true, main);

		main.findViewById(R.id.FavoritesButton).performClick();
		Activity yours = AppStart.open(AppStart.started());
		assertEquals("Your News", yours.getTitle());
		LinearLayout rows = (LinearLayout) yours.findViewById(R.id.FavoriteStreams);
		// the two followed streams and the follow row
		AppStart.await("the followed streams", () -> rows.getChildCount() == 3);
		FavoriteStreamListItem world = (FavoriteStreamListItem) rows.getChildAt(0);
		FavoriteStreamListItem sportsRow = (FavoriteStreamListItem) rows.getChildAt(1);
		assertEquals("World", world.getStream().getName());
		assertTrue(world.findViewById(R.id.indicatorIcon).getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, sportsRow.findViewById(R.id.indicatorIcon).getVisibility());

		sportsRow.performClick();
		Intent feed = AppStart.started();
		assertEquals(FeedActivity.class.getName(), feed.getComponent().getClassName());
		assertEquals("Sports", ((Stream) feed.getSerializableExtra("message_passed")).getName());
		// The dot hides at once on the row, but the store's flag clears later, hence the wait on
		// favorite index 1.
		assertTrue(sportsRow.findViewById(R.id.indicatorIcon).getVisibility() != View.VISIBLE);
		AppStart.await("the dot cleared in the store", () -> !((Stream) StreamsRuntimeStore.instance().getStreams()
				.getFavoriteStreams().get(1)).hasNewContent());

		LinearLayout topics = (LinearLayout) yours.findViewById(R.id.TopTenTopics);
		// Row 0 of each top-ten list is not a topic, so both lists must hold more than one child.
		AppStart.await("the top ten", () -> topics.getChildCount() > 1
				&& ((LinearLayout) yours.findViewById(R.id.TopTenSources)).getChildCount() > 1);
		TopTenItemView topic = (TopTenItemView) topics.getChildAt(1);
		// An unfollowed topic shows the plus icon and a followed one the checkmark.
		assertEquals(R.drawable.plus_button, icon(topic));
		topic.performClick();
		AppStart.idle();
		assertEquals(R.drawable.checkmark, icon(topic));
		assertTrue(FeedService.isFavorite(topic.getItem()));
		// The newly followed topic takes row 0, pushing World down.
		assertEquals(topic.getItem(), ((FavoriteStreamListItem) rows.getChildAt(0)).getStream());

		// a long press unfollows the row's stream and takes its row away
		rows.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppStart.idle();
		assertFalse(FeedService.isFavorite(topic.getItem()));
		// Unfollowing removes the topic's row, so World is back at row 0.
		assertEquals("World", ((FavoriteStreamListItem) rows.getChildAt(0)).getStream().getName());
	}

	@Test
	public void aKeywordTypedInTheBoxIsFollowedAndOpened() throws Exception {
		AppStart.dashboard().findViewById(R.id.FavoritesButton).performClick();
		Activity yours = AppStart.open(AppStart.started());
		// Waits until the search hints are loaded, which is when shouldUpdate turns false.
		AppStart.await("the search hints", () -> !SearchService.shouldUpdate(yours));
		EditText box = (EditText) yours.findViewById(R.id.interest_search_edittext);

		box.setText("red sox");
		// The cursor is put at the end of the text, as typing would leave it.
		box.setSelection(box.length());
		ListView suggestions = (ListView) yours.findViewById(R.id.follow_search_results_listview);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		assertEquals("red sox", suggestions.getAdapter().getItem(0).toString().toLowerCase());
		// Both Enter down and Enter up are sent, as a real key press would send them.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

		Intent feed = AppStart.started();
		Stream keyword = (Stream) feed.getSerializableExtra("message_passed");
		assertEquals("red sox", keyword.getName());
		assertTrue(FeedService.isFavorite(keyword));
		// After submitting, the box is emptied and the suggestion list hidden.
		assertEquals("", box.getText().toString());
		assertFalse(suggestions.isShown());
	}

	private static int icon(TopTenItemView row) {
		// Reads the resource id the icon's drawable was created from, so it can be compared with
		// plus_button and checkmark.
		return shadowOf(((ImageView) row.findViewById(R.id.image_icon)).getDrawable()).getCreatedFromResId();
	}
}
