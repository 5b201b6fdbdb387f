/*
 * Exercises the profile screen. It covers the account and balance, the activity tab with per-app
 * and per-spread cells, and the share and reward checkboxes saved as server user settings. It also
 * covers sign-in, unlinking the device, importing contacts and the green labels. setUp starts a
 * BrivaTiaServer and then opens the spread screen, which every test uses as the launch point of
 * openProfile. Users, spreads and external accounts are set up on the server through the shared
 * DataConnector before the profile opens. Where the screen is left, the result is read from the
 * next started activity.
 */
package com.brivatia.ui.profile;

import static com.brivatia.SdkTestSupport.view;
import static com.brivatia.SdkTestSupport.nextActivity;
import static com.brivatia.SdkTestSupport.openBrivaTia;
import static com.brivatia.SdkTestSupport.startServer;
import static com.brivatia.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.ExternalEmailProvider;
import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.server.DataConnector;
import com.brivatia.ui.WebActivity;
import com.brivatia.ui.login.LoginActivity;
import com.brivatia.ui.spread.SpreadActivity;
import com.drabeto.poker.texas.holdem.calculator.iq.test.MenuActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.BrivaTiaServer;

/** The profile screen, opened from the more menu, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

	private BrivaTiaServer server;
	/**
	 * Opened in setUp after the server starts, so its startup requests reach a running server; one
	 * test stops the server only afterwards.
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
	 * Casts the child to TextView; a missing id gives a NullPointerException and a non-text view
	 * gives a ClassCastException.
	 */
	private static String text(View parent, String id) {
		return text(child(parent, id));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static DataConnector connector() {
		return ApplicationContext.getIntstance().getDataConnector();
	}

	/** Presses the more menu's profile button on the spread screen and waits for the account data. */
	private MyProfileActivity openProfile() throws Exception {
		// The enabled unpair_device button is taken as the sign that the account data has arrived,
		// since tests read the account views right after.
		view(spread, "menu_profile_button").performClick();
		final MyProfileActivity profile = nextActivity(spread, MyProfileActivity.class);
		waitFor("the account data", new Callable<Boolean>() {
			public Boolean call() {
				return view(profile, "unpair_device").isEnabled();
			}
		});
		return profile;
	}

	/** The cells of the profile's shared list, row after row, as the list draws them. */
	private static List<View> cells(MyProfileActivity profile) {
		ListView list = (ListView) view(profile, "import_list");
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<View> cells = new ArrayList<View>();
		for (int r = 0; r < rows.getCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getView(r, null, list);
			for (int i = 0; i < row.getChildCount(); i++) {
				cells.add(row.getChildAt(i));
			}
		}
		return cells;
	}

	private static View child(View parent, String id) {
		return parent.findViewById(BrivaTiaUtils.getResourseIdByName("id", id));
	}

	/**
	 * Each check reads the settings through the connector and compares the named entry; an absent
	 * entry never equals value.
	 */
	private static void waitForServerSetting(final String name, final String value) throws Exception {
		waitFor(name + " on the server", new Callable<Boolean>() {
			public Boolean call() {
				Map settings = connector().getUserSettings();
				return value.equals(settings.get(name));
			}
		});
	}

	@Test
	public void profileFromTheMoreMenuShowsTheAccountAndTheActivityOfItsApps() throws Exception {
		// ann spreads the app to bob and cid; bob takes it up on his own login, which rewards ann
		ApplicationContext app = ApplicationContext.getIntstance();
		// Log in as the spreader and spread to two addresses, then unlink. Log in as the first
		// recipient, which is taken as taking the spread up, and unlink again. Finally log back in
		// as the spreader, whose profile is checked.
		connector().performLogin("ann@example.com", "pw", false, app);
		connector().spreadFromTheServer(Arrays.<SpreadContact>asList(new SpreadContactEmail("Bob", "bob@example.com"),
				new SpreadContactEmail("Cid", "cid@example.com")), null);
		connector().unlinkDevice();
		connector().performLogin("bob@example.com", "pw", false, app);
		connector().unlinkDevice();
		connector().performLogin("ann@example.com", "pw", false, app);

		MyProfileActivity profile = openProfile();
		assertEquals("ann@example.com", text(view(profile, "textEmail")));
		// The one taken-up spread is worth 1, shown as "1.0".
		assertEquals("1.0", text(view(profile, "balance")));
		assertEquals(View.GONE, view(profile, "sign_in_button").getVisibility());
		assertEquals(View.GONE, view(profile, "loading_my_details").getVisibility());

		view(profile, "activity_button").performClick();
		assertEquals(View.INVISIBLE, view(profile, "green_lable_go_to_site").getVisibility());
		List<View> apps = cells(profile);
		assertEquals(1, apps.size());
		assertEquals(app.getAsset().getName(), text(apps.get(0), "app_name"));
		// "1/2" is one recipient who came in out of two spread to; "+1" is the reward summed for
		// the app.
		assertEquals("1/2", text(apps.get(0), "downloadsVsSpreads"));
		assertEquals("+1", text(apps.get(0), "totalReward"));

		child(apps.get(0), "activity_button").performClick();
		List<View> spreads = cells(profile);
		assertEquals(2, spreads.size());
		View toBob = spreads.get(0);
		View toCid = spreads.get(1);
		// The recipient who logged in is shown by address with the success mark; the pending one
		// is shown by name with the "Pending" status and "+0".
		assertEquals("bob@example.com", text(toBob, "to_name"));
		assertEquals(View.VISIBLE, child(toBob, "status_succeded").getVisibility());
		assertEquals(View.GONE, child(toBob, "status").getVisibility());
		assertEquals("+1", text(toBob, "reward"));
		assertEquals("Cid", text(toCid, "to_name"));
		assertEquals("Pending", text(toCid, "status"));
		assertEquals(View.GONE, child(toCid, "status_succeded").getVisibility());
		assertEquals("+0", text(toCid, "reward"));

		// back leaves the spreads for the app list, and only then the screen
		profile.onBackPressed();
		assertEquals("1/2", text(cells(profile).get(0), "downloadsVsSpreads"));
		profile.onBackPressed();
		assertEquals(SpreadActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backFromAnotherTabLeavesTheScreenAfterAnAppsSpreads() throws Exception {
		connector().spreadFromTheServer(Arrays.<SpreadContact>asList(new SpreadContactEmail("Bob", "bob@example.com")), null);
		MyProfileActivity profile = openProfile();
		view(profile, "activity_button").performClick();
		child(cells(profile).get(0), "activity_button").performClick();
		// Switching to the import tab drops the spreads level, so a single back leaves the screen.
		view(profile, "profile_import_button").performClick();

		profile.onBackPressed();
		assertEquals(SpreadActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareToggledWhenTheAccountCouldNotBeLoadedIsIgnored() throws Exception {
		// With the server down the account fetch fails and unpair_device never enables, so the end
		// of loading is the signal waited for. The test passes when the following checkbox click
		// throws nothing.
		server.stop();
		view(spread, "menu_profile_button").performClick();
		final MyProfileActivity profile = nextActivity(spread, MyProfileActivity.class);
		waitFor("the failed fetch to end", new Callable<Boolean>() {
			public Boolean call() {
				return view(profile, "loading_my_details").getVisibility() == View.GONE;
			}
		});
		view(profile, "share_installed_apps").performClick();
	}

	@Test
	public void settingsAreSavedOnTheServerAndReadBack() throws Exception {
		MyProfileActivity profile = openProfile();
		assertEquals("Anonymous", text(view(profile, "textEmail")));
		assertEquals("0.0", text(view(profile, "balance")));
		CheckBox share = (CheckBox) view(profile, "share_installed_apps");
		CheckBox reward = (CheckBox) view(profile, "get_reward");
		// A fresh anonymous user starts with sharing off.
		assertEquals(false, share.isChecked());

		share.performClick();
		waitForServerSetting("SendToFriendStatus", "User_Allow_To_Show");
		reward.performClick();
		waitForServerSetting("WantRewardsStatus", "User_Want_Rewards");

		// a new profile screen, with the settings read again from the server
		profile.finish();
		ApplicationContext.getIntstance().getSettingsManager().clearUserSettings();
		profile = openProfile();
		assertTrue(((CheckBox) view(profile, "share_installed_apps")).isChecked());
		assertTrue(((CheckBox) view(profile, "get_reward")).isChecked());
	}

	@Test
	public void signInOpensTheLoginDialogAndTheDetailsFollowTheSignedInUser() throws Exception {
		final MyProfileActivity profile = openProfile();
		assertEquals(View.VISIBLE, view(profile, "sign_in_button").getVisibility());

		view(profile, "sign_in_button").performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		// The login shown is a LoginActivity, which the shadow returns as the latest Dialog.
		// or_login_with_email reveals the email form, and the terms box is checked before
		// starting.
		assertTrue(login instanceof LoginActivity);
		login.findViewById(BrivaTiaUtils.getResourseIdByName("id", "or_login_with_email")).performClick();
		((EditText) login.findViewById(BrivaTiaUtils.getResourseIdByName("id", "emailEditText"))).setText("dan@example.com");
		((CheckBox) login.findViewById(BrivaTiaUtils.getResourseIdByName("id", "termsApproved"))).setChecked(true);
		login.findViewById(BrivaTiaUtils.getResourseIdByName("id", "startBuzzButton")).performClick();

		waitFor("the signed-in user's details", new Callable<Boolean>() {
			public Boolean call() {
				return text(view(profile, "textEmail")).equals("dan@example.com");
			}
		});
		assertEquals(View.GONE, view(profile, "sign_in_button").getVisibility());
	}

	/**
	 * The confirmation message is checked so a wrong dialog fails before any of its buttons is
	 * pressed.
	 */
	private AlertDialog pressUnlink(MyProfileActivity profile) {
		view(profile, "unpair_device").performClick();
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(profile.getString(BrivaTiaUtils.getResourseIdByName("string", "profile_unlink_are_you_sure")),
				shadowOf(question).getMessage().toString());
		return question;
	}

	@Test
	public void unlinkAsksThenUnlinksOnTheServerAndClearsTheUser() throws Exception {
		ApplicationContext app = ApplicationContext.getIntstance();
		connector().performLogin("ann@example.com", "pw", false, app);
		final MyProfileActivity profile = openProfile();
		String session = app.getSessionId();

		pressUnlink(profile).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Declining changes neither the session nor the logged-in user.
		assertEquals(session, app.getSessionId());
		assertEquals("ann@example.com", app.getLoggedUser().getEmail());

		pressUnlink(profile).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming opens the app's MenuActivity and clears the logged user and the session id.
		nextActivity(profile, MenuActivity.class);
		assertNull(app.getLoggedUser());
		assertNull(app.getSessionId());
		// the device no longer logs in as ann
		assertTrue(connector().performLogin(null, null, false, app).getUser().isAnonymousUser());
	}

	@Test
	public void failedUnlinkKeepsTheUserAndTheScreen() throws Exception {
		MyProfileActivity profile = openProfile();
		ApplicationContext app = ApplicationContext.getIntstance();
		String session = app.getSessionId();
		server.stop();
		// the unlink runs at the press, so its end is known
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				task.run();
			}
		});
		pressUnlink(profile).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, view(profile, "loading_my_details").getVisibility());
		assertNull(shadowOf(profile).getNextStartedActivity());
		assertEquals(session, app.getSessionId());
		// The session and user are unchanged; the user is anonymous because this test never logged
		// in.
		assertTrue(app.getLoggedUser().isAnonymousUser());
	}

	@Test
	public void importTabImportsThroughTheServer() throws Exception {
		server.addExternalAccount("gmail", "ann@gmail.com", "secret", "eve@example.com");
		final MyProfileActivity profile = openProfile();
		view(profile, "profile_import_button").performClick();

		View gmail = null;
		for (View cell : cells(profile)) {
			// The provider enum is compared by identity; if no cell carries GMAIL, gmail stays
			// null and the click below fails.
			if (child(cell, "icon").getTag() == ExternalEmailProvider.GMAIL) {
				gmail = child(cell, "icon");
			}
		}
		gmail.performClick();
		// a new user accepts the terms first
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog account = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) account.findViewById(BrivaTiaUtils.getResourseIdByName("id", "mail"))).setText("ann@gmail.com");
		((EditText) account.findViewById(BrivaTiaUtils.getResourseIdByName("id", "password"))).setText("secret");
		account.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor("the import", new Callable<Boolean>() {
			public Boolean call() {
				return !connector().getContacts().isEmpty();
			}
		});
		// The imported address comes from the contacts registered with the external account.
		assertEquals("eve@example.com", ((SpreadContactEmail) connector().getContacts().get(0)).getEmail());

		// a wrong password: the user is told that the import failed
		gmail.performClick();
		account = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) account.findViewById(BrivaTiaUtils.getResourseIdByName("id", "mail"))).setText("ann@gmail.com");
		((EditText) account.findViewById(BrivaTiaUtils.getResourseIdByName("id", "password"))).setText("wrong");
		account.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wrong password leads to the spread_import_failed_message dialog; it is dismissed and
		// the looper idled so its handler runs.
		final String failed = profile.getString(BrivaTiaUtils.getResourseIdByName("string", "spread_import_failed_message"));
		waitFor("the failure message", new Callable<Boolean>() {
			public Boolean call() {
				return failed.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
			}
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void greenLabelsOpenThePortalAndTheTerms() throws Exception {
		MyProfileActivity profile = openProfile();
		view(profile, "green_lable_read_terms").performClick();
		WebActivity terms = nextActivity(profile, WebActivity.class);
		// The terms label opens WebActivity with the settings manager's terms URL in the "URL"
		// extra.
		assertEquals(ApplicationContext.getIntstance().getSettingsManager().getTermsOfUserUrl(), terms.getIntent().getStringExtra("URL"));

		view(profile, "green_lable_go_to_site").performClick();
		// The site label starts a VIEW intent on the portal URL.
		Intent portal = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, portal.getAction());
		assertEquals(ApplicationContext.getIntstance().getSettingsManager().getPortalUrl(), portal.getDataString());
	}
}
