/*
 * Lets the rows of a ListView be reordered by dragging their dragger handle. A press on the handle
 * is caught in onInterceptTouchEvent, which snapshots the row and records the drag state. After
 * that, dispatchTouchEvent sends every event to onTouchEvent, which follows the finger and on
 * release reports both positions to the DropListener. dispatchDraw paints the snapshot at the
 * finger, and no drag starts until a DropListener is set.
 */
package org.obtebex.android.util.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.obtebex.android.R2;

/**
 * A ListView whose rows are dragged by their R2.id.dragger handle. A copy of the dragged row follows
 * the finger over the dragndrop_background colour; on release the DropListener gets the row's
 * position and the position of the row under the finger.
 */
public class TouchInterceptor extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	/**
	 * INVALID_POSITION here means no drag is under way; every touch method checks this field
	 * first.
	 */
	private int dragFrom = INVALID_POSITION;
	private Bitmap dragImage;
	private int dragY;
	/**
	 * Distance from the row's top to the touch point, so the snapshot keeps its grip point under
	 * the finger.
	 */
	private int dragOffset;

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dropListener != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				View dragger = row.findViewById(R2.instance(getContext()).id.dragger);
				Rect bounds = new Rect();
				// Without a dragger the bounds stay empty, so contains fails and no drag starts.
				if (dragger != null) {
					dragger.getDrawingRect(bounds);
					// Converts the handle's own drawing rect into list coordinates so it can be
					// compared with the touch point.
					offsetDescendantRectToMyCoords(dragger, bounds);
				}
				if (bounds.contains(x, y)) {
					dragFrom = position;
					dragImage = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
					row.draw(new Canvas(dragImage));
					dragOffset = y - row.getTop();
					dragY = y;
					// Returning true takes the gesture away from the rows, so the rest of it comes
					// to this list.
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * While a row is dragged every event comes here first, so no OnTouchListener of the list sees
	 * the release of a drag.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (dragFrom != INVALID_POSITION) {
			return onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		dragY = (int) ev.getY();
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int from = dragFrom;
			int to = getDropPosition(dragY);
			dragFrom = INVALID_POSITION;
			dragImage = null;
			// A cancelled gesture, or a drop on the starting row, ends the drag without calling
			// the listener.
			if (action == MotionEvent.ACTION_UP && to != from) {
				dropListener.drop(from, to);
			}
		}
		invalidate();
		return true;
	}

	/**
	 * The position of the visible row at y; above the first row it is the first visible position,
	 * below the last row the last one.
	 */
	private int getDropPosition(int y) {
		int index = 0;
		// Walks the children while y lies below each bottom and stops at the last child; with rows
		// ending at 50, 100 and 150, y 120 gives index 2.
		while (index < getChildCount() - 1 && y >= getChildAt(index).getBottom()) {
			index++;
		}
		return getFirstVisiblePosition() + index;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragImage != null) {
			// The snapshot keeps the grab offset: a grab 20 pixels into the row with the finger at
			// 300 draws it from 280.
			int top = dragY - dragOffset;
			int colour = getResources().getColor(R2.instance(getContext()).color.dragndrop_background);
			canvas.save();
			canvas.clipRect(0, top, dragImage.getWidth(), top + dragImage.getHeight());
			canvas.drawColor(colour);
			canvas.restore();
			canvas.drawBitmap(dragImage, 0, top, null);
		}
	}
}
