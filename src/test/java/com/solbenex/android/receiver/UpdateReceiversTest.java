/*
 * Runs the update receivers against the stub server with a Streams object installed in the runtime
 * store, then waits for their broadcasts and checks the streams they filled, the flags they set,
 * the notifications they posted and that their alarms are set again. Receivers run on their own
 * threads, so each check waits through Broadcasts.await or AppStart.await rather than asserting at
 * once.
 */
package com.solbenex.android.receiver;

import static com.solbenex.android.AppStart.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.solbenex.android.AppStart;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.service.Broadcasts;
import com.solbenex.android.service.SearchService;
import com.solbenex.android.store.StreamsRuntimeStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubs.server.StubServer;

/**
 * The alarms that BackgroundUpdateService sets run the five update receivers against the stand-in
 * server; new content is flagged and notified while the app is in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Robolectric's view of the alarms, used to list and fire what BackgroundUpdateService sets.
	 */
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	private Streams streams;

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class; each test reads its feeds.
		StubServer.start();
	}

	@Before
	public void store() {
		streams = new Streams();
		StreamsRuntimeStore.instance().persistStreams(streams);
	}

	private void inBackground() {
		// An empty process list makes the app look as if it is not in the foreground, the case in
		// which the receivers notify.
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
	}

	private Notification notification() {
		// The first notification posted; the tests rely on it to read the latest title and text.
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
	}

	/** The receivers that the alarms set now would start. */
	private Set<String> scheduled() {
		Set<String> receivers = new HashSet<String>();
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// The short class name of the receiver the alarm's PendingIntent targets; the set
			// counts each receiver once however many alarms name it.
			receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
		}
		return receivers;
	}

	@Test
	public void alarmsRunTheReceiversWhichScheduleThemselvesAgain() throws Exception {
		Stream sports = stream("Sports", "sports");
		streams.getStreams().add(sports);
		streams.getFavoriteStreams().add(stream("Election", "election"));

		// The five alarms are set asynchronously, hence the wait.
		BackgroundUpdateService.scheduleBackgroundUpdates(app);
		AppStart.await("five receivers scheduled", () -> scheduled().size() == 5);
		// Fired from a copy, since the receivers schedule their alarms again and change the list
		// while it is walked.
		for (ScheduledAlarm alarm : new ArrayList<ScheduledAlarm>(alarms.getScheduledAlarms())) {
			alarms.fireAlarm(alarm);
		}

		Broadcasts.await("featuredCategoriesReceived", 1);
		Broadcasts.await("gridCategoriesReceived", 1);
		Broadcasts.await("refresh_following", 1);
		// One from the featured streams, all new, and one from the followed feed.
		Broadcasts.await("notification_update", 2);
		// Thirteen featured and thirteen grid streams are what the stub server offers.
		assertEquals(13, streams.getFeaturedStreams().size());
		assertEquals(13, streams.getGridStreams().size());
		// Waits for both the Sports items and the refreshed search hints, which arrive on separate
		// threads.
		AppStart.await("the stream feed and the search hints", () -> !sports.getItems().isEmpty() && !SearchService.shouldUpdate(app));
		assertEquals(20, sports.getItems().size());
		// "basket" is expected to match the hint "basketball" from the server's list.
		assertTrue(SearchService.getSuggestionsForString("basket", app).contains("basketball"));
		AppStart.await("five receivers scheduled again", () -> scheduled().size() == 5);
	}

	@Test
	public void followedFeedsWithNewerItemsAreFlaggedAndNotified() throws Exception {
		Stream sports = stream("Sports", "sports");
		Stream election = stream("Election", "election");
		// A feed already flagged is expected to be skipped: after the first round its items stay
		// empty.
		election.setHasNewContent(true);
		streams.getFavoriteStreams().add(sports);
		streams.getFavoriteStreams().add(election);
		inBackground();

		// An explicit intent, so only the followed-feed receiver runs.
		app.sendBroadcast(new Intent(app, FollowingFeedUpdateReceiver.class));
		Broadcasts.await("notification_update", 1);
		assertTrue(sports.hasNewContent());
		// The last-modified time is expected to move to the newest item's date, so the next round
		// sees nothing newer for Sports.
		assertEquals(sports.getItems().first().getDateTime(), sports.getLastModified());
		assertTrue(election.getItems().isEmpty());
		assertEquals("Your News on NewsHub", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("New stories in Sports", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Both seen: the server has nothing newer for Sports, and Election is fetched for the first time.
		sports.setHasNewContent(false);
		election.setHasNewContent(false);
		app.sendBroadcast(new Intent(app, FollowingFeedUpdateReceiver.class));
		Broadcasts.await("notification_update", 2);
		assertFalse(sports.hasNewContent());
		assertTrue(election.hasNewContent());
		assertEquals("New stories in Election", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void newFeaturedStreamsAreNotified() throws Exception {
		Stream world = stream("World News", "worldnews");
		streams.getFeaturedStreams().add(world);
		inBackground();

		app.sendBroadcast(new Intent(app, FeaturedStreamUpdateReceiver.class));
		Broadcasts.await("notification_update", 1);
		// Cast because the featured list gives back Object.
		Stream first = (Stream) streams.getFeaturedStreams().get(0);
		assertEquals(world, first);
		// Its last-modified time is expected to be its newest item's date.
		assertEquals(first.getItems().first().getDateTime(), first.getLastModified());
		assertEquals("Top News on NewsHub", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// the tablet's Top News badge counts the streams new to Top News
		assertFalse(first.hasNewContent());
		assertTrue(((Stream) streams.getFeaturedStreams().get(1)).hasNewContent());
	}

	@Test
	public void theStreamFeedAlarmWithNothingStoredEndsWithoutACrash() throws Exception {
		// a first start: nothing stored
		AppStart.install(false);
		// Deletes the stored streams so the receiver starts with nothing stored.
		app.deleteDatabase("StreamsStore");
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// the receiver's own thread joins this group, which keeps what it throws
		ThreadGroup alarm = new ThreadGroup("alarm") {
			@Override
			public void uncaughtException(Thread thread, Throwable crash) {
				crashes.add(crash);
			}
		};
		// onReceive is called on this thread rather than through sendBroadcast, so the threads it
		// starts join the alarm group.
		Thread receiver = new Thread(alarm, () -> new StreamFeedUpdateReceiver().onReceive(app, new Intent()));
		receiver.start();
		receiver.join();
		// join covers only the receiver thread; the feed thread it starts is waited for through
		// the group's active count.
		AppStart.await("the feed thread to end", () -> alarm.activeCount() == 0);
		// Compared with an empty list so a failure prints the crashes caught.
		assertEquals(Collections.emptyList(), crashes);
	}
}
