/*
 * Checks the more menu on the SDK screens: the menu key toggles it, each button opens its screen
 * and logs a TopStrip event named after the button's action, and a server admin setting hides the
 * post button. Analytics events are compared only from the count taken when the test starts. Among
 * those, only events carrying the TopStrip item id are collected, so screen views logged on the
 * way are ignored.
 */
package com.brivatia.ui;

import static com.brivatia.SdkTestSupport.view;
import static com.brivatia.SdkTestSupport.assetKey;
import static com.brivatia.SdkTestSupport.openBrivaTia;
import static com.brivatia.SdkTestSupport.openFromMoreMenu;
import static com.brivatia.SdkTestSupport.startServer;
import static com.brivatia.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.brivatia.ui.myfriends.MyFriendsActivity;
import com.brivatia.ui.post.PostActivity;
import com.brivatia.ui.profile.MyProfileActivity;
import com.brivatia.ui.spread.SpreadActivity;
import com.brivatia.ui.topapps.TopAppsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BrivaTiaServer;

/** The more menu, opened by the device's menu key on the SDK screens. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

	private BrivaTiaServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void menuKey(Activity screen) {
		// Sends both halves of a key press, down then up, as the device does.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// Advances the main looper by a simulated second, so work posted by the key press is done
		// before visibility is checked.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	@Test
	public void menuKeyOpensTheMenuThatMovesBetweenTheScreens() throws Exception {
		// Taken before any screen opens; the final check reads only events logged after this
		// index.
		final int logged = analytics().getLoggedEvents().size();
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		View menu = view(spread, "more_menu");
		assertEquals(View.GONE, menu.getVisibility());
		menuKey(spread);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// A second press closes the menu again.
		menuKey(spread);
		assertEquals(View.GONE, menu.getVisibility());

		TopAppsActivity topApps = openFromMoreMenu(spread, "menu_top_apps_button", TopAppsActivity.class);
		MyFriendsActivity friends = openFromMoreMenu(topApps, "menu_friends_apps_button", MyFriendsActivity.class);
		MyProfileActivity profile = openFromMoreMenu(friends, "menu_profile_button", MyProfileActivity.class);
		// Both post and spread are opened from the profile screen; the post screen is never used
		// as a starting point.
		openFromMoreMenu(profile, "menu_post_button", PostActivity.class);
		openFromMoreMenu(profile, "menu_spread_button", SpreadActivity.class);
		// The order follows the button presses above. The lists must be equal, so a missing, extra
		// or reordered TopStrip event fails the wait.
		final List<String> expected = Arrays.asList("topAppsMenuButton", "friendsMenuButton", "profileMenuButton", "postMenuButton", "spreadMenuButton");
		waitFor("each button's action in the analytics", new Callable<Boolean>() {
			public Boolean call() {
				List<String> actions = new ArrayList<String>();
				List<Bundle> events = analytics().getLoggedEvents();
				for (Bundle event : events.subList(logged, events.size())) {
					// Only TopStrip events count; screen views and other events in between are
					// skipped.
					if ("TopStrip".equals(event.getString(FirebaseAnalytics.Param.ITEM_ID))) {
						actions.add(event.getString(FirebaseAnalytics.Param.ITEM_NAME));
					}
				}
				return actions.equals(expected);
			}
		});
	}

	private static FirebaseAnalytics analytics() {
		return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void postButtonHiddenWhenTheServerTurnsTheSocialButtonOff() throws Exception {
		// With the social button off, the menu itself still opens and only the post button is
		// gone.
		server.setAdminSetting(assetKey(), "Show Social Button In Addon", "false");
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		menuKey(spread);
		assertEquals(View.VISIBLE, view(spread, "more_menu").getVisibility());
		assertEquals(View.GONE, view(spread, "menu_post_button").getVisibility());
	}
}
