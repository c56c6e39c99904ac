/*
 * Points the categories download at a missing file on the stub server to check the failure
 * broadcast, and checks that category images are looked up per key and shared between calls.
 */
package com.solbenex.android.service.category;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.solbenex.android.Settings;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.Broadcasts;
import com.solbenex.android.store.StreamsRuntimeStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.util.intent.Intents;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The sections' error path, and the category images the rows fall back on.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private final Streams streams = new Streams();

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void store() {
		StreamsRuntimeStore.instance().persistStreams(streams);
	}

	@Test
	public void serverErrorBroadcastsFailure() throws Exception {
		// The URL is static, so it is saved here and restored in finally, keeping other tests on
		// the real one.
		String sections = Settings.CATEGORY_URL;
		Settings.CATEGORY_URL = "http://www.feedhub.example/d/missing.xml";
		try {
			CategoryService.retrieveCategories(app);
			// The default true makes a missing SUCCESS extra fail the assertion as well.
			assertFalse(Broadcasts.await("categoriesReceived", 1).getBooleanExtra(Intents.SUCCESS, true));
			// A failed download is expected to leave the stored streams empty.
			assertTrue(streams.getStreams().isEmpty());
		} finally {
			Settings.CATEGORY_URL = sections;
		}
	}

	@Test
	public void categoryImagesAreCachedPerKey() {
		Bitmap sports = CategoryService.getImageForCategory(app, "Sports");
		assertNotNull(sports);
		// The same Bitmap for "Sports" and "sports", so the key is matched without regard to case
		// and cached.
		assertSame(sports, CategoryService.getImageForCategory(app, "sports"));
		// Different keys are expected to give different images.
		assertNotSame(CategoryService.getImageForCategory(app, "business"), CategoryService.getImageForCategory(app, "markets"));
		// A null key and an unknown one are expected to share one fallback image.
		assertSame(CategoryService.getImageForCategory(app, null), CategoryService.getImageForCategory(app, "unknown"));
	}
}
