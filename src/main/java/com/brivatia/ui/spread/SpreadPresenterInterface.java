/*
 * Declares what the spread presenter offers its views. This covers loading server, phone and
 * recent-group contacts, keeping a chosen-contacts set, running a spread and its filter, renaming
 * groups, saving and restoring both list adapters, and reading or setting the reward and
 * terms-of-use flags.
 */
package com.brivatia.ui.spread;

import android.content.Context;
import android.os.Bundle;

import com.brivatia.common.ds.SpreadGroup;

import java.util.List;

public interface SpreadPresenterInterface extends ImportPresenterInterface{
	public void getServerContacts(boolean isAfterImporting);
	public void performSpreadOnServer();
	public void getPhoneContacts(Context context);
	public void getRecentGroups();
	/**
	 * RecentsListAdapter treats false as a refusal and unchecks the group whose contacts it tried
	 * to add.
	 */
	public boolean updateChoosenContacts(List contacts);
	public void removeChoosenContacts(List contacts);
	public void performSpread();
	public int getContactsChoosenNumber();
	public boolean addNewContact(String firstName, String email);
	public boolean isFinishLoadingContacts();
	public boolean isFinishLoadingGroups();
	public void changeGroupName(SpreadGroup chosenGroup, String groupName);
	public void performSpreadFilter();
	/**
	 * Takes both adapters so the presenter can restore their contents along with its own state.
	 */
	public void readState(Bundle savedInstanceState, ContactsListAdapter contactsListAdapter, RecentsListAdapter recentsListAdapter);
	public void saveState(Bundle outState, ContactsListAdapter contactsListAdapter, RecentsListAdapter recentsListAdapter);
	public void removeChoosenContacts();
	public boolean isSpreadLimitOver();
	public Boolean getDoesUserWantReward();
	public String getDoesUserWantRewardMsg();
	public int getSpreadRewardAmount();
	public String getSpreadRewardMessage();
	public boolean isUserAcceptedTermsOfUse();
	public void setUserAcceptedTermsOfUse(boolean isAccepted);
	public void setUserWantsReward(boolean want);
	public int removeFacebookContacts();
}
