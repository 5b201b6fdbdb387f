/*
 * Links a user, held by a string ID, to an external account with a name, a token and a numeric
 * source type. Gson binds each field to its annotated key, and the accessors only read or replace
 * fields.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

public class UserExtAccountSAL {

	@SerializedName("ExtAccountName")
	private String extAccountName;

	@SerializedName("ExtAccountToken")
	private String extAccountToken;

	@SerializedName("ExtSrcType")
	private int extSrcType;

	/**
	 * The user ID is a String here, while UserSAL holds its ID as a long.
	 */
	@SerializedName("UserID")
	private String userID;

	public String getExtAccountName() {
		return extAccountName;
	}

	public String getExtAccountToken() {
		return extAccountToken;
	}

	public int getExtSrcType() {
		return extSrcType;
	}

	public String getUserID() {
		return userID;
	}

	public void setExtAccountName(String extAccountName) {
		this.extAccountName = extAccountName;
	}

	public void setExtAccountToken(String extAccountToken) {
		this.extAccountToken = extAccountToken;
	}

	public void setExtSrcType(int extSrcType) {
		this.extSrcType = extSrcType;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
