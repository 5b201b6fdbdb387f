/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): an atlas of a given size.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;

public class BitmapTextureAtlas {

	private final int width;
	private final int height;

	public BitmapTextureAtlas(TextureManager textureManager, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
