/*
 * Callbacks the presenter uses to drive the profile screen: filling detail fields, toggling
 * loaders and footers, replacing list contents and showing messages or errors.
 */
package com.brivatia.ui.profile;

import android.app.Activity;

import com.brivatia.common.ds.AssetActivityData;
import com.brivatia.server.DataConnectorException;

import java.util.List;

public interface MyProfileActivityInterface {

	void updateMyDetails(String email, float balance,
			boolean shareInstalledApps, boolean getReward);

	void updateAccountDetails(MyDetailsData myDetailsData);

	/**
	 * True shows the list footer's loading indicator, false hides it.
	 */
	void updateFooterView(boolean showFooter);

	void showMessage(int messageId);

	/**
	 * Gives the presenter a Context for UI and system calls.
	 */
	Activity getActivity();

	void showErrorMessage(int reId);

	void replaceActivitiesByAsset(List assetActivityData);

	void showSpecificActivityData(AssetActivityData assetActivityData);

	void showErrorMessage(DataConnectorException e);

	void showLoadingIcon(boolean isLoading);
}
