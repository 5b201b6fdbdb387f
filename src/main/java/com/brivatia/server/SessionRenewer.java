/*
 * Hook that RestClient.executeGeneralBrivatiaPost calls to renew a lost session before it retries
 * a POST.
 */
package com.brivatia.server;

import com.brivatia.common.SessionListener;

public interface SessionRenewer {
	void renewSession(RestClient restClient, SessionListener sessionListener);
	
}
