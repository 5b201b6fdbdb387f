/*
 * Presenter behind the friends screen. Each call from the screen either reads the settings manager
 * directly or starts an AsyncTask that talks to the data connector and reports back through the
 * activity interface. The friend last passed to friendPressed is kept so that a later appPressed
 * can say whose app was opened; friendPressed must therefore run first. A successful save of the
 * sharing answer makes the screen refresh, which loads the friends again.
 */
package com.brivatia.ui.myfriends;

import android.os.AsyncTask;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.ds.AssetUsage;
import com.brivatia.common.ds.AssetUsageType;
import com.brivatia.common.ds.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the friends with the apps they use or shared, and keeps the user's answer to the
 * share-with-friends question. Server calls run in AsyncTasks, and the screen is called back from
 * onPostExecute on the UI thread.
 */
public class MyFriendsPresenter implements MyFriendsPresenterInterface {

	private static final BDLogger LOGGER = BDLogger.getLogger(MyFriendsPresenter.class);

	/**
	 * A friend's apps screen lists all of them, so the limit is only a bound on the answer.
	 */
	private static final int MAX_APPS_PER_FRIEND = 100;

	private MyFriendsActivityInterface activity;
	/**
	 * Set by friendPressed and read by appPressed. It stays null until a friend is pressed.
	 */
	private Friend shownFriend;

	public MyFriendsPresenter(MyFriendsActivityInterface activity) {
		this.activity = activity;
	}

	@Override
	public void getFriends() {
		new AsyncGetFriends().execute();
	}

	/**
	 * Null friends tell the screen that the request failed.
	 */
	private class AsyncGetFriends extends AsyncTask<Void, Void, Friend[]> {

		@Override
		protected Friend[] doInBackground(Void... params) {
			try {
				// Asks for both used and shared apps, at most MAX_APPS_PER_FRIEND for each friend.
				return ApplicationContext.getIntstance().getDataConnector().getAppsByFriends(AssetUsageType.UsedAndShared, MAX_APPS_PER_FRIEND);
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				// Any failure, runtime ones included, becomes null instead of an exception
				// reaching the UI thread.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Friend[] friends) {
			// Runs on the UI thread, so the screen can touch its views. A null array means the
			// load failed.
			activity.setFriendsList(friends);
		}
	}

	@Override
	public String getShareWithFriendsMessage() {
		// A null answer means the user has not decided yet. A stored true or false hides the
		// question.
		if (ApplicationContext.getIntstance().getSettingsManager().isShareAppsWithFriends() == null) {
			return ApplicationContext.getIntstance().getSettingsManager().getShareAppWithFriendsText();
		}
		return null;
	}

	/**
	 * The answer is saved on the server; once saved, the friends are loaded again.
	 */
	@Override
	public void setShareWithFriends(boolean share) {
		new AsyncSetShareWithFriends().execute(share);
	}

	private class AsyncSetShareWithFriends extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Boolean... share) {
			try {
				// share[0] is the single value passed to execute. Any exception turns into a false
				// result.
				ApplicationContext.getIntstance().getSettingsManager().setShareAppsWithFriends(share[0]);
				return true;
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			LOGGER.debug("Finish update share apps with friends: " + success);
			// A failed save leaves the screen as it is. Only success reloads it.
			if (success) {
				activity.refresh();
			}
		}
	}

	@Override
	public boolean isFriendAppsScreenEnabled() {
		return ApplicationContext.getIntstance().getSettingsManager().isFriendAppsScreenEnabled();
	}

	@Override
	public void friendPressed(Friend friend) {
		// Remembered for appPressed, which reports clicks against this friend's user id.
		shownFriend = friend;
		// Unwraps each usage into its asset, keeping the friend's order, so the screen gets apps
		// rather than usage records.
		List apps = new ArrayList();
		for (AssetUsage usage : friend.getUsedAssets()) {
			apps.add(usage.getAsset());
		}
		activity.friendPressed(friend, apps);
	}

	/**
	 * Reports in the background that an app of the shown friend was pressed.
	 */
	@Override
	public void appPressed(final long assetId) {
		// Read on the calling thread before the task starts, so a later friendPressed cannot
		// change which friend this click is reported for.
		final long friendId = shownFriend.getUserId();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					ApplicationContext.getIntstance().getDataConnector().friendAssetClicked(friendId, assetId);
				} catch (Exception e) {
					LOGGER.error(e.getMessage(), e);
				}
				return null;
			}
		}.execute();
	}
}
