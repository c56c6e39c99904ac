/*
 * Intent for action "feedReceived", with the caller's result flag and an empty string.
 */
package com.solbenex.android.intent;

import org.obtebex.android.intent.ActionIntent;

public class FeedReceivedIntent extends ActionIntent {

	public FeedReceivedIntent(boolean result) {
		super("feedReceived", result, "");
	}
}
