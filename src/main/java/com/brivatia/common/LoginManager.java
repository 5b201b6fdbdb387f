/*
 * Drives login against the server by email, by Facebook token, or with no credentials, and reports
 * progress and outcome through a LoginListener. Each entry point first checks its preconditions,
 * which are a valid email and accepted terms of use when the application requires them. It then
 * starts an AsyncPerformLogin task, which calls the DataConnector off the UI thread and passes the
 * LoginResponse to analyzeLoginResponse back on the UI thread. That method maps each status to a
 * UI reaction: an error message, a password prompt that restarts the login, a blocked-user dialog,
 * or, on success, storing the user and sending the pending terms and reward choices to the server.
 * The silentLogin flag mutes showErrorMessage, showToastMessage and the Facebook authorize dialog.
 */
package com.brivatia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.common.ds.User;
import com.brivatia.server.DataConnector;
import com.brivatia.server.DataConnectorException;
import com.brivatia.ui.BrivatiaActivity;
import com.brivatia.ui.login.TermsOfUseAcitvity;
import com.brivatia.ui.profile.AsyncSetGetReward;
import com.brivatia.ui.profile.MyProfileActivity;
import com.brivatia.ui.spread.AsyncSetUserAgreedTermsOfUse;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Keeps email, password and the pending terms and reward choices in fields between dialog
 * callbacks and the background task. Any setter or choice must therefore be made before a login
 * starts. Dialogs are built on the Activity, so the public methods are meant for the UI thread.
 */
public class LoginManager {

	public static final BDLogger LOGGER = BDLogger.getLogger(LoginManager.class);

	/**
	 * showLoading(true) comes from onPreExecute. Validation failures call loginFailed without any
	 * showLoading call, and the password statuses hide loading and then wait for the prompt, whose
	 * Cancel calls loginFailed.
	 */
	public interface LoginListener {
		public void showLoading(boolean isProgress);
		public void loginFinishedSuccessfully(LoginResponse loginResponse);
		public void loginFailed();
	}
	
	/**
	 * Activity that owns the dialogs and the terms activity. The connection-error toast in
	 * onPostExecute uses the application context instead.
	 */
	private Activity context;
	private LoginListener loginListener;

	/**
	 * Written on the UI thread and read by performLoginInServer on the background thread.
	 */
	private String email;
	private String password;

	/**
	 * Null means no choice was made through this manager, and then nothing is sent on success. The
	 * values come from the saveXAfterLogin setters or from the terms popup.
	 */
	private Boolean isTermsOfUseApproved = null;
	private Boolean isUserWantsRewards = null;
	
	private boolean silentLogin = false;
	private boolean hideLoadingOnSuccessfulFinish = true;
	/**
	 * Passed through to the DataConnector. When the response carries contacts, they are broadcast
	 * to the NotificationManager.
	 */
	private boolean returnContacts = false;
	
	/**
	 * Refers only to the latest task, because every login attempt replaces it, so cancelLogin can
	 * only stop the most recent attempt.
	 */
	private AsyncPerformLogin asyncPerformLogin;
	
	public LoginManager(Activity context, LoginListener loginListener) {
		this.context = context;
		this.loginListener = loginListener;
	}

