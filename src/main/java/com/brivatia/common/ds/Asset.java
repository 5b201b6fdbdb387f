/*
 * Holds an asset's identity, URLs and reward settings, filled from a server record or restored
 * from an Android Parcel so it can pass between components. writeToParcel and the private parcel
 * constructor read and write fields in the same order, and booleans travel as strings that are
 * parsed back. The icon bitmap is never parcelled, so a restored asset has none until
 * setIconBitmap is called.
 */
package com.brivatia.common.ds;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.server.ds.AssetSAL;

public class Asset implements Parcelable {
	/**
	 * Required by Parcelable; each parcel is routed to the private constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Asset createFromParcel(Parcel parcel) {
			return new Asset(parcel);
		}

		@Override
		public Asset[] newArray(int size) {
			return new Asset[size];
		}
	};

	private String name;
	private long id;
	private float rewardAmount;
	private String iconURL;
	private String imageURL;
	private String basicURL;
	private boolean showRewardAmount;
	private String affiliateURL;
	private Bitmap iconBitmap = null;
	private boolean isLive;

	public Asset() {

	}

	public Asset(AssetSAL assetSAL) {
		this();
		this.id = assetSAL.getId();
		this.name = assetSAL.getName();
		this.iconURL = assetSAL.getIconURL();
		this.imageURL = assetSAL.getImageURL();
		this.affiliateURL = assetSAL.getAffiliateURL();
		this.basicURL = assetSAL.getBasicURL();
		this.rewardAmount = assetSAL.getRewardAmount();
		this.showRewardAmount = assetSAL.isShowRewardAmount();
		this.isLive = assetSAL.isLive();
	}

	/**
	 * Field order here must match writeToParcel exactly: id, name, four URLs, reward amount, then
	 * the two booleans. A new field has to go at the same position in both.
	 */
	private Asset(Parcel parcel) {
		this();
		this.id = parcel.readLong();
		this.name = parcel.readString();
		this.iconURL = parcel.readString();
		this.imageURL = parcel.readString();
		this.affiliateURL = parcel.readString();
		this.basicURL = parcel.readString();
		this.rewardAmount = parcel.readFloat();
		// Boolean.parseBoolean returns true only for "true", ignoring case, so a null string reads
		// as false.
		this.showRewardAmount = Boolean.parseBoolean(parcel.readString());
		this.isLive = Boolean.parseBoolean(parcel.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAffiliateURL() {
		return affiliateURL;
	}

	public String getBasicURL() {
		return basicURL;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public String getIconURL() {
		return iconURL;
	}

	public long getId() {
		return id;
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getName() {
		return name;
	}

	public float getRewardAmount() {
		return rewardAmount;
	}

	public boolean isLive() {
		return isLive;
	}

	public boolean isShowRewardAmount() {
		return showRewardAmount;
	}

	public void setAffiliateURL(String affiliateUrl) {
		this.affiliateURL = affiliateUrl;
	}

	public void setBasicURL(String basicUrl) {
		this.basicURL = basicUrl;
	}

	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}

	public void setIconURL(String iconUrl) {
		this.iconURL = iconUrl;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImageURL(String imageUrl) {
		this.imageURL = imageUrl;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRewardAmount(float assetRewardAmount) {
		this.rewardAmount = assetRewardAmount;
	}

	public void setShowRewardAmount(boolean showRewardAmount) {
		this.showRewardAmount = showRewardAmount;
	}

	/**
	 * Returns the name alone, which is null when none was set.
	 */
	@Override
	public String toString() {
		return getName();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(id);
		parcel.writeString(name);
		parcel.writeString(iconURL);
		parcel.writeString(imageURL);
		parcel.writeString(affiliateURL);
		parcel.writeString(basicURL);
		parcel.writeFloat(rewardAmount);
		// Written through String.valueOf as "true" or "false", matching parseBoolean on read.
		parcel.writeString(String.valueOf(showRewardAmount));
		parcel.writeString(String.valueOf(isLive));
	}
}
