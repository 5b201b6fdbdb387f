package com.brivatia.server;

import com.brivatia.common.BDLogger;
import com.brivatia.common.NotificationManager;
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
import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadGroup;
import com.brivatia.common.ds.User;
import com.brivatia.server.ds.AssetLaunchSAL;
import com.brivatia.server.ds.AssetSAL;
import com.brivatia.server.ds.FriendSAL;
import com.brivatia.server.ds.KeyValuePair;
import com.brivatia.server.ds.LoginResponseDataSAL;
import com.brivatia.server.ds.RequestBaseSAL;
import com.brivatia.server.ds.ResponseObjectSAL;
import com.brivatia.server.ds.SpreadGroupSAL;
import com.brivatia.server.ds.SpreadSAL;
import com.brivatia.server.ds.UserCredentialsSAL;
import com.brivatia.server.ds.UserSAL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DataConnector over the BrivaTia JSON service. Each call POSTs its named parameters to
 * serverUrl/OpName through its own RestClient and maps the answer back to the ds objects. Server
 * errors reach the caller as DataConnectorException. Every answer that carries a user updates the
 * logged user and the spread limit through the NotificationManager.
 */
public class JsonDataConnector implements DataConnector, SessionRenewer {

	private static final BDLogger logger = BDLogger.getLogger(JsonDataConnector.class);

	private static final String GROUP_NAME = JsonDataConnector.class.getName();

	private JsonDataConnectorParams params;

	public JsonDataConnector(JsonDataConnectorParams params) {
		this.params = params;
	}

	private RequestBaseSAL createRequest(String sessionId) {
		RequestBaseSAL request = new RequestBaseSAL();
		request.setSessionID(sessionId);
		request.setLocale(params.getLocale());
		return request;
	}

	/**
	 * Calls that need a session renew it (and are sent again) when the server says it ended.
	 */
	private RestClient createRestClient(String opName, boolean renewSession) {
		RestClient restClient = new RestClient(params.getServerUrl() + "/" + opName, params);
		// RestClient encodes the body in UTF-8
		restClient.addHeader("Content-Type", "application/json; charset=UTF-8");
		restClient.addParam("request", createRequest(params.getSessionId()));
		restClient.addParam("assetKey", params.getAssetKey());
		restClient.addParam("sdkVersion", params.getSdkVersion());
		restClient.addParam("deviceDetails", params.getDeviceDetails());
		if (renewSession) {
			restClient.setSessionRenewer(this);
		}
		return restClient;
	}

	private static FriendSAL[] toFriendSALs(List contacts) {
		FriendSAL[] friendSALs = new FriendSAL[contacts.size()];
		for (int i = 0; i < friendSALs.length; i++) {
			friendSALs[i] = ((SpreadContact) contacts.get(i)).getFriendSAL();
		}
		return friendSALs;
	}

	private static List toContacts(FriendSAL[] friendSALs) {
		List contacts = new ArrayList();
		if (friendSALs != null) {
			for (FriendSAL friendSAL : friendSALs) {
				contacts.add(SpreadContact.createNew(friendSAL));
			}
		}
		return contacts;
	}

	private User notifyUserChange(UserSAL userSAL, boolean didSpreads) {
		User user = new User(userSAL);
		user.setDidSpreads(didSpreads);
		NotificationManager notificationManager = params.getNotificationManager();
		notificationManager.notifyOnUserChange(GROUP_NAME, user);
		notificationManager.notifyOnSpreadLimitChange(GROUP_NAME, userSAL.getSpreadLimitsLeft());
		return user;
	}

