/*
 * Drives the profile screen: user actions from the activity interface go to background AsyncTasks
 * that call the data connector or the settings manager, and the results come back through the same
 * interface. Account data is fetched into myDetailsData. The details screen and the activity tab
 * read it only once a fetch has ended, while the toggle handlers need only that it exists. A
 * user-change listener registered in the constructor reposts user updates to the UI thread until
 * stopUserUpdates removes it. Failed tasks report through handleException, which shows an error
 * and sets the loading icon from the load state.
 */
package com.brivatia.ui.profile;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.BrivatiaSettingsManager;
import com.brivatia.common.LoginManager;
import com.brivatia.common.NotificationManager;
import com.brivatia.common.ds.AccountData;
import com.brivatia.common.ds.AssetActivityData;
import com.brivatia.common.ds.ExternalEmailProvider;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.common.ds.User;
import com.brivatia.server.DataConnectorException;
import com.brivatia.ui.spread.AsyncImportData;
import com.brivatia.ui.spread.ImportPresenterInterface;

public class MyProfilePresenter implements MyProfilePresenterInterface {

	/**
	 * View that this presenter updates; it also supplies the Android activity used for UI-thread
	 * posting and for the login manager.
	 */
	private MyProfileActivityInterface activity;
	private boolean finishImporting;
	/**
	 * Both flags below are written from background tasks and read on the UI thread, hence
	 * volatile.
	 */
	private volatile boolean finishLoadingAccountData;
	private volatile MyDetailsData myDetailsData;
	/**
	 * Set by refreshAccountData and cleared when a fetch finishes; while true, refreshAccountData
	 * starts no new fetch.
	 */
	private boolean runningLoadAccountData; 

	public MyProfilePresenter(MyProfileActivityInterface activity) {
		this.activity = activity;
		// finishImporting starts true because no import is running. Account data counts as not
		// loaded until the first fetch ends, and refreshAccountData does nothing until then.
		this.finishImporting = true;
		this.finishLoadingAccountData = false;
		this.runningLoadAccountData = false;
		
		// The listener stays registered until stopUserUpdates is called.
		ApplicationContext.getIntstance().getNotificationManager().addUserChangeListener(userChangeListener);
	}

	/**
	 * onChange hands the user to updateUserDetails, which posts to the UI thread before touching
	 * the view.
	 */
	private final NotificationManager.Listener<User> userChangeListener = new NotificationManager.Listener<User>() {
		@Override
		public void onChange(String event, User user) {
			updateUserDetails(user);
		}
	};

	@Override
	public void stopUserUpdates() {
		ApplicationContext.getIntstance().getNotificationManager().removeUserChangeListener(userChangeListener);
	}
	
	/**
	 * Reports a failed task. A DataConnectorException shows its own message only when it has a
	 * display message, otherwise nothing. Any other exception, including a null one, since
	 * instanceof is false for null, shows the generic profile server error string.
	 */
	private void handleException(Exception exception) {
		if (exception instanceof DataConnectorException) {
			DataConnectorException dataConnectorEx = (DataConnectorException) exception;
			if (dataConnectorEx.getDisplayMessage() != null) {
				this.activity.showErrorMessage(dataConnectorEx);
			}
		} else {
			this.activity.showErrorMessage(BrivaTiaUtils.getResourseIdByName("string","profile_server_error"));
		}

		// The details loading icon stays only while the account data is not loaded
		this.activity.showLoadingIcon(!this.isAccountDataLoaded());
	}
	
	/**
	 * Posting through runOnUiThread keeps the view update on the UI thread whichever thread the
	 * listener was called from.
	 */
	private void updateUserDetails(User user) {
		updateDetailsScreenRunnable runnable = new updateDetailsScreenRunnable(activity, user);
		activity.getActivity().runOnUiThread(runnable);
	}

	/**
	 * Reads both toggles fresh from the settings manager rather than from myDetailsData, so it
	 * works before account data has loaded. An anonymous user shows the literal "Anonymous"
	 * instead of an email, and a null setting shows as false.
	 */
	private class updateDetailsScreenRunnable implements Runnable {

		private MyProfileActivityInterface activity;
		private User user;

		public updateDetailsScreenRunnable(MyProfileActivityInterface activity, User user) {
			this.activity = activity;
			this.user = user;
		}

		@Override
		public void run() {
			BrivatiaSettingsManager settingsManager = ApplicationContext.getIntstance().getSettingsManager();
			Boolean shareAppsWithFriends = settingsManager.isShareAppsWithFriends();
			Boolean userWantsRewards = settingsManager.isUserWantsRewards();
			
			String email = null;
			if( user.isAnonymousUser() ) {
				email = "Anonymous";
			} else {
				email = user.getEmail();
			}
			
			activity.updateMyDetails(
					email, 
					user.getCreditBalance(), 
					shareAppsWithFriends == null ? false : shareAppsWithFriends.booleanValue(), 
					userWantsRewards == null ? false : userWantsRewards.booleanValue());
		}
	}

