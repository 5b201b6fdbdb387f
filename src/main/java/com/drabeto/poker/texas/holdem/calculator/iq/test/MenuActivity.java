/*
 * Host activity that only inflates its menu layout. The tests open it to start the SDK, whose init
 * begins when that layout's button is inflated.
 */
package com.drabeto.poker.texas.holdem.calculator.iq.test;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's main menu, opened by the splash screen. Its layout hosts the BrivaTia button.
 */
public class MenuActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
	}
}
