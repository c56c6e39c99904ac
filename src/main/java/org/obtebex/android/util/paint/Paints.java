/*
 * Measures text with a SafePaint: the advance width of each character, and the height of one line
 * from the font metrics.
 */
package org.obtebex.android.util.paint;

import android.graphics.Paint;

public class Paints {

	/**
	 * The advance width of each character of the text.
	 */
	public static float[] getCharacterWidths(SafePaint paint, CharSequence text) {
		float[] widths = new float[text.length()];
		paint.getTextWidths(text, 0, text.length(), widths);
		return widths;
	}

	/**
	 * The height of one line, from the font's ascent to its descent.
	 */
	public static int getTextHeight(SafePaint paint) {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// ascent is negative, so subtracting it adds the space above the baseline; ascent -12 and
		// descent 3 give 15.
		return metrics.descent - metrics.ascent;
	}
}
