/*
 * Shows the login form as a translucent, dimmed dialog over a host activity. User actions go to a
 * LoginPresenter created in onCreate, which calls back through LoginActivityInterface for the
 * email, the checkbox states, the loading indicator and dismissal. The presenter sits in a static
 * field so other code can reach it through getLoginPresenter, and each onCreate replaces it.
 * showLoginScreen inflates the layout, wires the email, Facebook, terms-link and reveal-email
 * controls, and sets the terms checkbox by whether agreement is required.
 */
package com.brivatia.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.ui.BrivatiaActivity;

public class LoginActivity extends Dialog implements LoginActivityInterface {
	
	public static final BDLogger LOGGER = BDLogger.getLogger(LoginActivity.class);
	/**
	 * Static, so it is shared by all instances; it stays null until the first onCreate runs.
	 */
	private static LoginPresenterInterface loginPresenter = null;
	private ProgressDialog progressDialog;
	private Activity context;
	/**
	 * Kept across rebuilds of the form: showLoginScreen prefills the text box from it, and the
	 * sign-in click copies the trimmed text here before the presenter reads it through getEmail.
	 */
	private String email = null;
	private boolean isFacebookLogin = false;
	
	public LoginActivity(Activity context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}
	
	public static LoginPresenterInterface getLoginPresenter() {
		return loginPresenter;
	}
		
	@Override
	public Activity getActivity() {
	      return context;
	}
	
	@Override
	public String getEmail() {
		return email;
	}
	
	@Override
	public boolean isRewardsChecked() {
		// The checkbox is looked up on every call so it reports its current state; this works only
		// after showLoginScreen has set the content view.
		CheckBox rewards = (CheckBox)findViewById(BrivaTiaUtils.getResourseIdByName("id", "getReward"));
		return rewards.isChecked();
	}
	
	@Override
	public boolean isTermsChecked() {
		CheckBox terms = (CheckBox)findViewById(BrivaTiaUtils.getResourseIdByName("id", "termsApproved"));
		return terms.isChecked();
	}
	
	@Override
	public void moveToNextScreen() {
		// Dismissing the dialog is the whole move forward; the host activity underneath stays as
		// it is.
		dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    LayoutParams params = this.getWindow().getAttributes();
	    // Dims the content behind the dialog to half, together with FLAG_DIM_BEHIND on the next
	    // line.
	    params.dimAmount = 0.5f;
	    this.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
	    if (savedInstanceState != null) {
	    	ApplicationContext.restoreApplicationContext(savedInstanceState, context);
	    }
	    
	    // Must come before showLoginScreen, which reads the welcome text from the presenter.
	    loginPresenter = new LoginPresenter(this);
	    
		showLoginScreen();
	}
	
	@Override
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setTermsVisibility(boolean isVisible) {
		if (isVisible) {
			Intent intent = new Intent(context, TermsOfUseAcitvity.class);
			// Request code 0; any result goes to the host activity's onActivityResult, not to this
			// dialog.
			context.startActivityForResult(intent, 0);
		}
	}
	
	@Override
	public void showErrorMessage(int msgId) {
		BrivatiaActivity.showErrorMessage(msgId, context);
	}
	
	@Override
	public void showLoading(boolean isShow) {
		if (isShow) {
			LOGGER.debug("The loading icon should shown");
			// Indeterminate and cancelable. The handle is kept because hiding needs an earlier
			// show to have set it.
			progressDialog = ProgressDialog.show(context, null, "Loading...", true, true);
		} else {
			LOGGER.debug("The loading icon should vanish");
			progressDialog.dismiss();
		}
	}
	
	public void showLoginScreen() {
		LOGGER.debug("Show login Screen, agreement to terms of use required:" + ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired());
		setContentView(AndroidIdsConstants.LOGIN_LAYOUT_ID);
		String loginText = loginPresenter.getWelcomeMsg();
		((TextView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "loginText"))).setText(loginText);
		final EditText emailTextBox = (EditText)findViewById(BrivaTiaUtils.getResourseIdByName("id", "emailEditText"));
		emailTextBox.setText(email);
		final CheckBox termApprovedCheckBox = (CheckBox)findViewById(BrivaTiaUtils.getResourseIdByName("id", "termsApproved"));
		CheckBox getRewardCheckBox = (CheckBox)findViewById(BrivaTiaUtils.getResourseIdByName("id", "getReward"));
		final Button signInButton = (Button)findViewById(BrivaTiaUtils.getResourseIdByName("id", "startBuzzButton"));
		signInButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Login, "loginButton", "", -1);
				isFacebookLogin = false;
				// Reads the text box again and trims it, so surrounding spaces are not passed to
				// login.
				String email = ((EditText)findViewById(BrivaTiaUtils.getResourseIdByName("id", "emailEditText"))).getText().toString().trim();
				if(!email.equals(LoginActivity.this.email)) {
					LoginActivity.this.email = email;
				}
						
				loginPresenter.signInPressed();
			}
		});
		
	    Button facebookButton = (Button)findViewById(BrivaTiaUtils.getResourseIdByName("id", "fbLoginBtn"));
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Login, "facebookLoginButton", "", -1);
				isFacebookLogin = true;
				loginPresenter.facebookButtonPressed();
			}
		});

		final TextView openTermsLink = (TextView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "openTerms"));
		openTermsLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTermsVisibility(true);
			}
		});
		
		final TextView orLoginWithEmail = (TextView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "or_login_with_email"));
		orLoginWithEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping "or login with email" hides that link and reveals the email box and the
				// sign-in button.
				orLoginWithEmail.setVisibility(View.INVISIBLE);
				signInButton.setVisibility(View.VISIBLE);
				emailTextBox.setVisibility(View.VISIBLE);
			}
		});
		
		// When agreement is required, the box starts unchecked and is shown with the terms link
		// and the rewards box. Otherwise it is prechecked, so isTermsChecked reports true while
		// the box stays as the layout leaves it.
		if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired()) {
			termApprovedCheckBox.setChecked(false);
			termApprovedCheckBox.setVisibility(View.VISIBLE);
			openTermsLink.setVisibility(View.VISIBLE);
			getRewardCheckBox.setVisibility(View.VISIBLE);
		} else {
			termApprovedCheckBox.setChecked(true);
		}		
	}

	@Override
	public void showToastMessage(int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
	}

	@Override
	public void showToastMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

}
