/*
 * Extends the mobile Text helpers with getCharacterIndexes, which scans a CharSequence once and
 * collects each matching position.
 */
package org.obtebex.android.util.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds Android-side text helpers to the mobile Text helpers.
 */
public class Text extends org.obtebex.mobile.util.text.Text {

	/**
	 * Returns every index at which the character occurs, in ascending order.
	 */
	public static List<Integer> getCharacterIndexes(CharSequence text, char character) {
		List<Integer> indexes = new ArrayList<Integer>();
		// For "a,b,c" and ',' the result is [1, 3].
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == character) {
				indexes.add(i);
			}
		}
		return indexes;
	}
}
