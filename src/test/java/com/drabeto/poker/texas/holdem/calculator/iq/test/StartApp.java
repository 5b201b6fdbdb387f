/*
 * Launches the app under Robolectric from its package's own launch intent, against a
 * BrivaTiaServer got from startServer, with two phone contacts added first. Once the splash has
 * started an activity for a result, the menu is opened. Its brivatia_button leads to the spread
 * screen, and three more screens are opened from that screen's more menu. Each screen passes
 * through save, whose shown counter numbers the files in the order they were visited. Only after
 * that is the splash handed the result for its intent and the server stopped.
 */
package com.drabeto.poker.texas.holdem.calculator.iq.test;

import static com.brivatia.SdkTestSupport.nextActivity;
import static com.brivatia.SdkTestSupport.openFromMoreMenu;
import static com.brivatia.SdkTestSupport.openMenu;
import static com.brivatia.SdkTestSupport.startServer;
import static com.brivatia.SdkTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivatia.SdkTestSupport.PhoneContacts;
import com.brivatia.ui.myfriends.MyFriendsActivity;
import com.brivatia.ui.profile.MyProfileActivity;
import com.brivatia.ui.spread.SpreadActivity;
import com.brivatia.ui.topapps.TopAppsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BrivaTiaServer;

/**
 * Starts the app as Android does, against the BrivaTia server stand-in on this machine, and saves
 * a PNG of each screen it shows under target/screens. Run by the README's start command; not part
 * of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {

	/**
	 * The screens.dir system property overrides the folder; the default is relative to the working
	 * directory.
	 */
	private final File screens = new File(System.getProperty("screens.dir", "target/screens"));
	private int shown;

	private void save(Activity activity, String name) throws Exception {
		// Lets work posted to the main looper run first, so what the activity queued has reached
		// its views before they are drawn.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// A decor view that has not been laid out has zero size, and createBitmap throws for that.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		screens.mkdirs();
		// shown is bumped before use, so the fourth save, "top-apps", writes 04-top-apps.png; past
		// 99 the number simply grows to three digits.
		File file = new File(screens, String.format("%02d-%s.png", ++shown, name));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + file.getPath());
	}

	@Test
	public void start() throws Exception {
		BrivaTiaServer server = startServer();
		// the phone's own contacts
		PhoneContacts.emails.add(new String[] {"Dana Levi", "dana@example.com"});
		PhoneContacts.emails.add(new String[] {"Omer Tal", "omer@example.com"});
		System.out.println("BrivaTia server stand-in at " + server.url());
		Context context = RuntimeEnvironment.getApplication();

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		save(splash, "splash");

		// A one-slot array lets the anonymous Callable hand the intent back, since it may capture
		// only effectively final locals.
		final Intent[] menuIntent = new Intent[1];
		waitFor("the menu", new Callable<Boolean>() {
			public Boolean call() {
				ForResultIntent next = new ForResultIntent(shadowOf(splash).getNextStartedActivityForResult());
				menuIntent[0] = next.intent;
				return menuIntent[0] != null;
			}
		});
		MenuActivity menu = openMenu();
		save(menu, "menu");

		menu.findViewById(R.id.brivatia_button).performClick();
		SpreadActivity spread = nextActivity(menu, SpreadActivity.class);
		save(spread, "spread");
		save(openFromMoreMenu(spread, "menu_top_apps_button", TopAppsActivity.class), "top-apps");
		save(openFromMoreMenu(spread, "menu_friends_apps_button", MyFriendsActivity.class), "friends");
		save(openFromMoreMenu(spread, "menu_profile_button", MyProfileActivity.class), "profile");

		// Delivers RESULT_OK with no data for the intent caught above, as if the started activity
		// had finished, after every screen is saved.
		shadowOf(splash).receiveResult(menuIntent[0], Activity.RESULT_OK, null);
		// Printed, not asserted, so a splash that stays open does not fail the run.
		System.out.println("Splash finished after the menu returned: " + splash.isFinishing());
		server.stop();
	}

	/** The intent of a started-for-result record, or null. */
	private static class ForResultIntent {
		final Intent intent;

		ForResultIntent(org.robolectric.shadows.ShadowActivity.IntentForResult started) {
			// With no record yet the intent is null, so the callable above answers false.
			intent = started == null ? null : started.intent;
		}
	}
}
