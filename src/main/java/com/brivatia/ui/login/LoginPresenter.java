/*
 * Turns login-screen presses into LoginManager calls and routes the results back to the view. Each
 * press builds a new LoginManager with the shared listener and asks for contacts to be returned.
 * It records the terms and rewards checkbox states to be saved after login, then starts either
 * Facebook or email login. Success dismisses the view, loading changes are passed through, and
 * failure does nothing here.
 */
package com.brivatia.ui.login;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.LoginManager;
import com.brivatia.common.ds.LoginResponse;

public class LoginPresenter implements LoginPresenterInterface {

	private LoginActivityInterface loginActivity;
	
	/**
	 * Shared by every LoginManager this presenter creates.
	 */
	LoginManager.LoginListener loginListener = new LoginManager.LoginListener() {

		@Override
		public void loginFinishedSuccessfully(LoginResponse loginResponse) {
			loginActivity.moveToNextScreen();
		}

		@Override
		public void loginFailed() {
		}

		@Override
		public void showLoading(boolean isShow) {
			loginActivity.showLoading(isShow);
		}
	};	
	
	public LoginPresenter(LoginActivityInterface activity) {
		this.loginActivity = activity;
	}
	
	@Override
	public String getShortTermsOfUse() {
		return ApplicationContext.getIntstance().getSettingsManager().getShortTermsOfUse();
	}
	
	@Override
	public String getWelcomeMsg() {
		return ApplicationContext.getIntstance().getSettingsManager().getLoginText();
	}
	
	@Override
	public void facebookButtonPressed() {
		LoginManager loginManager = new LoginManager(loginActivity.getActivity(), loginListener);
		loginManager.setReturnContacts(true);
		// The checkbox states are read at the moment of the press.
		loginManager.saveTermsOfUseApprovedAfterLogin(loginActivity.isTermsChecked());
		loginManager.saveUserWantsRewardAfterLogin(loginActivity.isRewardsChecked());
		loginManager.loginUsingFacebook();
	}
		
	@Override
	public void signInPressed() {
		LoginManager loginManager = new LoginManager(loginActivity.getActivity(), loginListener);
		loginManager.setReturnContacts(true);
		loginManager.saveTermsOfUseApprovedAfterLogin(loginActivity.isTermsChecked());
		loginManager.saveUserWantsRewardAfterLogin(loginActivity.isRewardsChecked());
		loginManager.loginUsingEmail(loginActivity.getEmail());		
	}

}
