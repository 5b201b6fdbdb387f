/*
 * Implements DataConnector without contacting any server. Action methods do nothing, most queries
 * return null, and a few return fixed data. assetLaunched, getSpreadGroups and performLogin are
 * the only methods that build results, and each builds new objects on every call.
 */
package com.brivatia.server;

import com.brivatia.common.SessionListener;
import com.brivatia.common.ds.AccountData;
import com.brivatia.common.ds.Asset;
import com.brivatia.common.ds.AssetLaunchedResponse;
import com.brivatia.common.ds.AssetUsageType;
import com.brivatia.common.ds.ExternalEmailProvider;
import com.brivatia.common.ds.FilterContactsResponse;
import com.brivatia.common.ds.Friend;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.common.ds.LoginStatus;
import com.brivatia.common.ds.Spread;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.common.ds.SpreadGroup;

import java.util.List;
import java.util.Map;

/**
 * This is a stub data connector class that returns fixed or empty data.
 * 
 *
 */
public class StubDataConnector implements DataConnector {

	/**
	 * This void action, like the others below, returns at once without any side effect.
	 */
	@Override
	public void assetClicked(long assetId) {
		// do nothing
	}

	@Override
	public AssetLaunchedResponse assetLaunched() {
		// The first setSpreadEmailContent value is replaced right away by the second, so only the
		// long fixed text is returned; the empty string at its end adds nothing.
		AssetLaunchedResponse response = new AssetLaunchedResponse();
		response.setSpreadEmailContent("bla bla bla");
		response.setSpreadEmailContent("The following " +
				"are terms of a legal agreement between you and IBM By " +
				"accessing, browsing, or using this Website, you " +
				"acknowledge that you have read, understood, and agree to " +
				"be bound by these terms and to comply with" +
				"all applicable laws and regulations, including export " +
				"and re-export control laws and regulations. " +
				"If you do not" +
				"agree to these terms, please do not use this Web site." +
				"IBM may, without notice to you, at any time revise these Terms of Use and " +
				"any other information contained in" +
				"this Web site by updating this posting. IBM may also make improvements or changes in the " +
				"products, services, or" +
				"programs described in this site at any time without notice." +
				"General" +
				"This Web site contains proprietary notices and copyright information, the terms of" +
				" which must be observed and" +
				"followed. Please see the tab entitled \u201cCopyright and trademark information\u201d for related information." +
				"This site and all content in this site may not be" +
				" copied, reproduced, republished, uploaded, posted," +
				"transmitted, distributed, or used for the creation of derivative works " +
				"without IBMs prior written consent," +
		"");
		return response;
	}

	/**
	 * Returns null, not an empty response, so callers of this stub must handle null here and in
	 * the other unimplemented queries below.
	 */
	@Override
	public FilterContactsResponse filterContacts(List contacts) {
		// not implemented
		return null;
	}

	@Override
	public void friendAssetClicked(long userId, long assetId) {
		// do nothing

	}

	@Override
	public AccountData getAccountData() {
		// not implemented
		return null;
	}

	@Override
	public Friend[] getAppsByFriends(AssetUsageType appUsageType,
			int maxAppsPerFriend) {
		// not implemented
		return null;
	}

	@Override
	public List getContacts() {
		// not implemented
		return null;
	}

	@Override
	public Spread[] getRecommendations() {
		// not implemented
		return null;
	}

	@Override
	public SpreadGroup[] getSpreadGroups() {
		// Returns two groups: the first with three email contacts, the second with one contact
		// whose id "1" and address repeat the first group's first contact. Each contact is built
		// with a null third argument.
		SpreadGroup group = new SpreadGroup("Temp name");
		group.addContact(new SpreadContactEmail("1","first.user@mail.example", null));
		group.addContact(new SpreadContactEmail("2","second.user@mail.example", null));
		group.addContact(new SpreadContactEmail("3","third.user@mail.example", null));
		SpreadGroup group2 = new SpreadGroup("Second Name");
		group2.addContact(new SpreadContactEmail("1","first.user@mail.example", null));
		return new SpreadGroup[]{ group, group2};
	}

	@Override
	public Asset[] getTopApps() {
		// not implemented
		return null;
	}

	@Override
	public Map getUserSettings() {
		// not implemented
		return null;
	}

	@Override
	public void importContactsFromExternalAccounts(ExternalEmailProvider protocol,
			String protocolUsername, String protocolPassword) {
		// do nothing
	}

	@Override
	public void muteRecommendationPopup() {
		// do nothing
	}

	/**
	 * Facebook login returns null, whereas performLogin always returns a LoginResponse.
	 */
	@Override
	public LoginResponse performFacebookLogin(String authToken, boolean returnContacts,
			SessionListener sessionListener) {
		// not implemented
		return null;
	}

	@Override
	public LoginResponse performLogin(String email, String password, boolean returnContacts, SessionListener sessionListener) {
		// A new LoginResponse with only its status set; returnContacts and the session listener
		// have no effect.
		LoginResponse response = new LoginResponse();

		// Only null is checked, so empty strings count as given. Both null gives LOGIN_REQUIRED.
		// An email with no password gives PASSWORD_REQUIRED. Anything else, including a password
		// with a null email, gives SUCCESSFUL.
		if (email == null && password == null) {
			response.setStatus(LoginStatus.LOGIN_REQUIRED);
		} else if (email != null && password == null) {
			response.setStatus(LoginStatus.PASSWORD_REQUIRED);
		} else {
			response.setStatus(LoginStatus.SUCCESSFUL);
		}

		return response;
	}

	@Override
	public void setSpreadGroupName(long spreadGroupId, String name) {
		// do nothing
	}

	@Override
	public void setUserSettings(Map userSettings) {
		// do nothing
	}

	@Override
	public void spreadFromTheClient(List contacts, String facebookToken) {
		// do nothing
	}

	@Override
	public void spreadFromTheServer(List contacts, String facebookToken) {
		// do nothing
	}

	@Override
	public void spreadWithEmailFromTheServer(List contacts, String subject, String message) {
		// do nothing
	}

	@Override
	public void unlinkDevice() {
		// do nothing
	}

	/**
	 * The contacts list is ignored, and nothing is stored or sent.
	 */
	@Override
	public void updateDeviceContacts(List contacts) {
		// do nothing

	}

}
