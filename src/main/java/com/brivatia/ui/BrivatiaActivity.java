package com.brivatia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.server.DataConnectorException;
import com.brivatia.ui.login.TermsOfUseAcitvity;
import com.brivatia.ui.spread.SpreadActivity;

/**
 * Base class for all Brivatia Activities
 * 
 * 
 */
public class BrivatiaActivity extends Activity {

	/**
	 * the argument of showErrorMessage(int, Context) is a string resource ID
	 * These static methods are synchronized and also prevent multiple error dialogs to be displayed.
	 */
	private static boolean isErrorMsgPresented = false;
	/** A dialog closed with the back key or a tap outside clears the flag as OK does. */
	private static final DialogInterface.OnCancelListener clearOnCancel = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			isErrorMsgPresented = false;
		}
	};
	/**
	 * Only one error dialog shows at a time across all activities. The static flag is set before
	 * showing and cleared by the OK button or when the dialog is cancelled, so calls made while it
	 * is set are dropped silently.
	 */
	synchronized public static void showErrorMessage(int errorID, Context context) {
		BDLogger.getLogger().debug("Show error message : "+!isErrorMsgPresented);
		if (!isErrorMsgPresented) {
			isErrorMsgPresented = true;
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setMessage(errorID);
			alertDialogBuilder.setPositiveButton(context.getString(BrivaTiaUtils.getResourseIdByName("string", "action_ok")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							isErrorMsgPresented = false;
						}
					});
			alertDialogBuilder.setOnCancelListener(clearOnCancel);
			AlertDialog ad = alertDialogBuilder.create();
			ad.show();
		}
	}

	/**
	 * Shares the same flag as the resource-ID overload, so either kind of dialog blocks the other.
	 */
	synchronized public static void showErrorMessage(DataConnectorException e, Context context) {
		BDLogger.getLogger().debug("Show error message : "+!isErrorMsgPresented);

		if (!isErrorMsgPresented) {
			isErrorMsgPresented = true;
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setMessage(e.getDisplayMessage());
			alertDialogBuilder.setPositiveButton(context.getString(BrivaTiaUtils.getResourseIdByName("string", "action_ok")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							isErrorMsgPresented = false;
						}
					});
			alertDialogBuilder.setOnCancelListener(clearOnCancel);
			AlertDialog ad = alertDialogBuilder.create();
			ad.show();
		}
	}

	/**
	 * @return the name to use for an analytics tracking
	 */
	public String getAnalyticsName() {
		return this.getClass().getCanonicalName();
	}

	@Override
	public void onBackPressed() {
		// These are exact class comparisons, so a subclass of one of these activities falls
		// through to the main-activity branch.
		if (getClass().equals(SpreadActivity.class)) {
			ApplicationContext.getIntstance().returnToCallingApp();
		} else if (getClass().equals(WebActivity.class) || getClass().equals(TermsOfUseAcitvity.class)) {
			super.onBackPressed();
		} else {
			ApplicationContext.getIntstance().returnToMainActivity();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the activity is being re-created, so the shared application
		// context is rebuilt from what onSaveInstanceState stored.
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

		// The superclass result is returned unchanged; only the tracker is notified.
		Object nonconfig= super.onRetainNonConfigurationInstance();
		EasyTracker.getTracker().trackActivityRetainNonConfigurationInstance();
		return nonconfig;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
}
