/*
 * Empty Serializable class whose fixed serialVersionUID keeps serialized instances readable across
 * builds.
 */
package com.drabeto.poker.texas.holdem.calculator.iq.test;

import java.io.Serializable;

/**
 * Push (C2DM) message data that a launching intent may carry under packageName + ".c2dmInfo".
 */
public class C2DMInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
