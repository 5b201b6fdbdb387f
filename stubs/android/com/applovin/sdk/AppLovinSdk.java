/*
 * Stand-in for the AppLovin ad SDK (an ad service, not rebuilt here): initialising it only
 * logs that it was asked for; no ads are shown.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {

	public static void initializeSdk(Context context) {
		Log.i("AppLovinSdk", "ad SDK stand-in initialised for " + context.getPackageName());
	}
}
