package com.brivatia.ui.login;

import static com.brivatia.SdkTestSupport.nextActivity;
import static com.brivatia.SdkTestSupport.openBrivaTia;
import static com.brivatia.SdkTestSupport.startServer;
import static com.brivatia.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.myfriends.MyFriendsActivity;
import com.brivatia.ui.spread.SpreadActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BrivaTiaServer;

/** The login dialog over the spread screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private BrivaTiaServer server;
	/**
	 * The dialog opens over this screen. It also resolves strings and catches activities started
	 * from it.
	 */
	private SpreadActivity spread;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		spread = openBrivaTia(SpreadActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Ids are looked up by name at runtime through BrivaTiaUtils rather than through R.
	 */
	private static int id(String name) {
		return BrivaTiaUtils.getResourseIdByName("id", name);
	}

	private String string(String name) {
		return spread.getString(BrivaTiaUtils.getResourseIdByName("string", name));
	}

	/** Opens the dialog as the spread screen does for an anonymous user. */
	private LoginActivity openLogin() {
		// LoginActivity is itself a Dialog, so it is found as the latest dialog shown.
		Utilities.startLoginActivity(spread);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoginActivity);
		assertTrue(dialog.isShowing());
		return (LoginActivity) dialog;
	}

	private void signIn(LoginActivity login, String email, boolean terms, boolean rewards) {
		// Switches the dialog to its email form before the fields are filled in.
		login.findViewById(id("or_login_with_email")).performClick();
		((EditText) login.findViewById(id("emailEditText"))).setText(email);
		((CheckBox) login.findViewById(id("termsApproved"))).setChecked(terms);
		((CheckBox) login.findViewById(id("getReward"))).setChecked(rewards);
		// Submits the form. Each test then waits on whatever should follow: the dialog closing, an
		// alert or a password prompt.
		login.findViewById(id("startBuzzButton")).performClick();
	}

	private void waitForDismissed(final Dialog dialog) throws Exception {
		waitFor("the login dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
	}

	/** Waits for an alert with that message. */
	private AlertDialog waitForAlert(final String message) throws Exception {
		waitFor("the alert: " + message, new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
				// String.valueOf turns a null message into "null", so the comparison never throws.
				// The alert must also still be showing, so an older closed alert with the same
				// text does not count.
				return alert != null && alert.isShowing() && message.equals(String.valueOf(shadowOf(alert).getMessage()));
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The alert with that message is shown; OK closes it. */
	private void closeAlert(String message) throws Exception {
		waitForAlert(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the OK click posted to the main looper before the test goes on.
		idleMainLooper();
	}

	/** Waits for the password prompt with that message and answers it. */
	private void answerPasswordPrompt(String message, String password) throws Exception {
		AlertDialog prompt = waitForAlert(message);
		((EditText) shadowOf(prompt).getView()).setText(password);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private Map<String, String> savedSettings() throws Exception {
		// Read once up front, so the poll checks the session that is current when the helper is
		// called.
		final String session = ApplicationContext.getIntstance().getSessionId();
		waitFor("the terms and rewards answers on the server", new Callable<Boolean>() {
			public Boolean call() {
				Map<String, String> settings = server.userSettings(session);
				// Both keys must be present; the caller checks their values.
				return settings.containsKey("UserApprovesTerms") && settings.containsKey("WantRewardsStatus");
			}
		});
		return server.userSettings(session);
	}

	@Test
	public void newEmailLogsInWithTermsAndRewardsAndGetsTheVerificationNotice() throws Exception {
		// A fresh anonymous user must still accept the terms, which is why the terms check box is
		// shown.
		assertTrue(ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired());
		LoginActivity login = openLogin();
		assertEquals(ApplicationContext.getIntstance().getSettingsManager().getLoginText(),
				((TextView) login.findViewById(id("loginText"))).getText().toString());
		assertEquals(View.VISIBLE, login.findViewById(id("termsApproved")).getVisibility());

		// The spaces around the address must be trimmed, as the email asserted below shows.
		signIn(login, " new.user@example.com ", true, true);
		waitForDismissed(login);

		assertEquals("new.user@example.com", ApplicationContext.getIntstance().getLoggedUser().getEmail());
		assertFalse(ApplicationContext.getIntstance().getLoggedUser().isAnonymousUser());
		assertEquals(string("login_verification_email_sent"), ShadowToast.getTextOfLatestToast());
		assertEquals("new.user@example.com", server.outbox().get(0).to);
		assertFalse(ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired());
		Map<String, String> settings = savedSettings();
		assertEquals("true", settings.get("UserApprovesTerms"));
		// Ticking rewards gives User_Want_Rewards. The Facebook test leaves it unticked and
		// expects User_Dont_Want_Rewards.
		assertEquals("User_Want_Rewards", settings.get("WantRewardsStatus"));
	}

	@Test
	public void invalidEmailAndUnacceptedTermsAreRefusedBeforeAnyServerCall() throws Exception {
		LoginActivity login = openLogin();
		// a call to the server now would end in the connection toast
		server.stop();
		// An address without an at sign is refused with the invalid email alert.
		signIn(login, "not-an-email", true, false);
		closeAlert(string("login_invalid_email"));
		// A valid address with the terms box unticked is refused for the terms instead.
		signIn(login, "someone@example.com", false, false);
		closeAlert(string("login_terms_of_use_should_accepted"));
		// Facebook login is refused the same way while the terms are unaccepted.
		login.findViewById(id("fbLoginBtn")).performClick();
		closeAlert(string("login_terms_of_use_should_accepted"));

		// No toast and no Facebook token show that neither path got past the checks in the dialog.
		assertNull(ShadowToast.getLatestToast());
		assertNull(ApplicationContext.getIntstance().getFacebook().getAccessToken());
		assertTrue(login.isShowing());
		assertTrue(ApplicationContext.getIntstance().getLoggedUser().isAnonymousUser());
	}

	@Test
	public void emailWithAPasswordAsksForItAndAgainWhenWrong() throws Exception {
		String email = "owner@example.com";
		LoginActivity login = openLogin();
		signIn(login, email, true, false);
		// The first login of a new email needs no password.
		waitForDismissed(login);
		// unlinked (as the profile screen does), the device no longer vouches for the user: a
		// password is asked for and becomes the user's
		ApplicationContext.getIntstance().unlinkDevice();
		login = openLogin();
		signIn(login, email, true, false);
		answerPasswordPrompt(string("login_password_required"), "secret");
		waitForDismissed(login);

		ApplicationContext.getIntstance().unlinkDevice();
		login = openLogin();
		signIn(login, email, true, false);
		// A wrong password brings the prompt back with the wrong credentials message, and the
		// right one then logs in.
		answerPasswordPrompt(string("login_password_required"), "guess");
		answerPasswordPrompt(string("login_password_wrong_credintials"), "secret");
		waitForDismissed(login);
		assertEquals(email, ApplicationContext.getIntstance().getLoggedUser().getEmail());
	}

	@Test
	public void blockedUserGetsTheBlockedMessage() throws Exception {
		String email = "blocked@example.com";
		LoginActivity login = openLogin();
		signIn(login, email, true, false);
		waitForDismissed(login);
		// Blocked after the first login, so the next login with the same email is refused.
		server.blockUser(email);

		login = openLogin();
		signIn(login, email, true, false);
		waitForAlert(ApplicationContext.getIntstance().getSettingsManager().getUserBlockedMessage());
		// The dialog stays open behind the blocked alert.
		assertTrue(login.isShowing());
	}

	@Test
	public void facebookLoginGoesThroughFacebookAndTheServer() throws Exception {
		LoginActivity login = openLogin();
		((CheckBox) login.findViewById(id("termsApproved"))).setChecked(true);
		login.findViewById(id("fbLoginBtn")).performClick();
		waitForDismissed(login);

		assertNotNull(ApplicationContext.getIntstance().getFacebook().getAccessToken());
		assertNotNull(ApplicationContext.getIntstance().getLoggedUser().getFacebookId());
		assertFalse(ApplicationContext.getIntstance().getLoggedUser().isAnonymousUser());
		assertEquals("User_Dont_Want_Rewards", savedSettings().get("WantRewardsStatus"));
	}

	@Test
	public void termsOpenFromTheLoginLinkAndFromTheTermsQuestion() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(id("openTerms")).performClick();
		// The terms screen starts on the spread activity that hosts the dialog.
		TermsOfUseAcitvity terms = nextActivity(spread, TermsOfUseAcitvity.class);
		// The terms page is the first child of the content view, a WebView expected to load the
		// URL from the settings.
		WebView page = (WebView) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(ApplicationContext.getIntstance().getSettingsManager().getTermsOfUserUrl(), shadowOf(page).getLastLoadedUrl());
		// Dismissed without logging in, so the user has still not accepted the terms when the
		// friends screen opens below.
		login.dismiss();

		// the friends screen asks a user who has not accepted the terms
		spread.findViewById(id("menu_friends_apps_button")).performClick();
		MyFriendsActivity friends = nextActivity(spread, MyFriendsActivity.class);
		// The terms question is the latest alert, shown as the friends screen opened.
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		View body = shadowOf(question).getView();
		body.findViewById(id("openTerms")).performClick();
		// The question's own terms link opens the terms over the friends screen.
		nextActivity(friends, TermsOfUseAcitvity.class);
		((CheckBox) body.findViewById(id("getReward"))).setChecked(true);
		// OK on the question accepts the terms with rewards ticked. The assertions below check
		// that both answers reached the server.
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleMainLooper();

		assertFalse(ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired());
		Map<String, String> settings = savedSettings();
		assertEquals("true", settings.get("UserApprovesTerms"));
		assertEquals("User_Want_Rewards", settings.get("WantRewardsStatus"));
	}
}
