/*
 * Seeds Your News with three followed streams, opens the reorder screen from the Your News menu
 * and drives its list with raw touch events: a tap at the left edge removes a row, and a drag that
 * starts on a row's dragger moves that row. The first round ends with Cancel and shows that the
 * stored order is unchanged. The second round drags, then removes, then ends with Done. names()
 * reads the stored favourite order from StreamsRuntimeStore after each round.
 */
package com.solbenex.android.ui.phone;

import static com.solbenex.android.AppStart.stream;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solbenex.android.AppStart;
import com.solbenex.android.R;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.store.StreamsRuntimeStore;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.mobile.persistence.PersistableVector;
import org.robolectric.RobolectricTestRunner;

/** Your News menu "reorder following", drag and left-edge removal; Cancel drops, Done stores. */
@RunWith(RobolectricTestRunner.class)
public class ReorderActivityTest {

	/**
	 * Joins the favourite stream names in stored order with single spaces, so the seeded list
	 * reads "Apples Bees Cars".
	 */
	private static String names() {
		StringBuilder names = new StringBuilder();
		for (Object stream : StreamsRuntimeStore.instance().getStreams().getFavoriteStreams()) {
			names.append(((Stream) stream).getName()).append(' ');
		}
		return names.toString().trim();
	}

	private static void touch(ListView list, int action, float x, float y) {
		// Down time and event time are equal, and the meta state is 0.
		list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
		// Running the main looper forward 100 ms lets any work the touch posted run before the
		// next event is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Opens the reorder screen from Your News' menu; its list is laid out. */
	private static Activity reorder(Application app) throws Exception {
		Activity favorites = AppStart.open(new Intent(app, FavoritesActivity.class));
		shadowOf(favorites).clickMenuItem(R.id.follow_menu_reorder_following);
		Activity reorder = AppStart.open(shadowOf(favorites).getNextStartedActivity());
		// The idle gives the list time to lay out its rows, so getChildAt returns placed views
		// whose bounds can be used as touch points.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return reorder;
	}

	@Test
	public void dragAndTapRemovalAreStoredByDoneOnly() throws Exception {
		Application app = AppStart.install(false);
		// Loading the featured categories first puts a Streams object in StreamsRuntimeStore,
		// which the test then seeds with favourites.
		CategoryService.retrieveFeaturedCategoriesSync(app);
		Streams streams = StreamsRuntimeStore.instance().getStreams();
		PersistableVector favorites = new PersistableVector();
		favorites.addAll(Arrays.asList(stream("Apples", "apples"), stream("Bees", "bees"), stream("Cars", "cars")));
		streams.setFavoriteStreams(favorites);

		Activity reorder = reorder(app);
		ListView list = (ListView) reorder.findViewById(R.id.reorder_list);
		// x = 10 lies at the left edge, and half the first row's bottom is its middle, so the tap
		// lands on row 0, "Apples".
		touch(list, MotionEvent.ACTION_DOWN, 10, list.getChildAt(0).getBottom() / 2);
		touch(list, MotionEvent.ACTION_UP, 10, list.getChildAt(0).getBottom() / 2);
		// The removal shows in the adapter at once, going from 3 rows to 2, while the store is not
		// touched.
		assertEquals(2, list.getAdapter().getCount());
		reorder.findViewById(R.id.cancel_reorder_button).performClick();
		assertEquals("Apples Bees Cars", names());
		assertEquals(FavoritesActivity.class.getName(), shadowOf(reorder).getNextStartedActivity().getComponent().getClassName());

		reorder = reorder(app);
		list = (ListView) reorder.findViewById(R.id.reorder_list);
		View first = list.getChildAt(0);
		View dragger = first.findViewById(R.id.dragger);
		// Trace: the drag grabs row 0 ("Apples") by its dragger and drops it 5 px below the top of
		// row 2, giving Bees Cars Apples; the edge tap below then removes row 0 ("Bees"), and Done
		// stores "Cars Apples".
		touch(list, MotionEvent.ACTION_DOWN, dragger.getLeft() + dragger.getWidth() / 2, first.getHeight() / 2);
		touch(list, MotionEvent.ACTION_MOVE, dragger.getLeft() + dragger.getWidth() / 2, list.getChildAt(2).getTop() + 5);
		touch(list, MotionEvent.ACTION_UP, dragger.getLeft() + dragger.getWidth() / 2, list.getChildAt(2).getTop() + 5);
		touch(list, MotionEvent.ACTION_DOWN, 10, list.getChildAt(0).getBottom() / 2);
		touch(list, MotionEvent.ACTION_UP, 10, list.getChildAt(0).getBottom() / 2);
		reorder.findViewById(R.id.done_reorder_button).performClick();
		assertEquals("Cars Apples", names());
		assertEquals(FavoritesActivity.class.getName(), shadowOf(reorder).getNextStartedActivity().getComponent().getClassName());
	}
}
