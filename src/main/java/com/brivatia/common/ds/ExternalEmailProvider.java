/*
 * Fixed set of external email providers, each with a display name, the name the server uses, a
 * drawable resource id and a Facebook-login flag.
 */
package com.brivatia.common.ds;

import com.brivatia.common.BrivaTiaUtils;

/**
 * Enum holding constants for external email provider data.
 * 
 */
public enum ExternalEmailProvider {
	/**
	 * Icon ids are looked up by drawable name while the enum class initializes, so all four
	 * lookups run on first use of any constant.
	 */
	FACEBOOK("Facebook", "facebook", BrivaTiaUtils.getResourseIdByName(
			"drawable", "facebookthread"), true), GMAIL("Gmail", "gmail",
			BrivaTiaUtils.getResourseIdByName("drawable", "gmailthread"), false), HOTMAIL(
			"Hotmail", "Hotmail", BrivaTiaUtils.getResourseIdByName(
					"drawable", "hotmail_contact_icon"), false), YAHOO("Yahoo",
			"yahoo", BrivaTiaUtils.getResourseIdByName("drawable",
					"yahoothread"), false);

	private int iconId;
	private String name;
	private String nameInServer;
	private boolean isFacebookLogin;

	private ExternalEmailProvider(String name, String nameInServer, int iconId,
			boolean isFacebookLogin) {
		// The display name feeds getName and toString, while nameInServer is kept separately and
		// can differ in case, as for Hotmail.
		this.name = name;
		this.nameInServer = nameInServer;
		this.iconId = iconId;
		this.isFacebookLogin = isFacebookLogin;
	}

	public int getIconId() {
		return iconId;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return The name of the provider as used by the server
	 */
	public String getNameInServer() {
		return nameInServer;
	}

	/**
	 * @return true only for ExternalEmailProvider.FACEBOOK.
	 */
	public boolean isFacebookLogin() {
		return isFacebookLogin;
	}

	@Override
	public String toString() {
		return getName();
	}
}
