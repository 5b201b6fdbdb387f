/*
 * Shared helpers for the SDK's Robolectric tests. startServer must run first in each test: it
 * registers PhoneContacts as the contacts provider, starts a fresh server, points the SDK at it
 * through system properties and clears BrivaTiaMain's static state. The UI helpers act and then
 * spin the main looper with waitFor until background work posts its result, so each one blocks
 * until the expected state appears or fails after 15 seconds. recreateInANewProcess mimics process
 * death, and otherUser gives a second device's connector to the same server.
 */
package com.brivatia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.NotificationManager;
import com.brivatia.common.SessionListener;
import com.brivatia.server.DataConnector;
import com.brivatia.server.JsonDataConnector;
import com.brivatia.server.JsonDataConnectorParamsImpl;
import com.drabeto.poker.texas.holdem.calculator.iq.test.MenuActivity;
import com.drabeto.poker.texas.holdem.calculator.iq.test.R;
import com.facebook.android.GraphServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.BrivaTiaServer;

/**
 * What the SDK's tests share: the server stand-in on this machine, the phone's contacts, the menu
 * that hosts the BrivaTia button, and waiting for the SDK's background work.
 */
public class SdkTestSupport {

	/** Android's contacts provider as the user's phone has it: a row for each email address of a contact. */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Each entry is {display name, email address}. startServer clears the list, so tests do
		 * not see each other's contacts.
		 */
		public static final List<String[]> emails = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The cursor has exactly the columns asked for, in the order asked.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Only the Email content URI returns rows. Any other URI gives an empty cursor with
			// the same columns.
			for (int i = 0; uri.equals(Email.CONTENT_URI) && i < emails.size(); i++) {
				MatrixCursor.RowBuilder row = cursor.newRow();
				for (String column : projection) {
					// Name and address come from the entry. Any other column gets the 1-based row
					// number as a long; for example, the second entry's id column is 2.
					row.add(column.equals(Email.DISPLAY_NAME) ? emails.get(i)[0]
							: column.equals(Email.DATA) ? emails.get(i)[1] : (long) (i + 1));
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes change nothing: insert returns null, and delete and update report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The asset key that the menu's BrivaTia button carries. */
	public static String assetKey() {
		return RuntimeEnvironment.getApplication().getString(R.string.brivatia_asset_key);
	}

	/**
	 * Started by the first startServer and never stopped here.
	 */
	private static GraphServer graph;

	/** Starts the stand-in with the app registered, points the SDK at it, and forgets any earlier init. */
	public static BrivaTiaServer startServer() throws Exception {
		// Cleared before registering, so contacts added by an earlier test do not leak into this
		// one.
		PhoneContacts.emails.clear();
		// Registers the provider under the contacts authority, so queries to that authority
		// through the content resolver reach PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		BrivaTiaServer server = BrivaTiaServer.start(0);
		// Registering the key means the menu's button finds its app known to this server.
		server.addAsset(assetKey());
		// Set before any menu opens, so the SDK's init talks to this server.
		System.setProperty("brivatia.server.url", server.url());
		// one Graph stand-in for the whole run, as the sign-in stand-in's tokens are
		if (graph == null) {
			graph = GraphServer.start(0);
		}
		System.setProperty("facebook.graph.url", graph.url());
		// Forgets the previous test's init, so the next menu open starts from nothing.
		BrivaTiaMain.initStatus = BrivaTiaMain.InitStatus.NONE;
		BrivaTiaMain.loadingBrivaTia = null;
		// the app's process lives on between tests: a press left pending by a failed init is forgotten
		setStatic(BrivaTiaMain.class, "isPerformLoginPressed", false);
		return server;
	}

	/** Sets a private static field, as a new process would find it. */
	public static void setStatic(Class<?> owner, String field, Object value) throws Exception {
		// getDeclaredField finds only fields declared on this class, not inherited ones.
		// setAccessible allows the write, and Field.set takes null as the target for a static
		// field.
		java.lang.reflect.Field declared = owner.getDeclaredField(field);
		declared.setAccessible(true);
		declared.set(null, value);
	}

	/** Saves the screen's state as Android does, loses what its dead process loses, and recreates the screen from the parcel. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreateInANewProcess(T screen) throws Exception {
		Bundle saved = new Bundle();
		// The same Bundle path Android uses when it saves an activity.
		new Instrumentation().callActivityOnSaveInstanceState(screen, saved);
		Parcel parcel = Parcel.obtain();
		// The round trip through a Parcel means only parcelable state survives, as across a real
		// process death.
		saved.writeToParcel(parcel, 0);
		// The statics a dead process would lose are cleared by hand, including the
		// ApplicationContext singleton, so the restore must rebuild them from the Bundle.
		BrivaTiaMain.initStatus = BrivaTiaMain.InitStatus.NONE;
		for (String lost : new String[] {"lastInitTime", "assetKey", "activity", "loginManager", "progressDialog", "loadingBrivaTia"}) {
			setStatic(BrivaTiaMain.class, lost, null);
		}
		setStatic(ApplicationContext.class, "instance", null);
		// Rewinds before reading, because the write left the position at the end.
		parcel.setDataPosition(0);
		// The screen's class loader is needed to unparcel the SDK's own classes.
		Bundle restored = parcel.readBundle(screen.getClassLoader());
		// setup with the Bundle runs the full create, start, restore and resume sequence, as
		// Android does on a restore.
		return (T) Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(restored).get();
	}

	/** The view of the screen with the given id name. */
	public static View view(Activity screen, String id) {
		// Null when no view with that id is in the screen's hierarchy.
		return screen.findViewById(BrivaTiaUtils.getResourseIdByName("id", id));
	}

	/** The text of the TextView under root with the given id name. */
	public static String text(View root, String id) {
		return ((TextView) root.findViewById(BrivaTiaUtils.getResourseIdByName("id", id))).getText().toString();
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The limit is 15 seconds of wall-clock time.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs every task queued on the main looper, such as the onPostExecute calls of
			// finished AsyncTasks, before checking.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Checked after the condition, so a condition that holds on the last pass still
			// succeeds.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			// A short pause lets background threads make progress between passes.
			Thread.sleep(20);
		}
	}

	/** Opens the menu (inflating the button starts BrivaTia's init) and waits for the init to end. */
	public static MenuActivity openMenu() throws Exception {
		// setup runs the full lifecycle, so the layout and its button are inflated before the wait
		// starts.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		waitFor("init", new Callable<Boolean>() {
			public Boolean call() {
				// Init has ended either way. Callers check SUCCESS or FAIL themselves.
				return BrivaTiaMain.initStatus != BrivaTiaMain.InitStatus.RUNNING;
			}
		});
		return menu;
	}

	/** Waits for the activity to start another one, and builds that one as Android would. */
	public static <T extends Activity> T nextActivity(final Activity from, Class<T> expected) throws Exception {
		// An array, so the anonymous Callable can hand the intent back.
		final Intent[] started = new Intent[1];
		waitFor("an activity started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes the intent, so a later call will not see the
				// same start.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertNotNull(started[0].getComponent());
		// The failure message is the class name of the screen that actually opened.
		assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(expected.getName()));
		// Built from the started intent, so the new screen gets the same extras.
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** Opens the menu, presses the BrivaTia button and returns the screen it opens. */
	public static <T extends Activity> T openBrivaTia(Class<T> expected) throws Exception {
		MenuActivity menu = openMenu();
		// The host app's button id, from its own R class.
		menu.findViewById(com.drabeto.poker.texas.holdem.calculator.iq.test.R.id.brivatia_button).performClick();
		return nextActivity(menu, expected);
	}

	/** On an SDK screen, presses the device's menu key, then the more menu's button (its id's name), and returns the screen it opens. */
	public static <T extends Activity> T openFromMoreMenu(Activity screen, String button, Class<T> expected) throws Exception {
		// Key down and then key up, as a real press, to open the SDK's more menu.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		View pressed = screen.findViewById(BrivaTiaUtils.getResourseIdByName("id", button));
		// Fails with the button's name if the menu did not show it.
		assertTrue(button + " is not shown", pressed.isShown());
		pressed.performClick();
		return nextActivity(screen, expected);
	}

	/**
	 * Another user of the app on another phone (its own device id and session, same server), logged
	 * in with the email; what the user does goes through the SDK's own DataConnector calls.
	 */
	public static DataConnector otherUser(String email) {
		// Holds this phone's session id. The listener fills it and getSessionId reads it for later
		// calls.
		final String[] session = new String[1];
		final SessionListener sessions = new SessionListener() {
			public void updateSessionId(String sessionId) {
				session[0] = sessionId;
			}
		};
		final NotificationManager notifications = new NotificationManager();
		// Derived from the email, so each user gets a distinct device id that stays the same for
		// the same email.
		final String udid = "phone of " + email;
		// Only the device id, session and listeners differ. The other parameters come from the
		// current ApplicationContext.
		DataConnector phone = new JsonDataConnector(new JsonDataConnectorParamsImpl(ApplicationContext.getIntstance()) {
			public String getUDID() { return udid; }
			public String getSessionId() { return session[0]; }
			public SessionListener getSessionListener() { return sessions; }
			public NotificationManager getNotificationManager() { return notifications; }
		});
		// The login happens here, before the connector is returned.
		phone.performLogin(email, "secret", false, sessions);
		return phone;
	}

	/** An 8x8 picture written into the folder, as the file:// URL that the image loader reads. */
	public static String pictureUrl(File folder, String name) throws Exception {
		File picture = new File(folder, name + ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Made 8 pixels wide so waitForPicture can tell it from other pictures by width.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return "file://" + picture.getPath();
	}

	/** Waits for the image view to show such a picture in place of the layout's default one. */
	public static void waitForPicture(final ImageView image) throws Exception {
		waitFor("the picture", new Callable<Boolean>() {
			public Boolean call() {
				// Counts only a bitmap drawable 8 pixels wide, the size pictureUrl writes.
				return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 8;
			}
		});
	}
}
