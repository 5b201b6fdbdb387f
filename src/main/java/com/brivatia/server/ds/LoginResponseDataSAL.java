package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Gson fills fields by SerializedName key. When a key is missing, every Is-prefixed flag stays
 * false and LoginStatus stays 0.
 */
public class LoginResponseDataSAL {

	/**
	 * @return the loginStatus
	 */
	public int getLoginStatus() {
		return loginStatus;
	}

	/**
	 * @return the newSessionID
	 */
	public String getNewSessionID() {
		return newSessionID;
	}

	/**
	 * @return the infoPopupText
	 */
	public String getInfoPopupText() {
		return infoPopupText;
	}

	/**
	 * @return the user
	 */
	public UserSAL getUser() {
		return user;
	}

	/**
	 * @return the webData
	 */
	public WebLoginDataSAL getWebData() {
		return webData;
	}

	/**
	 * @return the latestActivity
	 */
	@SuppressWarnings("rawtypes")
	public Map getLatestActivity() {
		// Returns the stored map itself, so changes made through it change this object.
		return latestActivity;
	}

	/**
	 * @return the isFirstUsage
	 */
	public boolean isFirstUsage() {
		return isFirstUsage;
	}

	/**
	 * @return the isRefreshDeviceContacts
	 */
	public boolean isRefreshDeviceContacts() {
		return isRefreshDeviceContacts;
	}

	/**
	 * @return the isVerificationEmailSent
	 */
	public boolean isVerificationEmailSent() {
		return isVerificationEmailSent;
	}

	/**
	 * @param loginStatus
	 *            the loginStatus to set
	 */
	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	/**
	 * @param newSessionID
	 *            the newSessionID to set
	 */
	public void setNewSessionID(String newSessionID) {
		this.newSessionID = newSessionID;
	}

	/**
	 * @param infoPopupText
	 *            the infoPopupText to set
	 */
	public void setInfoPopupText(String infoPopupText) {
		this.infoPopupText = infoPopupText;
	}

	/**
	 * @param user
	 *            the user to set
	 */
	public void setUser(UserSAL user) {
		this.user = user;
	}

	/**
	 * @param webData
	 *            the webData to set
	 */
	public void setWebData(WebLoginDataSAL webData) {
		this.webData = webData;
	}

	/**
	 * @param latestActivity
	 *            the latestActivity to set
	 */
	@SuppressWarnings("rawtypes")
	public void setLatestActivity(Map latestActivity) {
		this.latestActivity = latestActivity;
	}

	/**
	 * @param isFirstUsage
	 *            the isFirstUsage to set
	 */
	public void setFirstUsage(boolean isFirstUsage) {
		this.isFirstUsage = isFirstUsage;
	}

	/**
	 * @param isRefreshDeviceContacts
	 *            the isRefreshDeviceContacts to set
	 */
	public void setRefreshDeviceContacts(boolean isRefreshDeviceContacts) {
		this.isRefreshDeviceContacts = isRefreshDeviceContacts;
	}

	/**
	 * @param isVerificationEmailSent
	 *            the isVerificationEmailSent to set
	 */
	public void setVerificationEmailSent(boolean isVerificationEmailSent) {
		this.isVerificationEmailSent = isVerificationEmailSent;
	}

	/**
	 * @return the isUserMadeSpreadsForAsset
	 */
	public boolean isUserMadeSpreadsForAsset() {
		return isUserMadeSpreadsForAsset;
	}

	/**
	 * @param isUserMadeSpreadsForAsset
	 *            the isUserMadeSpreadsForAsset to set
	 */
	public void setUserMadeSpreadsForAsset(boolean isUserMadeSpreadsForAsset) {
		this.isUserMadeSpreadsForAsset = isUserMadeSpreadsForAsset;
	}

	/**
	 * LoginStatus is a raw int and is not resolved to a LoginStatus here.
	 */
	@SerializedName("LoginStatus")
	private int loginStatus;

	/**
	 * Null when the key is absent or null.
	 */
	@SerializedName("NewSessionID")
	private String newSessionID;

	@SerializedName("InfoPopupText")
	private String infoPopupText;

	@SerializedName("User")
	private UserSAL user;

	@SerializedName("WebData")
	private WebLoginDataSAL webData;

	/**
	 * This is a raw Map, so Gson builds its content from the JSON shape. Nested objects become
	 * maps, arrays become lists and numbers become Double, so 5 reads as 5.0. Callers must cast
	 * each value.
	 */
	@SerializedName("LatestActivity")
	@SuppressWarnings("rawtypes")
	private Map latestActivity;

	@SerializedName("IsFirstUsage")
	private boolean isFirstUsage;

	@SerializedName("IsRefreshDeviceContacts")
	private boolean isRefreshDeviceContacts;

	@SerializedName("IsVerificationEmailSent")
	private boolean isVerificationEmailSent;
	
	@SerializedName("IsUserMadeSpreadsForAsset")
	private boolean isUserMadeSpreadsForAsset;

}
