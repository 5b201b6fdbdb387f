package com.drabeto.poker.texas.holdem.calculator.iq.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainApplication extends MultiDexApplication{

	private SharedPreferences sharedPreferences = null;
	private boolean adsRemoved;

	public C2DMInfoBean c2dmInfoBean;
	private String sessionId;
	private String version;
	
	public MainApplication() {
	}
	
	public void logAnalyticsEvent(FirebaseAnalytics mFirebaseAnalytics, String ItemID, String ItemName, String ContentType, String evenName) {
		Bundle params= new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, ItemID);
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, ItemName);
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, ContentType);
		mFirebaseAnalytics.logEvent(evenName, params);
	}

	/**
	 * Not in use for now :)
	 */
	public void trackPageView(String page) {
	}

	public void trackEvent(FirebaseAnalytics mFirebaseAnalytics, String category, String event, String label, int value) {
		try {
			// Category goes in as item id, event as item name and label as content type.
			// Everything is logged under the "select_content" event name.
			logAnalyticsEvent(mFirebaseAnalytics, category, event, label, "select_content");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


    @Override
    public void onCreate() {
        super.onCreate();
		// Create global configuration and initialize ImageLoader with this configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(300, 300)
				.discCacheExtraOptions(300, 300, Bitmap.CompressFormat.JPEG, 90, null)
				.memoryCacheSize(2 * 1024 * 1024)
				.build();
		// Application.onCreate runs before any activity, so ImageLoader is set up before screens
		// use it. Cached images are capped at 300x300 and the memory cache at 2 MB.
		ImageLoader.getInstance().init(config);

    	PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = String.valueOf(pInfo.versionCode);
		} catch (Exception e1) {
			// If the lookup fails, version falls back to "1", so getVersion is non-null after
			// onCreate.
			version = "1";
			Log.e(getPackageName(), "Error getting version sending 1 as defualt");
		}
    	sharedPreferences = getSharedPreferences("poker_master", Context.MODE_PRIVATE);
    	// Only an exact match of the stored "a" value sets adsRemoved, and the default 0 leaves
    	// ads on. setAdsRemoved changes only the in-memory flag.
    	if(sharedPreferences.getInt("a", 0) == -2147482647) {
    		adsRemoved = true;
    	}
    }
    
    public void initScoreloop() {
    }
    
    public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
    
    public String getSessionId() {
		return sessionId;
	}
    
    public String getVersion() {
		return version;
	}
    
    public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

    public boolean isAdsRemoved() {
		return adsRemoved;
	}

    public void setAdsRemoved(boolean adsRemoved) {
		this.adsRemoved = adsRemoved;
	}

}
