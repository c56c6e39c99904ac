/*
 * Stand-in for the Facebook Android SDK's DialogError: a failure of the sign-in or post dialog.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
}
