/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): an RGB colour with components from 0 to 1.
 */
package org.andengine.util.adt.color;

public class Color {

	private final float red;
	private final float green;
	private final float blue;

	public Color(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int getARGBPackedInt() {
		return android.graphics.Color.rgb((int) (red * 255), (int) (green * 255), (int) (blue * 255));
	}
}
