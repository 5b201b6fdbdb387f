/*
 * Carries a cookie token and two URL strings, one labelled for Facebook and one for Twitter. Gson
 * binds each field to its annotated key, and the accessors only read or replace fields.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

public class WebLoginDataSAL {

	@SerializedName("CookieToken")
	private String cookieToken;
	
	@SerializedName("UrlForFacebook")
	private String urlForFacebook;
	
	@SerializedName("UrlForTwitter")
	private String urlForTwitter;

	public String getCookieToken() {
		return cookieToken;
	}

	public String getUrlForFacebook() {
		return urlForFacebook;
	}

	public String getUrlForTwitter() {
		return urlForTwitter;
	}

	public void setCookieToken(String cookieToken) {
		this.cookieToken = cookieToken;
	}

	public void setUrlForFacebook(String urlForFacebook) {
		this.urlForFacebook = urlForFacebook;
	}

	public void setUrlForTwitter(String urlForTwitter) {
		this.urlForTwitter = urlForTwitter;
	}
	
}
