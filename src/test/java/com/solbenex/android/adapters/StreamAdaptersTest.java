package com.solbenex.android.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.solbenex.android.model.suggestions.SuggestionListItem;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.service.images.ArticleImageLinkedHashMap;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.view.StreamHeaderListItem;
import com.solbenex.android.widgets.RecyclingImageView;

/**
 * The list rows as the screens build them through their adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamAdaptersTest {
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final Bitmap thumbnail = bitmap();

	@Before
	public void emptyStore() {
		StreamsRuntimeStore.instance().persistStreams(new Streams());
	}

	@Test
	public void streamRowShowsTheStreamsName() {
		View row = new StreamListAdapter(activity, Arrays.asList(stream("Politics", "politics")), false).getView(0, null, null);

		assertEquals("Politics", text(row, R.id.categoryTitle));
		assertTrue(((ImageView) row.findViewById(R.id.categoryImage)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void topNewsListGivesTheFollowRowForNullAndAHeader() {
		Stream header = new Stream();
		header.setName("Top News");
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
	public void feedRowShowsTheCachedThumbnailUndimmed() {
		View row = new FeedListAdapter(activity, new Message[] { message() }).getView(0, null, null);

		assertEquals("Budget passes", text(row, R.id.feed_title));
		RecyclingImageView image = (RecyclingImageView) row.findViewById(R.id.image);
		assertSame(thumbnail, ((BitmapDrawable) image.getDrawable()).getBitmap());
		assertEquals(255, image.getImageAlpha());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void feedRowStillDrawsOnceTheCacheRecyclesItsThumbnail() {
		View row = new FeedListAdapter(activity, new Message[] { message() }).getView(0, null, null);
		for (int i = 0; i < 20; i++) {
			ArticleImageLinkedHashMap.instance().put("newer" + i, bitmap());
		}
		assertTrue(thumbnail.isRecycled());

		row.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		row.layout(0, 0, 480, 100);
		row.draw(new Canvas(Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void interestRowsFollowFollowsTheInterest() throws Exception {
		SuggestionListItem suggestion = new SuggestionListItem();
		suggestion.setName("Red Sox");
		suggestion.setQuery("http://www.feedhub.example/s/red+sox");
		suggestion.setIcon("baseball");
		Button follow = (Button) new InterestsAdapter(activity, Arrays.asList(suggestion)).getView(0, null, null).findViewById(R.id.followButton);
		assertEquals("FOLLOW", follow.getText().toString());

		follow.performClick();

		assertEquals("FOLLOWING", follow.getText().toString());
		assertFalse(follow.isEnabled());
		Stream followed = stream("Red Sox", null);
		followed.setUrl(suggestion.getQuery());
		for (int i = 0; i < 100 && !FeedService.isFavorite(followed); i++) {
			Thread.sleep(50);
		}
		assertTrue(FeedService.isFavorite(followed));
	}

	private Message message() {
		Message message = new Message();
		message.setTitle("Budget passes");
		message.setImageUrl("http://www.feedhub.example/i/budget.jpg", activity);
		ArticleImageLinkedHashMap.instance().put(String.valueOf(message.getImageUrl().hashCode()), thumbnail);
		return message;
	}

	private static Bitmap bitmap() {
		return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Stream stream(String name, String category) {
		Stream stream = new Stream();
		stream.setName(name);
		stream.setUrl("http://www.feedhub.example/f/" + category + ".xml");
		stream.setCategory(category);
		return stream;
	}
}
