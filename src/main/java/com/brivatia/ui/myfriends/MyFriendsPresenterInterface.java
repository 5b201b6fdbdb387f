/*
 * Contract between the friends screen and its presenter. It adds loading, the sharing question and
 * friend selection to the app-opening calls it inherits.
 */
package com.brivatia.ui.myfriends;

import com.brivatia.common.ds.Friend;
import com.brivatia.ui.common.AppOpenerPresenterInterface;

/**
 * Presenter of the friends screen. A pressed app is one of the friend last pressed.
 */
public interface MyFriendsPresenterInterface extends AppOpenerPresenterInterface {
	/**
	 * Loads the friends in the background; they reach the screen through setFriendsList.
	 */
	void getFriends();

	/**
	 * The question to ask about sharing my apps with friends, or null when the user has already
	 * answered.
	 */
	String getShareWithFriendsMessage();

	/**
	 * The answer goes through the presenter in the background. The screen is refreshed only when
	 * the save succeeds.
	 */
	void setShareWithFriends(boolean share);

	boolean isFriendAppsScreenEnabled();

	/**
	 * Must come before any app press, which is counted against this friend.
	 */
	void friendPressed(Friend friend);
}
