/*
 * Stand-in for the AppLovin ad SDK (an ad service, not rebuilt here): initialising it only
 * records that it was asked for; no ads are shown.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {

	private static boolean initialized;

	public static void initializeSdk(Context context) {
		initialized = true;
		Log.i("AppLovinSdk", "ad SDK stand-in initialised for " + context.getPackageName());
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
