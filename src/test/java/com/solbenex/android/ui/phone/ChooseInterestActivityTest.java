/*
 * Follows an interest from Your News through the interests screen. The same InterestList first
 * shows categories and, after a category tap, is given an InterestsAdapter with that category's
 * suggestions; Done restores the categories. The featured categories are fetched synchronously
 * first so the in-memory streams exist, which followed scans by name.
 */
package com.solbenex.android.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenex.android.AppStart;
import com.solbenex.android.R;
import com.solbenex.android.adapters.InterestsAdapter;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.store.StreamsRuntimeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Your News' follow button opens the interests: categories from the server, then FOLLOW. */
@RunWith(RobolectricTestRunner.class)
public class ChooseInterestActivityTest {

	/**
	 * Matches by name across the in-memory favorites and returns false when none match.
	 */
	private static boolean followed(String name) {
		for (Object stream : StreamsRuntimeStore.instance().getStreams().getFavoriteStreams()) {
			if (((Stream) stream).getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aCategorysSuggestionIsFollowed() throws Exception {
		Application app = AppStart.install(false);
		CategoryService.retrieveFeaturedCategoriesSync(app);
		Activity favorites = AppStart.open(new Intent(app, FavoritesActivity.class));
		favorites.findViewById(R.id.follow_another_interest_button1).performClick();
		Activity interests = AppStart.open(shadowOf(favorites).getNextStartedActivity());

		ListView list = (ListView) interests.findViewById(R.id.InterestList);
		// Categories load in the background, and the test needs row 1, so it waits for more than
		// one child.
		AppStart.await("the categories", () -> list.getChildCount() > 1);
		assertEquals("Politics", ((TextView) list.getChildAt(1).findViewById(R.id.categoryTitle)).getText().toString());
		// Tapping a category swaps the list's adapter to InterestsAdapter holding that category's
		// suggestions.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AppStart.await("the suggestions", () -> list.getAdapter() instanceof InterestsAdapter && list.getChildCount() > 0);
		assertEquals("Election", ((TextView) list.getChildAt(0).findViewById(R.id.interestTitle)).getText().toString());
		Button follow = (Button) list.getChildAt(0).findViewById(R.id.followButton);
		assertEquals("FOLLOW", follow.getText().toString());
		follow.performClick();
		// Following is confirmed once Election appears in the in-memory favorites, after which the
		// row's button reads FOLLOWING.
		AppStart.await("Election in Your News", () -> followed("Election"));
		assertEquals("FOLLOWING", follow.getText().toString());

		interests.findViewById(R.id.done_button).performClick();
		// Done brings back the category list, seen as any adapter other than InterestsAdapter.
		AppStart.await("the categories again", () -> !(list.getAdapter() instanceof InterestsAdapter));
		interests.findViewById(R.id.choose_more_interests_button).performClick();
		assertTrue(interests.isFinishing());
	}
}
