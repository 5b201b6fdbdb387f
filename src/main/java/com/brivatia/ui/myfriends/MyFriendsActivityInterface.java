package com.brivatia.ui.myfriends;

import com.brivatia.common.ds.Friend;

import java.util.List;

/**
 * Callbacks the friends presenter uses to deliver the friends list, show one friend's apps, and
 * reload.
 */
public interface MyFriendsActivityInterface {
	void setFriendsList(Friend[] friends);
	void friendPressed(Friend friend, List apps);
	void refresh();
}
