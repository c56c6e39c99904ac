/*
 * Drives FeedService against StubServer, which is started once before any test, and checks three
 * things: the stream's item set after page fetches, a refresh and a trim; when the feedReceived
 * broadcast is sent relative to the main looper; and how Message reads RSS dates. Each test builds
 * its own Stream for the same feed URL and shares only the application context and the running
 * server.
 */
package com.solbenex.android.service.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solbenex.android.AppStart;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.Broadcasts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The rules a feed rests on: a refresh merges pages, leaving keeps one, and RSS dates.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void aRefreshMergesWithoutDoublingAndLeavingTrimsToOnePage() throws Exception {
		Stream stream = new Stream();
		stream.setUrl("http://www.feedhub.example/s/sports");
		// The first page gives 20 items and the extra page 4 more. The count of 24 is only safe to
		// read once both feedReceived broadcasts have been awaited.
		FeedService.retrieveFeed(context, stream, false);
		FeedService.retrieveMoreMessagesForFeed(context, stream, false);
		Broadcasts.await("feedReceived", 2);
		assertEquals(24, stream.getItems().size());

		// A second fetch of the first page must merge with the items already held, so the count
		// stays at 24 and the last item still links back to this stream.
		FeedService.retrieveFeed(context, stream, false);
		assertEquals(24, stream.getItems().size());
		assertSame(stream, stream.getItems().last().getStream());
		// Trimming leaves the first 20 items, led by the title checked below.
		FeedService.trimToOnePage(stream);
		assertEquals(20, stream.getItems().size());
		assertEquals("Red Sox add a left-handed reliever", stream.getItems().first().getTitle());
	}

	@Test
	public void aPageFetchedOnAWorkerThreadIsBroadcastFromTheMainLooper() throws Exception {
		Stream stream = new Stream();
		stream.setUrl("http://www.feedhub.example/s/sports");
		Thread worker = new Thread(() -> FeedService.retrieveFeed(context, stream, false));
		worker.start();
		worker.join();
		// a screen that started the download registers its receiver before the main looper runs again
		assertEquals(20, stream.getItems().size());
		assertTrue(Broadcasts.sent("feedReceived").isEmpty());
		// Letting the main looper run delivers exactly one broadcast for the one page.
		AppStart.idle();
		assertEquals(1, Broadcasts.sent("feedReceived").size());
	}

	@Test
	public void rssDatesBecomeMessageDates() {
		// Message pads a short zone before the conversion; both name the same instant.
		Message padded = new Message();
		padded.setDate("Tue, 15 Dec 2009 09:30:00 -05");
		Message utc = new Message();
		utc.setDate("15 Dec 2009 14:30:00 +0000");
		// 09:30 at -05 is 09:30 + 5 h = 14:30 UTC, the same instant as the string without a day
		// name.
		assertEquals(utc.getDateTime(), padded.getDateTime());
	}
}
