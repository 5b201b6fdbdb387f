/*
 * Drives the friends screen through Robolectric against a BrivaTiaServer that each test starts in
 * setUp and stops in tearDown. Each test opens the spread screen and reaches the friends screen
 * through the more menu. It then answers the terms popup and, when friends are asked for, the
 * share question. It checks the friend rows, one friend's detail panel, the no-data text, the
 * coming-soon view or the error dialog. Other accounts and their settings are written to the
 * server through otherUser and the main DataConnector before the screen loads them. The share
 * answer is read back from the server's user settings, keyed by the current session id.
 */
package com.brivatia.ui.myfriends;

import static com.brivatia.SdkTestSupport.view;
import static com.brivatia.SdkTestSupport.text;
import static com.brivatia.SdkTestSupport.assetKey;
import static com.brivatia.SdkTestSupport.openBrivaTia;
import static com.brivatia.SdkTestSupport.openFromMoreMenu;
import static com.brivatia.SdkTestSupport.otherUser;
import static com.brivatia.SdkTestSupport.pictureUrl;
import static com.brivatia.SdkTestSupport.startServer;
import static com.brivatia.SdkTestSupport.waitFor;
import static com.brivatia.SdkTestSupport.waitForPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.server.DataConnector;
import com.brivatia.ui.common.AppsControl;
import com.brivatia.ui.spread.SpreadActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BrivaTiaServer;

