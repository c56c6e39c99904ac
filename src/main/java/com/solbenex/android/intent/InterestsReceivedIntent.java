/*
 * Intent for action "interestsReceived"; its result flag is always true.
 */
package com.solbenex.android.intent;

import org.obtebex.android.intent.ActionIntent;

public class InterestsReceivedIntent extends ActionIntent {

	public InterestsReceivedIntent() {
		super("interestsReceived", true, "");
	}
}
