/*
 * Holds the SDK's startup state in static fields: the context is loaded once in the background,
 * and a button press then logs in and opens one of two screens. Calls go in a fixed order:
 * initBrivaTia starts the load, and startBrivaTia reads initStatus to either log in, show a
 * loading dialog and wait, or restart a failed load. When the load ends, onPostExecute checks
 * whether a press happened meanwhile and continues the login. The status, asset key and last init
 * time are written to a Bundle through Parcelable and read back through CREATOR.
 */
package com.brivatia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.LoginManager;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.server.DataConnectorException;
import com.brivatia.server.ds.ResponseMainError;
import com.brivatia.ui.LoadingDialog;
import com.brivatia.ui.profile.MyProfileActivity;
import com.brivatia.ui.spread.SpreadActivity;
import com.brivatia.ui.topapps.TopAppsActivity;

import java.util.Date;

/**
 * This class responsible for loading the BrivaTia UI for your user. The class hold state, should
 * was called only once to the init method, and then you can reauest for start BrivaTia activity
 */
public class BrivaTiaMain implements Parcelable{

	/**
	 * Bundle key under which saveBrivatiaMain stores the state and restoreBrivaTiaMain reads it
	 * back.
	 */
	private static final String BRIVATIA_MAIN_KEY = "com.brivatia.BrivaTiaMain";

	final static BDLogger LOGGER = BDLogger.getLogger(BrivaTiaMain.class);

	/**
	 * A successful init older than this is redone; e.g. a success 25 hours ago gives 90,000,000
	 * ms, which is above 86,400,000, so a new load starts.
	 */
	private static final long TIME_GAP_FOR_REINIT = DateUtils.DAY_IN_MILLIS;

	static enum InitStatus {
		NONE, RUNNING, SUCCESS, FAIL
	};

	/**
	 * Non-null only while the loading dialog is up, so it also tells onPostExecute whether a user
	 * is waiting on the load.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Most recent activity passed to init or start; login and the loading dialog are built on it.
	 */
	private static Activity activity;

	/**
	 * Status moves NONE to RUNNING to SUCCESS or FAIL. startBrivaTia branches on it.
	 */
	static InitStatus initStatus = InitStatus.NONE;

	/**
	 * Set by a press and cleared when login ends, so a load finishing after a press goes straight
	 * into login.
	 */
	private static boolean isPerformLoginPressed = false;

	private static LoginManager loginManager;

	private static Date lastInitTime = null;

	private static String assetKey;
	
	/**
	 * Only the three-argument init overload changes this; the two-argument one keeps the previous
	 * value.
	 */
	private static boolean isShowReminderPopupOnInit = true;

	/**
	 * Init BrivaTia if needed, starting async init 
	 * 
	 * @param curActivity
	 */
	private static void initBrivaTia(Activity curActivity) {
		boolean isShouldInit = false;
		LOGGER.debug("Private Init BrivaTia, status: " + initStatus);
		// The decision to start a task is made under the class lock, the same lock showLoading
		// uses.
		synchronized (BrivaTiaMain.class) {
			switch (initStatus) {
				case RUNNING:
					break;
				case NONE:
				case FAIL:
					// If a task object already exists, only its activity is swapped and no second
					// task is started.
					if (loadingBrivaTia == null) {
						loadingBrivaTia = new AsyncLoadingContext(curActivity);
						isShouldInit = true;
					} else
						loadingBrivaTia.setActivity(curActivity);
					break;
				case SUCCESS:
					long timePassed = new Date().getTime() - lastInitTime.getTime();
					LOGGER.debug("Init BrivaTia - time passed from last init: " + timePassed);
					// Within a day of the last success nothing happens, and the existing context
					// is reused.
					if (timePassed > TIME_GAP_FOR_REINIT) {
						loadingBrivaTia = new AsyncLoadingContext(curActivity);
						isShouldInit = true;
					}
					break;
			}
		}
		if (isShouldInit) {
			LOGGER.debug("Init BrivaTia - init needed");
			// RUNNING is set before execute so that a press arriving during the load takes the
			// wait path in startBrivaTia.
			initStatus = InitStatus.RUNNING;
			loadingBrivaTia.execute();			
			
		}
	}

