/*
 * Asks the Facebook Graph API which permissions the given access token holds, and reports whether
 * the chat permission is among them.
 */
package com.brivatia.common;

import com.brivatia.server.JsonDataConnectorParamsImpl;
import com.brivatia.server.RestClient;

public class FacebookUtils {
	public static final String EMAIL_PERMISSION = "email";
	public static final String CHAT_PERMISSION = "xmpp_login";

	public static boolean isChatPermssionAvailable(String accessToken) {
		JsonDataConnectorParamsImpl params = new JsonDataConnectorParamsImpl(ApplicationContext.getIntstance());
		RestClient rc = new RestClient("https://graph.facebook.com/me/permissions", params );
		
		rc.addParam("access_token", accessToken);
		String response =  rc.execute(RestClient.RequestMethod.GET);
		// This is a plain substring search on the raw response text, not a parse of the returned
		// JSON.
		if(response.indexOf(CHAT_PERMISSION) != -1)
			return true;
		return false;
	}
}
