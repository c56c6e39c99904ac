/*
 * Checks how FeedService's follow state moves between the in-memory StreamsRuntimeStore and the
 * database behind StreamsStore. Writes reach the database on a separate writer thread, so the
 * helper stored waits for the database to reach a given count. Streams are matched by equality,
 * not identity: fresh copies from AppStart.stream follow, test and unfollow the same stream. The
 * second test holds both stores' monitors to line up two writers and proves the newer write wins
 * whatever order they finish in.
 */
package com.solbenex.android.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;

import com.solbenex.android.AppStart;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.feed.FeedService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Follow and unfollow are kept in memory and stored; a copy's cleared
 * new-content flag is written back to the streams in memory.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamsStoreTest {

	/** The streams in the database once it holds this many followed streams. */
	private static Streams stored(int following) throws Exception {
		// Waits because the database is written after setFavorite returns. It then loads once more
		// to return a fresh copy.
		AppStart.await(following + " followed streams stored", () -> {
			Streams streams = StreamsStore.instance().loadStreams();
			return streams != null && streams.getFavoriteStreams().size() == following;
		});
		return StreamsStore.instance().loadStreams();
	}

	@Test
	public void followUnfollowAndTheSeenFlagAreStored() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Starts from empty streams in memory, so the counts below begin at zero.
		StreamsRuntimeStore.instance().persistStreams(new Streams());
		Stream sports = AppStart.stream("Sports", "sports");

		FeedService.setFavorite(sports, true, app);
		// Following an equal copy a second time must not add a second entry, which is why exactly
		// one favorite is stored.
		FeedService.setFavorite(AppStart.stream("Sports", "sports"), true, app);
		assertTrue(FeedService.isFavorite(AppStart.stream("Sports", "sports")));
		assertEquals(sports, stored(1).getFavoriteStreams().get(0));

		// The featured copy held in memory leaves the followed stream's flag; a seen copy clears it.
		sports.setHasNewContent(true);
		Stream featured = AppStart.stream("Sports", "sports");
		StreamsRuntimeStore.instance().getStreams().getFeaturedStreams().add(featured);
		FeedService.updateStreamInMemory(featured);
		assertTrue(sports.hasNewContent());
		Stream seen = AppStart.stream("Sports", "sports");
		FeedService.updateStreamInMemory(seen);
		assertFalse(sports.hasNewContent());
		assertFalse(featured.hasNewContent());

		// Unfollowing through the seen copy removes the original sports stream, again by equality,
		// and stored(0) waits until the database shows it.
		FeedService.setFavorite(seen, false, app);
		assertFalse(FeedService.isFavorite(sports));
		stored(0);
	}

	/** Two persists in a row: the older writer, whichever thread runs last, leaves the newer streams stored. */
	@Test
	public void anOlderWriteNeverLandsAfterANewerOne() throws Exception {
		// AppStart.install(false) is called with persistence unblocked, so the writers started
		// below are the only ones the set collects.
		AppStart.install(false);
		Streams newer = new Streams();
		newer.getFavoriteStreams().add(AppStart.stream("Sports", "sports"));
		Set<Thread> writers = new HashSet<Thread>();
		// Holding both store monitors keeps every writer blocked until the loop ends, so the
		// writers are started in a known order.
		synchronized (StreamsStore.instance()) {
			synchronized (StreamsRuntimeStore.instance()) {
				for (Streams streams : new Streams[] { new Streams(), newer }) {
					StreamsRuntimeStore.instance().persistStreams(streams);
					// One more writer per persist: 1 after the empty Streams, 2 after newer. Using
					// a set means seeing the same blocked thread twice does not inflate the count.
					int waiting = writers.size() + 1;
					AppStart.await("the writer waiting", () -> {
						Thread.getAllStackTraces().keySet().stream().filter(t -> t.getState() == Thread.State.BLOCKED
								&& t.getClass().getSimpleName().equals("PersistStreamsThread")).forEach(writers::add);
						return writers.size() == waiting;
					});
				}
			}
		}
		// Joining both writers before loading ensures neither write can land after the assertion.
		for (Thread writer : writers) {
			writer.join();
		}
		// One favorite means the stored streams are the newer ones, not the empty ones.
		assertEquals(1, StreamsStore.instance().loadStreams().getFavoriteStreams().size());
	}
}
