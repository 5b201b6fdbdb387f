package com.drabeto.poker.texas.holdem.calculator.iq.test;

/**
 * Plain mutable holder, one per entry passed to scoresReady.
 */
public class FacebookScoreBean {
	public String picUrl;
	public String name;
	public String userId;
	public long score;
}
