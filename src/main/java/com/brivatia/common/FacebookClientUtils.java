/*
 * Asks the Facebook Graph API which permissions an access token holds. initInstance must have run
 * first, since the REST parameters are built from the shared ApplicationContext.
 */
package com.brivatia.common;

import com.brivatia.server.JsonDataConnectorParamsImpl;
import com.brivatia.server.RestClient;

public class FacebookClientUtils {

	public static final String EMAIL_PERMISSION = "email";
	public static final String CHAT_PERMISSION = "xmpp_login";
	public static final String POST_PERMISSION = "publish_stream";

	public static boolean isPermssionAvailable(String accessToken, String permissionToCheck){
		JsonDataConnectorParamsImpl params = new JsonDataConnectorParamsImpl(ApplicationContext.getIntstance());
		// The system property facebook.graph.url can point the Graph API elsewhere (e.g. a local server).
		RestClient client = new RestClient(System.getProperty("facebook.graph.url", "https://graph.facebook.com") + "/me/permissions", params);
		client.addParam("access_token", accessToken);
		String response = client.execute(RestClient.RequestMethod.GET);
		
		// True when the permission name appears anywhere in the raw response body; the JSON is not
		// parsed.
		return response.indexOf(permissionToCheck) != -1 ;
	}
}
