/*
 * Holds configuration for the client: server-supplied settings kept as raw strings, and per-user
 * settings read from and saved to the server through the DataConnector. Server settings are merged
 * in by addServerSettings and read through typed getters, each of which looks up the enum's key
 * name, falls back to the enum's default string when the key is absent, and parses the result as
 * needed. User settings are fetched on first read, cached, and saved back as a whole map, with a
 * rollback if the save fails; clearUserSettings forces the next read to fetch again. The object is
 * Parcelable, so writeToParcel and the private Parcel constructor must handle the same five values
 * in the same order. debugMode is static, so unparceling any instance changes it for all of them.
 */
package com.brivatia.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.common.ds.Asset;
import com.brivatia.server.DataConnector;
import com.brivatia.server.DataConnectorException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class BrivatiaSettingsManager implements Parcelable {

	/**
	 * Static and shared by every instance; in this class it is assigned only by the Parcel
	 * constructor and read by isDebugMode.
	 */
	private static boolean debugMode = false;

	/**
	 * Created by the first constructor call and shared by all instances; the private helpers log
	 * through it, so it is set once any instance exists.
	 */
	private static BDLogger logger = null;

	/**
	 * Maps server key names to raw string values. It starts empty, grows through addServerSettings
	 * and is replaced when unparceled; lookups cast values to String, so a non-String value would
	 * throw ClassCastException in a getter.
	 */
	private Map settingsMap = new HashMap();

	/**
	 * A null value means the settings have not been fetched yet, or the last fetch failed;
	 * getUserSettingStrValue treats both cases the same way and fetches again.
	 */
	private Map userSettings = null;

	/**
	 * These two strings are set only through their setters, never from the server maps, and they
	 * travel between processes only through the parcel.
	 */
	private String shortTermsOfUse;

	private String spreadEmailContent;

	/**
	 * Ctor
	 */
	public BrivatiaSettingsManager() {
		if (logger == null) {
			logger = BDLogger.getLogger(BrivatiaSettingsManager.class);
		}
	}

	/**
	 * Reads in exactly the order writeToParcel writes: debug flag, spread email content, short
	 * terms, server bundle, user bundle. Calling this() first makes sure the static logger exists.
	 */
	private BrivatiaSettingsManager(Parcel source) {
		this();
		// This overwrites the static flag for every instance in the process, not only this one.
		debugMode = Boolean.parseBoolean(source.readString());
		this.spreadEmailContent = source.readString();
		this.shortTermsOfUse = source.readString();
		settingsMap = bundleToMap(source.readBundle());
		// A null user bundle gives a null map, so the next user-setting read fetches from the
		// server again.
		userSettings = bundleToMap(source.readBundle());
	}

	/**
	 * Copies each key with getString, since mapToBundle stores every entry with putString. A null
	 * bundle yields null rather than an empty map, which keeps the "not fetched" meaning for
	 * userSettings.
	 */
	private HashMap bundleToMap(Bundle bundle) {
		if (bundle != null) {
			HashMap map = new HashMap();
			Set keySet = bundle.keySet();
			Iterator iter = keySet.iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				map.put(key, bundle.getString(key));
			}
			return map;
		}

		return null;
	}

	/**
	 * Accepts "0" and "1" first, then falls back to Boolean.parseBoolean on the trimmed string,
	 * which ignores case. So " TRUE " gives true, while "yes" or "2" gives false with no error
	 * logged. A missing key uses the default; for example, SHOW_REWARD with no server value gives
	 * "true", which becomes true.
	 */
	private boolean getBoolValue(ServerSettings setting) {
		String keyName = setting.getKeyName();
		String strValue = (String) settingsMap.get(keyName);
		boolean retValue = false;

		try {
			if (strValue == null) {
				logger.debug(keyName
						+ " doesn't have a server value. using default instead");
				strValue = setting.getDefaultValue();
			}

			if ("0".equals(strValue)) {
				retValue = false;
			} else if ("1".equals(strValue)){
				retValue = true;
			} else {
				retValue = strValue != null ? Boolean.parseBoolean(strValue.trim())
						: null;
			}
			
			
		} catch (Exception ex) {
			logger.error("error to parse server setting" + setting
					+ ". The bad value is " + strValue);
			// Recovery parses the untrimmed raw string, so any value that is not "true" in some
			// case becomes false.
			retValue = Boolean.parseBoolean(strValue);
		}

		return retValue;
	}

	/**
	 * The trimmed value must match a constant name of clazz exactly, case included. On failure the
	 * default is parsed instead; if the default is not a constant name either, valueOf throws
	 * IllegalArgumentException out of this method.
	 */
	private Enum getEnumValue(Class clazz, ServerSettings setting) {
		String keyName = setting.getKeyName();
		String strValue = (String) settingsMap.get(keyName);
		Enum retValue = null;

		try {
			if (strValue == null) {
				logger.debug(keyName
						+ " doesn't have a server value. using default instead");
				strValue = setting.getDefaultValue();
			}

			retValue = strValue != null ? Enum.valueOf(clazz, strValue.trim())
					: null;
		} catch (Exception ex) {
			logger.error("error to parse server setting" + setting
					+ ". The bad value is " + strValue);
			retValue = Enum.valueOf(clazz, setting.getDefaultValue());
		}
		return retValue;
	}

	/**
	 * Follows the same lookup, default and trim steps as getIntValue, but parses a float. A server
	 * value that fails to parse is replaced by the parsed default.
	 */
	private float getFloatValue(ServerSettings setting) {
		String keyName = setting.getKeyName();
		String strValue = (String) settingsMap.get(keyName);
		float ret = 0;

		try {
			if (strValue == null) {
				logger.debug(keyName
						+ " doesn't have a server value. using default instead");
				strValue = setting.getDefaultValue();
			}

			ret = strValue != null ? Float.parseFloat(strValue.trim())
					: null;
		} catch (Exception ex) {
			logger.error("error to parse server setting" + setting
					+ ". The bad value is " + strValue);
			ret = Float.parseFloat(setting.getDefaultValue());
		}

		return ret;
	}

	/**
	 * A missing key, or a value that doesn't parse, uses the default string. For example,
	 * TIMEOUT_CONNECTION_MILLIS with no server value parses "30000" to 30000. Surrounding spaces
	 * are trimmed before parsing.
	 */
	private int getIntValue(ServerSettings setting) {
		String keyName = setting.getKeyName();
		String strValue = (String) settingsMap.get(keyName);
		int ret = 0;

		try {
			if (strValue == null) {
				logger.debug(keyName
						+ " doesn't have a server value. using default instead");
				strValue = setting.getDefaultValue();
			}

			ret = strValue != null ? Integer.parseInt(strValue.trim())
					: null;
		} catch (Exception ex) {
			logger.error("error to parse server setting" + setting
					+ ". The bad value is " + strValue);
			// Fallback example: a server value "abc" for SERVER_CALL_RETRIES throws
			// NumberFormatException, gets logged, and "2" is parsed instead. The default must
			// itself parse, or the exception leaves this method.
			ret = Integer.parseInt(setting.getDefaultValue());
		}

		return ret;
	}

	/**
	 * Synchronized with initUserSettings so that two threads do not both fetch. It returns null
	 * both when the key is absent and when the fetch failed. Because a failed fetch leaves the map
	 * null, every later call tries the server again.
	 */
	private synchronized String getUserSettingStrValue(String key) {
		String value = null;
		if (userSettings == null) {
			initUserSettings();
		}

		// if there is a problem with the server returns null
		if (userSettings != null) {
			value = (String) userSettings.get(key);
		}

		return value;
	}

	/**
	 * Only a missing key (null) triggers the default. A value that is present is returned as
	 * stored, with no trimming or parsing, even if it is blank.
	 */
	private String getValue(ServerSettings serverSetting) {
		String keyName = serverSetting.getKeyName();
		String returnValue = (String) settingsMap.get(keyName);

		if (returnValue == null) {
			logger.debug(keyName
					+ " doesn't have a server value. using default instead");
			returnValue = serverSetting.getDefaultValue();
		}

		return returnValue;
	}

	/**
	 * The null check is repeated inside the lock. putAll copies the fetched entries into a new
	 * HashMap, so saveUserSetting edits this class's own copy. If the fetch fails, the map is
	 * reset to null so that later reads retry instead of caching an empty map.
	 */
	private synchronized void initUserSettings() {
		if (userSettings == null) {
			DataConnector dataconnector = ApplicationContext.getIntstance()
					.getDataConnector();
			userSettings = new HashMap();

			try {
				userSettings.putAll(dataconnector.getUserSettings());
			} catch (DataConnectorException e) {
				// log the error and continue
				logger.error(e);
				userSettings = null;
			}
		}
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Stores each entry with putString, so keys and values must be Strings or the casts throw. A
	 * null map gives a null bundle, which bundleToMap turns back into null on the receiving side.
	 */
	private Bundle mapToBundle(Map settings) {
		if (settings != null) {
			Bundle retValue = new Bundle();
			Set entrySet = settings.entrySet();
			Iterator iter = entrySet.iterator();
			while (iter.hasNext()) {
				Entry entry = (Entry) iter.next();
				retValue.putString((String) entry.getKey(),
						(String) entry.getValue());
			}
			return retValue;
		}

		return null;
	}

	/**
	 * Compares the value against each constant's API code in order and returns null for anything
	 * else. For example, 2 gives FromServer and 5 gives null.
	 */
	private SendEmailMethod resolveSendEmailMethodFromIntValue(int value) {
		return value == SendEmailMethod.FromClient.getApiConstant() ? SendEmailMethod.FromClient
				: value == SendEmailMethod.FromServer.getApiConstant() ? SendEmailMethod.FromServer
						: value == SendEmailMethod.FromServerWithText
								.getApiConstant() ? SendEmailMethod.FromServerWithText
								: null;
	}

	/**
	 * The local map is updated before the whole map is sent to the server, because setUserSettings
	 * sends every user setting, not just this one. On failure the previous value is put back and
	 * the exception is rethrown. A key that had no value ends up mapped to null rather than
	 * removed. When the user settings can't be fetched, nothing is sent and a
	 * DataConnectorException is thrown.
	 */
	private void saveUserSetting(String settingName, String newValue)
			throws DataConnectorException {
		// Reading first triggers the fetch if needed and captures the value to restore on failure.
		String oldValue = getUserSettingStrValue(settingName);
		// The map is still null only when the fetch just attempted has failed.
		if (userSettings == null) {
			throw new DataConnectorException("User settings could not be fetched");
		}
		try {
			userSettings.put(settingName, newValue);
			DataConnector dataConnector = ApplicationContext.getIntstance()
					.getDataConnector();
			dataConnector.setUserSettings(userSettings);
		} catch (DataConnectorException e) {
			userSettings.put(settingName, oldValue);
			logger.error("Error while saving " + newValue + " to user settings"
					+ e);
			throw e;
		}
	}

	/**
	 * Merges entries into the map: a repeated key takes the new value, a null map is ignored, and
	 * no entry is ever removed. Getters expect String values.
	 */
	public void addServerSettings(Map addonSettings) {
		if (addonSettings != null) {
			settingsMap.putAll(addonSettings);
		}
	}

	/**
	 * Drops the cache only; the next user-setting read or save fetches from the server again.
	 */
	public void clearUserSettings() {
		this.userSettings = null;
	}

	/**
	 * 0 is the Parcelable value for contents that include no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public String getAfterSpreadText() {
		return this.getValue(ServerSettings.AFTER_SPREAD_TEXT);
	}

	public int getChunkSizeForUpdateDeviceContactsRequest() {
		return this
				.getIntValue(ServerSettings.CHUNK_SIZE_FOR_UPDATE_DEVICE_CONTACTS_REQUEST);
	}

	/**
	 * @return the DEVELOPER_BLOCKED_MSG
	 */
	public String getDeveloperBlockedMsg() {
		return this.getValue(ServerSettings.DEVELOPER_BLOCKED_MSG);
	}

	public String getFacebookDefaultText() {
		return this.getValue(ServerSettings.FACEBOOK_DEFAULT_TEXT);
	}
	
	public String getFacebookPostActionLink() {
		return this.getValue(ServerSettings.FACEBOOK_POST_ACTION_LINK);
	}
	
	public String getFacebookPostActionName() {
		return this.getValue(ServerSettings.FACEBOOK_POST_ACTION_NAME);
	}

	public String getFilterContactText() {
		return this.getValue(ServerSettings.FILTER_CONTACTS_MESSAGE);
	}

	public String getGoogleAnalyticsApiKey() {
		return this.getValue(ServerSettings.GOOGLE_ANALYTICS_API_KEY);
	}

	public int getGoogleAnalyticsDispatchPeriod() {
		return this.getIntValue(ServerSettings.GOOGLE_ANALYTICS_DISPATCH_PERIOD);
	}

	public int getGoogleAnalyticsSampleRate() {
		return this.getIntValue(ServerSettings.GOOGLE_ANALYTICS_SAMPLE_RATE);
	}

	public int getImageManagerCacheSize() {
		return this
				.getIntValue(ServerSettings.IMAGE_MANAGER_CACHE_SIZE);
	}

	public String getInfoUrl() {
		return this.getValue(ServerSettings.INFO_URL);
	}

	public String getLoginText() {
		return this.getValue(ServerSettings.LOGIN_TEXT);
	}

	public String getMailText() {
		return this.getValue(ServerSettings.MAIL_TEXT);
	}

	public String getPayPalUrl() {
		return this.getValue(ServerSettings.PAYPAL_URL);
	}

	/**
	 * @return the POPUP_MSG
	 */
	public String getPopupMessage() {
		return this.getValue(ServerSettings.POPUP_MSG);
	}

	public String getPortalUrl() {
		return this.getValue(ServerSettings.PORTAL_URL);
	}

	/**
	 * @return the POST_SUCCESS_MESSAGE
	 */
	public String getPostSuccessMessage() {
		return this.getValue(ServerSettings.POST_SUCCESS_MESSAGE);
	}

	public String getRewardText() {
		return this.getValue(ServerSettings.GET_REWARDS_TEXT);
	}

	/**
	 * Example: a server value "3" gives FromServerWithText. A value "7" resolves to null, logs a
	 * warning, and the default "1" gives FromClient. A non-numeric value never reaches here,
	 * because getIntValue has already replaced it with 1.
	 */
	public SendEmailMethod getSendEmailMethod() {
		int intVal = this
				.getIntValue(ServerSettings.SEND_EMAIL_FROM_CLIENT);

		SendEmailMethod method = resolveSendEmailMethodFromIntValue(intVal);
		if (method == null) {
			logger.warning("The value of "
					+ ServerSettings.SEND_EMAIL_FROM_CLIENT + " is invalid - "
					+ intVal);
			method = resolveSendEmailMethodFromIntValue(Integer
					.parseInt(ServerSettings.SEND_EMAIL_FROM_CLIENT
							.getDefaultValue()));
		}

		return method;
	}
	
	public int getServerCallRetries() {
		return this.getIntValue(ServerSettings.SERVER_CALL_RETRIES);	
	}
	
	/**
	 * Server settings cannot override this URL; the system property brivatia.server.url can
	 * (e.g. to reach a local server).
	 */
	public String getServerUrl() {
		return System.getProperty("brivatia.server.url", "https://www.sharenest.example/AddonAPI/AddonService.svc");
	}

	public String getShareAppWithFriendsText() {
		return this.getValue(ServerSettings.SHARE_APP_WITH_FRIENDS_TEXT);
	}

	/**
	 * @return The link to point to when user clicks on the facebook button.
	 */
	public String getShareInFacebookLink(Asset asset) {
		// String.replace substitutes every "{asset_id}" in the template with the asset's numeric
		// id, so a/{asset_id}/b with id 42 gives a/42/b. A null or empty template falls back to
		// the asset's affiliate URL.
		String link = this.getValue(ServerSettings.SHARE_IN_FACEBOOK_LINK);
		String ret;

		if (link != null && link.length() != 0) {
			ret = link.replace("{asset_id}", Long.toString(asset.getId()));
		} else {
			ret = asset.getAffiliateURL();
		}

		return ret;
	}

	/**
	 * @return The link to point to when user clicks on the twitter button.
	 */
	public String getShareInTwitterLink(Asset asset) {
		// Uses the same substitution and fallback as getShareInFacebookLink, with the Twitter
		// template.
		String link = this.getValue(ServerSettings.SHARE_IN_TWITTER_LINK);
		String ret;

		if (link != null && link.length() != 0) {
			ret = link.replace("{asset_id}", Long.toString(asset.getId()));
		} else {
			ret = asset.getAffiliateURL();
		}

		return ret;
	}

	/**
	 * Returns whatever setShortTermsOfUse or the parcel last stored; it may be null.
	 */
	public String getShortTermsOfUse() {
		return shortTermsOfUse;
	}

	public String getShowRewardWarningText() {
		return this.getValue(ServerSettings.SHOW_REWARD_WARNING);
	}

	public String getSpreadBrivatiaEmail() {
		return this.getValue(ServerSettings.SPREAD_BUZZ_DOES_EMAIL);
	}

	public String getSpreadEmailContent() {
		return spreadEmailContent;
	}

	public String getSpreadNoRewardText() {
		return this.getValue(ServerSettings.GET_SPREAD_NO_REWARD_TEXT);
	}

	public String getSpreadRewardText() {
		return this.getValue(ServerSettings.GET_SPREAD_REWARD_TEXT);
	}

	public String getSpreadTitle() {
		return this.getValue(ServerSettings.RANDOM_SPREAD_TITLE);
	}

	public String getTermsOfUserUrl() {
		return this.getValue(ServerSettings.TERMS_OF_USE_URL);
	}

	public int getTimeoutConnectionMillis() {
		return this.getIntValue(ServerSettings.TIMEOUT_CONNECTION_MILLIS);
	}

	public int getTimeoutSocketMillis() {
		return this.getIntValue(ServerSettings.TIMEOUT_SOCKET_MILLIS);
	}

	public int getTimeoutSocketMillisForImportContacts() {
		return this
				.getIntValue(ServerSettings.TIMEOUT_SOCKET_MILLIS_IMPORT_CONTACTS);
	}

	public int getTimeoutSocketMillisForUpdateDeviceContacts() {
		return this
				.getIntValue(ServerSettings.TIMEOUT_SOCKET_MILLIS_UPDATE_DEVICE_CONTACTS);
	}

	public String getTwitterDefaultText() {
		return this.getValue(ServerSettings.TWITTER_DEFAULT_TEXT);
	}

	/**
	 * @return the USER_BLOCKED_MSG
	 */
	public String getUserBlockedMessage() {
		return this.getValue(ServerSettings.USER_BLOCKED_MSG);
	}

	public String getWelcomePopupText() {
		return this.getValue(ServerSettings.WELCOME_POPUP_TEXT);
	}

	public boolean isFriendAppsScreenEnabled() {
		return this
				.getBoolValue(ServerSettings.FRIENDS_APPS_SCREEN_ENABLED);
	}
	
	public boolean isGoogleAnalyticsAnonymizeIp() {
		return this
				.getBoolValue(ServerSettings.GOOGLE_ANALYTICS_ANONYMIZE_IP);
	}

	public boolean isGoogleAnalyticsEnabled() {
		return this.getBoolValue(ServerSettings.GOOGLE_ANALYTICS_ENABLED);
	}

	/**
	 * Tri-state result: true only for the exact string "User_Allow_To_Show", false for any other
	 * stored value, and null when there is no value or the fetch failed. The strings match those
	 * written by setShareAppsWithFriends.
	 */
	public Boolean isShareAppsWithFriends() {
		Boolean res;
		// first check the server value
		String keyName = UserSettings.SEND_TO_FRIEND_STATUS.getKeyName();

		String strRet = getUserSettingStrValue(keyName);

		if (strRet != null) {
			res = "User_Allow_To_Show".equals(strRet) ? true : false;
		} else {
			logger.debug("user setting " + keyName
					+ " doesn't have a server value");
			res = null;
		}

		return res;
	}

	public boolean isShowReward() {
		return this.getBoolValue(ServerSettings.SHOW_REWARD);
	}

	public boolean isShowSocialButton() {
		return this.getBoolValue(ServerSettings.SHOW_SOCIAL_BUTTON);
	}

	public boolean isShowWithdrawButton() {
		return this.getBoolValue(ServerSettings.SHOW_WITHDRAW_BUTTON);
	}

	/**
	 * Unlike the tri-state getters, a missing value or a failed fetch gives false.
	 * Boolean.parseBoolean makes "true" in any case true and every other string false.
	 */
	public boolean isUserApproveTerms() {
		boolean approve = false;
		String keyName = UserSettings.USER_APPROVE_TERMS.getKeyName();

		String strRet = getUserSettingStrValue(keyName);

		if (strRet != null) {
			try {
				approve = Boolean.parseBoolean(strRet);
			} catch (Exception ex) {
				logger.debug("user setting " + keyName
						+ " doesn't have a valid value: " + strRet);
			}
		} else {
			logger.debug("user setting " + keyName
					+ " doesn't have a server value");
		}
		return approve;
	}

	/**
	 * Uses the same parsing and false-by-default rules as isUserApproveTerms, for the Gmail import
	 * flag.
	 */
	public boolean isUserImportedGmailContacts() {
		boolean imported = false;
		String keyName = UserSettings.IMPORTED_GMAIL_CONTACTS.getKeyName();

		String strRet = getUserSettingStrValue(keyName);

		if (strRet != null) {
			try {
				imported = Boolean.parseBoolean(strRet);
			} catch (Exception ex) {
				logger.debug("user setting " + keyName
						+ " doesn't have a valid value: " + strRet);
			}
		} else {
			logger.debug("user setting " + keyName
					+ " doesn't have a server value");
		}
		return imported;
	}

	/**
	 * Uses the same parsing and false-by-default rules as isUserApproveTerms, for the Yahoo import
	 * flag.
	 */
	public boolean isUserImportedYahooContacts() {
		boolean imported = false;
		String keyName = UserSettings.IMPORTED_YAHOO_CONTACTS.getKeyName();

		String strRet = getUserSettingStrValue(keyName);

		if (strRet != null) {
			try {
				imported = Boolean.parseBoolean(strRet);
			} catch (Exception ex) {
				logger.debug("user setting " + keyName
						+ " doesn't have a valid value: " + strRet);
			}
		} else {
			logger.debug("user setting " + keyName
					+ " doesn't have a server value");
		}
		return imported;
	}

	/**
	 * Tri-state result: true only for "User_Want_Rewards", false for any other stored value, and
	 * null when there is no value or no fetch succeeded.
	 */
	public Boolean isUserWantsRewards() {
		Boolean res;
		// first check the server value
		String keyName = UserSettings.WANT_REWARDS_STATUS.getKeyName();

		String strRet = getUserSettingStrValue(keyName);

		if (strRet != null) {
			res = "User_Want_Rewards".equals(strRet) ? true
					: false;
		} else {
			logger.debug("user setting " + keyName
					+ " doesn't have a server value");
			res = null;
		}
		return res;
	}

	/**
	 * Writes one of the two strings that isShareAppsWithFriends reads back. If the save fails, the
	 * cached value is rolled back and the DataConnectorException propagates.
	 */
	public void setShareAppsWithFriends(boolean share)
			throws DataConnectorException {
		saveUserSetting(UserSettings.SEND_TO_FRIEND_STATUS.getKeyName(),
				share ? "User_Allow_To_Show"
						: "User_Did_Not_Allow_To_Show");
	}

	public void setShortTermsOfUse(String shortTermsOfUse) {
		this.shortTermsOfUse = shortTermsOfUse;
	}

	public void setSpreadEmailContent(String spreadEmailContent) {
		this.spreadEmailContent = spreadEmailContent;
	}

	/**
	 * Stored as "true" or "false", which isUserApproveTerms parses back.
	 */
	public void setUserApproveTerms(boolean approve)
			throws DataConnectorException {
		saveUserSetting(UserSettings.USER_APPROVE_TERMS.getKeyName(), Boolean
				.toString(approve));
	}

	public void setUserImportedGmailContacts(boolean imported)
			throws DataConnectorException {
		saveUserSetting(UserSettings.IMPORTED_GMAIL_CONTACTS.getKeyName(),
				Boolean.toString(imported));
	}

	public void setUserImportedYahooContacts(boolean imported)
			throws DataConnectorException {
		saveUserSetting(UserSettings.IMPORTED_YAHOO_CONTACTS.getKeyName(),
				Boolean.toString(imported));
	}

	/**
	 * Stores "User_Want_Rewards" or "User_Dont_Want_Rewards"; only the first reads back as true in
	 * isUserWantsRewards.
	 */
	public void setUserWantsRewards(boolean wants)
			throws DataConnectorException {
		saveUserSetting(
				UserSettings.WANT_REWARDS_STATUS.getKeyName(),
				wants ? "User_Want_Rewards"
						: "User_Dont_Want_Rewards");

	}

	/**
	 * The order must match the Parcel constructor. debugMode is written as the string "true" or
	 * "false", and a null userSettings is written as a null bundle, so the receiver fetches
	 * lazily.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(String.valueOf(debugMode));
		dest.writeString(this.spreadEmailContent);
		dest.writeString(this.shortTermsOfUse);
		dest.writeBundle(mapToBundle(settingsMap));
		dest.writeBundle(mapToBundle(userSettings));
	}

	/**
	 * The API codes 1 to 3 are the integer values expected in the SEND_EMAIL_FROM_CLIENT server
	 * setting.
	 */
	public enum SendEmailMethod {
		FromClient(1), FromServer(2), FromServerWithText(3);

		private int apiCode;

		private SendEmailMethod(int apiCode) {
			this.apiCode = apiCode;
		}

		public int getApiConstant() {
			return this.apiCode;
		}

		/**
		 * An instance method, so it must be called on some constant. It maps 1 to 3 to constants
		 * and throws IllegalArgumentException for any other number, whereas
		 * resolveSendEmailMethodFromIntValue returns null.
		 */
		public SendEmailMethod valueOf(int value) {
			SendEmailMethod ret;

			switch (value) {
			case 1:
				ret = SendEmailMethod.FromClient;
				break;
			case 2:
				ret = SendEmailMethod.FromServer;
				break;
			case 3:
				ret = SendEmailMethod.FromServerWithText;
				break;
			default:
				throw new IllegalArgumentException();
			}

			return ret;
		}
	}

	/**
	 * Android's Parcelable mechanism looks up this public static field named CREATOR; each
	 * instance it creates goes through the private Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public BrivatiaSettingsManager createFromParcel(Parcel source) {
			return new BrivatiaSettingsManager(source);
		}

		public BrivatiaSettingsManager[] newArray(int size) {
			return new BrivatiaSettingsManager[size];
		}
	};

	/**
	 * this enum contains all the server side settings
	 */
	enum ServerSettings {

		/**
		 * Each constant pairs the key name used in the server map with a default string. Defaults
		 * for int, float and boolean settings are parsed when the server value is missing or bad,
		 * so they must stay parseable.
		 */
		SHOW_REWARD("Show Reward", "true"), 
		SHOW_SOCIAL_BUTTON("Show Social Button In Addon", "true"), 
		SHOW_WITHDRAW_BUTTON("Show Withdraw Button in Addon", "false"),
		/**
		 * The default "1" resolves to FromClient in getSendEmailMethod.
		 */
		SEND_EMAIL_FROM_CLIENT("Send Email From Client/Server", "1"), 
		FRIENDS_APPS_SCREEN_ENABLED("Friends Apps Screen Enabled", "true"), 
		WELCOME_POPUP_TEXT("TF_WELCOME_POPUP", "Welcome to ShareNest!"), 
		LOGIN_TEXT(
				"TF_LOGIN_TEXT",
				"Congrats, you are about to join to mighty ShareNest network. We will help you to share your apps easily and get rewards for that."), 
		AFTER_SPREAD_TEXT("TF_AFTER_SPREAD_TEXT", "Spread successful!"), 
		MAIL_TEXT("TF_MAIL_TEXT", "Excellent App!"), 
		INFO_URL("TF_INFO_TEXT", "http://www.sharenest.example/portal/appinfo/info.htm"), 
		SHARE_APP_WITH_FRIENDS_TEXT("TF_SHARE_APP_WITH_FRIENDS_TEXT", "Approve your friends to see your apps?"), 
		TERMS_OF_USE_URL("TF_TERMS_OF_USE_URL", "http://www.sharenest.example/portal/userterms.aspx"), 
		PAYPAL_URL("TF_PAYPAL_URL", "http://www.sharenest.example"), 
		FILTER_CONTACTS_MESSAGE("Filter Contacts Message", "Some of your contacts have been removed"), 
		GET_REWARDS_TEXT("TF_GET_REWARDS_TEXT", "Do you want to get rewards for spreads?"), 
		GET_SPREAD_REWARD_TEXT("TF_GET_SPREAD_REWARD_TEXT", "each"), 
		GET_SPREAD_NO_REWARD_TEXT("TF_GET_SPREAD_NO_REWARD_TEXT", "For fun"), 
		SHOW_REWARD_WARNING("Show reward warning", "true"), 
		RANDOM_SPREAD_TITLE("TF_RANDOM_SPREAD_TITLE", "we like you!"), 
		SPREAD_BUZZ_DOES_EMAIL("Spread brivatia email", "spreads@sharenest.example"), 
		POST_SUCCESS_MESSAGE("POST_SUCCESS_MESSAGE", "The recommendation was published on your wall"), 
		/**
		 * getTwitterDefaultText returns this text unchanged, so the {asset_name} placeholder is
		 * left in place by this class.
		 */
		TWITTER_DEFAULT_TEXT("TWITTER_DEFAULT_TEXT", "check out {asset_name}"), 
		FACEBOOK_DEFAULT_TEXT("FACEBOOK_DEFAULT_TEXT", "check out this app"), 
		FACEBOOK_POST_ACTION_NAME("FACEBOOK_POST_ACTION_NAME", "What is sharenest?"),
		FACEBOOK_POST_ACTION_LINK("FACEBOOK_POST_ACTION_LINK", "http://www.sharenest.example"),
		PORTAL_URL(
				"Mobile Portal Url",
				"http://www.sharenest.example"),
		TIMEOUT_CONNECTION_MILLIS("TIMEOUT_CONNECTION_MILLIS", "30000"), // 30
																			// SEC
		TIMEOUT_SOCKET_MILLIS("TIMEOUT_SOCKET_MILLIS", "600000"), // 600
																		// SEC
		TIMEOUT_SOCKET_MILLIS_IMPORT_CONTACTS(
				"TIMEOUT_SOCKET_MILLIS_IMPORT_CONTACTS", "600000"), 
		TIMEOUT_SOCKET_MILLIS_UPDATE_DEVICE_CONTACTS(
				"TIMEOUT_SOCKET_MILLIS_UPDATE_DEVICE_CONTACTS", "900000"), 
		SERVER_CALL_RETRIES("SERVER_CALL_RETRIES", "2"), 
		GOOGLE_ANALYTICS_API_KEY("GOOGLE_ANALYTICS_API_KEY", "UA-XXXXXXXX-X"), 
		GOOGLE_ANALYTICS_DISPATCH_PERIOD(
				"GOOGLE_ANALYTICS_DISPATCH_PERIOD", "20"), 
		GOOGLE_ANALYTICS_ANONYMIZE_IP(
				"GOOGLE_ANALYTICS_ANONYMIZE_IP", "false"),
		GOOGLE_ANALYTICS_SAMPLE_RATE(
				"GOOGLE_ANALYTICS_SAMPLE_RATE", "100"),
		GOOGLE_ANALYTICS_ENABLED("GOOGLE_ANALYTICS_ENABLED", "true"),
		/**
		 * The {asset_id} placeholder in this template and the next is replaced by
		 * getShareInFacebookLink and getShareInTwitterLink.
		 */
		SHARE_IN_FACEBOOK_LINK(
				"SHARE_IN_FACEBOOK_LINK", "http://www.sharenest.example/facebook/{asset_id}"), 
		SHARE_IN_TWITTER_LINK(
				"SHARE_IN_TWITTER_LINK", "http://www.sharenest.example/twitter/{asset_id}"), 
		DEVELOPER_BLOCKED_MSG("DEVELOPER_BLOCKED_MSG", "Unfortunatly spread option is not available for this app :("), 
		POPUP_MSG("POPUP_MSG", "It seems you're enjoying this app, spread the word among your friends!"), 
		USER_BLOCKED_MSG("USER_BLOCKED_MSG", "You were blocked, please contact ShareNest support"), 
		CHUNK_SIZE_FOR_UPDATE_DEVICE_CONTACTS_REQUEST(
				"CHUNK_SIZE_FOR_UPDATE_DEVICE_CONTACTS_REQUEST", "300"),
		IMAGE_MANAGER_CACHE_SIZE("IMAGE_MANAGER_CACHE_SIZE", "50");

		private String defaultValue;

		private String keyName;

		private ServerSettings(String name, String defValue) {
			this.keyName = name;
			this.defaultValue = defValue;
		}

		public String getDefaultValue() {
			return defaultValue;
		}

		public String getKeyName() {
			return keyName;
		}
	}

	/**
	 * this enum contains all the user settings
	 */
	enum UserSettings {
		/**
		 * These key names index the user settings map that is fetched from the server and sent
		 * back in full on every save.
		 */
		USER_APPROVE_TERMS("UserApprovesTerms"), 
		SEND_TO_FRIEND_STATUS("SendToFriendStatus"), 
		WANT_REWARDS_STATUS("WantRewardsStatus"), 
		IMPORTED_GMAIL_CONTACTS("ImportedGmailContacts"), 
		IMPORTED_YAHOO_CONTACTS("ImportedYahoocontacts");

		private String keyName;

		private UserSettings(String name) {
			this.keyName = name;
		}

		public String getKeyName() {
			return keyName;
		}
	}
}
