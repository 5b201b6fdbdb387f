/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): holds the texture manager.
 */
package org.andengine.engine;

import org.andengine.opengl.texture.TextureManager;

public class Engine {

	private final TextureManager textureManager = new TextureManager();

	public TextureManager getTextureManager() {
		return textureManager;
	}
}
