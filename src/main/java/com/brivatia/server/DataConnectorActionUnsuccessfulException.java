/*
 * A DataConnectorException subtype whose constructors each hand their arguments straight to the
 * matching parent constructor, so callers can catch this case apart from others.
 */
package com.brivatia.server;

import com.brivatia.server.ds.ResponseMainError;

public class DataConnectorActionUnsuccessfulException extends DataConnectorException {

	private static final long serialVersionUID = 816343992086347082L;

	public DataConnectorActionUnsuccessfulException() {
		super();
	}

	/**
	 * The parent looks up the display message for this code, so it may be null.
	 */
	public DataConnectorActionUnsuccessfulException(ResponseMainError mainErrorCode) {
		super(mainErrorCode);
	}

	public DataConnectorActionUnsuccessfulException(String detailMessage) {
		super(detailMessage);
	}

	public DataConnectorActionUnsuccessfulException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DataConnectorActionUnsuccessfulException(Throwable throwable) {
		super(throwable);
	}

}
