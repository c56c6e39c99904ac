/*
 * Intent whose action name is the caller's type, with the caller's result flag and an empty
 * string.
 */
package com.solbenex.android.intent;

import org.obtebex.android.intent.ActionIntent;

public class TopTenReceivedIntent extends ActionIntent {

	public TopTenReceivedIntent(String type, boolean result) {
		super(type, result, "");
	}
}
