/*
 * Receives the result of the foreground check together with the Context it was computed for.
 */
package com.solbenex.android.service.foregroundcheck;

import android.content.Context;

public interface ForegroundCheckCallback {
	public void handleCallback(Context context, boolean fgState);
}
