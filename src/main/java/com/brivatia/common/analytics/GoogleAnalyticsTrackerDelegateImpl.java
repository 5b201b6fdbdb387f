package com.brivatia.common.analytics;

import android.content.Context;
import android.os.Bundle;

import com.brivatia.common.BDLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

/**
 * Hands the tracker calls on to Firebase Analytics. Events go out only inside a session, that is
 * between startNewSession and stopSession, and only when the session was sampled in and dry run
 * is off. Events use the mapping of MainApplication.trackEvent: category as item id, action as
 * item name and label as content type, under "select_content".
 */
public class GoogleAnalyticsTrackerDelegateImpl implements GoogleAnalyticsTrackerDelegate {

	private static final BDLogger LOGGER = BDLogger.getLogger(GoogleAnalyticsTrackerDelegateImpl.class);

	private FirebaseAnalytics analytics;
	private boolean debug;
	private boolean dryRun;
	private int sampleRate = 100;
	private boolean anonymizeIp;
	private boolean sampledIn;

	public GoogleAnalyticsTrackerDelegateImpl() {
	}

	private void log(String name, String itemId, String itemName, String contentType) {
		if (debug) {
			LOGGER.debug("Analytics " + name + ": " + itemId + ", " + itemName + ", " + contentType);
		}
		if (analytics == null || !sampledIn || dryRun) {
			return;
		}
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
		analytics.logEvent(name, params);
	}

	@Override
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	@Override
	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	@Override
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	/**
	 * Firebase gives no per-hit IP option, so the flag is only kept for the debug log.
	 */
	@Override
	public void setAnonymizeIp(boolean anonymizeIp) {
		this.anonymizeIp = anonymizeIp;
	}

	/**
	 * Firebase has no account id or dispatch period of its own; a session is sampled in with
	 * probability sampleRate percent.
	 */
	@Override
	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		analytics = FirebaseAnalytics.getInstance(context);
		sampledIn = new Random().nextInt(100) < sampleRate;
		if (debug) {
			LOGGER.debug("Analytics session for " + accountId + " sampled in: " + sampledIn + ", anonymize ip: " + anonymizeIp);
		}
	}

	@Override
	public void trackEvent(String category, String action, String label, int value) {
		log("select_content", category, action, label);
	}

	@Override
	public void trackPageView(String page) {
		log("screen_view", page, page, "page");
	}

	/**
	 * Firebase sends on its own schedule, so there is nothing to flush.
	 */
	@Override
	public void dispatch() {
	}

	@Override
	public void setReferrer(String referrer) {
		log("app_referrer", referrer, referrer, "referrer");
	}

	@Override
	public void stopSession() {
		analytics = null;
	}

	/**
	 * No transactions are ever added, so there is nothing to send.
	 */
	@Override
	public void trackTransactions() {
	}
}
