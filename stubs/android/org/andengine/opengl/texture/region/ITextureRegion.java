/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): a region of a texture, here its bitmap.
 */
package org.andengine.opengl.texture.region;

import android.graphics.Bitmap;

public interface ITextureRegion {

	/**
	 * AndEngine's ITextureRegion has no getBitmap; it gives sizes and texture coordinates on an
	 * atlas.
	 */
	Bitmap getBitmap();
}
