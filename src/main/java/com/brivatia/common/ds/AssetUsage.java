/*
 * Client form of a server usage record: the asset is rebuilt as an Asset, the numeric usage type
 * is mapped to AssetUsageType, and the date and period strings are taken over as is.
 */
package com.brivatia.common.ds;

import com.brivatia.server.ds.AssetUsageSAL;

import java.util.Date;

public class AssetUsage {
	private Asset asset;
	private AssetUsageType usageType;
	private Date lastUpdate;
	private String[] periodFromDownloading;

	public AssetUsage() {

	}

	public AssetUsage(AssetUsageSAL assetUsageSAL) {
		// The Asset constructor reads fields of the record's asset, so that asset must be present.
		this.asset = new Asset(assetUsageSAL.getAsset());
		// An unknown constant leaves usageType null.
		this.usageType = AssetUsageType.resolveFromApiConstant(assetUsageSAL
				.getUsageType());
		this.lastUpdate = assetUsageSAL.getLastUpdate();
		this.periodFromDownloading = assetUsageSAL
				.getPeriodFromDownloading();
	}

	public Asset getAsset() {
		return asset;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public String[] getPeriodFromDownloading() {
		return periodFromDownloading;
	}

	public AssetUsageType getUsageType() {
		return usageType;
	}

	public void setAsset(Asset asset) {
		this.asset = asset;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setPeriodFromDownloading(String[] periodFromDownloading) {
		this.periodFromDownloading = periodFromDownloading;
	}

	public void setUsageType(AssetUsageType usageType) {
		this.usageType = usageType;
	}
}
