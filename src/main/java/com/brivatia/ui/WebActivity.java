package com.brivatia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;

/**
 * WebActivity is used for displaying web pages.
 * 
 * 
 */
public class WebActivity extends BrivatiaActivity {

	/**
	 * Intent extra keys shared by actoinWebView and onCreate.
	 */
	private static final String EXTRA_URL = "URL";
	private static final String EXTRA_CLOSE_URL = "CLOSE_URL";

	private BDLogger logger = BDLogger.getLogger(WebActivity.class);

	private String closeUrlPrefix;
	private String urlToLoad;

	/**
	 * Start WebView (new Activity)
	 * 
	 * @param context
	 *            current context
	 * @param url
	 *            the Url we want to load in the web view
	 * @param closeUrl
	 *            the the prefix of a URL which, once loaded, would trigger the
	 *            closing of the WebActivity activity
	 */
	public static void actoinWebView(Context context, String url, String closeUrl) {
		// The context must be an Activity; it is cast to start the screen.
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_CLOSE_URL, closeUrl);
		((Activity)context).startActivity(intent);
	}

	private void exit() {
		super.setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public String getAnalyticsName() {
		// Includes the URL, so each page loaded is tracked under its own name.
		return "WebActivity: " + urlToLoad;
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		// Must precede setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(AndroidIdsConstants.WEB_VIEW_LAYOUT_ID);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Fetch the URL to load from the calling intent
		urlToLoad = this.getIntent().getStringExtra(EXTRA_URL);

		// And... fetch the close prefix
		closeUrlPrefix = this.getIntent().getStringExtra(EXTRA_CLOSE_URL);

		logger.info("going to load " + urlToLoad
				+ " in a webview. The close url is "
				+ (closeUrlPrefix != null ? closeUrlPrefix : "<none>"));

		final WebView webview = (WebView)findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "web_view"));

		webview.setWebViewClient(new WebViewClient() {
			// When a finished page's URL starts with the close prefix, the activity returns
			// RESULT_OK and finishes. A null or empty prefix disables this.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				logger.debug("Finished loading page " + url);

				// check if this url is the url we need to close the activity
				if ((closeUrlPrefix != null) && (closeUrlPrefix.length() > 0)
						&& (url.startsWith(closeUrlPrefix))) {
					// it is!
					logger.debug("Closing the activity because the close url was loaded");
					// exit() does not return early; the progress views below are still hidden.
					exit();
				}

				//hide progress layout
				{
					RelativeLayout progress = (RelativeLayout)findViewById(BrivaTiaUtils
							.getResourseIdByName("id", "progress_layout"));
					// After this, later loads only show the header bar.
					progress.setVisibility(RelativeLayout.INVISIBLE);
				}
				//hide header progress
				{
					ProgressBar progress = (ProgressBar)findViewById(BrivaTiaUtils
							.getResourseIdByName("id", "header_progress_bar"));
					progress.setVisibility(RelativeLayout.INVISIBLE);
				}
				// The web view becomes visible only once a page has finished loading.
				webview.setVisibility(RelativeLayout.VISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				logger.debug("Starting to load page " + url);

				// if the progress layout is not showing, show the header progress instead
				RelativeLayout progress = (RelativeLayout)findViewById(BrivaTiaUtils
						.getResourseIdByName("id", "progress_layout"));
				// The header bar is used only after the full progress layout has been hidden.
				if (progress.getVisibility()!=RelativeLayout.VISIBLE) {
					// show the progress indicator
					ProgressBar header_progress = (ProgressBar)findViewById(BrivaTiaUtils
							.getResourseIdByName("id", "header_progress_bar"));
					header_progress
					.setVisibility(RelativeLayout.VISIBLE);	
				}

			}	
		});

		webview.loadUrl(urlToLoad);
	}

}
