/*
 * Keeps one application-wide Context in a static field. setMainContext replaces it, and
 * getMainContext returns it, or null until it is set.
 */
package org.obtebex.android.util;

import android.content.Context;

/**
 * Holds the main context of the application, registered by org.obtebex.android.Application.
 */
public class Contexts {

	private static Context mainContext;

	public static Context getMainContext() {
		return mainContext;
	}

	public static void setMainContext(Context context) {
		mainContext = context;
	}
}