	/**
	 * Init BrivaTia if needed, starting async init 
	 * 
	 * @param curActivity
	 * @param asset_key Asset Key for loading the app from
	 */
	public static void initBrivaTia(final Activity curActivity, final String asset_key) {
		LOGGER.debug("Public Init BrivaTia, status: " +  initStatus);
		assetKey = asset_key;
		// Clearing the dialog means a later load failure stays silent unless a press shows the
		// dialog again.
		progressDialog = null;				
		activity = curActivity;
		initBrivaTia(curActivity);
	}
	
	/**
	 * Init BrivaTia if needed, starting async init 
	 * 
	 * @param curActivity
	 * @param asset_key Asset Key for loading the app from
	 */
	public static void initBrivaTia(final Activity curActivity, final String asset_key, final boolean isShowReminderPopupOnInit) {
		LOGGER.debug("Public Init BrivaTia, status: " +  initStatus);
		assetKey = asset_key;
		progressDialog = null;				
		BrivaTiaMain.isShowReminderPopupOnInit = isShowReminderPopupOnInit;
		activity = curActivity;
		initBrivaTia(curActivity);
	}
	
	private static void performLogin() {
		ApplicationContext.getIntstance().setContext(activity);
		ApplicationContext.getIntstance().setCallingAppActivityClass(activity.getClass());
		loginManager = new LoginManager(activity, new MyLoginListener(activity));
		loginManager.setHideLoadingOnSuccessfulFinish(false);
		loginManager.loginWithNoCredentials();
	}

	static AsyncLoadingContext loadingBrivaTia;

	/**
	 * An AsyncTask runs only once, which is why each new load creates a new instance;
	 * doInBackground runs off the UI thread and onPostExecute runs on it.
	 */
	static class AsyncLoadingContext extends AsyncTask<Void, Void, Boolean> {
		Activity activity;

		private Exception exception;

		public AsyncLoadingContext(Activity currentActivity) {
			setActivity(currentActivity);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success;
			try {
				// Uses the static assetKey, so the key given to the latest init call is the one
				// loaded.
				ApplicationContext.initInstance(assetKey, activity, new ApplicationInitCallback() {

					@Override
					public void initSucceeded() {						
						setActivity(activity);
					}
				});
				success = true;
			} catch (DataConnectorException dce) {				
				BDLogger.getLogger().error(dce);				
				String errorMessage;
				if (dce.getDisplayMessage() != null)
					errorMessage = dce.getDisplayMessage();
				else
					errorMessage = activity.getString(BrivaTiaUtils.getResourseIdByName("string", "connection_error_msg"));
				Throwable cause = dce.getCause();
				// An invalid asset key nested as the cause replaces any message chosen above with
				// the asset-key message.
				if (cause instanceof DataConnectorException
						&& ((DataConnectorException) cause).getMainErrorCode() == ResponseMainError.ASSET_KEY_INVALID) {
					errorMessage = activity.getString(BrivaTiaUtils.getResourseIdByName("string", "asset_key_invalid_msg"));
				}
				exception = new Exception(errorMessage, dce);
				success = false;
			} catch (Exception ex) {
				LOGGER.error(ex);
				exception = new Exception(activity.getString(BrivaTiaUtils.getResourseIdByName("string", "connection_error_msg")), ex);
				success = false;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			LOGGER.debug("Init BrivaTia Post Execute");			
			// Clearing the task lets the next init in NONE or FAIL create a fresh one.
			loadingBrivaTia = null;			
			if (success) {
				LOGGER.debug("Init BrivaTia succeeded");
				initStatus = InitStatus.SUCCESS;
				lastInitTime = new Date();
				ApplicationContext.getIntstance().setContext(activity);
				// A press made during the load wins over the reminder popup; only one of the two
				// runs.
				if (isPerformLoginPressed) {
					performLogin();
				} else if (isShowReminderPopupOnInit) {
					showBrivatiaReminderPopupBasedOnServer(activity);
				}
			} else {
				LOGGER.error("Init BrivaTia Failed - " + exception.getMessage());
				initStatus = InitStatus.FAIL;
				// A dialog exists only if the user asked for BrivaTia, so a failed startup load
				// with no press stays silent.
				if (progressDialog != null) {
					showLoading(activity, false);
					Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_LONG).show();										
				}
			}
		}