	private LoginResponse login(UserCredentialsSAL credentials, boolean returnContacts, SessionListener sl) {
		RestClient restClient = createRestClient("Login", false);
		restClient.addParam("credentials", credentials);
		restClient.addParam("returnContacts", returnContacts);
		ResponseObjectSAL response = restClient.executeGeneralBrivatiaPost();
		LoginResponseDataSAL data = response.getLoginResponseData();

		LoginResponse loginResponse = new LoginResponse();
		LoginStatus status = LoginStatus.resolveFromApiConstant(data.getLoginStatus());
		loginResponse.setStatus(status != null ? status : LoginStatus.GENERAL_ERROR);
		loginResponse.setFirstUsage(data.isFirstUsage());
		loginResponse.setInfoPopupText(data.getInfoPopupText());
		loginResponse.setVerificationEmailSent(data.isVerificationEmailSent());
		loginResponse.setNewSessionID(data.getNewSessionID());
		// the session first: the user change listeners may call the server
		if (data.getNewSessionID() != null) {
			sl.updateSessionId(data.getNewSessionID());
		}
		if (data.getUser() != null) {
			loginResponse.setUser(notifyUserChange(data.getUser(), data.isUserMadeSpreadsForAsset()));
		}
		if (returnContacts) {
			loginResponse.setContacts(toContacts(response.getFriendsData()));
		}
		logger.debug("Login: " + loginResponse);
		return loginResponse;
	}

	private void spread(RestClient restClient, List contacts) {
		restClient.addParam("contacts", toFriendSALs(contacts));
		ResponseObjectSAL response = restClient.executeGeneralBrivatiaPost();
		notifyUserChange(response.getUserData(), true);
	}

	@Override
	public LoginResponse performLogin(String userName, String password, boolean returnContacts, SessionListener sl) {
		UserCredentialsSAL credentials = new UserCredentialsSAL();
		credentials.setCredentialType(UserCredentialsSAL.USER_PASS_CREDENTIAL_TYPE);
		credentials.setLoginUsername(userName);
		credentials.setLoginPassword(password);
		return login(credentials, returnContacts, sl);
	}

	@Override
	public LoginResponse performFacebookLogin(String facebookToken, boolean returnContacts, SessionListener sl) {
		UserCredentialsSAL credentials = new UserCredentialsSAL();
		credentials.setCredentialType(UserCredentialsSAL.FACEBOOK_CREDENTIAL_TYPE);
		credentials.setFbToken(facebookToken);
		return login(credentials, returnContacts, sl);
	}

	/**
	 * Logs the device in again with no credentials (the device stays linked to its user) and puts
	 * the new session into the request that is about to be sent again.
	 */
	@Override
	public void renewSession(RestClient restClient, SessionListener sessionListener) {
		LoginResponse loginResponse = performLogin(null, null, false, sessionListener);
		if (loginResponse.getStatus() == LoginStatus.SUCCESSFUL) {
			restClient.addParam("request", createRequest(loginResponse.getNewSessionID()));
		} else {
			logger.warning("session renew failed: " + loginResponse.getStatus());
		}
	}

	@Override
	public void unlinkDevice() {
		createRestClient("UnlinkDevice", true).executeGeneralBrivatiaPost();
	}

