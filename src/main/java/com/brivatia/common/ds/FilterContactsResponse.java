package com.brivatia.common.ds;

import java.util.ArrayList;

/**
 * Result of filtering contacts: the approved list and a message for the user. Both stay null until
 * set.
 */
public class FilterContactsResponse {
	/** Keep the approved Contacts */
	private ArrayList approvedContacts;
	/** Keep a summary message for the User */
	private String messageToUser;

	public ArrayList getApprovedContacts() {
		return approvedContacts;
	}

	public String getMessageToUser() {
		return messageToUser;
	}

	public void setApprovedContacts(ArrayList approvedContacts) {
		this.approvedContacts = approvedContacts;
	}

	public void setMessageToUser(String messageToUser) {
		this.messageToUser = messageToUser;
	}
}
