package com.brivatia.common.analytics;

import static com.brivatia.SdkTestSupport.assetKey;
import static com.brivatia.SdkTestSupport.openBrivaTia;
import static com.brivatia.SdkTestSupport.startServer;
import static com.brivatia.SdkTestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.brivatia.ui.spread.SpreadActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BrivaTiaServer;

/** The SDK's page views and events go through EasyTracker's queue to the analytics. */
@RunWith(RobolectricTestRunner.class)
public class EasyTrackerTest {

	private BrivaTiaServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Scans every logged event for one whose event_name, item id and item name all match. The
	 * expected value is on the left of each equals, so an event that lacks one of these fields
	 * simply fails to match instead of throwing.
	 */
	private static boolean logged(String name, String itemId, String itemName) {
		for (Bundle event : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents()) {
			if (name.equals(event.getString("event_name")) && itemId.equals(event.getString(FirebaseAnalytics.Param.ITEM_ID))
					&& itemName.equals(event.getString(FirebaseAnalytics.Param.ITEM_NAME))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void screensAndEventsReachTheAnalytics() throws Exception {
		openBrivaTia(SpreadActivity.class);
		// The Spread category is expected back as item id "Spread" and the action "spreadButton"
		// as item name, under select_content.
		EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "spreadButton", "3 contacts", 3);
		waitFor("the page view and the event", new Callable<Boolean>() {
			public Boolean call() {
				// Both must hold in the same poll. The page view carries the activity's canonical
				// name as both item id and item name.
				return logged("screen_view", SpreadActivity.class.getCanonicalName(), SpreadActivity.class.getCanonicalName())
						&& logged("select_content", "Spread", "spreadButton");
			}
		});
	}

	@Test
	public void eventsAreDroppedWhenTheServerTurnsAnalyticsOff() throws Exception {
		server.setAdminSetting(assetKey(), "GOOGLE_ANALYTICS_ENABLED", "false");
		// a new process: an event comes before the settings say analytics is off
		EasyTracker.clearTracker();
		// This is tracked on a freshly cleared tracker, before the SDK has read its settings. The
		// final assertion requires that it is never logged.
		EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "beforeSettings", "", 0);
		openBrivaTia(SpreadActivity.class);
		EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "whileOff", "", 0);
		// A new settings manager and a new session stand for analytics being on again, so only the
		// event tracked after them is expected.
		EasyTracker.getTracker().setSettingsManager(new com.brivatia.common.BrivatiaSettingsManager());
		EasyTracker.getTracker().startNewSession();
		EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "afterOn", "", 0);
		waitFor("the event sent once analytics is on again", new Callable<Boolean>() {
			public Boolean call() {
				return logged("select_content", "Spread", "afterOn");
			}
		});
		// These run only after afterOn has been logged, and both earlier events were queued before
		// it.
		assertFalse(logged("select_content", "Spread", "whileOff"));
		assertFalse(logged("select_content", "Spread", "beforeSettings"));
	}
}
