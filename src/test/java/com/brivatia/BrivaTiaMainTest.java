/*
 * Robolectric tests of the SDK's entry point as the host app sees it: opening the menu, pressing
 * its button, the reminder popup and recovery after process death. setUp gets a fresh local server
 * from startServer, which also resets BrivaTiaMain's static init state. tearDown stops the server,
 * and tests that need a broken server stop or replace it themselves. Most steps go through
 * SdkTestSupport helpers that run the main looper until background init or navigation finishes, so
 * each assertion runs only after the SDK's AsyncTasks have posted their results.
 */
package com.brivatia;

import static com.brivatia.SdkTestSupport.assetKey;
import static com.brivatia.SdkTestSupport.nextActivity;
import static com.brivatia.SdkTestSupport.openBrivaTia;
import static com.brivatia.SdkTestSupport.openMenu;
import static com.brivatia.SdkTestSupport.recreateInANewProcess;
import static com.brivatia.SdkTestSupport.startServer;
import static com.brivatia.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.ui.spread.SpreadActivity;
import com.brivatia.ui.topapps.TopAppsActivity;
import com.drabeto.poker.texas.holdem.calculator.iq.test.MenuActivity;
import com.drabeto.poker.texas.holdem.calculator.iq.test.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BrivaTiaServer;

/** Init from the menu's button, opening BrivaTia, the reminder popup, state. */
@RunWith(RobolectricTestRunner.class)
public class BrivaTiaMainTest {

	/**
	 * Replaced in some tests. tearDown stops whichever instance is current.
	 */
	private BrivaTiaServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pressingTheButtonLogsInAndOpensSpread() throws Exception {
		// A full init against a registered key must open the spread screen as an anonymous user,
		// with a session and the short terms loaded.
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		assertEquals(assetKey(), ApplicationContext.getIntstance().getAssetKey());
		assertTrue(ApplicationContext.getIntstance().getLoggedUser().isAnonymousUser());
		assertNotNull(ApplicationContext.getIntstance().getSessionId());
		assertNotNull(ApplicationContext.getIntstance().getSettingsManager().getShortTermsOfUse());
		assertFalse(spread.isFinishing());
	}

	@Test
	public void blockedDeveloperGetsTopApps() throws Exception {
		// Only the screen type is checked. A blocked developer key must send the button to
		// TopAppsActivity instead of SpreadActivity, and nextActivity fails the test otherwise.
		server.setDeveloperBlocked(assetKey(), true);
		openBrivaTia(TopAppsActivity.class);
	}

