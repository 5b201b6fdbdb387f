package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

/**
 * Gson assigns these fields by reflection. The setter names, such as setBlocked and setRegistered,
 * do not affect which JSON keys are read; only the SerializedName strings do.
 */
public class FriendSAL {
	
	
	
	/**
	 * @return the contactEmail
	 */
	public String getContactEmail() {
		return contactEmail;
	}



	/**
	 * @return the contactFirstName
	 */
	public String getContactFirstName() {
		return contactFirstName;
	}



	/**
	 * @return the contactID
	 */
	public String getContactID() {
		return contactID;
	}



	/**
	 * @return the contactLastName
	 */
	public String getContactLastName() {
		return contactLastName;
	}



	/**
	 * @return the contactSourceID
	 */
	public int getContactSourceID() {
		return contactSourceID;
	}



	
	
	/**
	 * @return the lastSpreadDateStr
	 */
	public String getLastSpreadDateStr() {
		return lastSpreadDateStr;
	}



	/**
	 * @return the lastSpreadID
	 */
	public long getLastSpreadID() {
		return lastSpreadID;
	}



	/**
	 * @return the lastSpreadIcon
	 */
	public String getLastSpreadIcon() {
		return lastSpreadIcon;
	}



	/**
	 * @return the picUrl
	 */
	public String getPicUrl() {
		return picUrl;
	}



	/**
	 * @return the user
	 */
	public UserSAL getUser() {
		return user;
	}



	/**
	 * @return the isBlocked
	 */
	public boolean isBlocked() {
		return isBlocked;
	}



	/**
	 * @return the isRegistered
	 */
	public boolean isRegistered() {
		return isRegistered;
	}



	/**
	 * @param isBlocked the isBlocked to set
	 */
	public void setBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}



	/**
	 * @param contactEmail the contactEmail to set
	 */
	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}



	/**
	 * @param contactFirstName the contactFirstName to set
	 */
	public void setContactFirstName(String contactFirstName) {
		this.contactFirstName = contactFirstName;
	}



	/**
	 * @param contactID the contactID to set
	 */
	public void setContactID(String contactID) {
		this.contactID = contactID;
	}



	/**
	 * @param contactLastName the contactLastName to set
	 */
	public void setContactLastName(String contactLastName) {
		this.contactLastName = contactLastName;
	}



	/**
	 * @param contactSourceID the contactSourceID to set
	 */
	public void setContactSourceID(int contactSourceID) {
		this.contactSourceID = contactSourceID;
	}



	/**
	 * @param lastSpreadDateStr the lastSpreadDateStr to set
	 */
	public void setLastSpreadDateStr(String lastSpreadDateStr) {
		this.lastSpreadDateStr = lastSpreadDateStr;
	}



	/**
	 * @param lastSpreadID the lastSpreadID to set
	 */
	public void setLastSpreadID(long lastSpreadID) {
		this.lastSpreadID = lastSpreadID;
	}



	/**
	 * @param lastSpreadIcon the lastSpreadIcon to set
	 */
	public void setLastSpreadIcon(String lastSpreadIcon) {
		this.lastSpreadIcon = lastSpreadIcon;
	}



	/**
	 * @param picUrl the picUrl to set
	 */
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}



	/**
	 * @param isRegistered the isRegistered to set
	 */
	public void setRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}



	/**
	 * @param user the user to set
	 */
	public void setUser(UserSAL user) {
		this.user = user;
	}



	/**
	 * @return the facebookId
	 */
	public String getFacebookId() {
		return facebookId;
	}

	/**
	 * @param facebookId the facebookId to set
	 */
	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}




	@SerializedName("ContactID")
	private String contactID;

	@SerializedName("ContactSourceID")
    private int contactSourceID;

	@SerializedName("ContactFirstName")
    private String contactFirstName;

	@SerializedName("ContactLastName")
    private String contactLastName;

	@SerializedName("ContactEmail")
    private String contactEmail;
	
	@SerializedName("LastSpreadIcon")
	private String lastSpreadIcon;
	
	/**
	 * The last spread date stays as the raw string from the JSON. Nothing here parses or checks
	 * it.
	 */
	@SerializedName("LastSpreadDateStr")
	private String lastSpreadDateStr;
	
	/**
	 * User is null when the key is absent or null, so callers of getUser() must handle null.
	 */
	@SerializedName("User")
    private UserSAL user;
	
	/**
	 * An absent key leaves 0 here, which looks the same as a spread ID of 0.
	 */
	@SerializedName("LastSpreadID")
	private long lastSpreadID;
	
	/**
	 * Both flags default to false when their keys are missing, so "not sent" reads the same as
	 * "no".
	 */
	@SerializedName("IsBlocked")
	private boolean isBlocked;
	
	@SerializedName("IsRegistered")
	private boolean isRegistered;	
	
	@SerializedName("PicUrl")
	private String picUrl;	
	
	/**
	 * FacebookId stays null for any contact whose JSON omits this key.
	 */
	@SerializedName("FacebookId")
	private String facebookId;	

}
