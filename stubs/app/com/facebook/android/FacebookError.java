/*
 * Stand-in for the Facebook Android SDK's FacebookError: an error reported by the service. The
 * stand-in service reports none, so no error has a type.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public String getErrorType() {
		return null;
	}
}
