/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): screen orientations.
 */
package org.andengine.engine.options;

public enum ScreenOrientation {
	/**
	 * AndEngine also has LANDSCAPE_SENSOR and PORTRAIT_SENSOR, which this stub leaves out.
	 */
	LANDSCAPE_FIXED, PORTRAIT_FIXED
}
