package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

/**
 * A name/value setting pair sent by the server (admin settings and user settings). The value is
 * kept as text; the settings manager parses it.
 */
public class KeyValuePair {

	@SerializedName("Key")
	private String name;

	@SerializedName("Value")
	private String value;

	public KeyValuePair() {
	}

	public KeyValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
