/*
 * Builds its whole content in code. At creation it chooses between a WebView loaded with the terms
 * URL from the settings manager and a scrolling TextView that holds the short terms text. The
 * settings manager from ApplicationContext is the only state it reads.
 */
package com.brivatia.ui.login;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivatiaSettingsManager;
import com.brivatia.ui.BrivatiaActivity;

/**
 * Shows the terms of use: the terms page from the server settings when there is one, otherwise
 * the short terms text sent at launch. Back closes it.
 */
public class TermsOfUseAcitvity extends BrivatiaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which both branches call last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BrivatiaSettingsManager settings = ApplicationContext.getIntstance().getSettingsManager();
		String url = settings.getTermsOfUserUrl();
		// A null or empty URL falls back to the short text.
		if (url != null && url.length() > 0) {
			WebView webView = new WebView(this);
			// Links open inside the view rather than in a browser.
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(url);
			setContentView(webView);
		} else {
			// 12 dp converted to pixels for the screen's density, truncated by the cast. For
			// example, a density of 2 gives 24.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
			TextView termsText = new TextView(this);
			termsText.setPadding(padding, padding, padding, padding);
			termsText.setText(settings.getShortTermsOfUse());
			ScrollView scrollView = new ScrollView(this);
			scrollView.addView(termsText);
			setContentView(scrollView);
		}
	}
}
