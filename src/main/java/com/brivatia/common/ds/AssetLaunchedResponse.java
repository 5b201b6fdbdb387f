/*
 * Carries the result of an asset launch: the asset, logged-in user, terms text, blocking and popup
 * flags, spread email content and a map of admin settings. The settings are set either directly as
 * a map or converted from server name/value pairs.
 */
package com.brivatia.common.ds;

import com.brivatia.common.BDLogger;
import com.brivatia.server.ds.KeyValuePair;

import java.util.HashMap;
import java.util.Map;

public class AssetLaunchedResponse {
	private Asset asset;
	private User loggedUser;
	private String shortTermsOfUse;
	private boolean developerBlocked;
	private Map adminSettings;
	private boolean showRecommendationPopup;
	private String spreadEmailContent;

	public Map getAdminSettings() {
		return adminSettings;
	}

	public Asset getAsset() {
		return asset;
	}

	public User getLoggedUser() {
		return loggedUser;
	}

	public String getShortTermsOfUse() {
		return shortTermsOfUse;
	}

	public String getSpreadEmailContent() {
		return spreadEmailContent;
	}

	public boolean isDeveloperBlocked() {
		return developerBlocked;
	}

	public boolean isShowRecommendationPopup() {
		return showRecommendationPopup;
	}

	/**
	 * Stores the given map as is, replacing any settings converted earlier.
	 */
	public void setAdminSettings(Map adminSettings) {
		this.adminSettings = adminSettings;
	}

	// Handle conversion to properties here - invalid values are ignored
	public void setAdminSettings(KeyValuePair[] adminSettings) {
		// A null array clears the map and an empty array gives an empty map; duplicate names keep
		// the last value because put overwrites.
		if (adminSettings == null) {
			this.adminSettings = null;
		} else {
			this.adminSettings = new HashMap();
			for (KeyValuePair info : adminSettings) {
				try {
					// A pair whose put throws is logged and skipped, and the remaining pairs are
					// still added.
					this.adminSettings.put(info.getName(), info.getValue());
				} catch (Exception e) {
					BDLogger.getLogger().error(
							"bad value in the server settings", e);
				}
			}
		}
	}

	public void setAsset(Asset asset) {
		this.asset = asset;
	}

	public void setDeveloperBlocked(boolean developerBlocked) {
		this.developerBlocked = developerBlocked;
	}

	public void setLoggedUser(User user) {
		this.loggedUser = user;
	}

	public void setShortTermsOfUse(String shortTermsOfUse) {
		this.shortTermsOfUse = shortTermsOfUse;
	}

	public void setShowRecommendationPopup(boolean showRecommendationPopup) {
		this.showRecommendationPopup = showRecommendationPopup;
	}

	public void setSpreadEmailContent(String spreadEmailContent) {
		this.spreadEmailContent = spreadEmailContent;
	}
}
