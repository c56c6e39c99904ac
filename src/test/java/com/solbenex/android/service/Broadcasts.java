/*
 * Reads the application's broadcast intents that Robolectric has recorded and filters them by
 * action; await waits, through AppStart.await, until the count-th such broadcast has been sent and
 * returns it.
 */
package com.solbenex.android.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solbenex.android.AppStart;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: waits for the broadcasts the app's services send from their own threads.
 */
public final class Broadcasts {

	private Broadcasts() {
	}

	/** The count-th broadcast (from 1) with this action, waited for as AppStart.await waits. */
	public static Intent await(String action, int count) throws Exception {
		AppStart.await("broadcast " + action + " #" + count, () -> sent(action).size() >= count);
		// Count is 1-based, so the intent is at index count − 1.
		return sent(action).get(count - 1);
	}

	/** The broadcasts with this action sent so far. */
	public static List<Intent> sent(String action) {
		List<Intent> found = new ArrayList<Intent>();
		try {
			// Copied because the app's threads may send broadcasts during the walk; the copy
			// itself can still meet a concurrent change, so it is retried.
			for (Intent intent : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
				if (action.equals(intent.getAction())) {
					found.add(intent);
				}
			}
		} catch (ConcurrentModificationException e) {
			// Starts over with a fresh copy; it returns once one copy completes.
			return sent(action);
		}
		return found;
	}
}
