/*
 * Value holder handed to the profile screen. The account data is fixed at construction, while the
 * two flags have setters so that a toggle on the screen can update the held values in place.
 */
package com.brivatia.ui.profile;

import com.brivatia.common.ds.AccountData;

/**
 * What the profile screen shows: the account data and the two user settings.
 */
public class MyDetailsData {

	/**
	 * Set once in the constructor. There is no setter.
	 */
	private AccountData accountData;
	private boolean getReward;
	private boolean shareAppsWithFriends;

	public MyDetailsData(AccountData accountData, boolean getReward, boolean shareAppsWithFriends) {
		this.accountData = accountData;
		this.getReward = getReward;
		this.shareAppsWithFriends = shareAppsWithFriends;
	}

	public AccountData getAccountData() {
		return accountData;
	}

	public boolean isGetReward() {
		return getReward;
	}

	public void setGetReward(boolean getReward) {
		this.getReward = getReward;
	}

	public boolean isShareAppsWithFriends() {
		return shareAppsWithFriends;
	}

	public void setShareAppsWithFriends(boolean shareAppsWithFriends) {
		this.shareAppsWithFriends = shareAppsWithFriends;
	}

	@Override
	public String toString() {
		return "MyDetailsData [accountData=" + accountData + ", getReward=" + getReward
				+ ", shareAppsWithFriends=" + shareAppsWithFriends + "]";
	}
}