	@Override
	public void shareAppsClicked(boolean checked) {
		// Clicks that arrive before account data has loaded are ignored, as for the reward.
		if( this.myDetailsData != null ) {
			this.myDetailsData.setShareAppsWithFriends(checked);
			// The in-memory flag is set first, then saved in the background; the value read back
			// equals checked.
			new AsyncSetShowfriends().execute(new Boolean(this.myDetailsData.isShareAppsWithFriends()));
		}
	}
	
	@Override
	public void getRewardClicked(boolean checked) {
		// Same pattern as shareAppsClicked, for the reward flag.
		if( this.myDetailsData != null ) {
			this.myDetailsData.setGetReward(checked);
			new AsyncSetGetReward().execute(new Boolean(this.myDetailsData.isGetReward()));
		}
	}

	@Override
	public void loginUsingFacebook() {
		// Success and failure are left to the login manager; the presenter only toggles the footer
		// loading view.
		LoginManager.LoginListener loginListener = new LoginManager.LoginListener() {
			@Override
			public void loginFinishedSuccessfully(LoginResponse response) {
				// do nothing
			}

			@Override
			public void loginFailed() {
				// do nothing
			}

			@Override
			public void showLoading(boolean visible) {
				activity.updateFooterView(visible);
			}
		};

		LoginManager loginManager = new LoginManager(activity.getActivity(), loginListener);
		loginManager.setReturnContacts(true);
		loginManager.loginUsingFacebook();
	}
	
	@Override
	public void unlinkDevice() {
		// Shown before the task starts; AsyncUnlinkDevice hides it when it ends.
		this.activity.showLoadingIcon(true);
		new AsyncUnlinkDevice().execute();
	}
	
	/**
	 * Unlinks on a background thread; on success control returns to the calling app, and on
	 * failure it goes to handleException.
	 */
	private class AsyncUnlinkDevice extends AsyncTask<Void, Object, Boolean> {

