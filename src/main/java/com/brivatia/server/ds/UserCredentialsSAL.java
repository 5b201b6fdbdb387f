/*
 * Bundles login input: an int credential type code alongside username, password, Facebook token,
 * cookie token and web token strings. Gson binds each field to its annotated key. The class does
 * not tie any token to a type, and every accessor only reads or replaces one field.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

public class UserCredentialsSAL {

	/**
	 * These are the two named values for credentialType. The field is a plain int, so nothing
	 * stops it from holding some other code.
	 */
	public static final int USER_PASS_CREDENTIAL_TYPE = 1;
	
	public static final int FACEBOOK_CREDENTIAL_TYPE = 2;

	@SerializedName("CookieToken")
	private String cookieToken;
	
	/**
	 * When the key is absent this stays at 0, which matches neither constant above.
	 */
	@SerializedName("CredentialType")
	private int credentialType;

	@SerializedName("FBToken")
	private String fbToken;

	@SerializedName("LoginPassword")
	private String loginPassword;

	@SerializedName("LoginUsername")
	private String loginUsername;

	@SerializedName("WebToken")
	private String webToken;

	public String getCookieToken() {
		return cookieToken;
	}

	public int getCredentialType() {
		return credentialType;
	}

	public String getFbToken() {
		return fbToken;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public String getLoginUsername() {
		return loginUsername;
	}

	public String getWebToken() {
		return webToken;
	}

	public void setCookieToken(String cookieToken) {
		this.cookieToken = cookieToken;
	}

	public void setCredentialType(int credentialType) {
		this.credentialType = credentialType;
	}

	public void setFbToken(String fbToken) {
		this.fbToken = fbToken;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public void setLoginUsername(String loginUsername) {
		this.loginUsername = loginUsername;
	}

	public void setWebToken(String webToken) {
		this.webToken = webToken;
	}

}
