package com.solbenex.android.service.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.solbenex.android.model.Message;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.Broadcasts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.util.intent.Intents;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * A5: a feed from the stand-in server, "Show More" paging, and the rules the feed rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void feedPagesWithShowMore() throws Exception {
		Stream stream = new Stream();
		stream.setUrl("http://www.feedhub.example/s/sports");

		FeedService.retrieveFeed(context, stream, false);
		assertEquals(20, stream.getItems().size());
		assertEquals("Red Sox add a left-handed reliever", stream.getItems().first().getTitle());
		assertSame(stream, stream.getItems().last().getStream());
		assertNotNull(stream.getLastUpdated());
		Intent first = Broadcasts.await("feedReceived", 1);
		assertTrue(first.getBooleanExtra(Intents.SUCCESS, false));
		assertTrue(first.getBooleanExtra("DownloadMoreAvailable", false));

		FeedService.retrieveMoreMessagesForFeed(context, stream, false);
		Intent more = Broadcasts.await("feedReceived", 2);
		assertTrue(more.getBooleanExtra(Intents.SUCCESS, false));
		assertFalse(more.getBooleanExtra("DownloadMoreAvailable", true));
		assertEquals(24, stream.getItems().size());
		assertEquals("Home side clinch the division with a week to spare", stream.getItems().last().getTitle());

		// A refresh merges the first page again without doubling it; leaving the feed trims it.
		FeedService.retrieveFeed(context, stream, false);
		assertEquals(24, stream.getItems().size());
		FeedService.trimToOnePage(stream);
		assertEquals(20, stream.getItems().size());
		assertEquals("Red Sox add a left-handed reliever", stream.getItems().first().getTitle());
	}

	@Test
	public void serverErrorBroadcastsFailure() throws Exception {
		Stream stream = new Stream();
		stream.setUrl("http://www.feedhub.example/missing");

		FeedService.retrieveFeed(context, stream, false);

		assertFalse(Broadcasts.await("feedReceived", 1).getBooleanExtra(Intents.SUCCESS, true));
		assertTrue(stream.getItems().isEmpty());
		assertEquals(null, stream.getLastUpdated());
	}

	@Test
	public void rssDatesBecomeMessageDates() {
		assertEquals("15 12 2009 14:30:00 +0000", FeedService.updateDateString("Tue, 15 Dec 2009 14:30:00 +0000"));
		assertEquals("15 12 2009 19:30:00 +0000", FeedService.updateDateString("Tue, 15 Dec 2009 14:30:00 -0500"));

		// Message pads a short zone before the conversion; both name the same instant.
		Message padded = new Message();
		padded.setDate("Tue, 15 Dec 2009 09:30:00 -05");
		Message utc = new Message();
		utc.setDate("15 Dec 2009 14:30:00 +0000");
		assertEquals(utc.getDateTime(), padded.getDateTime());
	}
}
