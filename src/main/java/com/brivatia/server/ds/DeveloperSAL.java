package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

/**
 * Absent numeric keys leave the balances at 0, which looks the same as a real zero balance.
 */
public class DeveloperSAL {
	
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return the moneyBalance
	 */
	public float getMoneyBalance() {
		return moneyBalance;
	}

	/**
	 * @return the totalRewardsWon
	 */
	public float getTotalRewardsWon() {
		return totalRewardsWon;
	}

	/**
	 * @return the user
	 */
	public UserSAL getUser() {
		return user;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @param moneyBalance the moneyBalance to set
	 */
	public void setMoneyBalance(float moneyBalance) {
		this.moneyBalance = moneyBalance;
	}

	/**
	 * @param totalRewardsWon the totalRewardsWon to set
	 */
	public void setTotalRewardsWon(float totalRewardsWon) {
		this.totalRewardsWon = totalRewardsWon;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(UserSAL user) {
		this.user = user;
	}

	@SerializedName("ID")
	private long id;
	
	/**
	 * Balances are float, so amounts beyond about seven significant digits are rounded when read.
	 */
	@SerializedName("MoneyBalance")
	private float moneyBalance;
	
	@SerializedName("TotalRewardsWon")
	private float totalRewardsWon;
	
	@SerializedName("User")
	private UserSAL user;


}