	/**
	 * Called from onPostExecute with a non-null response. Statuses not listed fall to default and
	 * produce no listener callback.
	 */
	private void analyzeLoginResponse(LoginResponse loginResponse) {
		LOGGER.debug("Analyze response from the server and decide on the flow: " + loginResponse.getStatus());
		switch (loginResponse.getStatus()) {
			case GENERAL_ERROR:
				LOGGER.debug("general error");
				showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "login_general_error"));
				loginListener.showLoading(false);
				loginListener.loginFailed();
				break;
			case LOGIN_REQUIRED:
				LOGGER.debug("LOGIN_REQUIRED");
				loginListener.showLoading(false);
				loginListener.loginFailed();
				break;
			case PASSWORD_REQUIRED:
				LOGGER.debug("password missing");
				loginListener.showLoading(false);
				requestPasswordFromUser(false);
				break;
			case WRONG_CREDENTAILS:
				LOGGER.debug("wrong credentials, init password");
				loginListener.showLoading(false);
				requestPasswordFromUser(true);
				break;
			case WRONG_UDID_ENCRYPTION:
				LOGGER.debug("wrong udid encryption");
				showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "login_wrong_udid_encryption"));
				loginListener.showLoading(false);
				loginListener.loginFailed();
				break;
			case DEV_LOGIN_AS_USER:
				LOGGER.debug("Dev user cannot login");
				showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "login_dev_login_as_user"));
				loginListener.showLoading(false);
				loginListener.loginFailed();
				break;
			case BLOCK:
				LOGGER.debug("The user is blocked");
				// The blocked flag is set in the shared application context before the dialog is
				// shown, so other screens can see it.
				ApplicationContext.getIntstance().setUserBlocked(true);
				showUserBlockedMessage();
				loginListener.showLoading(false);
				loginListener.loginFailed();
				break;
			case SUCCESSFUL:
				User user = loginResponse.getUser();
				// The logged user and popup text are stored before any callback, so
				// loginFinishedSuccessfully can already read them from ApplicationContext.
				ApplicationContext.getIntstance().setLoggedUser(user);
				ApplicationContext.getIntstance().setInfoPopupText(loginResponse.getInfoPopupText());

				LOGGER.debug("login SUCCESSFUL");
				if (loginResponse.isVerificationEmailSent()) {
					showToastMessage(BrivaTiaUtils.getResourseIdByName("string", "login_verification_email_sent"));
				}
				
				// Pending terms and reward choices reach the server only after a successful login,
				// each through its own async task.
				saveTermsOfUseApproved();
				saveUserWantsReward();
				
				notifyOnNewContacts(loginResponse);
				
				// When false, the caller keeps the loading indicator visible and must hide it
				// itself.
				if(hideLoadingOnSuccessfulFinish){
					loginListener.showLoading(false);
				}
				
				loginListener.loginFinishedSuccessfully(loginResponse);
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * The group name is this class's name. Nothing is broadcast when the response holds no contact
	 * list.
	 */
	private void notifyOnNewContacts(LoginResponse loginResponse) {
		if(loginResponse.getContacts() != null){
			ApplicationContext.getIntstance().getNotificationManager().notifyOnNewContacts(getClass().getName(), loginResponse.getContacts());
		}
	}

	/**
	 * Passing true may interrupt the background call. A cancelled AsyncTask skips onPostExecute,
	 * so the listener gets no callback for that attempt.
	 */
	public void cancelLogin(){
		if(asyncPerformLogin != null){
			LOGGER.debug("Cancelling login aync task");
			asyncPerformLogin.cancel(true);
		}
	}
	
	public boolean isHideLoadingOnSuccessfulFinish() {
		return hideLoadingOnSuccessfulFinish;
	}
	
	public boolean isReturnContacts() {
		return returnContacts;
	}
	
	public boolean isSilentLogin() {
		return silentLogin;
	}
	
	/**
	 * The password is cleared, so the first request carries only the email. If the reply is
	 * PASSWORD_REQUIRED or WRONG_CREDENTAILS, requestPasswordFromUser fills the password and
	 * retries.
	 */
	public void loginUsingEmail(String email) {
		this.email = email;
		password = null;

		if (!EmailValidator.isValid(email)) {
			showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "login_invalid_email"));
			loginListener.loginFailed();
			return;
		} else if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired() && !Boolean.TRUE.equals(isTermsOfUseApproved)) {
			showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "login_terms_of_use_should_accepted"));
			loginListener.loginFailed();
			return;
		}

		performAsyncLoginToServer(false);
	}
	
	/**
	 * An existing valid token goes straight to the server. Without one, the authorize dialog opens
	 * unless the login is silent, in which case the method returns without calling the listener.
	 */
	public void loginUsingFacebook() {
		if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired() && !Boolean.TRUE.equals(isTermsOfUseApproved)) {
			showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "login_terms_of_use_should_accepted"));
			loginListener.loginFailed();
			return;
		}
		
		Facebook facebook = ApplicationContext.getIntstance().getFacebook();
		if (facebook.getAccessToken() != null && facebook.isSessionValid()) {
			performAsyncLoginToServer(true);
		} else{
			if (!silentLogin) {
				showFacebookLoginDialog();
			}
		}
	}
	
	/**
	 * Clears only the email; the password field keeps whatever value it had before.
	 */
	public void loginWithNoCredentials() {
		email = null;

		performAsyncLoginToServer(false);
	}

	/**
	 * A new task is created each time because an AsyncTask instance can execute only once.
	 */
	private void performAsyncLoginToServer(boolean isFacebookLogin) {
		asyncPerformLogin = new AsyncPerformLogin();
		asyncPerformLogin.execute(new Boolean[]{isFacebookLogin});
	}

	/**
	 * Runs on the background thread. A Facebook login sends only the SDK's current token, while
	 * any other login sends the email and password fields.
	 */
	private LoginResponse performLoginInServer(boolean isFacebookLogin) {
		ApplicationContext applicationContext = ApplicationContext.getIntstance();

		LOGGER.debug("Perform Login at the server - user email: " + email);

		DataConnector dataConnector = applicationContext.getDataConnector();
		
		if (isFacebookLogin) {
			String token = applicationContext.getFacebook().getAccessToken();

			return dataConnector.performFacebookLogin(token, returnContacts, applicationContext);
		}

		return dataConnector.performLogin(email, password, returnContacts, applicationContext);
	}

	/**
	 * Clears the password and asks for it again, with a different message when the last attempt
	 * had wrong credentials. Pressing OK retries even with empty input.
	 */
	private void requestPasswordFromUser(boolean wrongCredintials) {
		password = null;

		AlertDialog.Builder passwordDialog = new AlertDialog.Builder(context);
		passwordDialog.setMessage(BrivaTiaUtils.getResourseIdByName("string", wrongCredintials ? "login_password_wrong_credintials" : "login_password_required"));
		
		final EditText input = new EditText(context);
	    input.setSingleLine();
	    input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordDialog.setView(input);

		passwordDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			    password = input.getText().toString();

			    performAsyncLoginToServer(false);
			}
		});

		passwordDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			    loginListener.loginFailed();
			}
		});

		passwordDialog.show();
	}

	/**
	 * Records a choice that saveTermsOfUseApproved sends only after the next successful login.
	 */
	public void saveTermsOfUseApprovedAfterLogin(boolean isTermsOfUseApproved) {
		this.isTermsOfUseApproved = isTermsOfUseApproved;
	}
	
	public void saveUserWantsRewardAfterLogin(boolean isUserWantsRewards) {
		this.isUserWantsRewards = isUserWantsRewards;
	}

	/**
	 * Approval true clears the application's terms requirement. Each call starts a new task, so
	 * approving in the terms popup and then logging in sends the value twice.
	 */
	private void saveTermsOfUseApproved() {
		if(isTermsOfUseApproved != null){
			ApplicationContext.getIntstance().setAgreementToTermsOfUseIsRequired(!isTermsOfUseApproved.booleanValue());
			(new AsyncSetUserAgreedTermsOfUse()).execute(isTermsOfUseApproved);
		}
	}
	
	private void saveUserWantsReward() {
		if(isUserWantsRewards != null){
			(new AsyncSetGetReward()).execute(isUserWantsRewards);
		}
	}
	
	/**
	 * Only true has an effect: it opens the terms activity with request code 0.
	 */
	private void setTermsVisibility(boolean visible) {
		if (visible) {
			Intent i = new Intent(context, TermsOfUseAcitvity.class);
			context.startActivityForResult(i, 0);
		}
	}
	
	/**
	 * Muted in silent mode. The password prompt and the blocked-user dialog do not go through this
	 * check.
	 */
	private void showErrorMessage(int msgResId) {
		if (!silentLogin) {
			BrivatiaActivity.showErrorMessage(msgResId, context);
		}
	}

	private void showFacebookLoginDialog() {
		Facebook facebook = ApplicationContext.getIntstance().getFacebook();
		// A valid session skips authorization. Otherwise the user is asked for both the email and
		// chat permissions, and the result arrives in facebookLoginListener.
		if (facebook.isSessionValid()) {
			performAsyncLoginToServer(true);
		} else {
			facebook.authorize(context, new String[] {FacebookUtils.EMAIL_PERMISSION, FacebookUtils.CHAT_PERMISSION}, -1, facebookLoginListener);

		}
	}

	private void showToastMessage(int msgResId) {
		if (!silentLogin) {
			Toast.makeText(context, msgResId, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The text comes from the settings manager. The OK handler is empty, so the button only
	 * dismisses the dialog.
	 */
	private void showUserBlockedMessage() {
		String userBlockedMessage = ApplicationContext.getIntstance().getSettingsManager().getUserBlockedMessage();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(userBlockedMessage);
		builder.setPositiveButton(context.getString(BrivaTiaUtils.getResourseIdByName("string", "action_ok")), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	public void setHideLoadingOnSuccessfulFinish(boolean hideLoadingOnSuccessfulFinish) {
		this.hideLoadingOnSuccessfulFinish = hideLoadingOnSuccessfulFinish;
	}

	public void setReturnContacts(boolean returnContacts) {
		this.returnContacts = returnContacts;
	}

	public void setSilentLogin(boolean isAutomaticLogin) {
		this.silentLogin = isAutomaticLogin;
	}

	/**
	 * Shows the default refusal toast.
	 */
	public void showTermsPopup(android.content.DialogInterface.OnClickListener positiveBtnListener, android.content.DialogInterface.OnClickListener negativeBtnListener) {
		showTermsPopup(positiveBtnListener, negativeBtnListener, true);
	}
	
	/**
	 * Yes marks terms approved, reads the reward checkbox, clears the requirement and sends both
	 * choices at once before calling the caller's listener. No leaves the choices unchanged and
	 * shows a toast, which silent mode mutes.
	 */
	public void showTermsPopup(android.content.DialogInterface.OnClickListener positiveBtnListener, android.content.DialogInterface.OnClickListener negativeBtnListener, boolean showDefaultToast) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View termsAlertView = inflater.inflate(AndroidIdsConstants.TERMS_DIALOG_LAYOUT_ID, null);

		TextView openTerms = (TextView) termsAlertView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "openTerms"));
		openTerms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTermsVisibility(true);
			}
		});

		final CheckBox getRewardCheckBox = (CheckBox) termsAlertView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "getReward"));

		AlertDialog.Builder termsDialog = new AlertDialog.Builder(context);
		
		termsDialog.setPositiveButton(context.getString(BrivaTiaUtils.getResourseIdByName("string", "action_yes")), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Terms, "termsDialog", "yes", -1);

						isTermsOfUseApproved = true;
						isUserWantsRewards = getRewardCheckBox.isChecked();

						ApplicationContext.getIntstance().setAgreementToTermsOfUseIsRequired(false);

						saveUserWantsReward();
						saveTermsOfUseApproved();
						
						if (positiveBtnListener != null) {
							positiveBtnListener.onClick(dialog, whichButton);
						}
					}
				});

		termsDialog.setNegativeButton(context.getString(BrivaTiaUtils.getResourseIdByName("string", "action_no")), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Terms, "termsDialog", "no", -1);
						
						if (showDefaultToast) {
							showToastMessage(BrivaTiaUtils.getResourseIdByName("string", "login_terms_of_use_should_accepted"));
						}
						
						if (negativeBtnListener != null) {
							negativeBtnListener.onClick(dialog, whichButton);
						}
					}
				});
		
		termsDialog.setView(termsAlertView);
		
		Dialog dialog = termsDialog.create();
		dialog.show();
	}

	/**
	 * Completion starts a server login that reads the token from the Facebook object; the bundle
	 * is only logged. The three failure callbacks each report loginFailed without touching the
	 * loading state.
	 */
	Facebook.DialogListener facebookLoginListener = new Facebook.DialogListener() {

		@Override
		public void onComplete(Bundle values) {
			LOGGER.debug("facebook onComplete. values =" + values);
			performAsyncLoginToServer(true);
		}

		@Override
		public void onFacebookError(FacebookError e) {
			LOGGER.debug("facebook.authorize.onFacebookError " + e);

			loginListener.loginFailed();
		}

		@Override
		public void onError(DialogError e) {
			LOGGER.debug("facebook.authorize.onError " + e);

			loginListener.loginFailed();
		}

		@Override
		public void onCancel() {
			LOGGER.debug("facebook.authorize.onCancel ");

			loginListener.loginFailed();
		}
	};
	
	/**
	 * Any exception in the background call becomes a null result. It is kept in the exception
	 * field so that onPostExecute can pick a message.
	 */
	private class AsyncPerformLogin extends AsyncTask<Boolean, Void, LoginResponse> {

		Exception exception;
		
		@Override
		protected void onPreExecute() {
			loginListener.showLoading(true);
		}

		@Override
		protected LoginResponse doInBackground(Boolean... isFacebookLogin) {
			LOGGER.debug("Running server access in background");
			LoginResponse loginResponse = null;
			
			try {
				boolean isFbLogin = false;
				// An empty argument list defaults to an email or no-credentials login.
				if( isFacebookLogin.length > 0){
					isFbLogin = isFacebookLogin[0];
				}
				loginResponse = performLoginInServer(isFbLogin);
			} catch ( Exception e ) {
				this.exception = e;
				LOGGER.error("Failed to login, exception occured. Return null", e);
			} 
			
			return loginResponse;
		}

		@Override
		protected void onPostExecute(LoginResponse loginResponse) {
			// Null means an exception occurred: a toast on the application context tells of it,
			// loading is hidden and the listener hears that login failed.
			if (loginResponse != null) {
				MyProfileActivity.LOGGER.debug("Login response data was fetched from the server:" + loginResponse.toString());

				analyzeLoginResponse(loginResponse);
			} else {
				LOGGER.debug("FAILED Fetched account data");
				Context appContext = ApplicationContext.getIntstance().getContext();
				String displayMessage = null;
				// Only a DataConnectorException can supply a server display message; any other
				// exception falls back to the generic text.
				if (exception instanceof DataConnectorException) {
					displayMessage = ((DataConnectorException) exception).getDisplayMessage();
				}
				// fall back to the generic connection error when the server gave no message
				Toast.makeText(appContext, displayMessage == null ? 
						appContext.getString(BrivaTiaUtils.getResourseIdByName("string", "connection_error_msg")) : displayMessage, Toast.LENGTH_LONG).show();
				loginListener.showLoading(false);
				loginListener.loginFailed();
			}
		}
	}

	
}
