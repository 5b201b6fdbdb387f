package com.brivatia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drabeto.poker.texas.holdem.calculator.iq.test.MenuActivity;
import com.drabeto.poker.texas.holdem.calculator.iq.test.R;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.BrivaTiaServer;

/**
 * What the SDK's tests share: the server stand-in on this machine, the menu that hosts the
 * BrivaTia button, and waiting for the SDK's background work.
 */
public class SdkTestSupport {

	/** The asset key that the menu's BrivaTia button carries. */
	public static String assetKey() {
		return RuntimeEnvironment.getApplication().getString(R.string.brivatia_asset_key);
	}

	/** Starts the stand-in with the app registered, points the SDK at it, and forgets any earlier init. */
	public static BrivaTiaServer startServer() throws Exception {
		BrivaTiaServer server = BrivaTiaServer.start(0);
		server.addAsset(assetKey());
		System.setProperty("brivatia.server.url", server.url());
		BrivaTiaMain.isInit = BrivaTiaMain.InitStatus.NONE;
		BrivaTiaMain.loadingBrivaTia = null;
		// the app's process lives on between tests: a press left pending by a failed init is forgotten
		java.lang.reflect.Field pressed = BrivaTiaMain.class.getDeclaredField("isPerformLoginPressed");
		pressed.setAccessible(true);
		pressed.setBoolean(null, false);
		return server;
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	/** Opens the menu (inflating the button starts BrivaTia's init) and waits for the init to end. */
	public static MenuActivity openMenu() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		waitFor("init", new Callable<Boolean>() {
			public Boolean call() {
				return BrivaTiaMain.isInit != BrivaTiaMain.InitStatus.RUNNING;
			}
		});
		return menu;
	}

	/** Waits for the activity to start another one, and builds that one as Android would. */
	public static <T extends Activity> T nextActivity(final Activity from, Class<T> expected) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor("an activity started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertNotNull(started[0].getComponent());
		assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** Opens the menu, presses the BrivaTia button and returns the screen it opens. */
	public static <T extends Activity> T openBrivaTia(Class<T> expected) throws Exception {
		MenuActivity menu = openMenu();
		menu.findViewById(com.drabeto.poker.texas.holdem.calculator.iq.test.R.id.brivatia_button).performClick();
		return nextActivity(menu, expected);
	}
}
