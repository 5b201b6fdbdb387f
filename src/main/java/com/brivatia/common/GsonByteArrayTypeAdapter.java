/*
 * Gson adapter that writes a byte[] as a JSON array of unsigned numbers 0..255 and reads such an
 * array back into signed Java bytes.
 */
package com.brivatia.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonByteArrayTypeAdapter implements JsonDeserializer<byte[]>, JsonSerializer<byte[]>  {

	@Override
	public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonArray array = json.getAsJsonArray();
		byte[] bytes=new byte[array.size()];
		for(int i=0;i<bytes.length;i++){
			int d = array.get(i).getAsInt();
			// Undoes the unsigned shift made by serialize: 255 becomes -1 and 128 becomes -128,
			// while 0..127 and already negative values pass through unchanged.
			if(d>=128) d-=256;
			bytes[i]=(byte) d;
		}
	    return bytes;
	}

	@Override
	public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
		if(src!=null){
			JsonArray array=new JsonArray();
			for(int i=0;i<src.length;i++){
				int d=src[i];
				// Example: the byte -1 is written as 255 and the byte 5 as 5. A null array gives a
				// null element.
				if(d<0) d+=256;
				array.add(new JsonPrimitive(d));
			}
			return array;
		}
		return null;
	}

}