		public void setActivity(Activity curActivity) {
			LOGGER.debug("Init BrivaTia - Updated context");
			activity = curActivity;
		}
	}

	/**
	 * Calling the method animate the click on the BrivaTia button, in case of click loading UI if
	 * needed, or load the BrivaTia UI.
	 * 
	 * @param curActivity
	 */
	public static void startBrivaTia(final Activity curActivity) {
		activity = curActivity;
		// Set before the switch so that in the FAIL and RUNNING cases the pending load performs
		// the login when it succeeds.
		isPerformLoginPressed = true; 		
		switch (initStatus) {
		case NONE:
			BDLogger.getLogger().error("Please add 'initBrivaTia' to your application startup method");
			// Status NONE means init was never called. BrivaTiaButton catches this and inits with
			// its own key.
			throw new UnsupportedOperationException("Please add 'initBrivaTia' to your application startup method");			
		case FAIL:
			LOGGER.debug("Button pressed but init brivatia wasn't executed successfully");			
			// Restarts the load; if it fails again, onPostExecute closes this dialog and shows the
			// error as a toast.
			initBrivaTia(curActivity);
			showLoading(curActivity, true);
			break;
		case RUNNING:
			LOGGER.debug("Button presed, but we are in the middle of init");
			// Points the running task at the current activity so its completion acts on the screen
			// the user is on.
			loadingBrivaTia.setActivity(curActivity);									
			showLoading(curActivity, true);
			break;
		case SUCCESS:
			performLogin();			
			break;		
		}				
	}
	
	static class MyLoginListener implements LoginManager.LoginListener {
		Activity activity;

		public MyLoginListener(Activity activityContext) {
			activity = activityContext;
		}

		@Override
		public void loginFailed() {
			// Clearing the flag keeps a later load completion from starting login by itself.
			isPerformLoginPressed = false;
		}

		@Override
		public void loginFinishedSuccessfully(LoginResponse loginResponse) {
			ApplicationContext.getIntstance().setContext(activity);
			// A blocked developer gets the top-apps screen; otherwise the spread screen opens.
			if (ApplicationContext.getIntstance().isDeveloperBlocked()) {
				Intent intent = new Intent(activity, TopAppsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, SpreadActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				activity.startActivity(intent);
			}
			activity.overridePendingTransition(BrivaTiaUtils.getResourseIdByName("anim", "enter_anim"),
					BrivaTiaUtils.getResourseIdByName("anim", "exit_anim"));
			isPerformLoginPressed = false;
			// The dialog is left open through login success and closed only here, after the next
			// activity has been started.
			BrivaTiaMain.showLoading(activity, false);
		}

		@Override
		public void showLoading(boolean isShow) {
			BrivaTiaMain.showLoading(activity, isShow);
		}

	}

	private static void showBrivatiaReminderPopupBasedOnServer(Activity activity) {
		if (ApplicationContext.getIntstance().isShowRecommendationPopup()) {
			showUseBrivatiaReminderPopup(activity);
		}		
	}
	
