/*
 * Checks the top-apps screen against a local server that is started fresh for each test and seeded
 * with two other apps in `setUp`. The tests sign a user in and have other users send
 * recommendations, then open the screen and read its two lists through the adapters. They also
 * press entries and check what each press reports to the server and which view intent it starts.
 * The tests also cover a server that stops and comes back, and the screen being rebuilt from a
 * parcelled saved state. The helpers share the `server` field, so tests that stop or restart it
 * must leave it pointing at the instance `tearDown` should stop.
 */
package com.brivatia.ui.topapps;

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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.ui.common.AppsControl;
import com.brivatia.ui.spread.SpreadActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BrivaTiaServer;

/** The top apps and the recommendations from the server; pressing an app reports it and opens it. */
@RunWith(RobolectricTestRunner.class)
public class TopAppsTest {

	/**
	 * The two keys are also the names the list rows show, and the market search intent is built
	 * from them, so the keys double as expected text.
	 */
	private static final String CHESS = "com.example.chess", SUDOKU = "com.example.sudoku";

	/**
	 * Reassigned in the failure test when the server is started again, so `tearDown` stops
	 * whichever instance is current.
	 */
	private BrivaTiaServer server;

	/**
	 * Holds the picture files whose URLs are given to the server as app icons; JUnit removes it
	 * after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server, so the recorded clicks and the assets never carry over
		// between tests.
		server = startServer();
		// other developers' apps
		server.addAsset(CHESS);
		server.addAsset(SUDOKU);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Renders every row through `getView` with no recycled view and reads its app name, so the
	 * result follows the adapter's order, not the screen's.
	 */
	private static List<String> appNames(AppsControl apps) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			names.add(text(apps.getAdapter().getView(i, null, apps), "app_name"));
		}
		return names;
	}

	/**
	 * The loading view is hidden once both lists have arrived or the fetch has failed, so this is
	 * the signal that the adapters are filled.
	 */
	private static void waitForLists(final TopAppsActivity topApps) throws Exception {
		waitFor("the lists", new Callable<Boolean>() {
			public Boolean call() {
				return view(topApps, "loading").getVisibility() == View.GONE;
			}
		});
	}

	/** Bob, who uses the app on his phone, recommends it to Alice, who signs in here with her email. */
	private SpreadActivity aliceWithBobsRecommendation() throws Exception {
		// The sign-in must come before the recommendation so that it is addressed to the account
		// that is now signed in.
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		ApplicationContext.getIntstance().getDataConnector().performLogin("alice@example.com", "secret", false, ApplicationContext.getIntstance());
		otherUser("bob@example.com").spreadFromTheServer(Arrays.asList(new SpreadContactEmail("Alice", "alice@example.com")), "Try it");
		return spread;
	}

	/** The presses reported to the server so far are these, and the last one opened its app. */
	private void assertPressesReportedAndOpened(Activity screen, final String... keys) throws Exception {
		// The comparison is exact and ordered, so every earlier press must still be recorded and
		// no press may be reported twice.
		waitFor("the press reported", new Callable<Boolean>() {
			public Boolean call() {
				return server.clicks().equals(Arrays.asList(keys));
			}
		});
		// `getNextStartedActivity` consumes the intent, so the next call of this helper sees only
		// the intent started by the next press.
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// Only the last key is checked because earlier presses already had their intents consumed.
		assertEquals("market://search?q=" + keys[keys.length - 1], opened.getDataString());
	}

	@Test
	public void topAppsAndRecommendationsShownAndPressingOneReportsAndOpensIt() throws Exception {
		// Only the first app gets an icon, which is why the picture wait below looks at row 0.
		server.setAssetIcon(CHESS, pictureUrl(folder.getRoot(), "chess"));
		SpreadActivity spread = aliceWithBobsRecommendation();
		otherUser("cid@example.com").spreadFromTheServer(Arrays.asList(new SpreadContactEmail("Alice", "alice@example.com")), "Me too");
		TopAppsActivity topApps = openFromMoreMenu(spread, "menu_top_apps_button", TopAppsActivity.class);
		waitForLists(topApps);
		AppsControl apps = (AppsControl) view(topApps, "appsList");
		assertEquals(View.VISIBLE, apps.getVisibility());
		// The own app's asset is not seeded here, so the world list holds just the two added apps
		// in the order they were added.
		assertEquals(Arrays.asList(CHESS, SUDOKU), appNames(apps));
		waitForPicture((ImageView) apps.getAdapter().getView(0, null, apps).findViewById(BrivaTiaUtils.getResourseIdByName("id", "app_icon")));
		// Position 1 is the second row, so this press must report and open the sudoku key.
		apps.performItemClick(apps.getAdapter().getView(1, null, apps), 1, 1);
		assertPressesReportedAndOpened(topApps, SUDOKU);

		view(topApps, "for_me").performClick();
		assertEquals(View.GONE, apps.getVisibility());
		// Two recommenders of the same app collapse into a single row, so the count is 1 even
		// though two recommendations were sent.
		assertEquals("Bob's and Cid's recommendations on one line", 1, topApps.getListAdapter().getCount());
		// The row is a container whose first child is the app cell, so the name, user and click
		// target are looked up inside that child.
		ViewGroup cell = (ViewGroup) ((ViewGroup) topApps.getListAdapter().getView(0, null, topApps.getListView())).getChildAt(0);
		assertEquals(assetKey(), text(cell, "app_name"));
		// The first recommender is the one named on the cell.
		assertEquals("bob@example.com", text(cell, "user_name"));
		assertEquals(View.VISIBLE, cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "by")).getVisibility());
		// Pressing the cell's box reports the recommended app, so the click list grows to the
		// earlier key followed by the own asset key.
		cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "box")).performClick();
		assertPressesReportedAndOpened(topApps, SUDOKU, assetKey());

		// Switching back to the world tab shows the same apps list again, without a reload being
		// checked.
		view(topApps, "world").performClick();
		assertEquals(View.VISIBLE, apps.getVisibility());
	}

	@Test
	public void serverFailureShowsTheErrorAndComingBackLoadsAgain() throws Exception {
		openBrivaTia(SpreadActivity.class);
		// The port is kept so the server can be restarted on the same address the app was already
		// configured with.
		int port = URI.create(server.url()).getPort();
		// Stopped before the screen is built, so the very first fetch fails.
		server.stop();
		ActivityController<TopAppsActivity> controller = Robolectric.buildActivity(TopAppsActivity.class).setup();
		final TopAppsActivity topApps = controller.get();
		waitFor("the error", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
				// The message is compared with the resource text so that only the top-apps error
				// counts, not some other dialog.
				return error != null && error.isShowing() && topApps.getString(BrivaTiaUtils.getResourseIdByName("string", "top_apps_error"))
						.equals(String.valueOf(shadowOf(error).getMessage()));
			}
		});
		assertEquals(View.GONE, view(topApps, "loading").getVisibility());
		// Pressing the positive button closes the error before the screen is left and re-entered.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// the server is back; the user leaves the screen and comes back to it
		server = BrivaTiaServer.start(port);
		// The own asset is added this time, yet the list below holds only the chess app, so the
		// app's own key is left out of the world list.
		server.addAsset(assetKey());
		server.addAsset(CHESS);
		// Leaving and re-entering the screen is enough to fetch again; no new activity is created.
		controller.pause().resume();
		waitForLists(topApps);
		assertEquals(Arrays.asList(CHESS), appNames((AppsControl) view(topApps, "appsList")));
	}

	@Test
	public void listsAndTabKeptWhenAndroidRecreatesTheScreen() throws Exception {
		// Only the sign-in and the recommendation matter here; the returned screen is not used.
		aliceWithBobsRecommendation();
		ActivityController<TopAppsActivity> controller = Robolectric.buildActivity(TopAppsActivity.class).setup();
		waitForLists(controller.get());
		view(controller.get(), "for_me").performClick();
		// The state goes through a real `Parcel` as it would when the process is killed, so
		// anything that is not parcelable would fail here.
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The screen's class loader is needed to unmarshal the app's own parcelable types from the
		// bundle.
		Bundle restored = parcel.readBundle(TopAppsActivity.class.getClassLoader());
		// nothing is fetched again: the server is gone, and no error comes
		server.stop();
		// The last dialog is remembered so the test can later prove that no new error appeared.
		AlertDialog lastDialog = ShadowAlertDialog.getLatestAlertDialog();

		// Passing the restored bundle to `setup` hands it to the create and restore steps of the
		// new activity.
		TopAppsActivity topApps = Robolectric.buildActivity(TopAppsActivity.class).setup(restored).get();
		AppsControl apps = (AppsControl) view(topApps, "appsList");
		// The chosen tab is kept: the "for me" tab is still selected, so the apps list stays
		// hidden.
		assertEquals(View.GONE, apps.getVisibility());
		assertEquals(View.GONE, view(topApps, "loading").getVisibility());
		// The hidden world list still holds both apps, so its contents came from the bundle, not
		// from a fetch.
		assertEquals(Arrays.asList(CHESS, SUDOKU), appNames(apps));
		assertEquals(1, topApps.getListAdapter().getCount());
		ViewGroup cell = (ViewGroup) ((ViewGroup) topApps.getListAdapter().getView(0, null, topApps.getListView())).getChildAt(0);
		assertEquals(assetKey(), text(cell, "app_name"));
		// The wait and main-looper idle give any fetch that was started a chance to fail and post
		// its error before the check.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(lastDialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
