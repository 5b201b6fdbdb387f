/*
 * Callbacks the login presenter uses to read the form (the email and two check boxes) and to drive
 * the screen: moving on, errors by string resource id, a loading indicator and toasts.
 */
package com.brivatia.ui.login;

import android.app.Activity;

/**
 * The view side of the login dialog.
 */
public interface LoginActivityInterface {
	Activity getActivity();

	String getEmail();

	void setEmail(String email);

	boolean isRewardsChecked();

	boolean isTermsChecked();

	void moveToNextScreen();

	void showErrorMessage(int msgId);

	void showLoading(boolean isShow);

	void showToastMessage(int msgId);

	void showToastMessage(String msg);
}
