/*
 * Creates an Intent with the given action and puts the success flag as a boolean extra under the
 * Intents.SUCCESS key.
 */
package org.obtebex.android.intent;

import android.content.Intent;

import org.obtebex.android.util.intent.Intents;

/**
 * A broadcast Intent that carries its action and a success flag under Intents.SUCCESS.
 */
public class ActionIntent extends Intent {

	public ActionIntent(String action, boolean success, String message) {
		super(action);
		putExtra(Intents.SUCCESS, success);
	}
}
