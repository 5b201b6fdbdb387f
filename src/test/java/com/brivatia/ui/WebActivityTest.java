/*
 * Opens the terms of use page from the profile screen and checks how WebActivity shows loading.
 * The first page loads behind a full progress layout with the web view hidden; later pages show
 * only the header's small indicator. Back then finishes the activity without starting another.
 * Page start and finish are fired by hand through the web view's client, so each visibility step
 * can be checked between them.
 */
package com.brivatia.ui;

import static com.brivatia.SdkTestSupport.view;
import static com.brivatia.SdkTestSupport.assetKey;
import static com.brivatia.SdkTestSupport.nextActivity;
import static com.brivatia.SdkTestSupport.openBrivaTia;
import static com.brivatia.SdkTestSupport.openFromMoreMenu;
import static com.brivatia.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.ui.profile.MyProfileActivity;
import com.brivatia.ui.spread.SpreadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BrivaTiaServer;

/** A web page handed to WebActivity, with its loading indicator. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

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
	public void termsPageFromProfileShowsItsLoadingIndicatorAndBackLeavesIt() throws Exception {
		// The address is never fetched; it is only compared with the URL handed to the web view.
		String terms = "http://127.0.0.1/terms";
		server.setAdminSetting(assetKey(), "TF_TERMS_OF_USE_URL", terms);
		MyProfileActivity profile = openFromMoreMenu(openBrivaTia(SpreadActivity.class), "menu_profile_button", MyProfileActivity.class);
		// The terms link on the profile screen starts WebActivity with the URL from the admin
		// setting.
		profile.findViewById(BrivaTiaUtils.getResourseIdByName("id", "green_lable_read_terms")).performClick();
		WebActivity web = nextActivity(profile, WebActivity.class);

		WebView page = (WebView) view(web, "web_view");
		assertEquals(terms, shadowOf(page).getLastLoadedUrl());
		// the page loads behind the full progress layout, then shows
		assertEquals(View.VISIBLE, view(web, "progress_layout").getVisibility());
		assertEquals(View.INVISIBLE, page.getVisibility());
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, terms, null);
		// During the first load the header indicator stays hidden, because the full layout already
		// covers the page.
		assertEquals(View.INVISIBLE, view(web, "header_progress_bar").getVisibility());
		client.onPageFinished(page, terms);
		assertEquals(View.INVISIBLE, view(web, "progress_layout").getVisibility());
		assertEquals(View.VISIBLE, page.getVisibility());
		// a later page shows only the header's indicator
		client.onPageStarted(page, terms + "#more", null);
		assertEquals(View.VISIBLE, view(web, "header_progress_bar").getVisibility());
		assertEquals(View.INVISIBLE, view(web, "progress_layout").getVisibility());
		client.onPageFinished(page, terms + "#more");
		assertEquals(View.INVISIBLE, view(web, "header_progress_bar").getVisibility());

		// Even after moving to a later page, back leaves the screen instead of stepping back
		// within the page.
		web.onBackPressed();
		assertTrue(web.isFinishing());
		assertNull(shadowOf(web).getNextStartedActivity());
	}
}
