/*
 * Tests the three home-screen widget providers under Robolectric. Each test creates a widget
 * through the shadow AppWidgetManager, reads its row texts from the rendered view, then clicks its
 * buttons or rows and checks the result. The featured streams come from StreamsRuntimeStore, which
 * storeFeaturedStreams fills before each test, so a test that changes that list must do so after
 * setup and before the update it checks. A button click sends an update to the whole provider,
 * which the nested shadow passes to each widget id, and the main looper must be idled before the
 * new view is read. Row clicks are checked through the next activity started on the application.
 */
package com.solbenex.android.widgets;

import static com.solbenex.android.AppStart.stream;
import static com.solbenex.android.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import com.solbenex.android.R;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.Broadcasts;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.ui.phone.FeedActivity;

import stubs.server.StubServer;

/**
 * Each widget shows the featured streams from the store, its buttons step through them, and a row
 * opens that stream's feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetProvidersTest.ShadowProviderUpdate.class)
public class WidgetProvidersTest {
	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the application's manager, used to create widgets and to read the view each
	 * widget's last update produced.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
	/**
	 * Kept in display order: the medium and small widget tests expect World at index 0, Politics
	 * at 1 and Health at 2.
	 */
	private final Stream[] featured = { stream("World", "worldnews"), stream("Politics", "politics"), stream("Health", "health") };

	@Before
	public void storeFeaturedStreams() {
		// The tablet setting is stored as false before any widget reads it, and the row checks
		// expect FeedActivity from the phone package.
		context.getSharedPreferences("Settings", 0).edit().putBoolean("tablet", false).commit();
		Streams streams = new Streams();
		for (Stream s : featured) {
			streams.getFeaturedStreams().add(s);
		}
		// Persisted into the singleton store the providers read, so every test starts from this
		// same three-stream list.
		StreamsRuntimeStore.instance().persistStreams(streams);
	}

	@Test
	public void largeWidgetShowsTheFeaturedStreamsAndARowOpensItsFeed() throws Exception {
		// the server's featured streams: the refresh that each update starts fetches them again,
		// and may land while the rows are built
		StubServer.start();
		// Fetched synchronously so the store holds the server's featured list before the widget
		// exists, and the rows are checked against that list rather than the three streams from
		// setup.
		CategoryService.retrieveFeaturedCategoriesSync(context);

		int id = widgets.createWidget(LargeWidgetProvider.class, R.layout.widget_fullscreen);
		View view = widgets.getViewFor(id);
		// With the server's list, World News and Business are its first and third entries.
		assertEquals("World News", text(view, R.id.widget_text_1));
		assertEquals("Business", text(view, R.id.widget_text_3));
		view.findViewById(R.id.widget_row_2).performClick();
		// The expected stream is read back from the store at index 1, which widget_row_2 shows,
		// because the test holds none of the server's Stream objects.
		assertFeedOpened((Stream) StreamsRuntimeStore.instance().getStreams().getFeaturedStreams().get(1));

		// the refresh ends here, so it cannot replace another test's streams
		Broadcasts.await("featuredCategoriesReceived", 2);
	}

	@Test
	public void mediumWidgetStepsDownAndItsSecondRowOpensTheNextFeed() {
		// each update builds the views anew, as a home screen that reloads its widgets does
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		int id = widgets.createWidget(MediumWidgetProvider.class, R.layout.widget_halfscreen);
		assertEquals("World", text(widgets.getViewFor(id), R.id.widget_text_1));

		// One down step moves every row one place, so row 1 then shows Politics and row 2 shows
		// Health.
		widgets.getViewFor(id).findViewById(R.id.small_widget_button_down).performClick();
		// The click's update runs on the main looper, and without idling getViewFor would still
		// return the old view.
		shadowOf(Looper.getMainLooper()).idle();
		View view = widgets.getViewFor(id);
		assertEquals("Politics", text(view, R.id.widget_text_1));
		assertEquals("Health", text(view, R.id.widget_text_2));
		view.findViewById(R.id.widget_row_2).performClick();
		// Row 2 now opens featured[2], Health, the stream it shows after the step.
		assertFeedOpened(featured[2]);

		// a second step, then up once the featured list has shrunk below the step's index
		flip(id, R.id.small_widget_button_down);
		assertEquals("Health", text(widgets.getViewFor(id), R.id.widget_text_1));
		// Shrinking the list to one stream leaves the widget's position at 2, past the end, and
		// the up step is then expected to land on World rather than fail.
		StreamsRuntimeStore.instance().getStreams().getFeaturedStreams().setSize(1);
		flip(id, R.id.small_widget_button_up);
		assertEquals("World", text(widgets.getViewFor(id), R.id.widget_text_1));
	}

	@Test
	public void smallWidgetStepsLeftFromTheFirstToTheLastStream() {
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		int id = widgets.createWidget(SmallWidgetProvider.class, R.layout.widget_quarterscreen);
		assertEquals("World", text(widgets.getViewFor(id), R.id.widget_text_1));

		// A left step from the first stream wraps to the last, Health at index 2.
		widgets.getViewFor(id).findViewById(R.id.small_widget_button_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Health", text(widgets.getViewFor(id), R.id.widget_text_1));
		// With one stream left, the stored position 2 is out of range and the next left step is
		// expected to land on World.
		StreamsRuntimeStore.instance().getStreams().getFeaturedStreams().setSize(1);
		flip(id, R.id.small_widget_button_left);
		assertEquals("World", text(widgets.getViewFor(id), R.id.widget_text_1));
	}

	@Test
	public void widgetsLeaveOutTheTopNewsHeaderRows() {
		Stream header = new Stream();
		header.setName("More Top News");
		// A header row named More Top News is inserted at index 1, yet row 2 still shows Politics,
		// so the provider skips it rather than counting it as a row.
		StreamsRuntimeStore.instance().getStreams().getFeaturedStreams().add(1, header);

		int id = widgets.createWidget(MediumWidgetProvider.class, R.layout.widget_halfscreen);
		assertEquals("Politics", text(widgets.getViewFor(id), R.id.widget_text_2));
	}

	/**
	 * Clicks a button on the widget's current view and runs the resulting update, so the next
	 * getViewFor sees the new rows.
	 */
	private void flip(int id, int button) {
		widgets.getViewFor(id).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the next activity from the application's started queue, so each call uses up one row
	 * click, and the stream must equal the message_passed serializable extra.
	 */
	private void assertFeedOpened(Stream stream) {
		Intent started = shadowOf(context).getNextStartedActivity();
		assertEquals(FeedActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(stream, started.getSerializableExtra("message_passed"));
	}

	/**
	 * Robolectric keeps no views for an update sent to a whole provider, as the flip buttons send
	 * it; here it reaches each of the provider's widgets, as the widget service does.
	 */
	@Implements(AppWidgetManager.class)
	public static class ShadowProviderUpdate extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Passes the provider-wide update to the per-id overload for every id the shadow holds
			// for that provider, so the shadow keeps views for each of them.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}
}
