/*
 * Maps the server's spread-type codes 1 to 4 to enum constants; any other code resolves to null.
 */
package com.brivatia.common.ds;

public enum SpreadType {

	UserToUser(1),
	UserToContact(2),
	AppToUser(3),
	ExternalLink(4);

	private int apiConstant;

	private SpreadType(int apiConstant) {
		this.apiConstant = apiConstant;
	}

	public static SpreadType resolveFromApiConstant(int apiConstant){
		for(SpreadType currSpreadType : values()){
			if(currSpreadType.getApiConstant() == apiConstant){
				return currSpreadType;
			}
		}
		return null;
	}

	public int getApiConstant(){
		return apiConstant;
	}

}
