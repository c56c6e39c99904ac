/*
 * Intent for action "categoriesReceived", carrying the caller's result flag and an empty string.
 */
package com.solbenex.android.intent;

import org.obtebex.android.intent.ActionIntent;

public class CategoriesReceivedIntent extends ActionIntent {

	public CategoriesReceivedIntent(boolean result) {
		super("categoriesReceived", result, "");
	}
}
