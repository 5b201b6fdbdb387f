/*
 * The texts the login screen shows and the two sign-in actions it forwards.
 */
package com.brivatia.ui.login;

/**
 * The presenter side of the login dialog.
 */
public interface LoginPresenterInterface {
	String getShortTermsOfUse();

	String getWelcomeMsg();

	void facebookButtonPressed();

	void signInPressed();
}
