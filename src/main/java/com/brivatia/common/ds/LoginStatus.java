/*
 * Maps each login outcome to the integer constant used by the API, and resolves such an integer
 * back to its outcome.
 */
package com.brivatia.common.ds;

public enum LoginStatus
{
	GENERAL_ERROR(-1), SUCCESSFUL(1), LOGIN_REQUIRED(2), PASSWORD_REQUIRED(3), WRONG_CREDENTAILS(4),
    WRONG_UDID_ENCRYPTION(5), DEV_LOGIN_AS_USER(6), BLOCK(7);

	private int apiConstant;
	
	private LoginStatus(int apiConstant) 
	{
		this.apiConstant = apiConstant;
	}

	public int getApiConstant()
	{
		return apiConstant;
	}

	/**
	 * Scans values() in order, so 4 resolves to WRONG_CREDENTAILS, while an unmatched constant
	 * such as 0 returns null.
	 */
	public static LoginStatus resolveFromApiConstant(int apiConstant)
	{
		for (LoginStatus status : values())
		{
			if (status.getApiConstant() == apiConstant)
			{
				return status;
			}
		}
		return null;
	}
};
