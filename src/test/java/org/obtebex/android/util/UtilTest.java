/*
 * Tests the utility classes one at a time: an image cache that evicts the least recently used
 * entry, a view cache, int-keyed collections, text measuring, file helpers that create and delete
 * whole directory trees, and the static current-activity stack.
 */
package org.obtebex.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.util.paint.SafePaint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solbenex.android.R;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void imageCacheEvictsTheLeastRecentlyUsedAndViewCacheTracksViews() {
		// With capacity 2, reading a makes b the least recently used entry, so caching c evicts b
		// and keeps a.
		ImageCache images = new ImageCache(2);
		Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		images.cacheImage("a", a);
		images.cacheImage("b", a);
		images.getImage("a");
		images.cacheImage("c", a);
		assertSame(a, images.getImage("a"));
		assertNull(images.getImage("b"));
		assertTrue(images.isCached("c"));

		ViewCache views = new ViewCache();
		View view = new View(RuntimeEnvironment.getApplication());
		views.cache(view);
		assertTrue(views.isCached(view));
		// clear forgets every cached view.
		views.clear();
		assertFalse(views.isCached(view));
	}

	@Test
	public void intCollections() {
		IntIntMap map = new IntIntMap();
		// put returns the previous value, or -1 when the key was absent, and get also gives -1 for
		// a missing key.
		assertEquals(-1, map.put(3, 30));
		assertEquals(30, map.put(3, 31));
		assertEquals(31, map.get(3));
		assertEquals(-1, map.get(4));
		assertEquals(31, map.remove(3));
		assertEquals(0, map.size());

		IntList list = new IntList();
		list.add(7);
		list.add(8);
		assertEquals(8, list.get(1));
		assertEquals(2, list.size());
	}

	@Test
	public void drawableTextMeasuresAndCutsText() {
		// Five characters give five widths, and the total width is their sum to within 0.001.
		DrawableText text = new DrawableText("ab cd", new SafePaint());
		float[] widths = text.getCharacterWidths();
		assertEquals(5, widths.length);
		assertEquals(widths[0] + widths[1] + widths[2] + widths[3] + widths[4], text.getWidth(), 0.001);
		// getSubset(1, 4) takes characters 1 to 3 (b, a space, c) with their widths copied from
		// the whole text, and the only space in ab cd is at index 2.
		DrawableText cut = text.getSubset(1, 4);
		assertEquals("b c", cut.getText().toString());
		assertArrayEquals(Arrays.copyOfRange(widths, 1, 4), cut.getCharacterWidths(), 0);
		assertEquals(Arrays.asList(2), text.getSpaceIndexes());
		assertTrue(text.getHeight() > 0);
	}

	@Test
	public void filesAndResourcesAreWrittenAndDeletedWithTheirDirectories() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a/b");
		// mkdirs creates both missing levels and returns true, then returns false once the
		// directory exists.
		assertTrue(org.obtebex.android.util.Files.mkdirs(dir.getPath()));
		assertFalse(org.obtebex.android.util.Files.mkdirs(dir.getPath()));
		File bytes = new File(dir, "bytes");
		File stream = new File(dir, "stream");
		org.obtebex.android.util.Files.write(bytes.getPath(), new byte[] { 1, 2 });
		org.obtebex.android.util.Files.write(stream.getPath(), new ByteArrayInputStream(new byte[] { 3 }));
		assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(bytes.toPath()));
		assertArrayEquals(new byte[] { 3 }, Files.readAllBytes(stream.toPath()));
		File png = new File(dir, "png");
		// The drawable resource is copied byte for byte, so the file starts with the four-byte PNG
		// signature.
		org.obtebex.android.util.Files.writeResource(RuntimeEnvironment.getApplication(), png.getPath(), R.drawable.icon_alt);
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(Files.readAllBytes(png.toPath()), 4));
		// Deleting the parent a removes b and the three files in it, so delete handles non-empty
		// directories.
		org.obtebex.android.util.Files.delete(dir.getParent());
		assertFalse(org.obtebex.android.util.Files.exists(dir.getParent()));
	}

	@Test
	public void activityStack() {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		// first is set twice. After the third call it is current, and closeAllButCurrent finishes
		// only second.
		Activities.setCurrentActivity(first);
		Activities.setCurrentActivity(second);
		Activities.setCurrentActivity(first);
		assertSame(first, Activities.getCurrentActivity());
		Activities.closeAllButCurrent();
		assertTrue(second.isFinishing());
		assertFalse(first.isFinishing());
		// closeAll also finishes the current activity and leaves no current activity.
		Activities.closeAll();
		assertTrue(first.isFinishing());
		assertNull(Activities.getCurrentActivity());
	}
}
