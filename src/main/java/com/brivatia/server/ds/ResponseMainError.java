/*
 * Maps the negative integer error codes of API responses to named constants, looked up by a linear
 * scan over the values.
 */
package com.brivatia.server.ds;

public enum ResponseMainError {

	
	USER_NOT_FOUND(-1), SERVER_SESSION_ENDED(-10), ASSET_KEY_INVALID(-11), 
	BALANCE_TOO_LOW(-12), FACEBOOK_MESSAGE_FAILED(-13);
	
	static public ResponseMainError resolveFromApiConstant(int apiConstant){
		for (ResponseMainError item: ResponseMainError.values()){
			if (item.getApiConstant() == apiConstant)
				return item;
		}
		
		
		// Any code not listed, such as 0 or -2, returns null, so callers must check for it.
		return null;
	}
	
	private int apiConstant;
	
	private ResponseMainError(int apiConstant){
		this.apiConstant = apiConstant;
	}


	/**
	 * @return the apiConstant
	 */
	public int getApiConstant() {
		return apiConstant;
	}
}
