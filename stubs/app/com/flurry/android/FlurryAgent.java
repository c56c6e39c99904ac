/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): the static calls the app
 * makes, with no network and no effect. The real SDK on Maven Central lacks these signatures.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onEvent(String eventId) {
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
	}
}
