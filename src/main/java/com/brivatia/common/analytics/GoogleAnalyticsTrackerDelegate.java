package com.brivatia.common.analytics;

import android.content.Context;

/**
 * The tracker EasyTracker drives from its tracker thread.
 */
public interface GoogleAnalyticsTrackerDelegate {
	void setDebug(boolean debug);

	void setDryRun(boolean dryRun);

	void setSampleRate(int sampleRate);

	void setAnonymizeIp(boolean anonymizeIp);

	void startNewSession(String accountId, int dispatchPeriod, Context context);

	void trackEvent(String category, String action, String label, int value);

	void trackPageView(String page);

	void dispatch();

	void setReferrer(String referrer);

	void stopSession();

	void trackTransactions();
}
