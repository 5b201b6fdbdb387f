/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): an entity that draws a texture region at its size.
 */
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {

	private final ITextureRegion textureRegion;

	/**
	 * The buffer manager is ignored; AndEngine's Sprite builds its vertex buffer with it.
	 */
	public Sprite(float x, float y, ITextureRegion textureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
		this.textureRegion = textureRegion;
		setPosition(x, y);
	}

	public ITextureRegion getTextureRegion() {
		return textureRegion;
	}

	public float getWidth() {
		return textureRegion.getBitmap().getWidth();
	}

	public float getHeight() {
		return textureRegion.getBitmap().getHeight();
	}
}
