package com.brivatia.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.ui.spread.SpreadActivity;

/**
 * Base class for all Brivatia ListActivities
 * 
 * 
 */
public class BrivatiaListActivity extends ListActivity {
	/**
	 * @return the name to use for an analytics tracking
	 */
	public String getAnalyticsName() {
		return this.getClass().getCanonicalName();
	}

	@Override
	public void onBackPressed() {
		// Unlike BrivatiaActivity, TermsOfUseAcitvity does not get the default back behaviour
		// here. These are exact class comparisons, so subclasses return to the main activity.
		if (this.getClass().equals(SpreadActivity.class)) {
			ApplicationContext.getIntstance().returnToCallingApp();
		} else if (this.getClass().equals(WebActivity.class)) {
			super.onBackPressed();
		} else {
			ApplicationContext.getIntstance().returnToMainActivity();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			ApplicationContext.restoreApplicationContext(savedInstanceState, this);
		}
		EasyTracker.getTracker().setContext(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The device's menu key opens the screen's more menu, or closes it when it is open.
		if (keyCode == KeyEvent.KEYCODE_MENU && MoreMenu.toggle(this)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {

		Object nonconfig = super.onRetainNonConfigurationInstance();
		EasyTracker.getTracker().trackActivityRetainNonConfigurationInstance();
		return nonconfig;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored here so onCreate can restore it when the activity is re-created.
		ApplicationContext.saveApplicationContext(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getTracker().trackActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getTracker().trackActivityStop(this);
	}

	/**
	 * Goes through the shared static method, so the single-dialog flag also covers list
	 * activities.
	 */
	public void showErrorMessage(int errorID) {
		BrivatiaActivity.showErrorMessage(errorID, this);
	}
}
