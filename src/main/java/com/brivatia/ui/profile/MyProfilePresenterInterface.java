/*
 * Contract between the profile screen and its presenter. It extends the import contract, so the
 * same presenter also serves the import tab. Account data can be fetched or refreshed, and
 * isAccountDataLoaded tells the screen whether it already has it.
 */
package com.brivatia.ui.profile;

import android.graphics.Bitmap;

import com.brivatia.common.ds.AssetActivityData;
import com.brivatia.ui.spread.ImportPresenterInterface;

/**
 * Presenter of the profile screen: my details, the activity tab and the import tab.
 */
public interface MyProfilePresenterInterface extends ImportPresenterInterface {
	void shareAppsClicked(boolean checked);

	void getRewardClicked(boolean checked);

	void unlinkDevice();

	void fetchAccountData();

	void refreshAccountData();

	boolean isAccountDataLoaded();

	void myDetailsClicked();

	void activityClicked(AssetActivityData data);

	void activityTabClicked();

	void importClicked();

	Bitmap getAppIcon();

	void stopUserUpdates();
}
