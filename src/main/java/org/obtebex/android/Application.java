/*
 * Calls the platform's onCreate first, then stores this instance in Contexts. Before that runs,
 * Contexts.getMainContext returns null.
 */
package org.obtebex.android;

import org.obtebex.android.util.Contexts;

/**
 * The base application class. onCreate registers this application as the main context that
 * Contexts.getMainContext() hands out.
 */
public class Application extends android.app.Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Contexts.setMainContext(this);
	}
}