	/**
	 * The dialog is created on the static activity field, not on the activity parameter, which is
	 * used only when hiding.
	 */
	public static synchronized void showLoading(Activity activity, boolean isShow) {		
		try {
			if (isShow) {
				// At most one dialog exists, so repeated show calls while it is up do nothing.
				if (progressDialog == null) {
					progressDialog = new LoadingDialog(BrivaTiaMain.activity);
					progressDialog.show();
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog also cancels a login in progress and clears
							// the field so the next show builds a new dialog.
							if (loginManager != null)
								loginManager.cancelLogin();							
							progressDialog = null;
						}
					});
				}
			} else {
				if (progressDialog != null)
					progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			// Failures such as a window that is already gone are logged and ignored, and the field
			// may keep its value.
			LOGGER.debugError("Loading popup failed", e);
		}
	}

	public static void showUseBrivatiaReminderPopup(Activity activity) {
		try {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(AndroidIdsConstants.BRIVATIA_POPUP_DIALOG_LAYOUT_ID, null);
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Width is capped at 550 px; a 720 px display gives 550 and a 480 px display gives
			// 480, while the height is the full display.
			int width = Math.min(550, display.getWidth());
			final PopupWindow popupWindow = new PopupWindow(popupView, width, display.getHeight(), true);

			TextView popupMessage = (TextView) popupView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "popupMessage"));
			popupMessage.setText(ApplicationContext.getIntstance().getSettingsManager().getPopupMessage());
			popupView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "laterButton")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			popupView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "nowButton")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts login directly without setting isPerformLoginPressed, the same path
					// as a press after a successful init.
					performLogin();
					popupWindow.dismiss();
				}
			});

			popupView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "neverButton")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// Hides the popup at once and tells the server in the background to stop
					// showing it.
					new AsyncMuteRecommendationPopup().execute();
				}
			});
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		} catch (WindowManager.BadTokenException badToken) {
			BDLogger.getLogger().warning("Not showing the like us popup because the activity is not running");
		} catch (Exception ex) {
			LOGGER.error(ex);
		}
	}
	
	private static class AsyncMuteRecommendationPopup extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				ApplicationContext.getIntstance().getDataConnector().muteRecommendationPopup();
				return true;
			} catch (Exception ex) {
				LOGGER.error(ex.getMessage(), ex);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			MyProfileActivity.LOGGER.debug("Finish muting recommendation popup: " + result);
		} 		
	}
	
	public static void restoreBrivaTiaMain(Bundle savedInstanceState) {
		// unparceling restores the static state through CREATOR
		savedInstanceState.getParcelable(BRIVATIA_MAIN_KEY);		
		LOGGER.debug("Restored Application Context");
	}
	
	public static void saveBrivatiaMain(Bundle outState) {
		// The instance has no fields of its own; writeToParcel copies the static state at write
		// time.
		outState.putParcelable(BRIVATIA_MAIN_KEY, new BrivaTiaMain());
		LOGGER.debug("Saved Brivatia Main Context");		
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public BrivaTiaMain createFromParcel(Parcel in)
        {
        	// Reads must match the order in writeToParcel: the status name first, then the key,
        	// then the last init time. valueOf throws on an unknown name.
        	initStatus = InitStatus.valueOf(in.readString());
        	assetKey = in.readString();        	
        	lastInitTime = (Date) in.readSerializable();
        	// A load that was running when the state was saved is gone with its process; FAIL lets
        	// the next init or button press start it again.
        	if (initStatus == InitStatus.RUNNING && loadingBrivaTia == null) {
        		initStatus = InitStatus.FAIL;
        	}
        	LOGGER.debug("Load form parcel, " + initStatus + " " + assetKey);
        	return new BrivaTiaMain();
        }
 
        public BrivaTiaMain[] newArray(int size)
        {
            return new BrivaTiaMain[size];
        }
    };
    
	@Override
	public int describeContents() {
		// No file descriptors are written, so no flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		LOGGER.debug("!!!!!!!!!!!!!!!!!!!!!!Save Brivatia Main, " + initStatus + " " + assetKey);
		// String.valueOf on the enum gives its name, which InitStatus.valueOf reads back in
		// CREATOR.
		dest.writeString(String.valueOf(initStatus));
		dest.writeString(assetKey);
		// A null lastInitTime, as before any success, is written and read back as null.
		dest.writeSerializable(lastInitTime);
	}
}