	private void pressAndExpectToast(MenuActivity menu, String message) throws Exception {
		// The press is what shows the failure. Init alone only sets FAIL.
		menu.findViewById(R.id.brivatia_button).performClick();
		// The toast is posted after background work, so the main looper runs until it appears.
		waitFor("the failure toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// The status must still read FAIL once the toast shows.
		assertEquals(BrivaTiaMain.InitStatus.FAIL, BrivaTiaMain.initStatus);
	}

	@Test
	public void unreachableServerEndsInTheConnectionMessageWhenPressed() throws Exception {
		// Stopping before the menu opens makes the init itself fail.
		server.stop();
		MenuActivity menu = openMenu();
		assertEquals(BrivaTiaMain.InitStatus.FAIL, BrivaTiaMain.initStatus);
		// A failed init stays silent until the user presses the button.
		assertEquals(null, ShadowToast.getLatestToast());
		pressAndExpectToast(menu, menu.getString(BrivaTiaUtils.getResourseIdByName("string", "connection_error_msg")));
	}

	@Test
	public void invalidAssetKeyEndsInTheInvalidKeyMessageWhenPressed() throws Exception {
		server.stop();
		// A new server with no asset registered, so it does not know the menu's key.
		server = BrivaTiaServer.start(0);
		// Set before the menu opens so the SDK talks to the new server's port.
		System.setProperty("brivatia.server.url", server.url());
		MenuActivity menu = openMenu();
		pressAndExpectToast(menu, menu.getString(BrivaTiaUtils.getResourseIdByName("string", "asset_key_invalid_msg")));
	}

	private PopupWindow reminder() throws Exception {
		// With the popup due after one launch, the first menu open shows it.
		server.setRecommendationPopupAfterLaunches(assetKey(), 1);
		openMenu();
		// The latest popup of the whole application, so a popup shown by the menu is found.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no reminder popup", popup);
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void reminderPopupLaterClosesAndNeverMutesItOnTheServer() throws Exception {
		PopupWindow popup = reminder();
		// Later only closes the popup.
		popup.getContentView().findViewById(BrivaTiaUtils.getResourseIdByName("id", "laterButton")).performClick();
		assertFalse(popup.isShowing());

		// Reset as startServer does, so the next openMenu starts from an uninitialised state.
		BrivaTiaMain.initStatus = BrivaTiaMain.InitStatus.NONE;
		popup = reminder();
		// Never must reach the server: after one more init, the context reports the popup as off.
		popup.getContentView().findViewById(BrivaTiaUtils.getResourseIdByName("id", "neverButton")).performClick();
		assertFalse(popup.isShowing());
		BrivaTiaMain.initStatus = BrivaTiaMain.InitStatus.NONE;
		openMenu();
		assertFalse(ApplicationContext.getIntstance().isShowRecommendationPopup());
	}

	@Test
	public void reminderPopupNowOpensBrivaTia() throws Exception {
		PopupWindow popup = reminder();
		// The popup's content was inflated with the menu as its context. That gives the activity
		// that will start the next screen.
		MenuActivity menu = (MenuActivity) popup.getContentView().getContext();
		popup.getContentView().findViewById(BrivaTiaUtils.getResourseIdByName("id", "nowButton")).performClick();
		assertFalse(popup.isShowing());
		// Now must close the popup and start the spread screen from the menu.
		nextActivity(menu, SpreadActivity.class);
	}

	@Test
	public void sdkScreenRecreatedByAndroidRestoresItsState() throws Exception {
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		// Kept to check that the restored screen reuses this session instead of logging in again.
		String session = ApplicationContext.getIntstance().getSessionId();

		// Clears BrivaTiaMain's statics and the ApplicationContext instance, then rebuilds the
		// screen from its saved Bundle.
		recreateInANewProcess(spread);

		// The restore alone must bring init back to SUCCESS, with the saved session and asset key.
		assertEquals(BrivaTiaMain.InitStatus.SUCCESS, BrivaTiaMain.initStatus);
		assertEquals(session, ApplicationContext.getIntstance().getSessionId());
		assertEquals(assetKey(), ApplicationContext.getIntstance().getAssetKey());
		// back to the game: the menu's button opens BrivaTia again, and the restored context hears the new limit
		server.setSpreadLimit(3);
		// Pressing the button again must reach the server, since only the server knows the new
		// limit of 3.
		openBrivaTia(SpreadActivity.class);
		assertEquals(3, ApplicationContext.getIntstance().getSpreadLimitsLeft());
	}

	@Test
	public void loadRunningWhenTheStateWasSavedStartsAgainAfterTheRestore() throws Exception {
		SpreadActivity spread = openBrivaTia(SpreadActivity.class);
		// the game inits again while BrivaTia is open, and Android saves the screen meanwhile
		BrivaTiaMain.initStatus = BrivaTiaMain.InitStatus.RUNNING;

		// The saved state was taken while the status read RUNNING. The restore must not leave init
		// stuck there.
		recreateInANewProcess(spread);

		openBrivaTia(SpreadActivity.class);
		// A later press completes and moves init to SUCCESS.
		assertEquals(BrivaTiaMain.InitStatus.SUCCESS, BrivaTiaMain.initStatus);
	}

	@Test
	public void serverLostAfterInitEndsThePressInTheMessageWithNoLoadingLeft() throws Exception {
		// Init succeeds here. The server goes away only before the press.
		MenuActivity menu = openMenu();
		server.stop();
		menu.findViewById(R.id.brivatia_button).performClick();
		waitFor("the failure toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		// The loading dialog shown for the press must be dismissed once the failure toast appears.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
