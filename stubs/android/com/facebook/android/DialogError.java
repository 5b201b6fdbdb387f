/*
 * Stand-in for the Facebook sign-in SDK's DialogError: an error of the sign-in dialog.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	/**
	 * The SDK's DialogError also takes an error code and a failing URL along with the message.
	 */
	public DialogError(String message) {
		super(message);
	}
}
