/*
 * Stand-in for the Facebook sign-in SDK (com.facebook.android.Facebook), which can't be reached
 * here. authorize completes at once with a token made locally ("standin-<appId>-<n>") and makes
 * the session valid; logout clears it. The permissions asked for are granted to that token, and
 * the Graph stand-in (GraphServer) answers them.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final AtomicInteger tokenCounter = new AtomicInteger();

	/** The permissions granted to each token made here. */
	static final Map<String, String[]> grantedPermissions = new ConcurrentHashMap<String, String[]>();

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	/**
	 * Checks only for a token; the SDK also treats a token past its expiry time as invalid.
	 */
	public synchronized boolean isSessionValid() {
		return accessToken != null;
	}

	/**
	 * The permissions are granted as asked and the request code is accepted as given; the listener
	 * gets the token under "access_token".
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		String token = "standin-" + appId + "-" + tokenCounter.incrementAndGet();
		grantedPermissions.put(token, permissions.clone());
		synchronized (this) {
			accessToken = token;
		}
		Bundle values = new Bundle();
		values.putString("access_token", token);
		listener.onComplete(values);
	}

	/**
	 * The SDK's logout also clears cookies and asks the server to expire the session.
	 */
	public synchronized void logout(Context context) {
		accessToken = null;
	}
}
