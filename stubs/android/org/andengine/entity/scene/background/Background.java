/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): a scene's background colour.
 */
package org.andengine.entity.scene.background;

import org.andengine.util.adt.color.Color;

public class Background {

	private final Color color;

	public Background(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
