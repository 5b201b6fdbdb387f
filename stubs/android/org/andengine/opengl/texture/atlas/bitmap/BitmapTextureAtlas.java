/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): an atlas of a given size.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;

public class BitmapTextureAtlas {

	/**
	 * The size is ignored; AndEngine's atlas throws when a region placed on it would not fit
	 * inside it.
	 */
	public BitmapTextureAtlas(TextureManager textureManager, int width, int height) {
	}
}
