/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): keeps the loaded texture atlases.
 */
package org.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {

	private final List<BitmapTextureAtlas> loaded = new ArrayList<BitmapTextureAtlas>();

	/**
	 * Always true, even for an atlas added before; AndEngine's loadTexture gives false for a
	 * texture it already manages.
	 */
	public boolean loadTexture(BitmapTextureAtlas texture) {
		return loaded.add(texture);
	}
}
