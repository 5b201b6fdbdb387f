package com.brivatia.ui.myfriends;

import com.brivatia.common.ds.Friend;

/**
 * Presenter of the friends screen.
 */
public interface MyFriendsPresenterInterface {
	/**
	 * Loads the friends in the background; they reach the screen through setFriendsList.
	 */
	void getFriends();

	/**
	 * The question to ask about sharing my apps with friends, or null when the user has already
	 * answered.
	 */
	String getShareWithFriendsMessage();

	void setShareWithFriends(boolean share);

	boolean isFriendAppsScreenEnabled();

	void friendPressed(Friend friend);
}
