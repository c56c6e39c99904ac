/*
 * Guards an ImageView against bitmaps recycled while still shown. loadBitmap refuses null or
 * recycled bitmaps, and onDraw skips the frame when the current BitmapDrawable holds a recycled
 * one. Drawables that are not a BitmapDrawable draw normally.
 */
package com.solbenex.android.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for rows whose bitmaps may come from ArticleImageLinkedHashMap, which recycles the
 * bitmaps it evicts: a recycled bitmap is never drawn.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the bitmap; a null or recycled one is ignored.
	 */
	public void loadBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// Canvas throws when asked to draw a recycled bitmap, so the draw is skipped and the
			// view stays blank for that frame.
			if (bitmap != null && bitmap.isRecycled()) {
				return;
			}
		}
		super.onDraw(canvas);
	}
}
