/*
 * Opens Shared Items while nothing is shared, then opens ArticleActivity for a Message built by
 * hand and shares it through the menu's e-mail item. Reopening Shared Items then lists that one
 * article, and a tap passes it back to ArticleActivity as "article_passed".
 */
package com.solbenex.android.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solbenex.android.AppStart;
import com.solbenex.android.R;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Stream;
import com.solbenex.android.store.StreamsRuntimeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Shared Items says none are shared, then lists an article shared from its page; a tap opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedActivityTest {

	@Test
	public void sharedItemsListTheArticlesSharedAndATapOpensOne() throws Exception {
		Activity main = AppStart.dashboard();
		main.findViewById(R.id.SharedItemsButton).performClick();
		Activity shared = AppStart.open(AppStart.started());
		assertEquals(View.VISIBLE, shared.findViewById(R.id.shared_empty_text_view).getVisibility());

		AppStart.await("the streams", () -> StreamsRuntimeStore.instance().getStreams() != null);
		Stream sports = new Stream();
		sports.setCategory("sports");
		Message article = new Message();
		article.setTitle("Late goal settles the cup final");
		article.setLink("http://www.newshub.example/a/3.html");
		article.setStream(sports);
		// The article gets its stream only from the Message's own stream field, with just a
		// category set on it.
		Activity page = AppStart.open(new Intent(main, ArticleActivity.class).putExtra("article_passed", article));
		shadowOf(page).clickMenuItem(R.id.article_share_email_menu);
		// The e-mail share starts a chooser.
		assertEquals(Intent.ACTION_CHOOSER, AppStart.started().getAction());

		// Shared Items is opened anew so that its list is read after the share.
		main.findViewById(R.id.SharedItemsButton).performClick();
		shared = AppStart.open(AppStart.started());
		assertEquals(View.GONE, shared.findViewById(R.id.shared_empty_text_view).getVisibility());
		ListView list = (ListView) shared.findViewById(R.id.FeedList);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent opened = AppStart.started();
		assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
		// The Message makes a round trip through the intent, so the titles are compared and not
		// the objects.
		assertEquals(article.getTitle(), ((Message) opened.getSerializableExtra("article_passed")).getTitle());
	}
}
