package com.solbenex.android.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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

	/** The count-th broadcast (from 1) with this action, waited for up to 20 s. */
	public static Intent await(String action, int count) throws InterruptedException {
		for (int tries = 0; tries < 400; tries++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<Intent> found = sent(action);
			if (found.size() >= count) {
				return found.get(count - 1);
			}
			Thread.sleep(50);
		}
		fail("No broadcast " + action + " #" + count);
		return null;
	}

	/** The broadcasts with this action sent so far. */
	public static List<Intent> sent(String action) {
		List<Intent> found = new ArrayList<Intent>();
		try {
			for (Intent intent : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
				if (action.equals(intent.getAction())) {
					found.add(intent);
				}
			}
		} catch (ConcurrentModificationException e) {
			return sent(action);
		}
		return found;
	}
}
