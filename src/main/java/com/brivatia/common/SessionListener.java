package com.brivatia.common;

/**
 * Receives the session id the server hands out on login or session renewal.
 */
public interface SessionListener {

	void updateSessionId(String sessionId);

}
