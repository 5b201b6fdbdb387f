/*
 * Stand-in for Firebase Analytics (an analytics service that can't be reached here): each event
 * it is handed is logged and kept in memory, in the order it came.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

	public static class Param {
		public static final String ITEM_ID = "item_id";
		public static final String ITEM_NAME = "item_name";
		public static final String CONTENT_TYPE = "content_type";
	}

	private static FirebaseAnalytics instance;

	private final List<Bundle> events = new ArrayList<Bundle>();

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	/**
	 * Any name is kept here; Firebase Analytics does not log an event whose name breaks its rules,
	 * such as one over 40 characters.
	 */
	public synchronized void logEvent(String name, Bundle params) {
		Bundle event = new Bundle(params);
		event.putString("event_name", name);
		events.add(event);
		Log.i("FirebaseAnalytics", "event " + name + " " + params);
	}

	/** The events logged so far, oldest first. */
	public synchronized List<Bundle> getLoggedEvents() {
		return new ArrayList<Bundle>(events);
	}
}
