package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

/**
 * With Gson's default settings, null strings are left out of the written JSON while ints and
 * booleans are always written. ItemFrom, ItemTo and StubMode therefore go out as 0 and false when
 * never set.
 */
public class RequestBaseSAL {

	/**
	 * @return the encryptedToken
	 */
	public String getEncryptedToken() {
		return encryptedToken;
	}

	/**
	 * @return the itemFrom
	 */
	public int getItemFrom() {
		return itemFrom;
	}

	/**
	 * @return the itemTo
	 */
	public int getItemTo() {
		return itemTo;
	}

	/**
	 * @return the locale
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * @return the stubMode
	 */
	public boolean getStubMode() {
		return stubMode;
	}

	/**
	 * @return the sessionID
	 */
	public String getSessionID() {
		return sessionID;
	}

	/**
	 * @param encryptedToken
	 *            the encryptedToken to set
	 */
	public void setEncryptedToken(String encryptedToken) {
		this.encryptedToken = encryptedToken;
	}

	/**
	 * @param itemFrom
	 *            the itemFrom to set
	 */
	public void setItemFrom(int itemFrom) {
		this.itemFrom = itemFrom;
	}

	/**
	 * @param itemTo
	 *            the itemTo to set
	 */
	public void setItemTo(int itemTo) {
		this.itemTo = itemTo;
	}

	/**
	 * @param locale
	 *            the locale to set
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * @param stubMode
	 *            the stubMode to set
	 */
	public void setStubMode(boolean stubMode) {
		this.stubMode = stubMode;
	}

	/**
	 * @param sessionID
	 *            the sessionID to set
	 */
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	@SerializedName("EncryptedToken")
	private String encryptedToken;

	/**
	 * ItemFrom and ItemTo are not checked against each other. An ItemFrom above ItemTo is stored
	 * as given.
	 */
	@SerializedName("ItemFrom")
	private int itemFrom;

	@SerializedName("ItemTo")
	private int itemTo;

	@SerializedName("Locale")
	private String locale;

	@SerializedName("StubMode")
	private boolean stubMode;

	@SerializedName("SessionID")
	private String sessionID;
}
