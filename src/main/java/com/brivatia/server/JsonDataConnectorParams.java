package com.brivatia.server;

import com.brivatia.common.NotificationManager;
import com.brivatia.common.SessionListener;
import com.brivatia.server.ds.DeviceDetailsSAL;

/**
 * Interface that should give the {@link JsonDataConnector} class access to the
 * needed objects.
 * 
 *
 */
public interface JsonDataConnectorParams {

	/**
	 * Gets the asset key for server calls.
	 * 
	 * @return Asset key.
	 */
	String getAssetKey();

	/**
	 * Gets the device details to send to the server.
	 * 
	 */
	DeviceDetailsSAL getDeviceDetails();

	/**
	 * Gets the Facebook app id
	 * 
	 */
	String getFacebookAppId();

	/**
	 * Gets the locale for server calls.
	 * 
	 * @return The locale.
	 */
	String getLocale();

	/**
	 * Gets the notification manager
	 * 
	 */
	NotificationManager getNotificationManager();
	
	/**
	 * Gets the Brivatia SDK version.
	 * 
	 * @return The SDK version.
	 */
	String getSdkVersion();

	/**
	 * Gets the number of retries that the restclient will do before it reports
	 * an error.
	 * 
	 */
	int getServerCallRetries();

	/**
	 * Gets the server URL for server calls.
	 * 
	 * @return The server URL.
	 */
	String getServerUrl();

	/**
	 * Gets the session id.
	 * 
	 */
	String getSessionId();

	/**
	 * Gets the session listener.
	 * 
	 */
	SessionListener getSessionListener();

	/**
	 * Get the content of the "spread via email" email body.
	 * 
	 */
	String getSpreadEmailContent();

	/**
	 * Gets the connection timeout to use in HttpRequest related operations.
	 * 
	 */
	int getTimeoutConnectionMillis();

	/**
	 * Gets the socket timeout to use in HttpRequest related operations.
	 * 
	 */
	int getTimeoutSocketMillis();

	/**
	 * Gets the socket timeout to use in HttpRequest related operations of
	 * {@link JsonDataConnector#importContactsFromExternalAccounts(ExternalEmailProvider, String, String)}
	 * 
	 */
	int getTimeoutSocketMillisForImportContacts();

	/**
	 * Gets the socket timeout to use in HttpRequest related operations of
	 * {@link JsonDataConnector#updateDeviceContacts(List)}
	 * 
	 */
	int getTimeoutSocketMillisForUpdateDeviceContacts();

	/**
	 * Gets the device's unique identifier.
	 * 
	 */
	String getUDID();

}