/** My friends with their apps, the share-with-friends question, a friend's apps, no friends and errors. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendsTest {

	private BrivaTiaServer server;

	/**
	 * Gives pictureUrl a root directory that belongs to one test, so picture files never carry
	 * over into another test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Looks the string resource up by name through BrivaTiaUtils, so expected texts follow the
	 * app's resources rather than literals.
	 */
	private static String string(String name) {
		return ApplicationContext.getIntstance().getContext().getString(BrivaTiaUtils.getResourseIdByName("string", name));
	}

	/**
	 * Returns the SendToFriendStatus value the server keeps for the session now in
	 * ApplicationContext; the share question's answer is expected to land here.
	 */
	private static String shareSetting(BrivaTiaServer server) {
		return server.userSettings(ApplicationContext.getIntstance().getSessionId()).get("SendToFriendStatus");
	}

	/** Opens the friends screen from the spread screen's menu; the terms popup comes first. */
	private static MyFriendsActivity openFriends(SpreadActivity spread, boolean acceptTerms) throws Exception {
		// The terms popup must be the latest AlertDialog right after the screen opens; checking
		// for its openTerms view makes a wrong dialog fail here rather than at a later step.
		MyFriendsActivity friends = openFromMoreMenu(spread, "menu_friends_apps_button", MyFriendsActivity.class);
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no terms popup", terms.findViewById(BrivaTiaUtils.getResourseIdByName("id", "openTerms")));
		terms.getButton(acceptTerms ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the click posted, so the share question, a toast or
		// the next activity exists when the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
		return friends;
	}

	/**
	 * answer is a DialogInterface button constant. The message check fails the test if some other
	 * dialog is latest. The dialog is returned so a caller can later prove no newer one replaced
	 * it.
	 */
	private static AlertDialog answerShareQuestion(int answer) {
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Approve your friends to see your apps?", shadowOf(question).getMessage().toString());
		question.getButton(answer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return question;
	}

	/**
	 * count is the adapter's row count, not the number of friends: two friends sharing one row
	 * give 1. Also waiting for the loading view to be GONE keeps assertions from running while the
	 * load is still going.
	 */
	private static void waitForFriends(final MyFriendsActivity friends, final int count) throws Exception {
		waitFor("the friends", new Callable<Boolean>() {
			public Boolean call() {
				return friends.getListAdapter() != null && friends.getListAdapter().getCount() == count
						&& view(friends, "loading").getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void friendWithHisAppsAndPressingOneReportsTheFriendsClickAndOpensIt() throws Exception {
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		// I tell Bob about the app; he installs it, logs in and lets his friends see his apps
		ApplicationContext.getIntstance().getDataConnector().spreadFromTheServer(
				Arrays.asList(new SpreadContactEmail("Bob", "bob@example.com", pictureUrl(folder.getRoot(), "bob"))), "Have a look");
		DataConnector bob = otherUser("bob@example.com");
		// The setting is saved through the other account's own connector, so that account, not the
		// main user, allows its apps to be shown.
		bob.setUserSettings(Collections.singletonMap("SendToFriendStatus", "User_Allow_To_Show"));
		// and Cid, who has no picture
		ApplicationContext.getIntstance().getDataConnector().spreadFromTheServer(
				Arrays.asList(new SpreadContactEmail("Cid", "cid@example.com")), "Have a look");
		otherUser("cid@example.com").setUserSettings(Collections.singletonMap("SendToFriendStatus", "User_Allow_To_Show"));

		final MyFriendsActivity friends = openFriends(spread, true);
		// The answer is saved before the list is waited for; the wait on the server value below
		// proves the positive button stored User_Allow_To_Show.
		answerShareQuestion(AlertDialog.BUTTON_POSITIVE);
		waitFor("the answer saved", new Callable<Boolean>() {
			public Boolean call() {
				return "User_Allow_To_Show".equals(shareSetting(server));
			}
		});
		waitForFriends(friends, 1);
		// getView with a null convertView builds a fresh row whose children are friend cells; two
		// children means both friends sit side by side in row 0.
		assertEquals("Bob and Cid on one line", 2, ((ViewGroup) friends.getListAdapter().getView(0, null, friends.getListView())).getChildCount());
		assertEquals(View.GONE, view(friends, "no_data").getVisibility());
		ViewGroup cell = (ViewGroup) ((ViewGroup) friends.getListAdapter().getView(0, null, friends.getListView())).getChildAt(0);
		assertEquals("Bob", text(cell, "friend_name"));
		// The friend's picture loads from its URL asynchronously, hence the wait; icons then holds
		// one child per app of that friend, here the single app under test.
		waitForPicture((ImageView) cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "contact_icon")));
		assertEquals(1, ((ViewGroup) cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "icons"))).getChildCount());

		// Pressing a friend's box swaps the screen to the detail panel: friendAppsLayout becomes
		// visible and the list view is hidden.
		cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "box")).performClick();
		assertEquals(View.VISIBLE, view(friends, "friendAppsLayout").getVisibility());
		assertEquals(View.GONE, friends.getListView().getVisibility());
		assertEquals("Bob", text(friends.getWindow().getDecorView(), "friendName"));
		// The app count is shown as the number followed by " apps", with no singular form for 1.
		assertEquals("1 apps", text(friends.getWindow().getDecorView(), "friendNumOfApp"));
		waitForPicture((ImageView) view(friends, "friendImageView"));
		AppsControl apps = (AppsControl) view(friends, "appsList");
		assertEquals(1, apps.getAdapter().getCount());
		View app = apps.getAdapter().getView(0, null, apps);
		assertEquals(assetKey(), text(app, "app_name"));

		// One press both reports a click to the server as the asset key plus " via " and the
		// friend's address, and starts a VIEW intent on a market search for that asset key.
		apps.performItemClick(app, 0, 0);
		waitFor("the friend's app press reported", new Callable<Boolean>() {
			public Boolean call() {
				return server.clicks().equals(Arrays.asList(assetKey() + " via bob@example.com"));
			}
		});
		Intent opened = shadowOf(friends).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://search?q=" + assetKey(), opened.getDataString());

		// Back first closes the detail panel and brings the list back instead of leaving the
		// screen.
		friends.onBackPressed();
		assertEquals(View.GONE, view(friends, "friendAppsLayout").getVisibility());
		assertEquals(View.VISIBLE, friends.getListView().getVisibility());

		// Cid's details show the default picture, not Bob's
		ViewGroup cid = (ViewGroup) ((ViewGroup) friends.getListAdapter().getView(0, null, friends.getListView())).getChildAt(1);
		assertEquals("Cid", text(cid, "friend_name"));
		cid.findViewById(BrivaTiaUtils.getResourseIdByName("id", "box")).performClick();
		// getCreatedFromResId proves the image came from the contact_default resource, so the
		// shared friendImageView did not keep the previous friend's picture.
		assertEquals(BrivaTiaUtils.getResourseIdByName("drawable", "contact_default"),
				shadowOf(((ImageView) view(friends, "friendImageView")).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void noFriendsTextDependsOnFacebookAndTheAnswerNoIsKept() throws Exception {
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		MyFriendsActivity friends = openFriends(spread, true);
		// The declined question is kept so the second visit can prove no new dialog opened.
		AlertDialog question = answerShareQuestion(AlertDialog.BUTTON_NEGATIVE);
		waitForFriends(friends, 0);
		waitFor("the answer saved", new Callable<Boolean>() {
			public Boolean call() {
				return "User_Did_Not_Allow_To_Show".equals(shareSetting(server));
			}
		});
		assertEquals(View.VISIBLE, view(friends, "no_data").getVisibility());
		assertEquals(string("my_friends_no_friends_no_fb_text"), text(view(friends, "no_data"), "no_data"));

		// with Facebook linked, the text asks to spread the word; the question is not asked again
		ApplicationContext.getIntstance().getDataConnector().performFacebookLogin("alice-token", false, ApplicationContext.getIntstance());
		friends = openFromMoreMenu(friends, "menu_friends_apps_button", MyFriendsActivity.class);
		waitForFriends(friends, 0);
		// The latest dialog is still the declined question, so the reopened screen showed neither
		// the terms popup nor the share question.
		assertEquals(question, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(string("my_friends_no_friends_text"), text(view(friends, "no_data"), "no_data"));
	}

	@Test
	public void screenTurnedOffOnTheServerShowsComingSoon() throws Exception {
		// The admin setting is put on the server before the screen opens; then neither terms nor
		// loading appear, only coming_soon.
		server.setAdminSetting(assetKey(), "Friends Apps Screen Enabled", "false");
		MyFriendsActivity friends = openFromMoreMenu(openBrivaTia(SpreadActivity.class), "menu_friends_apps_button", MyFriendsActivity.class);
		assertEquals(View.VISIBLE, view(friends, "coming_soon").getVisibility());
		assertEquals(View.GONE, view(friends, "loading").getVisibility());
	}

	@Test
	public void serverFailureShowsTheFriendsError() throws Exception {
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		// The server is stopped after the spread screen has loaded but before the friends are
		// asked for, so only the friends request fails.
		server.stop();
		final MyFriendsActivity friends = openFriends(spread, true);
		waitFor("the error", new Callable<Boolean>() {
			public Boolean call() {
				// String.valueOf turns a null message of an earlier dialog into text instead of
				// failing while the error has not yet shown.
				return string("friends_error").equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			}
		});
		assertEquals(View.GONE, view(friends, "loading").getVisibility());
		// Dismissing the error and idling lets its handler run before tearDown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void decliningTheTermsLoadsNoFriendsAndGoesBackToSpread() throws Exception {
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		MyFriendsActivity friends = openFriends(spread, false);
		assertEquals(string("terms_approval_required"), ShadowToast.getTextOfLatestToast());
		// Declining shows the terms_approval_required toast and starts the spread screen again.
		assertEquals(SpreadActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
		// the friends are not asked for: no share question follows the terms popup
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(BrivaTiaUtils.getResourseIdByName("id", "openTerms")));
	}
}
