/*
 * Stand-in for the Facebook Android SDK's FacebookError: an error reported by the service, with
 * its type.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String errorType;

	public String getErrorType() {
		return errorType;
	}
}
