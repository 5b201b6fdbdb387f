/*
 * Keeps its own display message with a default network-problem text and overrides the three
 * accessors to use it.
 */
package com.brivatia.server;

public class DataConnectorNetworkException extends DataConnectorException {

	private static final long serialVersionUID = 816343992086347082L;
	/**
	 * Field initializers run after the super constructor, so every constructor here ends up
	 * holding this default.
	 */
	private String displayMessage = "There is a problem with your internet connection";

	public DataConnectorNetworkException() {
		super();
	}

	public DataConnectorNetworkException(String detailMessage) {
		super(detailMessage);
	}

	public DataConnectorNetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DataConnectorNetworkException(Throwable throwable) {
		super(throwable);
	}

	@Override
	public String getDisplayMessage() {
		return displayMessage;
	}

	@Override
	public boolean hasDisplayMessage() {
		return displayMessage != null;
	}

	@Override
	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

}
