/*
 * Stand-in for the Facebook Android SDK's Facebook class (sign-in and posting), with the members
 * FacebookService calls. No network: authorize and dialog answer at once through the listener's
 * onComplete, as when the user signs in and posts, so the share completes.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public void authorize(Context context, String applicationId, String[] permissions, DialogListener listener) {
		// The bundle is empty; the SDK's carries results such as access_token.
		listener.onComplete(new Bundle());
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		listener.onComplete(new Bundle());
	}
}
