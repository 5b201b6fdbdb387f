/*
 * Collects one asset's spreads with running totals: every spread joins the list, and only those
 * whose status equals REWARDED raise the success count and reward total.
 */
package com.brivatia.common.ds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssetActivityData {
	private int numSuccessfulSpreads = 0;
	String assetName = "";
	private List spreads = new ArrayList();
	private int totalRewards;
	private String assetKey;

	public AssetActivityData(String name, String assetKey) {
		this.assetName = name;
		this.totalRewards = 0;
		this.assetKey = assetKey;
	}

	public void addSpread(Spread spread) {
		spreads.add(spread);
		if (SpreadStatus.REWARDED.equals(spread.getSpreadStatus())) {
			numSuccessfulSpreads++;
			// The compound assignment converts the sum back to int, so adding a reward of 2.5 to 0
			// leaves 2.
			totalRewards += spread.getRewardAmount();
		}
	}

	public String getAssetKey() {
		return assetKey;
	}

	public String getAssetName() {
		return assetName;
	}

	public int getNumSuccessFulSpreads() {
		return numSuccessfulSpreads;
	}

	/**
	 * The asset of the first spread added, or null when there are none.
	 */
	public Asset getRelevantAsset() {
		return spreads.size() > 0 ? ((Spread) spreads.get(0)).getAsset() : null;
	}

	public List getSpreads() {
		// Read-only view; spreads are added only through addSpread so the totals stay in step.
		return Collections.unmodifiableList(spreads);
	}

	public int getTotalNumSpreads() {
		return spreads.size();
	}

	public int getTotalRewards() {
		return totalRewards;
	}

	@Override
	public String toString() {
		return "AssetSpreads [spreads=" + spreads + ", numSuccessfulSpreads="
				+ numSuccessfulSpreads + ", assetName=" + assetName
				+ ", totalRewards=" + totalRewards + ", assetKey=" + assetKey
				+ "]";
	}

}
