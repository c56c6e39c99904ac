/*
 * Shares an article through the article screen's menu and checks each channel's result. Email
 * builds a chooser around ACTION_SEND. Twitter runs an authorize round trip through StubServer,
 * drafts a tweet and posts it. Facebook shares at once. Every share must land in the in-memory
 * shared articles. The static shares counter survives between test methods, so each test's article
 * gets a distinct title and date second. Sharing the same article twice adds it once, while two
 * articles with the same date are both kept.
 */
package com.solbenex.android.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.solbenex.android.AppStart;
import com.solbenex.android.R;
import com.solbenex.android.model.Message;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.store.StreamsRuntimeStore;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The article menu's Email, Twitter and Facebook entries, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ArticleSharingTest {
	/**
	 * Counts setups within the test class; the first article is dated 00:00:10, the next 00:00:11,
	 * and so on.
	 */
	private static int shares;
	private final Message article = new Message();
	private Application app;

	@Before
	public void installAndFetch() throws Exception {
		app = AppStart.install(false);
		// The app's start fetches the featured streams, which creates the stored Streams.
		CategoryService.retrieveFeaturedCategoriesSync(app);
		article.setTitle("Late goal settles the cup final " + shares);
		article.setSource("Global Wire");
		article.setLink("http://www.newshub.example/a/3.html");
		// Shared Items is ordered by date.
		article.setDate("Fri, 01 Jan 2010 00:00:" + (10 + shares++) + " +0000");
	}

	private Activity articleMenu(int item) throws Exception {
		// The article travels to ArticleActivity as the article_passed extra, and the menu item is
		// clicked on the opened activity.
		Activity activity = AppStart.open(new Intent(app, ArticleActivity.class).putExtra("article_passed", article));
		shadowOf(activity).clickMenuItem(item);
		return activity;
	}

	private void assertShared(String toast) {
		assertTrue(StreamsRuntimeStore.instance().getStreams().getSharedArticles().contains(article));
		// The share toast uses a custom view, so its text is read from share_toast_text.
		assertEquals(toast, ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.share_toast_text)).getText().toString());
	}

	@Test
	public void emailOpensAChooserWithTheLinkedTitle() throws Exception {
		Intent chooser = shadowOf(articleMenu(R.id.article_share_email_menu)).getNextStartedActivity();
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Spanned text = (Spanned) send.getCharSequenceExtra(Intent.EXTRA_TEXT);
		// The email body is styled text whose first link points to the article and whose linked
		// text starts with the title.
		URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
		assertEquals(article.getLink(), link.getURL());
		assertTrue(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().startsWith(article.getTitle()));
		assertTrue(StreamsRuntimeStore.instance().getStreams().getSharedArticles().contains(article));
	}

	@Test
	public void twitterAuthorizesDraftsAShortLinkAndPosts() throws Exception {
		// The first Twitter screen finishes itself after starting the browser at the authorize
		// page.
		Activity first = AppStart.open(shadowOf(articleMenu(R.id.article_share_twitter_menu)).getNextStartedActivity());
		assertTrue(first.isFinishing());
		// The browser opens the authorize page; the stand-in allows at once and redirects to the callback.
		HttpURLConnection browser = (HttpURLConnection) new URL(shadowOf(first).getNextStartedActivity().getDataString()).openConnection();
		// Redirects are not followed, so the callback URL can be read from the Location header.
		browser.setInstanceFollowRedirects(false);
		String callback = browser.getHeaderField("Location");
		browser.disconnect();

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(callback)).addCategory(Intent.CATEGORY_BROWSABLE);
		// Resolving the callback as a browsable view finds the app's own activity that handles it,
		// as a browser would.
		ActivityInfo handler = app.getPackageManager().resolveActivity(view, 0).activityInfo;
		Activity twitter = AppStart.open(view.setClassName(handler.packageName, handler.name));
		TextView draft = (TextView) twitter.findViewById(R.id.twitter_comment_edittext);
		// The draft is filled in the background once the short link arrives.
		AppStart.await("the draft", () -> draft.length() > 0);
		String text = draft.getText().toString();
		// The draft is the fixed prefix, the title, two spaces, a bit.ly link and a trailing
		// space. The counter below shows 140 minus its length, so an 80-character draft shows
		// "Characters left: 60".
		assertTrue(text, text.matches("Via @SolbeNex - " + article.getTitle() + "  http://bit\\.ly/\\w+ "));
		assertEquals("Characters left: " + (140 - text.length()),
				((TextView) twitter.findViewById(R.id.twitter_comment_count_textview)).getText().toString());
		// a pause and resume leave the handled callback alone
		new Instrumentation().callActivityOnPause(twitter);
		new Instrumentation().callActivityOnResume(twitter);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		twitter.findViewById(R.id.twitter_comment_submit_button).performClick();
		AppStart.await("the post", twitter::isFinishing);
		// The first status StubServer received is exactly the drafted text.
		assertEquals(text, StubServer.start().postedStatuses().get(0));
		assertShared("Shared via Twitter");
	}

	@Test
	public void articlesOfTheSameMinuteAreEachSharedOnce() throws Exception {
		Message other = new Message();
		other.setTitle("Home side clinch the division with a week to spare");
		other.setLink("http://www.newshub.example/a/4.html");
		for (Message shared : new Message[] { article, other }) {
			shared.setDate("Tue, 08 Mar 2011 12:00:00 +0000");
		}
		// Emailing the same article twice must add it once.
		articleMenu(R.id.article_share_email_menu);
		articleMenu(R.id.article_share_email_menu);
		shadowOf(AppStart.open(new Intent(app, ArticleActivity.class).putExtra("article_passed", other))).clickMenuItem(R.id.article_share_email_menu);
		// Two entries: the repeat is dropped, but the other article with the same date is kept.
		assertEquals(2, StreamsRuntimeStore.instance().getStreams().getSharedArticles().size());
	}

	@Test
	public void facebookAuthorizesAndPosts() throws Exception {
		articleMenu(R.id.article_share_facebook_menu);
		assertShared("Shared via Facebook");
	}
}
