/*
 * Builds an account summary from server spread records and the logged-in user, grouping spreads by
 * asset key into one AssetActivityData each, which tallies counts and rewards as spreads are
 * added.
 */
package com.brivatia.common.ds;

import com.brivatia.server.ds.SpreadSAL;
import com.brivatia.server.ds.UserSAL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountData {
	private User user;
	private List activitiesByAssets;

	/**
	 * With null recentSpreads the list stays null; the user is still taken from loggedUserSAL.
	 * List order follows the HashMap, not the input order.
	 */
	public AccountData(SpreadSAL[] recentSpreads, UserSAL loggedUserSAL) {
		// The first spread for a key creates its entry with that spread's asset name; later
		// spreads with the same key only add to it. Example: spreads for keys A, B, A give two
		// entries, with A holding two spreads.
		Map activityByAssetKey = new HashMap();
		if (recentSpreads != null) {
			for (SpreadSAL spreadSAL : recentSpreads) {
				Spread spread = new Spread(spreadSAL);
				AssetActivityData assetActivityData = (AssetActivityData) activityByAssetKey
						.get(spread.getAssetKey());

				if (assetActivityData == null) {
					assetActivityData = new AssetActivityData(
							spread.getAssetName(), spread.getAssetKey());
					activityByAssetKey.put(assetActivityData.getAssetKey(),
							assetActivityData);
				}

				assetActivityData.addSpread(spread);
			}

			activitiesByAssets = new ArrayList();
			// An empty array still yields an empty, non-null list.
			if (!activityByAssetKey.isEmpty()) {
				activitiesByAssets.addAll(activityByAssetKey.values());
			}
		}
		user = loggedUserSAL != null ? new User(loggedUserSAL) : null;
	}

	public List getRecentSpreads() {
		return activitiesByAssets;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Replaces the grouped list as given, with no regrouping.
	 */
	public void setRecentSpreads(List list) {
		activitiesByAssets = list;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public String toString() {
		return "AccountData [user=" + user + ", recentSpreads="
				+ activitiesByAssets + "]";
	}

}
