package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AssetUsageSAL {

	/**
	 * @return the lastUpdate
	 */
	public Date getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * @return the periodFromDownloading
	 */
	public String[] getPeriodFromDownloading() {
		// Returns the stored array itself, not a copy, so changes made by the caller also change
		// this object.
		return periodFromDownloading;
	}

	/**
	 * @return the asset
	 */
	public AssetSAL getAsset() {
		return asset;
	}

	/**
	 * @return the usageType
	 */
	public int getUsageType() {
		return usageType;
	}

	/**
	 * @param lastUpdate
	 *            the lastUpdate to set
	 */
	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * @param periodFromDownloading
	 *            the periodFromDownloading to set
	 */
	public void setPeriodFromDownloading(String[] periodFromDownloading) {
		this.periodFromDownloading = periodFromDownloading;
	}

	/**
	 * @param asset
	 *            the asset to set
	 */
	public void setAsset(AssetSAL asset) {
		this.asset = asset;
	}

	/**
	 * @param usageType
	 *            the usageType to set
	 */
	public void setUsageType(int usageType) {
		this.usageType = usageType;
	}

	@SerializedName("LastUpdate")
	private Date lastUpdate;

	/**
	 * Period values arrive as strings and are not turned into numbers or dates here.
	 */
	@SerializedName("PeriodFromDownloading")
	private String[] periodFromDownloading;

	@SerializedName("Asset")
	private AssetSAL asset;

	@SerializedName("UsageType")
	private int usageType;
}
