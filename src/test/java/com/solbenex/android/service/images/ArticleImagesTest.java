/*
 * Loads message thumbnails through Message.loadBitmap into a RecyclingImageView, with images
 * served by StubServer. One cache key, String.valueOf(url.hashCode()), names the bitmap in the
 * process-wide ArticleImageLinkedHashMap, the file in the files directory and the lookup in
 * ImageService.getImageFromFile, so the test checks all three under it. Alpha 122 marks a dimmed
 * placeholder and 255 a real thumbnail. A second load from the memory cache must be synchronous
 * and must reset a dimmed view.
 */
package com.solbenex.android.service.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.solbenex.android.AppStart;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.widgets.ArticleDownloadedDrawable;
import com.solbenex.android.widgets.RecyclingImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * A message's thumbnail is downloaded from the stand-in server, dimmed until it comes, kept in
 * the files directory and the memory cache, and shown undimmed from there; a message without one
 * shows its stream's category image dimmed.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleImagesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a message whose stream has the category sports, so a missing thumbnail falls back to
	 * the sports category image.
	 */
	private static Message message(String imageUrl) {
		Message message = new Message();
		message.setImageUrl(imageUrl, null);
		Stream stream = new Stream();
		stream.setCategory("sports");
		message.setStream(stream);
		return message;
	}

	@Test
	public void thumbnailsAreDownloadedAndCached() throws Exception {
		StubServer.start();
		String url = "http://www.feedhub.example/img/a1.png";
		RecyclingImageView view = new RecyclingImageView(app);
		// The memory cache lives as long as the process, past other tests.
		ArticleImageLinkedHashMap.instance().remove(String.valueOf(url.hashCode()));

		// The load returns before the download finishes, which is why the view still shows the
		// dimmed placeholder.
		message(url).loadBitmap(view);
		// dimmed while it downloads
		assertEquals(122, view.getImageAlpha());
		// Waits until the ArticleDownloadedDrawable placeholder has been replaced by the
		// downloaded bitmap.
		AppStart.await("the thumbnail", () -> !(view.getDrawable() instanceof ArticleDownloadedDrawable));

		Bitmap thumbnail = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(255, view.getImageAlpha());
		assertSame(thumbnail, ArticleImageLinkedHashMap.instance().get(String.valueOf(url.hashCode())));
		assertTrue(new File(app.getFilesDir(), String.valueOf(url.hashCode())).exists());
		assertNotNull(new ImageService(app).getImageFromFile(String.valueOf(url.hashCode())));

		RecyclingImageView other = new RecyclingImageView(app);
		// Starting dimmed, as a recycled view might, shows that a cache hit restores full alpha.
		other.setImageAlpha(122);
		message(url).loadBitmap(other);
		// No await is needed here, because a memory-cache hit is set on the view before loadBitmap
		// returns.
		assertSame(thumbnail, ((BitmapDrawable) other.getDrawable()).getBitmap());
		assertEquals(255, other.getImageAlpha());
	}

	@Test
	public void withoutThumbnailTheCategoryImageShows() {
		RecyclingImageView view = new RecyclingImageView(app);
		// A null image URL needs no server, and the view gets the category image at once, still
		// dimmed at 122.
		message(null).loadBitmap(view);
		assertEquals(CategoryService.getImageForCategory(app, "sports"), ((BitmapDrawable) view.getDrawable()).getBitmap());
		assertEquals(122, view.getImageAlpha());
	}
}
