/*
 * Shows a toast with the given text and duration, built and shown in one call.
 */
package org.obtebex.android;

import android.content.Context;
import android.widget.Toast;

public class Toasts {

	public static void showNotification(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
