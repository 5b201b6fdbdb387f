/*
 * Tests the spread screen. It covers choosing phone contacts, Facebook friends, and imported or
 * new contacts; sending through the server or the client's mail app; and recent groups and limits.
 * It also covers the blocked-developer message and the shake-to-clear gesture. setUp starts a
 * BrivaTiaServer, puts three phone entries into PhoneContacts and adds an accelerometer for the
 * shake listener. Cells are found by the text they show after idling the main looper. Dialogs are
 * found by comparing the latest AlertDialog with the one that was latest before an action. Most
 * steps are therefore an action followed by a wait.
 */
package com.brivatia.ui.spread;

import static com.brivatia.SdkTestSupport.assetKey;
import static com.brivatia.SdkTestSupport.openBrivaTia;
import static com.brivatia.SdkTestSupport.openFromMoreMenu;
import static com.brivatia.SdkTestSupport.recreateInANewProcess;
import static com.brivatia.SdkTestSupport.startServer;
import static com.brivatia.SdkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.SdkTestSupport.PhoneContacts;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.common.ds.SpreadGroup;
import com.brivatia.ui.login.LoginActivity;
import com.brivatia.ui.post.PostActivity;
import com.brivatia.ui.topapps.TopAppsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.BrivaTiaServer;

/** The spread screen that BrivaTia opens first, over the phone's contacts and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1600dp") // a tall screen, so that every row of the lists is laid out
public class SpreadTest {

	private BrivaTiaServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		PhoneContacts.emails.add(new String[] {"Dana Levi", "dana@example.com"});
		PhoneContacts.emails.add(new String[] {"Omer Tal", "omer@example.com"});
		// This entry's address is not an email; the first test expects it left out of the list.
		PhoneContacts.emails.add(new String[] {"Gil", "not an address"});
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Without an accelerometer getDefaultSensor returns null, and shake would build its event
		// for no sensor.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static int id(String name) {
		return BrivaTiaUtils.getResourseIdByName("id", name);
	}

	private static String string(String name) {
		return RuntimeEnvironment.getApplication().getString(BrivaTiaUtils.getResourseIdByName("string", name));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The grid cell on the screen that shows the text, or null. */
	private static View cell(SpreadActivity spread, String text) {
		// Idling first lets pending list updates reach the laid-out rows. A row holding a
		// "loading" view is skipped whole, because the inner loop's condition fails at once. Only
		// laid-out children are searched, which is why the screen is configured tall.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = spread.getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			for (int j = 0; row.findViewById(id("loading")) == null && j < row.getChildCount(); j++) {
				if (shows(row.getChildAt(j), text)) {
					return row.getChildAt(j);
				}
			}
		}
		return null;
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			// Only a shown TextView counts, meaning it and its ancestors are visible. Line breaks
			// are removed before comparing, so text the screen splits with \n still matches its
			// unsplit form.
			return view.isShown() && text(view).replace("\n", "").equals(text);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static View waitForCell(SpreadActivity spread, String text) throws Exception {
		// The condition's result is not kept, so the cell is looked up once more after the wait.
		waitFor("a cell showing " + text, () -> cell(spread, text) != null);
		return cell(spread, text);
	}

	private static CompoundButton checkBox(SpreadActivity spread, String name) throws Exception {
		return (CompoundButton) waitForCell(spread, name).findViewById(id("checked_button"));
	}

	private static String chosen(SpreadActivity spread) {
		return text(spread.findViewById(id("contactsNumber")));
	}

	/** Does the action and returns the dialog that it opens. */
	private static AlertDialog dialogFrom(Runnable action) throws Exception {
		// Keeping the previous latest dialog means an already open dialog cannot satisfy the wait.
		// A showing ProgressDialog, itself an AlertDialog, is also passed over, since it may
		// appear while a request runs.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		waitFor("a dialog", () -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != before && latest.isShowing() && !(latest instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Returned as a Runnable so a press that opens the next dialog can be handed to dialogFrom, as
	 * providerLogin does.
	 */
	private static Runnable press(AlertDialog dialog, int button) {
		return () -> {
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		};
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static void waitForToast(String text) throws Exception {
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Intent waitForStarted(SpreadActivity spread) throws Exception {
		// A one-element array carries the intent out of the lambda; getNextStartedActivity
		// consumes what it returns, so it is stored the moment it is seen.
		Intent[] started = new Intent[1];
		waitFor("an activity started from the spread screen", () -> (started[0] = shadowOf(spread).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Presses spread; the anonymous user accepts the terms of use first. */
	private static void spreadAcceptingTerms(SpreadActivity spread) throws Exception {
		press(dialogFrom(() -> spread.findViewById(id("spread_button")).performClick()), DialogInterface.BUTTON_POSITIVE).run();
	}

	private List<String> mailedTo() {
		List<String> to = new ArrayList<>();
		// Recipients of the mails the server sent, in the order they were sent.
		for (BrivaTiaServer.Mail mail : server.outbox()) {
			to.add(mail.to);
		}
		return to;
	}

	@Test
	public void chosenPhoneContactsAreSpreadFromTheServerAndTheirGroupIsRenamedInRecents() throws Exception {
		server.setAdminSetting(assetKey(), "Send Email From Client/Server", "2");
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		// an earlier spread: Ruth Cohen's group
		ApplicationContext.getIntstance().getDataConnector().spreadFromTheServer(
				Arrays.asList(new SpreadContactEmail("Ruth Cohen", "ruth@example.com")), "");
		checkBox(spread, "Dana Levi").performClick();
		checkBox(spread, "Omer Tal").performClick();
		assertNull("a phone entry without an email address is not listed", cell(spread, "Gil"));
		// Two phone contacts chosen gives a count of "2".
		assertEquals("2", chosen(spread));

		spreadAcceptingTerms(spread);
		waitForToast("Spread successful!");
		assertTrue(mailedTo().contains("dana@example.com"));
		assertTrue(mailedTo().contains("omer@example.com"));
		// After a successful spread the choice is cleared and the count goes back to "0".
		assertEquals("0", chosen(spread));
		assertFalse(checkBox(spread, "Dana Levi").isChecked());
		// an anonymous user who spread is asked to sign in
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginActivity);
		ShadowDialog.getLatestDialog().dismiss();

		spread.findViewById(id("recents_button")).performClick();
		// The new group is named by its members joined with ", ".
		waitForCell(spread, "Dana Levi, Omer Tal");
		View group = cell(spread, "Ruth Cohen");
		// The newest group is the row's first cell, so the older one is at index 1.
		assertEquals("the older group is the row's second cell", 1, ((ViewGroup) group.getParent()).indexOfChild(group));
		AlertDialog rename = dialogFrom(() -> longPress(group.findViewById(id("box"))));
		((TextView) rename.findViewById(id("groupName"))).setText("Book club");
		press(rename, DialogInterface.BUTTON_POSITIVE).run();
		// groupNames()[1] is the older group, renamed on the server; index 0 keeps its member-list
		// name.
		waitFor("the new name on the server", () -> "Book club".equals(groupNames()[1]));
		assertEquals("Dana Levi, Omer Tal", groupNames()[0]);
	}

	/**
	 * Reads the first two groups the connector returns; fewer than two fails with
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String[] groupNames() {
		SpreadGroup[] groups = ApplicationContext.getIntstance().getDataConnector().getSpreadGroups();
		return new String[] {groups[0].getName(), groups[1].getName()};
	}

	/** A finger's long press: down, held past the long-press time, up. */
	private static void longPress(View view) {
		// Coordinates are the view's centre in its own space. Idling for twice the long-press
		// timeout lets the posted long-press callback fire while the finger is down.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	@Test
	public void aFacebookFriendIsSpreadOnTheServerOnceTheChatPermissionIsGranted() throws Exception {
		server.setAdminSetting(assetKey(), "Send Email From Client/Server", "2");
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		// the app was shared on Facebook first: the session holds the post permission only
		PostActivity post = openFromMoreMenu(spread, "menu_post_button", PostActivity.class);
		((ViewGroup) ((ViewGroup) post.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		// The account is registered under the session's access token with one friend, whose id is
		// the name the friend cell shows.
		server.addExternalAccount("facebook", ApplicationContext.getIntstance().getFacebook().getAccessToken(), null, "100200300");
		View facebook = waitForCell(spread, "Add your Facebook friends").findViewById(id("facebook_button"));
		press(dialogFrom(() -> facebook.performClick()), DialogInterface.BUTTON_POSITIVE).run();
		checkBox(spread, "100200300").performClick();
		checkBox(spread, "Dana Levi").performClick();

		// A friend picked from Facebook makes the spread ask for the chat permission first.
		AlertDialog permission = dialogFrom(() -> spread.findViewById(id("spread_button")).performClick());
		assertEquals(string("spread_chat_permission_required"), message(permission));
		press(permission, DialogInterface.BUTTON_POSITIVE).run();
		waitForToast("Spread successful!");
		assertEquals("0", chosen(spread));
		assertTrue(mailedTo().contains("dana@example.com"));
		// The new group is named by the Facebook friend's id.
		assertEquals("100200300", ApplicationContext.getIntstance().getDataConnector().getSpreadGroups()[0].getName());
		// The same popup is still the latest dialog, so no second permission request followed the
		// grant.
		assertSame("the popup came once", permission, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void fromTheClientTheMailAppSendsAndTheServerHearsOnReturnAndFiltersOutWhoWasSent() throws Exception {
		// A controller built with the spread screen's intent lets the test drive the lifecycle by
		// hand.
		ActivityController<SpreadActivity> controller = Robolectric.buildActivity(SpreadActivity.class,
				openBrivaTia(SpreadActivity.class).getIntent()).setup();
		SpreadActivity spread = controller.get();
		checkBox(spread, "Dana Levi").performClick();
		spreadAcceptingTerms(spread);
		Intent mail = waitForStarted(spread);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:spreads@sharenest.example", mail.getDataString());
		// The chosen address goes in BCC to the mailto address, with the subject set.
		assertArrayEquals(new String[] {"dana@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
		assertEquals("we like you!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// back from the mail app, the server is told
		controller.pause().stop().restart().resume();
		waitForToast("Spread successful!");
		assertTrue(mailedTo().isEmpty());
		assertEquals("0", chosen(spread));

		checkBox(spread, "Dana Levi").performClick();
		checkBox(spread, "Omer Tal").performClick();
		AlertDialog filtered = dialogFrom(() -> spread.findViewById(id("spread_button")).performClick());
		// The contact already sent to is counted in the message, and after OK only the other
		// address goes into BCC.
		assertTrue(message(filtered), message(filtered).contains("already sent: 1"));
		press(filtered, DialogInterface.BUTTON_POSITIVE).run();
		assertArrayEquals(new String[] {"omer@example.com"}, waitForStarted(spread).getStringArrayExtra(Intent.EXTRA_BCC));
	}

	/** Presses the provider's view, accepting the terms of use when asked, and fills in the login that opens. */
	private static AlertDialog providerLogin(View provider, String name, String account, String password) throws Exception {
		AlertDialog login = dialogFrom(() -> provider.performClick());
		// Without the mail field the first dialog is the terms popup; accepting it opens the login
		// dialog.
		if (login.findViewById(id("mail")) == null) {
			login = dialogFrom(press(login, DialogInterface.BUTTON_POSITIVE));
		}
		assertEquals("Import contacts from " + name, shadowOf(login).getTitle().toString());
		((TextView) login.findViewById(id("mail"))).setText(account);
		((TextView) login.findViewById(id("password"))).setText(password);
		return login;
	}

	@Test
	public void importTabImportsAProvidersContactsThroughTheServerAndTheAZTabFiltersThem() throws Exception {
		server.addExternalAccount("gmail", "me@gmail.example", "secret", "ann@example.com", "ben@example.com", "dana@example.com");
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		checkBox(spread, "Dana Levi").performClick();
		spread.findViewById(id("import_button")).performClick();
		AlertDialog login = providerLogin(waitForCell(spread, "Gmail").findViewById(id("icon")), "Gmail", "me@gmail.example", "");
		// An empty password makes the import fail with spread_import_failed_message.
		AlertDialog failed = dialogFrom(press(login, DialogInterface.BUTTON_POSITIVE));
		assertEquals(string("spread_import_failed_message"), message(failed));
		press(failed, DialogInterface.BUTTON_POSITIVE).run();

		// The import_site view of the same provider cell also opens the login, this time with the
		// right password.
		press(providerLogin(waitForCell(spread, "Gmail").findViewById(id("import_site")), "Gmail", "me@gmail.example", "secret"),
				DialogInterface.BUTTON_POSITIVE).run();
		waitForToast(string("spread_get_import_contacts_succeed"));
		spread.findViewById(id("a_z_button")).performClick();
		waitForCell(spread, "ann@example.com");
		assertNotNull(cell(spread, "Omer Tal"));
		// Dana, chosen before, came from the import too and is still chosen
		assertTrue(checkBox(spread, "Dana Levi").isChecked());
		assertEquals("1", chosen(spread));
		((TextView) spread.findViewById(id("filterContacts"))).setText("AN");
		waitFor("the filter", () -> cell(spread, "Omer Tal") == null);
		assertNotNull(cell(spread, "ann@example.com"));
		assertNotNull(cell(spread, "Dana Levi"));
		assertNull(cell(spread, "ben@example.com"));
	}

	@Test
	public void withoutTheContactsPermissionGmailAndYahooImportsStandInForThePhonesContacts() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Removing READ_CONTACTS from the package's requested permissions keeps the phone's
		// contacts off the list.
		List<String> held = new ArrayList<>(Arrays.asList(info.requestedPermissions));
		held.remove(Manifest.permission.READ_CONTACTS);
		info.requestedPermissions = held.toArray(new String[0]);
		server.addExternalAccount("yahoo", "me@yahoo.example", "secret", "ann@example.com");
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		waitForCell(spread, "Add your Gmail contacts");
		assertNull(cell(spread, "Dana Levi"));
		// The Yahoo prompt cell's button has the facebook_button id, the same id the Facebook
		// prompt uses.
		press(providerLogin(cell(spread, "Add your Yahoo contacts").findViewById(id("facebook_button")), "Yahoo", "me@yahoo.example", "secret"),
				DialogInterface.BUTTON_POSITIVE).run();
		waitForCell(spread, "ann@example.com");
		// Once contacts are imported, both provider prompt cells are gone.
		assertNull(cell(spread, "Add your Gmail contacts"));
		assertNull(cell(spread, "Add your Yahoo contacts"));
	}

	@Test
	public void theSpreadLimitAndTheRewardInfoComeFromTheServer() throws Exception {
		// A limit of 1 means a second contact cannot be chosen; the reward text and amount are
		// read from the server.
		server.setSpreadLimit(1);
		server.setAdminSetting(assetKey(), "TF_GET_SPREAD_REWARD_TEXT", "points for each friend who joins");
		server.setRewardAmount(assetKey(), 5);
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		assertEquals("points for each friend who joins", text(spread.findViewById(id("rewardInfo"))));
		assertEquals("5", text(spread.findViewById(id("rewardPerSpread"))));

		checkBox(spread, "Dana Levi").performClick();
		CompoundButton omer = checkBox(spread, "Omer Tal");
		AlertDialog limit = dialogFrom(() -> omer.performClick());
		assertEquals(string("spread_limit_is_over"), message(limit));
		press(limit, DialogInterface.BUTTON_POSITIVE).run();
		assertEquals("1", chosen(spread));
		// After OK the second box is unchecked again and the count stays "1".
		assertFalse(omer.isChecked());
		// closed with the back key instead of OK, the message still comes the next time
		dialogFrom(() -> omer.performClick()).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog again = dialogFrom(() -> omer.performClick());
		assertEquals(string("spread_limit_is_over"), message(again));
		press(again, DialogInterface.BUTTON_POSITIVE).run();
	}

	@Test
	public void aNewContactIsAddedAndChosenOnlyWithAWellFormedEmail() throws Exception {
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		waitForCell(spread, "Dana Levi");
		((TextView) spread.findViewById(id("filterContacts"))).setText("noa@");
		spread.findViewById(id("addNewContactButton")).performClick();
		assertTrue(spread.findViewById(id("add_contact_central_layout")).isShown());
		TextView email = (TextView) spread.findViewById(id("emailEditText"));
		assertEquals("noa@", text(email));
		spread.findViewById(id("okButton")).performClick();
		// "noa@" is not a well-formed address, so the invalid label shows and nothing is chosen.
		assertTrue(spread.findViewById(id("emailInvalidLabel")).isShown());
		assertEquals("0", chosen(spread));

		email.setText("noa@example.com");
		((TextView) spread.findViewById(id("userNameEditText"))).setText("Noa");
		spread.findViewById(id("okButton")).performClick();
		assertEquals(string("spread_new_contact"), ShadowToast.getTextOfLatestToast());
		// A valid address adds the contact, shows spread_new_contact and chooses it.
		assertEquals("1", chosen(spread));
		assertTrue(checkBox(spread, "Noa").isChecked());
	}

	@Test
	public void recentGroupsAreChosenWithinTheLimitOneLinePerRowAndStayChosenAcrossARestore() throws Exception {
		// The limit is 5; the two earlier spreads reach three addresses.
		server.setSpreadLimit(5);
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		// two earlier spreads leave two groups that share Ruth, and two spreads left
		ApplicationContext.getIntstance().getDataConnector().spreadFromTheServer(
				Arrays.asList(new SpreadContactEmail("Ruth Cohen", "ruth@example.com")), "");
		ApplicationContext.getIntstance().getDataConnector().spreadFromTheServer(
				Arrays.asList(new SpreadContactEmail("Ruth Cohen", "ruth@example.com"), new SpreadContactEmail("Avi Ben", "avi@example.com")), "");
		// A new activity is built so the screen loads the groups that were created after it first
		// opened.
		spread = Robolectric.buildActivity(SpreadActivity.class, spread.getIntent()).setup().get();
		spread.findViewById(id("recents_button")).performClick();
		CompoundButton ruth = (CompoundButton) waitForCell(spread, "Ruth Cohen").findViewById(id("box"));
		CompoundButton both = (CompoundButton) cell(spread, "Ruth Cohen, Avi Ben").findViewById(id("box"));
		// Both groups share one row of the wrapped adapter.
		assertEquals("both groups on one line", 1, ((HeaderViewListAdapter) spread.getListView().getAdapter()).getWrappedAdapter().getCount());

		ruth.performClick();
		// Pressing the second group opens a dialog; after OK that group stays unchecked.
		press(dialogFrom(() -> both.performClick()), DialogInterface.BUTTON_POSITIVE).run();
		assertFalse(both.isChecked());
		assertEquals("Ruth is still chosen through her own group", "1", chosen(spread));

		// The choice survives the screen being rebuilt in a new process.
		SpreadActivity restored = recreateInANewProcess(spread);
		assertTrue(((CompoundButton) waitForCell(restored, "Ruth Cohen").findViewById(id("box"))).isChecked());
	}

	@Test
	public void aBlockedDevelopersSpreadScreenShowsTheMessageAndTurnsWithThePhone() throws Exception {
		server.setDeveloperBlocked(assetKey(), true);
		// The spread screen is opened from the top apps screen's menu for a developer the server
		// reports as blocked.
		SpreadActivity spread = openFromMoreMenu(openBrivaTia(TopAppsActivity.class), "menu_spread_button", SpreadActivity.class);
		assertTrue(spread.findViewById(id("message")).isShown());
		Configuration turned = new Configuration(spread.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// An orientation change is handled in place, and the screen does not finish.
		spread.onConfigurationChanged(turned);
		assertFalse(spread.isFinishing());
	}

	/**
	 * The event's vector (0, 9.81, 15) has a magnitude of about 17.9. It is sent to every listener
	 * of the default accelerometer, and the Runnable form lets dialogFrom wait for the question.
	 */
	private static Runnable shake(SpreadActivity spread) {
		SensorManager sensors = (SensorManager) spread.getSystemService(Context.SENSOR_SERVICE);
		return () -> shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 9.81f, 15}).build());
	}

	@Test
	public void shakingClearsTheChoiceAfterAsking() throws Exception {
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		checkBox(spread, "Dana Levi").performClick();
		AlertDialog ask = dialogFrom(shake(spread));
		assertEquals(string("spread_clear_message"), message(ask));
		// Answering no keeps the chosen contact.
		press(ask, DialogInterface.BUTTON_NEGATIVE).run();
		assertEquals("1", chosen(spread));

		// Answering yes clears the choice and unchecks the box.
		press(dialogFrom(shake(spread)), DialogInterface.BUTTON_POSITIVE).run();
		assertEquals("0", chosen(spread));
		assertFalse(checkBox(spread, "Dana Levi").isChecked());
	}
}
