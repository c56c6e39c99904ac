/*
 * Fetches interests from StubServer with InterestService and reads them back from
 * SuggestionsStore. It then checks that icons are cached through ImageService only when the server
 * has them. The categoriesReceived broadcast, awaited with its Intents.SUCCESS extra, is what
 * shows the interests are stored before the store is read. Suggestions hold an ordered category
 * list plus per-category lists keyed by category name.
 */
package com.solbenex.android.service.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solbenex.android.model.Stream;
import com.solbenex.android.model.suggestions.SuggestionListItem;
import com.solbenex.android.model.suggestions.Suggestions;
import com.solbenex.android.service.Broadcasts;
import com.solbenex.android.service.images.ImageService;
import com.solbenex.android.store.SuggestionsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.util.intent.Intents;
import org.obtebex.mobile.persistence.PersistableVector;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The interests from the stand-in server are stored, and their icons cached.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestServiceTest {

	@Test
	public void interestsAreStoredAndTheirIconsCached() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();

		new InterestService().retrieveInterests(app);
		// Broadcasts.await returns the broadcast intent, whose success extra defaults to false
		// when absent.
		assertTrue(Broadcasts.await("categoriesReceived", 1).getBooleanExtra(Intents.SUCCESS, false));

		Suggestions suggestions = SuggestionsStore.instance().loadSuggestions();
		assertEquals("politics", ((Stream) suggestions.getCategories().get(0)).getCategory());
		// The lists map is keyed by the category name and holds SuggestionListItem entries in
		// server order.
		SuggestionListItem redSox = (SuggestionListItem) ((PersistableVector) suggestions.getLists().get("sports")).get(0);
		assertEquals("Red Sox", redSox.getName());
		// The query URL carries the space of "red sox" as a plus sign.
		assertEquals("http://www.feedhub.example/s/red+sox", redSox.getQuery());

		// Called only after the store holds the interests, whose icon URL the next assertion
		// checks.
		new InterestService().cacheImagesFromInterests(app);
		assertTrue(new ImageService(app).imageExistsLocallyForUrl(redSox.getIconUrl()));
	}

	@Test
	public void anIconTheServerLacksIsNotCached() throws Exception {
		StubServer.start();
		ImageService images = new ImageService(RuntimeEnvironment.getApplication());
		// a name the server does not know, and one with a space, which the request escapes
		for (String url : new String[] { "http://www.feedhub.example/img/none.png", "http://www.feedhub.example/img/no icon.png" }) {
			// A failed retrieval must leave no local file behind for either URL.
			images.retrieveImage(url, false);
			assertFalse(images.imageExistsLocallyForUrl(url));
		}
	}
}
