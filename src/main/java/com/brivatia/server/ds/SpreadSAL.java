/*
 * Carries one spread record: the asset, the sending user and asset, the receiver, two dates, a
 * status and a type, a reward amount, a message and a queue position. Gson binds each field to the
 * key in its annotation. Every accessor only reads or replaces one field, so nothing is checked or
 * derived here.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SpreadSAL {
	
	@SerializedName("Asset")
	private AssetSAL asset;
	
	@SerializedName("FromAsset")
	private AssetSAL fromAsset;

	@SerializedName("FromUser")
	private UserSAL fromUser;
	
	/**
	 * The key here is "Id", while the other classes in this package use "ID". Gson matches keys
	 * case-sensitively by default, so the two spellings are not interchangeable.
	 */
	@SerializedName("Id")
	private long id;
	
	@SerializedName("LastUpdate")
	private Date lastUpdate;
	
	@SerializedName("Message")
	private String message;
	
	@SerializedName("RewardAmount")
	private float rewardAmount;
	
	@SerializedName("SpreadDate")
	private Date spreadDate;
	
	/**
	 * Status and type are plain ints stored without a range check, and an absent key leaves them
	 * at 0.
	 */
	@SerializedName("SpreadStatus")
	private int spreadStatus;
	
	@SerializedName("SpreadType")
	private int spreadType;
	
	@SerializedName("ToContactAddress")
	private String toContactAddress;
	
	/**
	 * Whatever its key name says, the value under "ToUserID" is read as a whole UserSAL object, so
	 * the JSON must hold an object there and not a number.
	 */
	@SerializedName("ToUserID")
	private UserSAL toUser;
	
	@SerializedName("UserPosInQueue")
	private int userPosInQueue;

	public AssetSAL getAsset() {
		return asset;
	}

	public AssetSAL getFromAsset() {
		return fromAsset;
	}

	public UserSAL getFromUser() {
		return fromUser;
	}

	public long getId() {
		return id;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public String getMessage() {
		return message;
	}

	public float getRewardAmount() {
		return rewardAmount;
	}

	public Date getSpreadDate() {
		return spreadDate;
	}

	public int getSpreadStatus() {
		return spreadStatus;
	}

	public int getSpreadType() {
		return spreadType;
	}

	public String getToContactAddress() {
		return toContactAddress;
	}

	public UserSAL getToUser() {
		return toUser;
	}

	public int getUserPosInQueue() {
		return userPosInQueue;
	}

	public void setAsset(AssetSAL asset) {
		this.asset = asset;
	}

	public void setFromAsset(AssetSAL fromAsset) {
		this.fromAsset = fromAsset;
	}

	public void setFromUser(UserSAL fromUser) {
		this.fromUser = fromUser;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRewardAmount(float rewardAmount) {
		this.rewardAmount = rewardAmount;
	}

	public void setSpreadDate(Date spreadDate) {
		this.spreadDate = spreadDate;
	}

	public void setSpreadStatus(int spreadStatus) {
		this.spreadStatus = spreadStatus;
	}

	public void setSpreadType(int spreadType) {
		this.spreadType = spreadType;
	}

	public void setToContactAddress(String toContactAddress) {
		this.toContactAddress = toContactAddress;
	}

	public void setToUser(UserSAL toUser) {
		this.toUser = toUser;
	}

	public void setUserPosInQueue(int userPosInQueue) {
		this.userPosInQueue = userPosInQueue;
	}
}
