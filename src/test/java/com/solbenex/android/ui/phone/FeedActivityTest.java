/*
 * Opens a section's feed through the dashboard and the Sections list with sportsFeed(), then
 * checks the article rows, paging through the Show More footer, the article screen with its Home
 * item, and the two rows that a tap must not reach. The failed-download test instead builds a
 * Stream by hand and passes it as the "message_passed" extra, so its list starts from that
 * stream's single stored item. footer() asks the adapter for its last row so that the tests can
 * reach the Show More view inside it.
 */
package com.solbenex.android.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solbenex.android.AppStart;
import com.solbenex.android.R;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Stream;
import com.solbenex.android.ui.MainActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A section's feed shows the server's articles and "Show More" adds the next page; a tap on
 * an article opens it in the WebView, and its menu's Home leaves it; a failed download shows the
 * empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest {

	@Test
	public void aSectionsFeedShowsTheServersArticlesAndShowMoreAddsTheNextPage() throws Exception {
		ListView list = (ListView) sportsFeed().findViewById(R.id.FeedList);
		// the Follow header, a page of 20 articles and the "Show More" footer
		AppStart.await("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 22);
		// Position 1 holds the first article, because position 0 is the Follow header.
		assertEquals("Red Sox add a left-handed reliever", ((Message) list.getAdapter().getItem(1)).getTitle());

		View showMore = ((ViewGroup) footer(list)).getChildAt(0);
		assertEquals(View.VISIBLE, showMore.getVisibility());
		showMore.performClick();
		// Trace: 26 rows are the header at 0, articles at 1 to 24 and the footer at 25, so the
		// second page added four articles at 21 to 24, and 24 is the last of them.
		AppStart.await("the next page", () -> list.getAdapter().getCount() == 26);
		assertEquals("Home side clinch the division with a week to spare", ((Message) list.getAdapter().getItem(24)).getTitle());
		assertEquals(View.GONE, showMore.getVisibility());
	}

	@Test
	public void aTapOnAnArticleOpensItsLinkInTheWebViewAndHomeLeavesIt() throws Exception {
		Activity feed = sportsFeed();
		ListView list = (ListView) feed.findViewById(R.id.FeedList);
		// The same 22-row wait as above, so that position 1 is an article and not a header.
		AppStart.await("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 22);
		Message first = (Message) list.getAdapter().getItem(1);

		// A null view is enough, since the click listener works from the position alone.
		list.performItemClick(null, 1, 0);
		// The intent the tap started is opened as a real activity so that its WebView can be read.
		Activity article = AppStart.open(AppStart.started());
		assertEquals(ArticleActivity.class, article.getClass());
		WebView web = (WebView) article.findViewById(R.id.article_webview);
		// loaded on the UI thread as the article opens; the server's feed gives each article a page
		// for phones besides its link
		assertEquals(first.getHlinkUrl(), shadowOf(web).getLastLoadedUrl());
		// The test server's first article has a phone page ending in "/m/1.html", which is what
		// the WebView loaded.
		assertTrue(first.getHlinkUrl().endsWith("/m/1.html"));

		shadowOf(article).clickMenuItem(R.id.article_home_menu);
		// Home starts MainActivity and finishes the article screen as well.
		assertEquals(MainActivity.class.getName(), AppStart.started().getComponent().getClassName());
		assertTrue(article.isFinishing());
	}

	@Test
	public void tapsOnTheFollowRowAndTheShowMoreRowDoNotReachTheArticleList() throws Exception {
		ListView list = (ListView) sportsFeed().findViewById(R.id.FeedList);
		AppStart.await("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 22);
		// the list hands a tap to its item click listener only on a row that the adapter enables
		assertFalse(list.getAdapter().isEnabled(0));
		assertFalse(list.getAdapter().isEnabled(21));
	}

	@Test
	public void aFailedDownloadShowsTheEmptyRow() throws Exception {
		// a feed read a moment ago, whose next page the server cannot give
		Message read = new Message();
		read.setTitle("Read before");
		read.setDate("15 12 2009 18:40:00 +0000");
		Stream gone = new Stream();
		gone.setName("Gone");
		gone.setUrl("http://www.feedhub.example/missing");
		read.setStream(gone);
		gone.getItems().add(read);
		gone.setLastUpdated(new Date());
		Activity feed = AppStart.open(new Intent(AppStart.install(false), FeedActivity.class).putExtra("message_passed", gone));
		ListView list = (ListView) feed.findViewById(R.id.FeedList);
		// No wait is needed here: the stored item is already listed when the screen opens.
		assertEquals("Read before", ((Message) list.getAdapter().getItem(1)).getTitle());

		View showMore = ((ViewGroup) footer(list)).getChildAt(0);
		showMore.performClick();
		// A failed page shows the empty text and hides the progress indicator.
		AppStart.await("the empty row", () -> feed.findViewById(R.id.empty_text_view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, feed.findViewById(R.id.progress_indicator).getVisibility());
		// the failed page can be asked for again
		assertEquals(View.VISIBLE, showMore.getVisibility());
	}

	/**
	 * Clicks Sections on the dashboard, waits for all ten sections, taps position 8 and returns
	 * the opened feed screen it starts.
	 */
	private static Activity sportsFeed() throws Exception {
		AppStart.dashboard().findViewById(R.id.CategoriesButton).performClick();
		ListView sections = (ListView) AppStart.open(AppStart.started()).findViewById(R.id.CategoryList);
		AppStart.await("the sections", () -> sections.getAdapter() != null && sections.getAdapter().getCount() == 10);
		sections.performItemClick(null, 8, 0);
		return AppStart.open(AppStart.started());
	}

	/**
	 * Builds the adapter's last row with no view to reuse; the tests click its first child and
	 * read that child's visibility, so they rely on this being the footer the list holds.
	 */
	private static View footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}
}
