package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills this from the JSON keys named in each SerializedName. Renaming a field is harmless,
 * but editing a key string breaks the mapping.
 */
public class AssetLaunchSAL {
	
	
	/**
	 * @return the loggedUser
	 */
	public UserSAL getLoggedUser() {
		return loggedUser;
	}


	/**
	 * @return the termsOfUse
	 */
	public String getTermsOfUse() {
		return termsOfUse;
	}


	/**
	 * @return the showRecommendationPopup
	 */
	public boolean isShowRecommendationPopup() {
		return showRecommendationPopup;
	}


	/**
	 * @return the userConnectedToDevice
	 */
	public boolean isUserConnectedToDevice() {
		return userConnectedToDevice;
	}


	/**
	 * @param loggedUser the loggedUser to set
	 */
	public void setLoggedUser(UserSAL loggedUser) {
		this.loggedUser = loggedUser;
	}


	/**
	 * @param showRecommendationPopup the showRecommendationPopup to set
	 */
	public void setShowRecommendationPopup(boolean showRecommendationPopup) {
		this.showRecommendationPopup = showRecommendationPopup;
	}


	/**
	 * @param termsOfUse the termsOfUse to set
	 */
	public void setTermsOfUse(String termsOfUse) {
		this.termsOfUse = termsOfUse;
	}


	/**
	 * @param userConnectedToDevice the userConnectedToDevice to set
	 */
	public void setUserConnectedToDevice(boolean userConnectedToDevice) {
		this.userConnectedToDevice = userConnectedToDevice;
	}

	@SerializedName("LoggedUser")
	private UserSAL loggedUser;
	
	@SerializedName("TermsOfUse")
	private String termsOfUse;
	
	@SerializedName("ShowRecommendationPopup")
	private boolean showRecommendationPopup;
	
	/**
	 * The key carries an "Is" prefix that the field lacks. An absent key leaves the flag false.
	 */
	@SerializedName("IsUserConnectedToDevice")
	private boolean userConnectedToDevice;
	
	

}
