/*
 * Mutable result of a login: status, user, first-usage and verification-email flags, contacts,
 * optional info popup text and a new session id, each set and read through plain accessors.
 */
package com.brivatia.common.ds;

import java.util.List;

public class LoginResponse
{

	private LoginStatus status;
	private User user;
	private boolean isFirstUsage;
	/**
	 * Raw List, so nothing here fixes or checks the element type of the contacts.
	 */
	private List contacts;
	/**
	 * Stays null unless setInfoPopupText is called, so callers must treat null as no popup.
	 */
	private String infoPopupText = null;
	private boolean isVerificationEmailSent;
	
	private String newSessionID;

	public List getContacts()
	{
		return contacts;
	}

	public String getInfoPopupText()
	{
		return infoPopupText;
	}

	public String getNewSessionID()
	{
		return newSessionID;
	}

	public LoginStatus getStatus()
	{
		return status;
	}

	public User getUser()
	{
		return user;
	}

	public boolean isFirstUsage()
	{
		return isFirstUsage;
	}

	public boolean isVerificationEmailSent()
	{
		return isVerificationEmailSent;
	}

	public void setContacts(List contacts)
	{
		this.contacts = contacts;
	}

	public void setFirstUsage(boolean isFirstUsage)
	{
		this.isFirstUsage = isFirstUsage;
	}

	public void setInfoPopupText(String infoPopupText)
	{
		this.infoPopupText = infoPopupText;
	}

	public void setNewSessionID(String newSessionID)
	{
		this.newSessionID = newSessionID;
	}

	public void setStatus(LoginStatus status)
	{
		this.status = status;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	public void setVerificationEmailSent(boolean isVerificationEmailSent)
	{
		this.isVerificationEmailSent = isVerificationEmailSent;
	}

	/**
	 * Summary covers status, user, first-usage flag, info text and session id; the contacts and
	 * the verification-email flag are left out.
	 */
	@Override 
	public String toString()
	{
		return "LoginResponse [status=" + status + ", user=" + user + ", isFirstUsage=" + isFirstUsage + ", infoText="
				+ infoPopupText + ", newSessionID=" + newSessionID + "]";
	}

}
