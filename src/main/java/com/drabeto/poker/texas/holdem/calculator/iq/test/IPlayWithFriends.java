package com.drabeto.poker.texas.holdem.calculator.iq.test;

import android.app.Activity;

import java.util.ArrayList;

public interface IPlayWithFriends<X extends Activity> {
	
	/**
	 * Receives the whole list of score entries in one call.
	 */
	void scoresReady(ArrayList<FacebookScoreBean> facebookScore);
	void facebookSessionReady();
}
