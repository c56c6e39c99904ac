/*
 * Intent for action "featuredCategoriesReceived" with the caller's result flag; InformationDialog
 * broadcasts it with true.
 */
package com.solbenex.android.intent;

import org.obtebex.android.intent.ActionIntent;

public class FeaturedCategoriesReceivedIntent extends ActionIntent {

	public FeaturedCategoriesReceivedIntent(boolean result) {
		super("featuredCategoriesReceived", result, "");
	}
}
