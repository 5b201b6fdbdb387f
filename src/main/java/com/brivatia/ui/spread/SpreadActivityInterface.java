/*
 * Declares the callbacks a spread screen exposes to its presenter. They refresh the contact, group
 * and header views, report and clear selections, show messages, toasts and a loading state, hand a
 * composed message to a client, request a permission, and return the hosting activity.
 */
package com.brivatia.ui.spread;

import android.app.Activity;

import com.brivatia.common.BrivatiaActivityInterface;
import com.brivatia.common.ds.SpreadGroup;

import java.util.ArrayList;
import java.util.List;

public interface SpreadActivityInterface extends BrivatiaActivityInterface{
	public int updateContacts(List contacts, boolean isChoosen);
	public void updateHeaderView();
	public void clearAllSelected();
	List getChoosenContacts();
	public void updateChoosenContactsNumber();
	public void focusAddContactEmail();
	public void markAddNewContactEmailAsInvalid();
	
	public void updateContactsView();
	public void updateGroups (SpreadGroup[] groups);
	public void showSpreadMessage(String message);
	public void showClientSpread(final String mail, final ArrayList bccs, final String subject, final String text);
	public void updateGroupName(SpreadGroup chosenGroup, String groupName);
	public void showLoadingMessage(boolean show);
	public void showToast(int textID);
	public void showToast(String message);
	public void requestChatPermssionFromFacebook(boolean displayPopup);
	public void updateRewardInfoText();
	public Activity getActivity();
	
}
