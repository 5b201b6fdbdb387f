package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

/**
 * One response shape serves all calls. Gson fills only the keys present, leaving other arrays and
 * objects null and numbers 0, so callers must null-check whatever their call does not return.
 */
public class ResponseObjectSAL {

	/**
	 * @return the actionSuccessful
	 */
	public boolean isActionSuccessful() {
		return actionSuccessful;
	}

	/**
	 * @return the adminSettings
	 */
	public KeyValuePair[] getAdminSettings() {
		// The getters return the stored arrays themselves, not copies, so changes by the caller
		// alter this response.
		return adminSettings;
	}

	/**
	 * @return the assetData
	 */
	public AssetSAL getAssetData() {
		return assetData;
	}
	
	/**
	 * @return the assetLaunchSAL
	 */
	public AssetLaunchSAL getAssetLaunchSAL() {
		return assetLaunchSAL;
	}
	
	/**
	 * @return the externalAccountListData
	 */
	public UserExtAccountSAL[] getExternalAccountListData() {
		return externalAccountListData;
	}

	/**
	 * @return the friendsData
	 */
	public FriendSAL[] getFriendsData() {
		return friendsData;
	}

	/**
	 * @return the intCollection
	 */
	public int[] getIntCollection() {
		return intCollection;
	}

	/**
	 * @return the secondaryErrorCode
	 */
	public int getSecondaryErrorCode() {
		return secondaryErrorCode;
	}

	/**
	 * @return the simpleCollection
	 */
	public KeyValuePair[] getSimpleCollection() {
		return simpleCollection;
	}

	/**
	 * @return the stringCollection
	 */
	public String[] getStringCollection() {
		return stringCollection;
	}

	/**
	 * @return the userData
	 */
	public UserSAL getUserData() {
		return userData;
	}

	/**
	 * @return the loginResponseData
	 */
	public LoginResponseDataSAL getLoginResponseData() {
		return loginResponseData;
	}

	/**
	 * @return the assetsList
	 */
	public AssetSAL[] getAssetsList() {
		return assetsList;
	}


	/**
	 * @return the donationCategories
	 */
	public DonationCategorySAL[] getDonationCategories() {
		return donationCategories;
	}	
	
	/**
	 * @return the developer
	 */
	public DeveloperSAL getDeveloper() {
		return developer;
	}

	
	
	/**
	 * @return the spreadGroups
	 */
	public SpreadGroupSAL[] getSpreadGroups() {
		return spreadGroups;
	}

	/**
	 * @return the spreadListData
	 */
	public SpreadSAL[] getSpreadListData() {
		return spreadListData;
	}

	/**
	 * @param adminSettings
	 *            the adminSettings to set
	 */
	public void setAdminSettings(KeyValuePair[] adminSettings) {
		this.adminSettings = adminSettings;
	}
	
	/**
	 * @param assetData the assetData to set
	 */
	public void setAssetData(AssetSAL assetData) {
		this.assetData = assetData;
	}
	

	
	/**
	 * @param externalAccountListData
	 *            the externalAccountListData to set
	 */
	public void setExternalAccountListData(UserExtAccountSAL[] externalAccountListData) {
		this.externalAccountListData = externalAccountListData;
	}

	/**
	 * @param friendsData
	 *            the friendsData to set
	 */
	public void setFriendsData(FriendSAL[] friendsData) {
		this.friendsData = friendsData;
	}

	/**
	 * @param intCollection
	 *            the intCollection to set
	 */
	public void setIntCollection(int[] intCollection) {
		this.intCollection = intCollection;
	}

	/**
	 * @param secondaryErrorCode
	 *            the secondaryErrorCode to set
	 */
	public void setSecondaryErrorCode(int secondaryErrorCode) {
		this.secondaryErrorCode = secondaryErrorCode;
	}

	/**
	 * @param simpleCollection
	 *            the simpleCollection to set
	 */
	public void setSimpleCollection(KeyValuePair[] simpleCollection) {
		this.simpleCollection = simpleCollection;
	}

	/**
	 * @param stringCollection
	 *            the stringCollection to set
	 */
	public void setStringCollection(String[] stringCollection) {
		this.stringCollection = stringCollection;
	}

	/**
	 * @param userData
	 *            the userData to set
	 */
	public void setUserData(UserSAL userData) {
		this.userData = userData;
	}