	@Override
	public SpreadGroup[] getSpreadGroups() {
		SpreadGroupSAL[] groupSALs = createRestClient("GetSpreadGroups", true).executeGeneralBrivatiaPost().getSpreadGroups();
		if (groupSALs == null) {
			return new SpreadGroup[0];
		}
		SpreadGroup[] groups = new SpreadGroup[groupSALs.length];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new SpreadGroup(groupSALs[i]);
		}
		return groups;
	}

	@Override
	public void spreadWithEmailFromTheServer(List contacts, String subject, String message) {
		RestClient restClient = createRestClient("SpreadWithEmailFromTheServer", true);
		restClient.addParam("subject", subject);
		restClient.addParam("message", message);
		spread(restClient, contacts);
	}

	/**
	 * The contacts are SpreadContacts; the Facebook access token is used for the Facebook
	 * recipients.
	 */
	@Override
	public void spreadFromTheClient(List contacts, String facebookToken) {
		RestClient restClient = createRestClient("SpreadFromTheClient", true);
		restClient.addParam("facebookToken", facebookToken);
		spread(restClient, contacts);
	}

	/**
	 * As spreadFromTheClient; the server sends the spread email text.
	 */
	@Override
	public void spreadFromTheServer(List contacts, String facebookToken) {
		RestClient restClient = createRestClient("SpreadFromTheServer", true);
		restClient.addParam("facebookToken", facebookToken);
		restClient.addParam("message", params.getSpreadEmailContent());
		spread(restClient, contacts);
	}

	@Override
	public void muteRecommendationPopup() {
		createRestClient("MuteRecommendationPopup", true).executeGeneralBrivatiaPost();
	}

	@Override
	public Spread[] getRecommendations() {
		SpreadSAL[] spreadSALs = createRestClient("GetRecommendations", true).executeGeneralBrivatiaPost().getSpreadListData();
		if (spreadSALs == null) {
			return new Spread[0];
		}
		Spread[] spreads = new Spread[spreadSALs.length];
		for (int i = 0; i < spreads.length; i++) {
			spreads[i] = new Spread(spreadSALs[i]);
		}
		return spreads;
	}

	@Override
	public void setSpreadGroupName(long spreadGroupId, String name) {
		RestClient restClient = createRestClient("SetSpreadGroupName", true);
		restClient.addParam("spreadGroupId", spreadGroupId);
		restClient.addParam("name", name);
		restClient.executeGeneralBrivatiaPost();
	}

	@Override
	public void assetClicked(long assetId) {
		RestClient restClient = createRestClient("AssetClicked", true);
		restClient.addParam("assetId", assetId);
		restClient.executeGeneralBrivatiaPost();
	}

	@Override
	public void friendAssetClicked(long friendId, long assetId) {
		RestClient restClient = createRestClient("FriendAssetClicked", true);
		restClient.addParam("friendId", friendId);
		restClient.addParam("assetId", assetId);
		restClient.executeGeneralBrivatiaPost();
	}

	@Override
	public Asset[] getTopApps() {
		AssetSAL[] assetSALs = createRestClient("GetTopApps", true).executeGeneralBrivatiaPost().getAssetsList();
		if (assetSALs == null) {
			return new Asset[0];
		}
		Asset[] assets = new Asset[assetSALs.length];
		for (int i = 0; i < assets.length; i++) {
			assets[i] = new Asset(assetSALs[i]);
		}
		return assets;
	}

	@Override
	public Friend[] getAppsByFriends(AssetUsageType assetUsageType, int maxAppsPerFriend) {
		RestClient restClient = createRestClient("GetAppsByFriends", true);
		restClient.addParam("assetUsageType", assetUsageType.getApiConstant());
		restClient.addParam("maxAppsPerFriend", maxAppsPerFriend);
		FriendSAL[] friendSALs = restClient.executeGeneralBrivatiaPost().getFriendsData();
		if (friendSALs == null) {
			return new Friend[0];
		}
		Friend[] friends = new Friend[friendSALs.length];
		for (int i = 0; i < friends.length; i++) {
			friends[i] = new Friend(friendSALs[i]);
		}
		return friends;
	}

	@Override
	public AssetLaunchedResponse assetLaunched() {
		try {
			ResponseObjectSAL response = createRestClient("AssetLaunched", false).executeGeneralBrivatiaPost();
			AssetLaunchSAL assetLaunchSAL = response.getAssetLaunchSAL();
			AssetLaunchedResponse assetLaunchedResponse = new AssetLaunchedResponse();
			assetLaunchedResponse.setAsset(new Asset(response.getAssetData()));
			assetLaunchedResponse.setSpreadEmailContent(response.getAssetData().getDefaultSpreadText());
			assetLaunchedResponse.setAdminSettings(response.getAdminSettings());
			assetLaunchedResponse.setDeveloperBlocked(response.getDeveloper().getUser().isAdminBlock());
			assetLaunchedResponse.setShortTermsOfUse(assetLaunchSAL.getTermsOfUse());
			assetLaunchedResponse.setShowRecommendationPopup(assetLaunchSAL.isShowRecommendationPopup());
			if (assetLaunchSAL.getLoggedUser() != null) {
				assetLaunchedResponse.setLoggedUser(notifyUserChange(assetLaunchSAL.getLoggedUser(), false));
			}
			return assetLaunchedResponse;
		} catch (DataConnectorException e) {
			// BrivaTiaMain looks for the server error (e.g. ASSET_KEY_INVALID) in the cause
			throw new DataConnectorException(e);
		}
	}

	/**
	 * The approved contacts are the submitted objects at the indices the server approved.
	 */
	@Override
	public FilterContactsResponse filterContacts(List contacts) {
		RestClient restClient = createRestClient("FilterContacts", true);
		restClient.addParam("contacts", toFriendSALs(contacts));
		ResponseObjectSAL response = restClient.executeGeneralBrivatiaPost();
		ArrayList approved = new ArrayList();
		if (response.getIntCollection() != null) {
			for (int index : response.getIntCollection()) {
				approved.add(contacts.get(index));
			}
		}
		FilterContactsResponse filterContactsResponse = new FilterContactsResponse();
		filterContactsResponse.setApprovedContacts(approved);
		String[] messages = response.getStringCollection();
		filterContactsResponse.setMessageToUser(messages != null && messages.length > 0 ? messages[0] : null);
		return filterContactsResponse;
	}

	@Override
	public void updateDeviceContacts(List contacts) {
		RestClient restClient = createRestClient("UpdateDeviceContacts", true);
		restClient.setSocketTimeoutMillis(params.getTimeoutSocketMillisForUpdateDeviceContacts());
		restClient.addParam("contacts", toFriendSALs(contacts));
		restClient.executeGeneralBrivatiaPost();
	}

	@Override
	public void importContactsFromExternalAccounts(ExternalEmailProvider externalEmailProvider, String accountEmail,
			String password) {
		RestClient restClient = createRestClient("ImportContactsFromExternalAccounts", true);
		restClient.setSocketTimeoutMillis(params.getTimeoutSocketMillisForImportContacts());
		restClient.addParam("provider", externalEmailProvider.getNameInServer());
		restClient.addParam("accountEmail", accountEmail);
		restClient.addParam("password", password);
		restClient.executeGeneralBrivatiaPost();
	}

	@Override
	public List getContacts() {
		return toContacts(createRestClient("GetContacts", true).executeGeneralBrivatiaPost().getFriendsData());
	}

	@Override
	public void setUserSettings(Map userSettings) {
		List pairs = new ArrayList();
		for (Iterator it = userSettings.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			pairs.add(new KeyValuePair((String) entry.getKey(), (String) entry.getValue()));
		}
		RestClient restClient = createRestClient("SetUserSettings", true);
		restClient.addParam("settings", pairs.toArray(new KeyValuePair[pairs.size()]));
		restClient.executeGeneralBrivatiaPost();
	}

	@Override
	public Map getUserSettings() {
		KeyValuePair[] pairs = createRestClient("GetUserSettings", true).executeGeneralBrivatiaPost().getSimpleCollection();
		Map userSettings = new HashMap();
		if (pairs != null) {
			for (KeyValuePair pair : pairs) {
				userSettings.put(pair.getName(), pair.getValue());
			}
		}
		return userSettings;
	}

	/**
	 * The user did spreads for this asset if one of the spreads is of this asset.
	 */
	@Override
	public AccountData getAccountData() {
		ResponseObjectSAL response = createRestClient("GetAccountData", true).executeGeneralBrivatiaPost();
		SpreadSAL[] spreadSALs = response.getSpreadListData() != null ? response.getSpreadListData() : new SpreadSAL[0];
		boolean didSpreads = false;
		for (SpreadSAL spreadSAL : spreadSALs) {
			didSpreads |= params.getAssetKey().equals(spreadSAL.getAsset().getAssetKey());
		}
		notifyUserChange(response.getUserData(), didSpreads);
		return new AccountData(spreadSALs, response.getUserData());
	}

}
