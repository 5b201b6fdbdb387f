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
import com.brivatia.common.ds.Spread;
import com.brivatia.common.ds.SpreadGroup;

import java.util.List;
import java.util.Map;

/**
 * No method declares a throws clause: server and network failures come out as the unchecked
 * DataConnectorException.
 */
public interface DataConnector {

	LoginResponse performLogin(String userName, String password, boolean returnContacts, SessionListener sl);
	
	LoginResponse performFacebookLogin(
			String facebookToken, boolean returnContacts, SessionListener sl );

	void unlinkDevice();
	
	SpreadGroup[] getSpreadGroups();
	
	/**
	 * Only the server-sent email variant takes a subject. The two methods below take the contacts
	 * and the Facebook access token.
	 */
	void spreadWithEmailFromTheServer(List contacts, String subject, String message);
	
	/**
	 * generate the spread from the client
	 */
	void spreadFromTheClient(List contacts, String facebookToken);
	
	void spreadFromTheServer( List contacts, String facebookToken );
	
	void muteRecommendationPopup();
	
	Spread[] getRecommendations();
		
	void setSpreadGroupName( long spreadGroupId, String name );
	
	void assetClicked( long assetId );
	
	void friendAssetClicked( long friendId, long assetId );
	
	Asset[] getTopApps();
	
	Friend[] getAppsByFriends( AssetUsageType assetUsageType, int maxAppsPerFriend );
	
	AssetLaunchedResponse assetLaunched();
	
	FilterContactsResponse filterContacts( List contacts );
	
	void updateDeviceContacts( List contacts );

	/**
	 * The account email and password are passed as plain strings to the implementation.
	 */
	void importContactsFromExternalAccounts( ExternalEmailProvider externalEmailProvider, 
												String accountEmail, String password );
	
	List getContacts();
	
	void setUserSettings(Map userSettings);

	Map getUserSettings();

	AccountData getAccountData();

}