	/**
	 * @param loginResponseData
	 *            the loginResponseData to set
	 */
	public void setLoginResponseData(LoginResponseDataSAL loginResponseData) {
		this.loginResponseData = loginResponseData;
	}

	/**
	 * @return the main error matching mainErrorCode, or null if none matches
	 */
	public ResponseMainError getMainError() {
		// An absent MainErrorCode is 0, which matches no constant. This returns null both when
		// there is no error and when the code is not listed.
		return ResponseMainError.resolveFromApiConstant(mainErrorCode);
	}

	/**
	 * @return the mainErrorCode
	 */
	public int getMainErrorCode() {
		return mainErrorCode;
	}
	
	/**
	 * @param assetsList the assetsList to set
	 */
	public void setAssetsList(AssetSAL[] assetsList) {
		this.assetsList = assetsList;
	}

	
	/**
	 * @param assetLaunchSAL the assetLaunchSAL to set
	 */
	public void setAssetLaunchSAL(AssetLaunchSAL assetLaunchSAL) {
		this.assetLaunchSAL = assetLaunchSAL;
	}
	
	/**
	 * @param donationCategories the donationCategories to set
	 */
	public void setDonationCategories(DonationCategorySAL[] donationCategories) {
		this.donationCategories = donationCategories;
	}
	

	/**
	 * @param developer the developer to set
	 */
	public void setDeveloper(DeveloperSAL developer) {
		this.developer = developer;
	}
	
	/**
	 * @param spreadGroups the spreadGroups to set
	 */
	public void setSpreadGroups(SpreadGroupSAL[] spreadGroups) {
		this.spreadGroups = spreadGroups;
	}
	
	/**
	 * @param spreadListData the spreadListData to set
	 */
	public void setSpreadListData(SpreadSAL[] spreadListData) {
		this.spreadListData = spreadListData;
	}
	
	/**
	 * @param actionSuccessful
	 *            the actionSuccessful to set
	 */
	public void setActionSuccessful(boolean actionSuccessful) {
		this.actionSuccessful = actionSuccessful;
	}

	/**
	 * @param mainErrorCode
	 *            the mainErrorCode to set
	 */
	public void setMainErrorCode(int mainErrorCode) {
		this.mainErrorCode = mainErrorCode;
	}

	/**
	 * An absent key leaves this false, so a response without IsActionSuccessful reads as
	 * unsuccessful.
	 */
	@SerializedName("IsActionSuccessful")
	private boolean actionSuccessful;

	@SerializedName("MainErrorCode")
	private int mainErrorCode;

	/**
	 * SecondaryErrorCode has no enum mapping and is handed back as the raw int.
	 */
	@SerializedName("SecondaryErrorCode")
	private int secondaryErrorCode;

	@SerializedName("LoginResponseData")
	private LoginResponseDataSAL loginResponseData;
	
	@SerializedName("ExternalAccountListData")
	private UserExtAccountSAL[] externalAccountListData;

	@SerializedName("FriendsData")
	private FriendSAL[] friendsData;

	@SerializedName("UserData")
	private UserSAL userData;

	@SerializedName("IntCollection")
	private int[] intCollection;

	@SerializedName("StringCollection")
	private String[] stringCollection;

	/**
	 * SimpleCollection and AdminSettings share the KeyValuePair element type but are read from
	 * separate keys.
	 */
	@SerializedName("SimpleCollection")
	private KeyValuePair[] simpleCollection;

	@SerializedName("AdminSettings")
	private KeyValuePair[] adminSettings;
	
	/**
	 * The wire key is "AssetListData", not "AssetsList". Keep the key when renaming the field.
	 */
	@SerializedName("AssetListData")
	private AssetSAL[] assetsList;
	
	@SerializedName("AssetData")
	private AssetSAL assetData;
	
	/**
	 * The wire key is "AssetLaunchData". The field name ends in SAL but the key does not.
	 */
	@SerializedName("AssetLaunchData")
	private AssetLaunchSAL assetLaunchSAL;
	
	@SerializedName("DonationCategories")
	private DonationCategorySAL[] donationCategories;
	
	/**
	 * The wire key is "DeveloperData", not "Developer".
	 */
	@SerializedName("DeveloperData")
	private DeveloperSAL developer;
	
	@SerializedName("SpreadGroups")
	private SpreadGroupSAL[] spreadGroups;
	
	@SerializedName("SpreadListData")
	private SpreadSAL[] spreadListData;
	
}
