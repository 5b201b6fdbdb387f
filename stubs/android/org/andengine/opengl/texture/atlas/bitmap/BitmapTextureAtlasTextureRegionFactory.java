/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): loads a bitmap from the app's assets into a region.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.ITextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {

	private static String assetBasePath = "";

	/**
	 * Any path is kept; AndEngine's factory throws unless the path is empty or ends with a slash.
	 */
	public static void setAssetBasePath(String path) {
		assetBasePath = path;
	}

	public static ITextureRegion createFromAsset(BitmapTextureAtlas atlas, Context context, String assetPath, int x, int y) {
		try {
			InputStream in = context.getAssets().open(assetBasePath + assetPath);
			try {
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				return new ITextureRegion() {
					public Bitmap getBitmap() {
						return bitmap;
					}
				};
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed loading asset " + assetBasePath + assetPath, e);
		}
	}
}
