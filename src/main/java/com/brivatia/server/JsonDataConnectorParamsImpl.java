/*
 * Supplies JsonDataConnector with its configuration by reading every value from the
 * ApplicationContext given at construction, either directly or through its settings manager.
 * Nothing is cached: each getter asks the context again, so a changed setting is seen on the next
 * call. getDeviceDetails is the only getter that builds something. It combines the device id from
 * getUDID, an encrypted form of that id and Android build data into a new DeviceDetailsSAL.
 */
package com.brivatia.server;

import android.os.Build;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.EncryptionHelper;
import com.brivatia.common.NotificationManager;
import com.brivatia.common.SessionListener;
import com.brivatia.server.ds.DeviceDetailsSAL;

/**
 * Implementation of the {@link JsonDataConnectorParams} interface.
 * 
 *
 */
public class JsonDataConnectorParamsImpl implements JsonDataConnectorParams {
	
	/**
	 * Key string passed to EncryptionHelper.encryptToAES when getDeviceDetails encrypts the device
	 * id; being public static, it is reachable from other classes as well.
	 */
	public static final String UUID_DecriptionKey = "12345";
	
	/** The application context. */
	private ApplicationContext applicationContext;

	/**
	 * Constructs a JsonDataConnectorParamsImpl.
	 * 
	 * @param applicationContext
	 *            the application context
	 */
	public JsonDataConnectorParamsImpl(ApplicationContext applicationContext) {
		// No null check is made here, and every getter dereferences this context, so a null
		// argument shows up only at the first getter call, as a NullPointerException.
		this.applicationContext = applicationContext;
	}

	@Override
	public String getAssetKey() {
		return applicationContext.getAssetKey();
	}

	@Override
	public DeviceDetailsSAL getDeviceDetails() {
		// getUDID is called once so that the plain and the encrypted ids set below come from the
		// same value; a new DeviceDetailsSAL is built on every call.
		String uniqueDeviceID = getUDID();
		byte[] uniqueDeviceIDEncrypted = new EncryptionHelper().encryptToAES(uniqueDeviceID, UUID_DecriptionKey);
		DeviceDetailsSAL deviceDetailsRO = new DeviceDetailsSAL();
		deviceDetailsRO.setUniqueDeviceID(uniqueDeviceID);
		deviceDetailsRO.setUniqueDeviceIDEncrypted(uniqueDeviceIDEncrypted);
		// The OS release string and the model name are read from android.os.Build each time this
		// method runs.
		deviceDetailsRO.setOsVer(Build.VERSION.RELEASE);
		deviceDetailsRO.setDeviceInfo(Build.MODEL);
		return deviceDetailsRO;
	}

	@Override
	public String getFacebookAppId() {
		return applicationContext.getFacebook().getAppId();
	}

	@Override
	public String getLocale() {
		return applicationContext.getLocale();
	}

	@Override
	public NotificationManager getNotificationManager() {
		return applicationContext.getNotificationManager();
	}

	@Override
	public String getSdkVersion() {
		return applicationContext.getSdkVersion();
	}

	@Override
	public int getServerCallRetries() {
		return applicationContext.getSettingsManager().getServerCallRetries();
	}

	@Override
	public String getServerUrl() {
		return applicationContext.getSettingsManager().getServerUrl();
	}

	@Override
	public String getSessionId() {
		return applicationContext.getSessionId();
	}

	@Override
	public SessionListener getSessionListener() {
		// The context itself serves as the listener, which compiles because ApplicationContext
		// implements SessionListener.
		return applicationContext;
	}

	@Override
	public String getSpreadEmailContent() {
		return applicationContext.getSettingsManager().getSpreadEmailContent();
	}

	@Override
	public int getTimeoutConnectionMillis() {
		return applicationContext.getSettingsManager()
				.getTimeoutConnectionMillis();
	}

	@Override
	public int getTimeoutSocketMillis() {
		return applicationContext.getSettingsManager().getTimeoutSocketMillis();
	}

	@Override
	public int getTimeoutSocketMillisForImportContacts() {
		return applicationContext.getSettingsManager()
				.getTimeoutSocketMillisForImportContacts();
	}

	@Override
	public int getTimeoutSocketMillisForUpdateDeviceContacts() {
		return applicationContext.getSettingsManager()
				.getTimeoutSocketMillisForUpdateDeviceContacts();
	}

	@Override
	public String getUDID() {
		return applicationContext.getUDID();
	}

}
