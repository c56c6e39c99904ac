/*
 * Formats a map for logs through String.valueOf, so a null map gives the text null.
 */
package org.obtebex.android.util.text;

import java.util.Map;

public class Formatter {

	/**
	 * Gives the map as {key=value, ...}, for log and exception text.
	 */
	public static String toDisplayString(Map<?, ?> map) {
		return String.valueOf(map);
	}
}
