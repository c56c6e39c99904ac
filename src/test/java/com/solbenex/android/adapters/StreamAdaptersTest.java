/*
 * Builds list rows through FeaturedListAdapter and FeedListAdapter on a bare Activity with an
 * empty stream store and checks their content, and that a feed row still draws once the image
 * cache has recycled its thumbnail bitmap.
 */
package com.solbenex.android.adapters;

import static com.solbenex.android.AppStart.stream;
import static com.solbenex.android.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.solbenex.android.R;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.images.ArticleImageLinkedHashMap;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.view.StreamHeaderListItem;

/**
 * The list rows as the screens build them through their adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamAdaptersTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own activity and thumbnail.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final Bitmap thumbnail = bitmap();

	@Before
	public void emptyStore() {
		StreamsRuntimeStore.instance().persistStreams(new Streams());
	}

	@Test
	public void topNewsListGivesTheFollowRowForNullAndAHeader() {
		Stream header = new Stream();
		header.setName("Top News");
		// A null entry is expected to give the follow row, a Stream without a URL a header row,
		// and a full stream an ordinary row.
		FeaturedListAdapter adapter = new FeaturedListAdapter(activity, Arrays.asList(null, header, stream("World", "worldnews")), false, 0);

		View followRow = adapter.getView(0, null, null);
		assertEquals("Follow an interest", text(followRow, R.id.categoryTitle));
		View headerRow = adapter.getView(1, null, null);
		assertTrue(headerRow instanceof StreamHeaderListItem);
		assertEquals("Top News", text(headerRow, R.id.header_text));
		// a recycled follow row becomes the stream's row
		assertEquals("World", text(adapter.getView(2, followRow, null), R.id.categoryTitle));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void feedRowStillDrawsOnceTheCacheRecyclesItsThumbnail() {
		// The row is built while the thumbnail is still in the cache, so it takes that bitmap.
		View row = new FeedListAdapter(activity, new Message[] { message() }).getView(0, null, null);
		// Twenty newer entries are expected to push the thumbnail out of the cache, which recycles
		// it.
		for (int i = 0; i < 20; i++) {
			ArticleImageLinkedHashMap.instance().put("newer" + i, bitmap());
		}
		assertTrue(thumbnail.isRecycled());

		// Measure, layout and draw must run without an exception; a recycled bitmap reaching the
		// canvas would throw, so passing means the row no longer draws it.
		row.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		row.layout(0, 0, 480, 100);
		row.draw(new Canvas(Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888)));
	}

	private Message message() {
		Message message = new Message();
		message.setTitle("Budget passes");
		message.setImageUrl("http://www.feedhub.example/i/budget.jpg", activity);
		// The cache key is the image URL's hash code as a string, the key the row looks the
		// thumbnail up by.
		ArticleImageLinkedHashMap.instance().put(String.valueOf(message.getImageUrl().hashCode()), thumbnail);
		return message;
	}

	private static Bitmap bitmap() {
		return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
	}
}
