/*
 * Intent for action "gridCategoriesReceived", carrying the caller's result flag and an empty
 * string.
 */
package com.solbenex.android.intent;

import org.obtebex.android.intent.ActionIntent;

public class GridCategoriesReceivedIntent extends ActionIntent {

	public GridCategoriesReceivedIntent(boolean result) {
		super("gridCategoriesReceived", result, "");
	}
}
