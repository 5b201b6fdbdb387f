/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): the visible area in scene units.
 */
package org.andengine.engine.camera;

public class Camera {

	private final float width;
	private final float height;

	/**
	 * x and y are dropped; AndEngine's Camera keeps them as its minimum x and y.
	 */
	public Camera(float x, float y, float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
