/*
 * Checks the post screen's Facebook and Twitter buttons, reached from the spread screen's more
 * menu, against admin settings that each test puts on its own BrivaTiaServer before the screen
 * opens. Where a test needs a sending app, one is registered in Robolectric's package manager. The
 * posted text is then read out of the chooser intent that the button starts.
 */
package com.brivatia.ui.post;

import static com.brivatia.SdkTestSupport.assetKey;
import static com.brivatia.SdkTestSupport.openBrivaTia;
import static com.brivatia.SdkTestSupport.openFromMoreMenu;
import static com.brivatia.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.ui.spread.SpreadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BrivaTiaServer;

/** Sharing the app with the social texts and links of the server settings. */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

	private BrivaTiaServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private PostActivity openPost() throws Exception {
		return openFromMoreMenu(openBrivaTia(SpreadActivity.class), "menu_post_button", PostActivity.class);
	}

	/**
	 * Finds a button by its visible text among the children of the content view's first child.
	 * Every child is cast to TextView, so any other view there fails with a ClassCastException.
	 * When no child matches, an AssertionError names the resource that was looked for.
	 */
	private static void press(PostActivity post, String textName) {
		ViewGroup buttons = (ViewGroup) ((ViewGroup) post.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			TextView button = (TextView) buttons.getChildAt(i);
			if (button.getText().toString().equals(post.getString(BrivaTiaUtils.getResourseIdByName("string", textName)))) {
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + textName);
	}

	/** A share app is on the device. */
	private static void installShareApp() throws Exception {
		ComponentName shareApp = new ComponentName("some.share.app", "some.share.app.Share");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(shareApp);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(shareApp, filter);
	}

	/**
	 * The chooser wraps the real send intent in EXTRA_INTENT; the shared text is that inner
	 * intent's EXTRA_TEXT, and reading it consumes the next started activity.
	 */
	private static String sharedText(PostActivity post) {
		Intent chooser = shadowOf(post).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void facebookPostCarriesTheServerTextLinkAndAction() throws Exception {
		server.setAdminSetting(assetKey(), "FACEBOOK_DEFAULT_TEXT", "Try it");
		server.setAdminSetting(assetKey(), "SHARE_IN_FACEBOOK_LINK", "http://127.0.0.1/fb/{asset_id}");
		server.setAdminSetting(assetKey(), "FACEBOOK_POST_ACTION_NAME", "About");
		server.setAdminSetting(assetKey(), "FACEBOOK_POST_ACTION_LINK", "http://127.0.0.1/about");
		server.setAdminSetting(assetKey(), "POST_SUCCESS_MESSAGE", "Posted!");
		installShareApp();
		PostActivity post = openPost();
		press(post, "post_facebook_button");
		// Pressing the Facebook button leaves a valid Facebook session behind.
		assertTrue(ApplicationContext.getIntstance().getFacebook().isSessionValid());
		long assetId = ApplicationContext.getIntstance().getAsset().getId();
		// The posted text is the default text, the link, and the action name followed by a colon
		// and the action link, each on its own line.
		assertEquals("Try it\nhttp://127.0.0.1/fb/" + assetId + "\nAbout: http://127.0.0.1/about", sharedText(post));
		assertEquals("Posted!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterPostNamesTheAppOrOpensTheLinkWhenNoAppSends() throws Exception {
		server.setAdminSetting(assetKey(), "SHARE_IN_TWITTER_LINK", "http://127.0.0.1/tw/{asset_id}");
		PostActivity post = openPost();
		String link = "http://127.0.0.1/tw/" + ApplicationContext.getIntstance().getAsset().getId();
		// With no sending app installed yet, the Twitter button falls back to opening the link in
		// a VIEW intent.
		press(post, "post_twitter_button");
		Intent opened = shadowOf(post).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(link, opened.getDataString());

		installShareApp();
		press(post, "post_twitter_button");
		// Once a sender exists, the same press shares "check out ", the asset's name, a line break
		// and the link.
		assertEquals("check out " + ApplicationContext.getIntstance().getAsset().getName() + "\n" + link, sharedText(post));
	}
}
