/*
 * Stand-in for the Facebook sign-in SDK's FacebookError: an error the Facebook server reports.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	/**
	 * The SDK's FacebookError also has a form with an error type and code, which this stub lacks.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
