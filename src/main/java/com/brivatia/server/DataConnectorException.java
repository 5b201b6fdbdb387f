/*
 * Unchecked exception carrying an optional server error code and a message for the user. Only the
 * error-code constructor sets both; the others leave the display message null until
 * setDisplayMessage is called.
 */
package com.brivatia.server;

import com.brivatia.server.ds.ResponseMainError;

public class DataConnectorException extends RuntimeException {

	private static final long serialVersionUID = 816343992086347082L;
	
	private String displayMessage;
	private ResponseMainError mainErrorCode;

	public DataConnectorException() {
		super();
	}

	public DataConnectorException(ResponseMainError mainErrorCode) {
		// The same lookup runs twice, once for the exception message and once for the display
		// message, so both hold the same text.
		super(extractMessageFromErrorCode(mainErrorCode));
		this.mainErrorCode = mainErrorCode;
		this.displayMessage = extractMessageFromErrorCode(mainErrorCode);
	}

	public DataConnectorException(String detailMessage) {
		super(detailMessage);
	}

	public DataConnectorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DataConnectorException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * A null code, or any code other than ASSET_KEY_INVALID, gives null, so hasDisplayMessage then
	 * returns false.
	 */
	private static String extractMessageFromErrorCode(ResponseMainError mainErrorCode) {
		String result = null;
		if(mainErrorCode != null){
			switch(mainErrorCode){
				case ASSET_KEY_INVALID:
					result = "Sharely app key is invalid. Go to developer's portal (www.sharely.example) --> login --> Apps Tab --> Press the edit icon or teh line of the application -->  Copy the app key";
					break;
				default:
					result = null;
			}
		}
		return result;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public ResponseMainError getMainErrorCode() {
		return mainErrorCode;
	}

	public boolean hasDisplayMessage() {
		return displayMessage != null;
	}

	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

}
