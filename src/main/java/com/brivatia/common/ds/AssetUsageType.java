/*
 * Maps the server's numeric usage codes to named values; resolveFromApiConstant scans them and
 * returns null for any other number, for example 1 gives Shared and 5 gives null.
 */
package com.brivatia.common.ds;

public enum AssetUsageType {
	UsedAndShared(0), Shared(1), Used(2);

	public static AssetUsageType resolveFromApiConstant(int apiConstant) {
		for (AssetUsageType value : AssetUsageType.values()) {
			if (value.getApiConstant() == apiConstant) {
				return value;
			}
		}

		return null;
	}

	private int apiConstant;

	private AssetUsageType(int apiConstant) {
		this.apiConstant = apiConstant;
	}

	public int getApiConstant() {
		return apiConstant;
	}
}
