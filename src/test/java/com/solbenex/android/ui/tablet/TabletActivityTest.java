/*
 * Drives TabletActivity, whose navigation pane and content pane each hold one child view. nav()
 * and content() read those children, and navAfter() and back() change them by icon clicks or by
 * Back key pairs, idling after each. The tests cover the launch path, the icon bar, the history
 * that Back walks, the content bar's share and grid buttons, the notification badges, and entry
 * from a notification and from a widget row. Streams come from the test server and
 * StreamsRuntimeStore, or are built with stream().
 */
package com.solbenex.android.ui.tablet;

import static com.solbenex.android.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solbenex.android.AppStart;
import com.solbenex.android.R;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.NotificationService;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.ui.ArticleView;
import com.solbenex.android.ui.CategoryView;
import com.solbenex.android.ui.FavoritesView;
import com.solbenex.android.ui.FeaturedGridView;
import com.solbenex.android.ui.FeaturedView;
import com.solbenex.android.ui.FeedView;
import com.solbenex.android.ui.SearchView;
import com.solbenex.android.ui.SharedView;
import com.solbenex.android.widgets.LargeWidgetProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tablet's two panes, its navigation bar, history and badges.
 */
@RunWith(RobolectricTestRunner.class)
public class TabletActivityTest {

	@Test
	public void launcherShowsTopNewsAndTheFeaturedGrid() throws Exception {
		List<String> path = new ArrayList<String>();
		// path collects the simple names of the activities passed through on the way to the tablet
		// screen.
		Activity tablet = AppStart.launch(true, TabletActivity.class, path);

		assertEquals(Arrays.asList("SplashActivity", "MainActivity", "TabletActivity"), path);
		assertTrue(nav(tablet) instanceof FeaturedView);
		assertEquals("Top News", text(tablet.getWindow().getDecorView(), R.id.HeaderTitle));
		// The tablet list has 15 rows against the phone's 16, and the grid appears in the content
		// pane.
		AppStart.await("the featured streams", () -> list(tablet, R.id.CategoryList).getCount() == 15);
		assertTrue(content(tablet) instanceof FeaturedGridView);
		AppStart.await("the grid", () -> "World News".equals(AppStart.cellText(tablet, R.id.grid_row_1, 0)));
	}

	@Test
	public void eachNavigationIconSwapsTheLeftPaneAndYourNewsIsKept() throws Exception {
		Activity tablet = AppStart.launch(true, TabletActivity.class, null);
		int[] icons = { R.id.TabletNav_Favorites_Image, R.id.TabletNav_Categories_Image, R.id.TabletNav_Shared_Image,
				R.id.TabletNav_Search_Image, R.id.TabletNav_Featured_Image };
		Class<?>[] screens = { FavoritesView.class, CategoryView.class, SharedView.class, SearchView.class, FeaturedView.class };
		for (int i = 0; i < icons.length; i++) {
			tablet.findViewById(icons[i]).performClick();
			AppStart.idle();
			// The simple name is the failure message, so a failing icon names the screen it should
			// have shown.
			assertTrue(screens[i].getSimpleName(), screens[i].isInstance(nav(tablet)));
			// Each icon replaces the navigation pane's single child instead of stacking a new one.
			assertEquals(1, ((ViewGroup) tablet.findViewById(R.id.tablet_navigationview)).getChildCount());
		}
		View yourNews = navAfter(tablet, R.id.TabletNav_Favorites_Image);
		navAfter(tablet, R.id.TabletNav_Categories_Image);
		// Going back to Your News returns the very same view object.
		assertSame(yourNews, navAfter(tablet, R.id.TabletNav_Favorites_Image));
	}

	@Test
	public void aStreamOpensItsFeedAndAnArticleBesideItAndBackWalksTheHistory() throws Exception {
		Activity tablet = AppStart.launch(true, TabletActivity.class, null);
		ListView featured = list(tablet, R.id.CategoryList);
		AppStart.await("the featured streams", () -> featured.getCount() == 15);
		Stream world = (Stream) featured.getAdapter().getItem(2);
		// Position 2 holds a Stream, and tapping it puts its feed in the navigation pane under
		// that stream's name.
		shadowOf(featured).performItemClick(2);
		assertTrue(nav(tablet) instanceof FeedView);
		assertEquals(world.getName(), text(tablet.getWindow().getDecorView(), R.id.HeaderTitle));

		ListView feed = list(tablet, R.id.FeedList);
		// More than two rows means that at least one article sits between the first and last rows.
		AppStart.await("the feed", () -> feed.getCount() > 2);
		Message first = (Message) feed.getAdapter().getItem(1);
		shadowOf(feed).performItemClick(1);
		// The article opens in the content pane while the feed stays in the navigation pane.
		assertEquals(first, ((ArticleView) content(tablet)).getMessage());
		assertTrue(nav(tablet) instanceof FeedView);

		// The first Back restores Top News without finishing; with the history then empty, the
		// second Back finishes the activity.
		back(tablet);
		assertTrue(nav(tablet) instanceof FeaturedView);
		assertFalse(tablet.isFinishing());
		back(tablet);
		assertTrue(tablet.isFinishing());
	}

