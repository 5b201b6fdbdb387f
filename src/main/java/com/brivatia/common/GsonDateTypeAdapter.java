package com.brivatia.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonDateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		String jsonString = json.getAsJsonPrimitive().getAsString();
	    // Keeps only the text between the parentheses, e.g. "/Date(1300000000000+0200)/" gives
	    // "1300000000000+0200".
	    jsonString = jsonString.substring(jsonString.indexOf('(') + 1, jsonString.indexOf(')'));
	    int i = Math.max(jsonString.indexOf('+'), jsonString.indexOf('-', 1));

	    // An offset after '+' or '-' is dropped; the remaining digits are taken as epoch
	    // milliseconds unchanged. A '-' in front is the sign of a date before 1970.
	    if (i != -1) {
	        jsonString = jsonString.substring(0, i);
	    }

	    return new Date(Long.parseLong(jsonString));
	}

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		// The literal holds backslash-slash pairs around Date(millis).
		return new JsonPrimitive("\\/Date("+src.getTime()+")\\/");
	}
}
