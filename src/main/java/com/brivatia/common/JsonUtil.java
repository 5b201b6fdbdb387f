/*
 * Static helpers that parse JSON from a Reader or a string into Gson trees or typed objects, and
 * that write objects back to JSON text. Every method goes through getGson, so Date and byte[]
 * values are always encoded by the package's two custom adapters.
 */
package com.brivatia.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class JsonUtil {

	public static JsonObject fromJson(Reader rd) {
		return getGson().fromJson(rd, JsonObject.class);
	}
	
	public static JsonObject fromJson(String value) {
		return getGson().fromJson(value, JsonObject.class);
	}
	
	public static Object fromJson(Reader rd, Class<?> classOfT) {
		return getGson().fromJson(rd, classOfT);
	}
	
	public static Object fromJson(String value, TypeToken<?> typeOfT) {
		return getGson().fromJson(value, typeOfT.getType());
	}
	
	public static Object fromJson(String value, Class<?> classOfT) {
		return getGson().fromJson(value, classOfT);
	}
	
	public static JsonArray fromJsonArray(Reader rd) {
		return getGson().fromJson(rd, JsonArray.class);
	}
	
	public static JsonArray fromJsonArray(String value) {
		return getGson().fromJson(value, JsonArray.class);
	}

	/**
	 * Builds a new Gson on every call, so each conversion registers the adapters again and no Gson
	 * instance is shared between calls or threads.
	 */
	private static Gson getGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, new GsonDateTypeAdapter());
		gsonBuilder.registerTypeAdapter(byte[].class, new GsonByteArrayTypeAdapter());

		return gsonBuilder.create();
	}

	public static String toJson(Object obj) {
		// By default Gson escapes '=' as the six-character sequence backslash u003d. The replace
		// turns it back into a literal '=' in the output, and the other three toJson methods do
		// the same.
		return getGson().toJson(obj).replace("\\u003d", "=");
	}

	public static String toJson(Collection<?> collection) {
		return getGson().toJson(collection).replace("\\u003d", "=");
	}

	public static String toJson(Map<?,?> map) {
		return getGson().toJson(map).replace("\\u003d", "=");
	}
	
	public static String toJsonFromObj(Object obj) {
		return getGson().toJson(obj).replace("\\u003d", "=");
	}

	
}