	@Test
	public void theContentBarSharesTheShownArticleAndBringsTheGridBack() throws Exception {
		Activity tablet = AppStart.launch(true, TabletActivity.class, null);
		ListView featured = list(tablet, R.id.CategoryList);
		AppStart.await("the featured streams", () -> featured.getCount() == 15);
		shadowOf(featured).performItemClick(2);
		ListView feed = list(tablet, R.id.FeedList);
		AppStart.await("the feed", () -> feed.getCount() > 2);
		Message article = (Message) feed.getAdapter().getItem(1);
		shadowOf(feed).performItemClick(1);
		assertTrue(content(tablet) instanceof ArticleView);

		tablet.findViewById(R.id.emailButton).performClick();
		Intent chooser = shadowOf(tablet).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text begins with the article's title.
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith(article.getTitle()));
		tablet.findViewById(R.id.twitterButton).performClick();
		Intent twitter = shadowOf(tablet).getNextStartedActivity();
		assertEquals(com.solbenex.android.ui.phone.TwitterActivity.class.getName(), twitter.getComponent().getClassName());
		// The Twitter button passes the article's link as "article_link".
		assertEquals(article.getLink(), twitter.getStringExtra("article_link"));

		// The grid button puts the featured grid back in the content pane in place of the article.
		tablet.findViewById(R.id.back_to_grid_button).performClick();
		assertTrue(content(tablet) instanceof FeaturedGridView);
	}

	@Test
	public void historyKeepsOneFeedAndANavigationIconStartsItAfresh() throws Exception {
		Activity tablet = AppStart.launch(true, TabletActivity.class, null);
		AppStart.await("the grid", () -> AppStart.cell(tablet, R.id.grid_row_1, 0) != null);
		AppStart.cell(tablet, R.id.grid_row_1, 0).findViewById(R.id.grid_item_select_layout).performClick();
		assertEquals("World News", text(tablet.getWindow().getDecorView(), R.id.HeaderTitle));
		// a second feed replaces the first in the history: Back returns to Top News
		AppStart.cell(tablet, R.id.grid_row_1, 1).findViewById(R.id.grid_item_select_layout).performClick();
		assertEquals("Election", text(tablet.getWindow().getDecorView(), R.id.HeaderTitle));
		back(tablet);
		assertTrue(nav(tablet) instanceof FeaturedView);

		// Opening a feed and then pressing a navigation icon starts the history afresh, so one
		// Back is enough to finish.
		AppStart.cell(tablet, R.id.grid_row_1, 2).findViewById(R.id.grid_item_select_layout).performClick();
		navAfter(tablet, R.id.TabletNav_Categories_Image);
		back(tablet);
		assertTrue(tablet.isFinishing());
	}

	@Test
	public void notificationUpdateSetsTheBadgesAndOpeningANewStreamLowersIt() throws Exception {
		Activity tablet = AppStart.launch(true, TabletActivity.class, null);
		// Waits for 10 sections, 13 featured streams and the first grid cell, so that all loads
		// are done before the test edits the store.
		AppStart.await("the sections, featured streams and grid", () -> {
			Streams streams = StreamsRuntimeStore.instance().getStreams();
			return streams != null && streams.getStreams().size() == 10 && streams.getFeaturedStreams().size() == 13
					&& AppStart.cell(tablet, R.id.grid_row_1, 0) != null;
		});
		Streams streams = StreamsRuntimeStore.instance().getStreams();
		((Stream) streams.getFeaturedStreams().get(0)).setHasNewContent(true);
		// Two of the three added streams have new content, so the Your News badge should read "2".
		streams.getFavoriteStreams().addAll(Arrays.asList(stream("Tennis", "tennis", true), stream("Travel", "travel", true),
				stream("Golf", "golf", false)));
		View badge = tablet.findViewById(R.id.TabletNav_FavoritesBadgeText);
		assertEquals(View.GONE, badge.getVisibility());

		// The "notification_update" broadcast makes the tablet recount both badges.
		tablet.sendBroadcast(new Intent("notification_update"));
		AppStart.idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", text(tablet.getWindow().getDecorView(), R.id.TabletNav_FavoritesBadgeText));
		assertEquals("New", text(tablet.getWindow().getDecorView(), R.id.TabletNav_FeaturedBadgeText));

		// each followed stream with a new-content dot lowers the count once; at 0 the badge hides
		navAfter(tablet, R.id.TabletNav_Favorites_Image);
		// Trace of rows opened: row 0 lowers 2 to 1; opening row 0 again keeps 1, as its dot is
		// gone; row 2 keeps 1; row 1 brings the count to 0 and the badge hides.
		int[] opened = { 0, 0, 2, 1 };
		String[] counts = { "1", "1", "1", null };
		for (int i = 0; i < opened.length; i++) {
			// The list is looked up again on every pass because Back rebuilds the navigation pane.
			ViewGroup followed = (ViewGroup) tablet.findViewById(R.id.FavoriteStreams);
			AppStart.await("the followed streams", () -> followed.getChildCount() == 4);
			followed.getChildAt(opened[i]).performClick();
			AppStart.idle();
			assertTrue(nav(tablet) instanceof FeedView);
			assertEquals(counts[i] == null ? View.GONE : View.VISIBLE, badge.getVisibility());
			if (counts[i] != null) {
				assertEquals(counts[i], text(tablet.getWindow().getDecorView(), R.id.TabletNav_FavoritesBadgeText));
			}
			back(tablet);
		}

		// Opening Top News hides its "New" badge.
		tablet.findViewById(R.id.TabletNav_Featured_Image).performClick();
		assertEquals(View.GONE, tablet.findViewById(R.id.TabletNav_FeaturedBadgeText).getVisibility());
	}

	@Test
	public void notificationAndWidgetRowOpenTheirStreamInTheTablet() throws Exception {
		Application app = AppStart.install(true);
		Streams streams = new Streams();
		streams.getFeaturedStreams().add(stream("Tennis", "tennis", false));
		StreamsRuntimeStore.instance().persistStreams(streams);
		// With an empty process list, showNotificationIfBackground posts its notification, as the
		// wait for one notification confirms.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationService.instance().showNotificationIfBackground(app, new Vector<Stream>(Arrays.asList(stream("Travel", "travel", true))), false);
		AppStart.await("the notification", () -> shadowOf(notifications).size() == 1);
		// Opens the intent saved in the notification's PendingIntent, as a tap on the notification
		// would.
		Activity tablet = AppStart.open(shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent());
		assertTrue(nav(tablet) instanceof FeedView);
		assertEquals("Travel", text(tablet.getWindow().getDecorView(), R.id.HeaderTitle));
		// Entry from the notification shows the feed in the navigation pane and the grid in the
		// content pane.
		assertTrue(content(tablet) instanceof FeaturedGridView);

		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(LargeWidgetProvider.class, R.layout.widget_fullscreen);
		// Widget row 1 opens "Tennis", the only featured stream persisted above.
		shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.widget_row_1).performClick();
		tablet = AppStart.open(AppStart.started());
		assertTrue(nav(tablet) instanceof FeedView);
		assertEquals("Tennis", text(tablet.getWindow().getDecorView(), R.id.HeaderTitle));
		// Entry from the widget leaves the content pane empty, unlike entry from the notification.
		assertEquals(0, ((ViewGroup) tablet.findViewById(R.id.tablet_contentView)).getChildCount());
	}

	/**
	 * The navigation pane's single child, which is the screen now shown on the left.
	 */
	private static View nav(Activity tablet) {
		return ((ViewGroup) tablet.findViewById(R.id.tablet_navigationview)).getChildAt(0);
	}

	/**
	 * The content pane's single child, or null when the pane is empty.
	 */
	private static View content(Activity tablet) {
		return ((ViewGroup) tablet.findViewById(R.id.tablet_contentView)).getChildAt(0);
	}

	/**
	 * Clicks a navigation icon, idles so that the swap completes, and returns the new navigation
	 * view.
	 */
	private static View navAfter(Activity tablet, int icon) {
		tablet.findViewById(icon).performClick();
		AppStart.idle();
		return nav(tablet);
	}

	private static ListView list(Activity tablet, int id) {
		return (ListView) tablet.findViewById(id);
	}

	/**
	 * Sends Back as a down and up pair and then idles, so that the history step completes before
	 * any assertion.
	 */
	private static void back(Activity tablet) {
		tablet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tablet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppStart.idle();
	}

	/**
	 * Builds a stream with AppStart.stream and sets its new-content dot, which the badge counts
	 * read.
	 */
	private static Stream stream(String name, String query, boolean hasNewContent) {
		Stream stream = AppStart.stream(name, query);
		stream.setHasNewContent(hasNewContent);
		return stream;
	}
}
