/*
 * Maps the server's status codes to statuses with a label for the UI; the codes are sparse (1, 3,
 * 6, 7, 8), and two statuses share the label "Pending".
 */
package com.brivatia.common.ds;

public enum SpreadStatus {
	
	SENT(1, "Pending"),
	REWARDED(3, "Successful"),
	EXPIRED(6, "Expired"),
	FacebookPending(7, "Pending"),
	FacebookFailed(8, "Failed");
	
	private int apiConstant;
	private String uiString;
	
	private SpreadStatus(int apiConstant, String uiString) {
		this.apiConstant = apiConstant;
		this.uiString = uiString;
	}
	
	/**
	 * Scans every constant; a code with no match, such as 2, returns null.
	 */
	public static SpreadStatus resolveFromApiConstant(int apiConstant){
		for(SpreadStatus currStatus : values()){
			if(currStatus.getApiConstant() == apiConstant){
				return currStatus;
			}
		}
		return null;
	}
	
	public int getApiConstant(){
		return apiConstant;
	}
	
	public String getUiString(){
		return uiString;
	}

}
