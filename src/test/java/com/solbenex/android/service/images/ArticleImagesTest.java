package com.solbenex.android.service.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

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
 * A5: a message's thumbnail is downloaded from the stand-in server, kept in the files directory
 * and the memory cache; a message without one shows its stream's category image.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleImagesTest {

	private final Application app = RuntimeEnvironment.getApplication();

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

		message(url).loadBitmap(view);
		for (int tries = 0; tries < 200 && view.getDrawable() instanceof ArticleDownloadedDrawable; tries++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		Bitmap thumbnail = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertSame(thumbnail, ArticleImageLinkedHashMap.instance().get(String.valueOf(url.hashCode())));
		assertTrue(new File(app.getFilesDir(), String.valueOf(url.hashCode())).exists());
		assertNotNull(new ImageService(app).getImageFromFile(String.valueOf(url.hashCode())));

		RecyclingImageView other = new RecyclingImageView(app);
		message(url).loadBitmap(other);
		assertSame(thumbnail, ((BitmapDrawable) other.getDrawable()).getBitmap());
	}

	@Test
	public void withoutThumbnailTheCategoryImageShows() {
		RecyclingImageView view = new RecyclingImageView(app);
		message(null).loadBitmap(view);
		assertEquals(CategoryService.getImageForCategory(app, "sports"), ((BitmapDrawable) view.getDrawable()).getBitmap());
	}
}
