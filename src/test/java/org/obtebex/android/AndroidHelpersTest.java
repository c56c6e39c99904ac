/*
 * Exercises three small Android helpers on an activity built by Robolectric: an informational
 * alert dialog, menu group visibility switches, and an iterator over an adapter's items.
 */
package org.obtebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.Menu;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.exception.NotImplementedException;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

	@Test
	public void dialogsMenusAndAdapters() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		AlertDialogs.inform(activity, "Saved");
		// The main looper is idled first so that anything posted to show the dialog has run before
		// the latest dialog is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		menu.add(1, 1, 0, "one");
		menu.add(2, 2, 0, "two");
		// Items sit in groups 1 and 2. Showing group 2 hides every other group, and hiding group 2
		// shows the others again, so the two calls are exact opposites.
		Menus.showGroupAndHideOthers(menu, 2);
		assertFalse(menu.findItem(1).isVisible());
		assertTrue(menu.findItem(2).isVisible());
		Menus.hideGroupAndShowOthers(menu, 2);
		assertTrue(menu.findItem(1).isVisible());
		assertFalse(menu.findItem(2).isVisible());

		List<String> items = Arrays.asList("a", "b");
		AdapterIterator<String> iterator = new AdapterIterator<String>(new ArrayAdapter<String>(activity, items));
		List<String> read = new ArrayList<String>();
		while (iterator.hasNext()) {
			read.add(iterator.next());
		}
		assertEquals(items, read);
		// The iterator reads items in adapter order but does not support remove, which throws
		// NotImplementedException.
		try {
			iterator.remove();
			fail("an adapter's items are not removed through the iterator");
		} catch (NotImplementedException expected) {
		}
	}
}
