/*
 * Represents one user's profile and account figures as exchanged in JSON. These cover names,
 * contact and address parts, birth date and gender with flags for whether each was assigned, admin
 * block state, credit, earnings, rewards, spread allowance and asset usage. Gson binds each field
 * to the key in its annotation. All methods but one read or replace a single field; getDisplayName
 * derives a value by choosing among the first, last and user names.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserSAL {

	@SerializedName("Address")
	private String address;

	@SerializedName("AdminBlock")
	private boolean adminBlock;
	
	@SerializedName("AdminComment")
	private String adminComment;
		
	/**
	 * This is null when the key is absent, and the getter returns the array as held, not as a
	 * copy.
	 */
	@SerializedName("AssetUsages")
	private AssetUsageSAL[] assetUsages;
	
	@SerializedName("AssetsCount")
	private int assetsCount;
		
	@SerializedName("BirthDate")
	private Date birthDate;
	
	@SerializedName("City")
	private String city;
	
	/**
	 * Country is an int code with no range check, and an absent key leaves it at 0.
	 */
	@SerializedName("Country")
	private int country;

	/**
	 * Like the other float amounts below, this falls back to 0.0 when its key is absent, so a zero
	 * cannot be told apart from a missing value.
	 */
	@SerializedName("CreditBalance")
	private float creditBalance;
	
	@SerializedName("Device")
	private String device;

	@SerializedName("FacebookId")
	private String facebookId;
	
	@SerializedName("FirstName")
	private String firstName;

	/**
	 * Because this is a boolean, false is also what an absent key leaves. This field alone cannot
	 * show whether a gender was sent; IsGenderAssigned travels beside it.
	 */
	@SerializedName("Gender")
	private boolean gender;

	@SerializedName("HouseNo")
	private String houseNo;

	@SerializedName("ID")
	private long id;

	/**
	 * The field names start with "is", so the accessors are isAnonymousUser and setAnonymousUser,
	 * and the setter drops the prefix.
	 */
	@SerializedName("IsAnonymousUser")
	private boolean isAnonymousUser;

	@SerializedName("IsBirthDateAssigned")
	private boolean isBirthDateAssigned;

	@SerializedName("IsGenderAssigned")
	private boolean isGenderAssigned;

	@SerializedName("LastName")
	private String lastName;

	@SerializedName("PhoneNumber")
	private String phoneNumber;

	@SerializedName("PicUrl")
	private String picUrl;

	@SerializedName("PotentialEarnings")
	private float potentialEarnings;

	@SerializedName("PotentialEarningsLastUpdate")
	private Date potentialEarningsLastUpdate;

	/**
	 * The JSON key "SpreadsLimitLeft" differs from the field name. Renaming the field is harmless
	 * as long as the annotation keeps the key.
	 */
	@SerializedName("SpreadsLimitLeft")
	private int spreadLimitsLeft;
	
	@SerializedName("TotalRewardsWon")
	private float totalRewardsWon;
	
	@SerializedName("UserName")
	private String userName;

	@SerializedName("ZipCode")
	private String zipCode;

	public String getAddress() {
		return address;
	}
	public String getAdminComment() {
		return adminComment;
	}
	public AssetUsageSAL[] getAssetUsages() {
		return assetUsages;
	}
	
	public int getAssetsCount() {
		return assetsCount;
	}
	public Date getBirthDate() {
		return birthDate;
	}
	public String getCity() {
		return city;
	}
	public int getCountry() {
		return country;
	}
	public float getCreditBalance() {
		return creditBalance;
	}
	public String getDevice() {
		return device;
	}
	/**
	 * When both first and last name are non-null, this joins them with one space: first "A" and
	 * last "B" give "A B". Otherwise it returns whichever of the two is non-null, and failing both
	 * it returns userName, which may itself be null. Empty strings count as set, so first "" and
	 * last "B" give " B". Gson serialises fields rather than getters, so this value never appears
	 * in the JSON.
	 */
	public String getDisplayName() 
	{
		if(firstName == null || lastName == null)
			return firstName != null? firstName:(lastName != null? lastName: userName);
		else
			return firstName + " " + lastName;
	}
	public String getFacebookId() {
		return facebookId;
	}
	public String getFirstName() {
		return firstName;
	}
	public String getHouseNo() {
		return houseNo;
	}
	public long getId() {
		return id;
	}
	public String getLastName() {
		return lastName;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public float getPotentialEarnings() {
		return potentialEarnings;
	}
	public Date getPotentialEarningsLastUpdate() {
		return potentialEarningsLastUpdate;
	}
	public int getSpreadLimitsLeft() {
		return spreadLimitsLeft;
	}
	public float getTotalRewardsWon() {
		return totalRewardsWon;
	}
	public String getUserName() {
		return userName;
	}
	public String getZipCode() {
		return zipCode;
	}
	
	public boolean isAdminBlock() {
		return adminBlock;
	}
	public boolean isAnonymousUser() {
		return isAnonymousUser;
	}
	public boolean isBirthDateAssigned() {
		return isBirthDateAssigned;
	}
	public boolean isGender() {
		return gender;
	}
	public boolean isGenderAssigned() {
		return isGenderAssigned;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAdminBlock(boolean adminBlock) {
		this.adminBlock = adminBlock;
	}
	public void setAdminComment(String adminComment) {
		this.adminComment = adminComment;
	}
	public void setAnonymousUser(boolean isAnonymousUser) {
		this.isAnonymousUser = isAnonymousUser;
	}
	public void setAssetUsages(AssetUsageSAL[] assetUsages) {
		this.assetUsages = assetUsages;
	}
	public void setAssetsCount(int assetsCount) {
		this.assetsCount = assetsCount;
	}
	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}
	public void setBirthDateAssigned(boolean isBirthDateAssigned) {
		this.isBirthDateAssigned = isBirthDateAssigned;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCountry(int country) {
		this.country = country;
	}
	public void setCreditBalance(float creditBalance) {
		this.creditBalance = creditBalance;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setGender(boolean gender) {
		this.gender = gender;
	}
	public void setGenderAssigned(boolean isGenderAssigned) {
		this.isGenderAssigned = isGenderAssigned;
	}
	public void setHouseNo(String houseNo) {
		this.houseNo = houseNo;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setPotentialEarnings(float potentialEarnings) {
		this.potentialEarnings = potentialEarnings;
	}
	public void setPotentialEarningsLastUpdate(Date potentialEarningsLastUpdate) {
		this.potentialEarningsLastUpdate = potentialEarningsLastUpdate;
	}
	public void setSpreadLimitsLeft(int spreadLimitLeft) {
		this.spreadLimitsLeft = spreadLimitLeft;
	}
	public void setTotalRewardsWon(float totalRewardsWon) {
		this.totalRewardsWon = totalRewardsWon;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

}
