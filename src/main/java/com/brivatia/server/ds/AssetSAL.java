package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Gson maps each field by its SerializedName key, not by the field name or the setters. Keys
 * missing from the JSON leave numbers at 0, booleans false and objects null, so a 0 here cannot be
 * told apart from a value that was never sent.
 */
public class AssetSAL {
	
	
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}


	/**
	 * @return the developerID
	 */
	public long getDeveloperID() {
		return developerID;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @return the assetKey
	 */
	public String getAssetKey() {
		return assetKey;
	}


	/**
	 * @return the appID
	 */
	public String getAppID() {
		return appID;
	}


	/**
	 * @return the platform
	 */
	public String getPlatform() {
		return platform;
	}


	/**
	 * @return the marketID
	 */
	public int getMarketID() {
		return marketID;
	}


	/**
	 * @return the affiliateURL
	 */
	public String getAffiliateURL() {
		return affiliateURL;
	}


	/**
	 * @return the basicURL
	 */
	public String getBasicURL() {
		return basicURL;
	}


	/**
	 * @return the imageURL
	 */
	public String getImageURL() {
		return imageURL;
	}


	/**
	 * @return the iconURL
	 */
	public String getIconURL() {
		return iconURL;
	}


	/**
	 * @return the price
	 */
	public float getPrice() {
		return price;
	}


	/**
	 * @return the isLive
	 */
	public boolean isLive() {
		return isLive;
	}


	/**
	 * @return the created
	 */
	public Date getCreated() {
		return created;
	}


	/**
	 * @return the fee
	 */
	public float getFee() {
		return fee;
	}


	/**
	 * @return the feeType
	 */
	public int getFeeType() {
		return feeType;
	}


	/**
	 * @return the addonDocURL
	 */
	public String getAddonDocURL() {
		return addonDocURL;
	}


	/**
	 * @return the addonPackageURL
	 */
	public String getAddonPackageURL() {
		return addonPackageURL;
	}


	/**
	 * @return the rewardAmount
	 */
	public float getRewardAmount() {
		return rewardAmount;
	}


	/**
	 * @return the showRewardAmount
	 */
	public boolean isShowRewardAmount() {
		return showRewardAmount;
	}


	/**
	 * @return the minCR
	 */
	public int getMinCR() {
		return minCR;
	}


	/**
	 * @return the agents
	 */
	public int getAgents() {
		return agents;
	}


	/**
	 * @return the userInstructions
	 */
	public String getUserInstructions() {
		return userInstructions;
	}


	/**
	 * @return the defaultSpreadText
	 */
	public String getDefaultSpreadText() {
		return defaultSpreadText;
	}


	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}


	/**
	 * @param developerID the developerID to set
	 */
	public void setDeveloperID(long developerID) {
		this.developerID = developerID;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * @param assetKey the assetKey to set
	 */
	public void setAssetKey(String assetKey) {
		this.assetKey = assetKey;
	}


	/**
	 * @param appID the appID to set
	 */
	public void setAppID(String appID) {
		this.appID = appID;
	}


	/**
	 * @param platform the platform to set
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}


	/**
	 * @param marketID the marketID to set
	 */
	public void setMarketID(int marketID) {
		this.marketID = marketID;
	}


	/**
	 * @param affiliateURL the affiliateURL to set
	 */
	public void setAffiliateURL(String affiliateURL) {
		this.affiliateURL = affiliateURL;
	}


	/**
	 * @param basicURL the basicURL to set
	 */
	public void setBasicURL(String basicURL) {
		this.basicURL = basicURL;
	}


	/**
	 * @param imageURL the imageURL to set
	 */
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}


	/**
	 * @param iconURL the iconURL to set
	 */
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}


	/**
	 * @param price the price to set
	 */
	public void setPrice(float price) {
		this.price = price;
	}


	/**
	 * @param isLive the isLive to set
	 */
	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}


	/**
	 * @param created the created to set
	 */
	public void setCreated(Date created) {
		this.created = created;
	}


	/**
	 * @param fee the fee to set
	 */
	public void setFee(float fee) {
		this.fee = fee;
	}


	/**
	 * @param feeType the feeType to set
	 */
	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}


	/**
	 * @param addonDocURL the addonDocURL to set
	 */
	public void setAddonDocURL(String addonDocURL) {
		this.addonDocURL = addonDocURL;
	}


	/**
	 * @param addonPackageURL the addonPackageURL to set
	 */
	public void setAddonPackageURL(String addonPackageURL) {
		this.addonPackageURL = addonPackageURL;
	}


	/**
	 * @param rewardAmount the rewardAmount to set
	 */
	public void setRewardAmount(float rewardAmount) {
		this.rewardAmount = rewardAmount;
	}


	/**
	 * @param showRewardAmount the showRewardAmount to set
	 */
	public void setShowRewardAmount(boolean showRewardAmount) {
		this.showRewardAmount = showRewardAmount;
	}


	/**
	 * @param minCR the minCR to set
	 */
	public void setMinCR(int minCR) {
		this.minCR = minCR;
	}


	/**
	 * @param agents the agents to set
	 */
	public void setAgents(int agents) {
		this.agents = agents;
	}


	/**
	 * @param userInstructions the userInstructions to set
	 */
	public void setUserInstructions(String userInstructions) {
		this.userInstructions = userInstructions;
	}


	/**
	 * @param defaultSpreadText the defaultSpreadText to set
	 */
	public void setDefaultSpreadText(String defaultSpreadText) {
		this.defaultSpreadText = defaultSpreadText;
	}

	/**
	 * ID and DeveloperID are long, so a JSON number outside the long range fails to parse.
	 */
	@SerializedName("ID")
	private long id;

	@SerializedName("DeveloperID")
	private long developerID;
	
	@SerializedName("Name")
	private String name;
		
	@SerializedName("AssetKey")
	private String assetKey;
		
	@SerializedName("AppID")
	private String appID;
	
	@SerializedName("Platform")
	private String platform;
	
	/**
	 * The wire key is "Market", not "MarketID". Keep the key as it is when renaming the field.
	 */
	@SerializedName("Market")
	private int marketID;
	
	@SerializedName("AffiliateURL")
	private String affiliateURL;
	
	@SerializedName("BasicURL")
	private String basicURL;
		
	@SerializedName("ImageURL")
	private String imageURL;
	
	@SerializedName("IconURL")
	private String iconURL;
	
	/**
	 * Price, Fee and RewardAmount are float, which keeps about seven significant digits. For
	 * example, 1234567.89 is stored as 1234567.875.
	 */
	@SerializedName("Price")
	private float price;
	
	/**
	 * The key is "IsLive" while the setter is setLive. Gson writes the field directly, so the
	 * setter name plays no part in parsing.
	 */
	@SerializedName("IsLive")
	private boolean isLive;
	
	/**
	 * Created is parsed with the date formats of whichever Gson instance reads it. Text matching
	 * none of them fails to parse.
	 */
	@SerializedName("Created")
	private Date created;
	
	@SerializedName("Fee")
	private float fee;
	
	/**
	 * FeeType is a plain int code. No mapping to named values is defined in this class.
	 */
	@SerializedName("FeeType")
	private int feeType;	
	
	@SerializedName("AddonDocURL")
	private String addonDocURL;
	
	@SerializedName("AddonPackageURL")
	private String addonPackageURL;
	
	@SerializedName("RewardAmount")
	private float rewardAmount;
	
	@SerializedName("ShowRewardAmount")
	private boolean showRewardAmount;
	
	@SerializedName("MinCR")
	private int minCR;
	
	@SerializedName("Agents")
	private int agents;
	
	@SerializedName("UserInstructions")
	private String userInstructions; 
	
	@SerializedName("DefaultSpreadText")
	private String defaultSpreadText;
	
}
