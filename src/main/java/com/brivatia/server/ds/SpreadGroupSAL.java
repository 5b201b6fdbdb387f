/*
 * Holds a named, dated group of FriendSAL members. Gson binds each field to the JSON key in its
 * annotation, and the accessors do no checks.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SpreadGroupSAL {

	@SerializedName("Date")
	private Date date;
	
	@SerializedName("ID")
	private long id;
	
	@SerializedName("Members")
	private FriendSAL[] members;
	
	@SerializedName("Name")
	private String name;

	public Date getDate() {
		return date;
	}

	public long getId() {
		return id;
	}

	/**
	 * The array is returned as held, not as a copy, so changes a caller makes to its elements
	 * reach this object.
	 */
	public FriendSAL[] getMembers() {
		return members;
	}

	public String getName() {
		return name;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMembers(FriendSAL[] members) {
		this.members = members;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
}