		Exception exception = null;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			try {
				ApplicationContext.getIntstance().unlinkDevice();
				result = true;
			} catch (Exception e) {
				BDLogger.getLogger().error(e.getMessage(), e);
				exception = e;
			}

			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Hidden first; on failure handleException shows it again if account data is still not
			// loaded.
			activity.showLoadingIcon(false);
			if( result ) {
				MyProfileActivity.LOGGER.debug("Finish unlink device: " + result);
				ApplicationContext.getIntstance().returnToCallingApp();
			} else {
				handleException(exception);
			}
		}
	}

	/**
	 * Saves the share flag off the UI thread; only a failure reaches the UI, via handleException.
	 */
	private class AsyncSetShowfriends extends AsyncTask<Boolean, Object, Boolean> {

		Exception exception = null;
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			boolean result = false;
			try {
				BrivatiaSettingsManager settingsManager = ApplicationContext.getIntstance().getSettingsManager();
				
				settingsManager.setShareAppsWithFriends(params[0]);
				
				 result = true;
			} catch (Exception e) {
				BDLogger.getLogger().error("FAILED to update show to friends my apps param");
				BDLogger.getLogger().error(e.getMessage(), e);
				exception = e;
			}

			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if( result ) {
				MyProfileActivity.LOGGER.debug("Finish update share apps with friends param: " + result);
			} else {
				handleException(exception);
			}
		}
	}
	
	/**
	 * Starts a fetch unconditionally; refreshAccountData is the guarded entry point.
	 */
	@Override
	public void fetchAccountData() {
		
		MyProfileActivity.LOGGER.debug("Execute fetch account data async task");
		new AsyncGetAccountData().execute();
	}
	
	/**
	 * Loads account data from the data connector and joins it with the two settings flags, a null
	 * setting counting as false, into MyDetailsData.
	 */
	private class AsyncGetAccountData extends AsyncTask<Void, Void, MyDetailsData> {

		Exception exception = null;
		
		@Override
		protected MyDetailsData doInBackground(Void... params) {
			MyDetailsData result;
			try {
				// For the whole fetch, myDetailsClicked, activityTabClicked and refreshAccountData
				// treat the data as not loaded, until onPostExecute sets this back to true.
				finishLoadingAccountData = false;
				AccountData accountData = ApplicationContext.getIntstance().getDataConnector().getAccountData();
				BrivatiaSettingsManager settingsManager = ApplicationContext.getIntstance().getSettingsManager();
				
				Boolean userWantsRewards = settingsManager.isUserWantsRewards();
				boolean getRewards = userWantsRewards == null ? false : userWantsRewards.booleanValue();
				
				Boolean shareWithFriendsSettings = settingsManager.isShareAppsWithFriends();
				boolean shareWithFriends = shareWithFriendsSettings == null ? false : shareWithFriendsSettings.booleanValue(); 
				
				result = new MyDetailsData(accountData, getRewards, shareWithFriends); 
				// Stored here on the background thread as well as in onPostExecute, so the toggle
				// handlers, which check only for non-null, can use it as soon as it exists.
				MyProfilePresenter.this.myDetailsData = result;
				
			} catch (Exception e) {
				MyProfileActivity.LOGGER.error("Fetched account data FAILED");
				BDLogger.getLogger().error(e.getMessage(), e);
				exception = e;
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(MyDetailsData result) {
			// Set true on success and failure alike, so after a failed first fetch
			// refreshAccountData can still try again, and handleException hides the loading icon.
			finishLoadingAccountData = true;
			if( result != null ) {
				MyProfileActivity.LOGGER.debug("Account data was fetched from the server:" + result.toString());
				myDetailsData = result;
				
				activity.updateAccountDetails(result);
			} else {
				handleException(this.exception);
			}
			
			// Cleared last, after success or failure, so the next refresh can run.
			runningLoadAccountData = false;
		}
	}

	@Override
	public void performImport(ExternalEmailProvider provider, String login, String password) {
		// login and password become params[0] and params[1] of AsyncImportData.doInBackground.
		new AsyncImport(provider, MyProfilePresenter.this).execute(login, password);
	}
	
	/**
	 * Adds a failure message on top of the base task, which only ends the importing state.
	 */
	private class AsyncImport extends AsyncImportData {
		public AsyncImport(ExternalEmailProvider provider, ImportPresenterInterface presenter) {
			super(provider, presenter);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Called first, so the footer loading view is hidden before any error appears.
			super.onPostExecute(result);
			if (!result) {
				activity.showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "spread_import_failed_message"));
			}
		}
	}
	
	@Override
	public void importClicked() {

	}

	@Override
	public ExternalEmailProvider[] getImportSuppliers() {
		return ExternalEmailProvider.values();
	}

	@Override
	public boolean isFinishImporting() {
		return this.finishImporting;
	}

	@Override
	public void setFinishImporting(boolean finish) {
		// The footer loading view shows while importing: finish false shows it, true hides it.
		this.finishImporting = finish;
		this.activity.updateFooterView(!this.finishImporting);
	}

	@Override
	public boolean isAccountDataLoaded() {
		return this.finishLoadingAccountData;
	}

	@Override
	public void myDetailsClicked() {
		// Does nothing until a fetch has ended with data; it applies the same email rule as
		// updateDetailsScreenRunnable but takes the flags from the fetched data.
		if( this.finishLoadingAccountData && this.myDetailsData != null ) {
			User user = this.myDetailsData.getAccountData().getUser();
			MyProfileActivity.LOGGER.debug("Update details in my details screen: email:" + user.getEmail() + " balance: " + user.getCreditBalance() + " getRewards: " + this.myDetailsData.isGetReward() + " share: " + this.myDetailsData.isShareAppsWithFriends());
			
			String email = null;
			if( user.isAnonymousUser() ) {
				email = "Anonymous";
			} else {
				email = user.getEmail();
			}
			this.activity.updateMyDetails(
					email, 
					user.getCreditBalance(), 
					this.myDetailsData.isShareAppsWithFriends(), 
					this.myDetailsData.isGetReward());
		}
	}
	
	@Override
	public void activityClicked(AssetActivityData data) {
		this.activity.showSpecificActivityData(data);
	}

	@Override
	public void activityTabClicked() {
		// Replaces the activity list with the recent spreads from the last fetch, only once a
		// fetch has ended with data.
		if( this.isAccountDataLoaded() && this.myDetailsData != null ) {
			this.activity.replaceActivitiesByAsset(this.myDetailsData.getAccountData().getRecentSpreads());
		}
	}

	/**
	 * Synchronized so two concurrent calls cannot both see runningLoadAccountData false. For
	 * example, after a loaded fetch the first call sets the flag and fetches, while a second call
	 * before that fetch ends finds the flag true and only logs.
	 */
	@Override
	public synchronized void refreshAccountData() {
		MyProfileActivity.LOGGER.debug("refreshAccountData finishLoadingAccountData:" + finishLoadingAccountData + " runningLoadAccountData:" + this.runningLoadAccountData);
		if( this.finishLoadingAccountData && !this.runningLoadAccountData ) {
			this.runningLoadAccountData = true;
			MyProfileActivity.LOGGER.debug("Refresh account data");
			fetchAccountData();
		} else {
			MyProfileActivity.LOGGER.debug("It is still fetcheng the data for the first time");
		}
	}

	@Override
	public Bitmap getAppIcon() {
		return null;
	}
}
