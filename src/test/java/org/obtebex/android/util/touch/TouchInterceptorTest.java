/*
 * Drives a TouchInterceptor list with synthetic down, move, draw and up events and records each
 * drop it reports. The setup gives the list a fixed 100 by 400 px layout with five 50 px rows and
 * no dividers, so a y coordinate maps straight to a row: y / 50, e.g. y 125 is row 2. The drop
 * listener appends a "from>to" string to drops for each reported drop. The single test then
 * compares that list as one string.
 */
package org.obtebex.android.util.touch;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solbenex.android.R;

@RunWith(RobolectricTestRunner.class)
public class TouchInterceptorTest {

	private TouchInterceptor list;
	private final List<String> drops = new ArrayList<String>();

	/** Five rows 50 px high, each with its dragger handle at x 60..100. */
	@Before
	public void layOut() {
		final Context context = RuntimeEnvironment.getApplication();
		list = new TouchInterceptor(context, null);
		list.setAdapter(new BaseAdapter() {
			public int getCount() { return 5; }
			public Object getItem(int position) { return position; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				FrameLayout row = new FrameLayout(context);
				row.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
				View dragger = new View(context);
				dragger.setId(R.id.dragger);
				row.addView(dragger, new FrameLayout.LayoutParams(40, 50, android.view.Gravity.RIGHT));
				return row;
			}
		});
		// Zero divider height keeps row tops at exact multiples of 50, which the y values in
		// dropPositions rely on.
		list.setDividerHeight(0);
		list.setDropListener(new TouchInterceptor.DropListener() {
			public void drop(int from, int to) {
				drops.add(from + ">" + to);
			}
		});
		// A ListView creates and positions its rows during layout, so measuring and laying out by
		// hand here gives the touches below real rows to hit.
		list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 100, 400);
	}

	private void drag(float x, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, toY, 0));
		// Drawing into a 100 by 400 bitmap between move and up runs the list's draw pass while the
		// drag is still in progress; all three events share one timestamp.
		list.draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** Edge cases; the plain drag runs from Your News' reorder screen in ReorderActivityTest. */
	@Test
	public void dropPositions() {
		drag(80, 75, 390);   // below the last row: the last position
		drag(80, 125, -30);  // above the first row: the first position
		drag(80, 125, 140);  // released on its own row: no drop
		drag(20, 25, 125);   // pressed beside the handle: no drag
		// Only the first two drags report drops: row 1 (y 75) to 4 and row 2 (y 125) to 0. y 140
		// is still row 2, and x 20 lies left of the handle at 60..100.
		assertEquals("[1>4, 2>0]", drops.toString());
	}
}
