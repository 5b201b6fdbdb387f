package com.drabeto.poker.texas.holdem.calculator.iq.test;

/**
 * Permission constants of the application package.
 */
public final class Manifest {

	public static final class permission {
		
		public static final String C2D_MESSAGE = "com.drabeto.poker.texas.holdem.calculator.iq.test.permission.C2D_MESSAGE";

	}

}
