/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): an Activity that, when
 * created, asks its subclass for the engine options, the resources and the scene, and shows the
 * scene in a plain View: the background colour, then each sprite's bitmap at its place, scaled
 * from the camera to the view.
 */
package org.andengine.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class SimpleBaseGameActivity extends Activity {

	protected Engine mEngine;

	private final VertexBufferObjectManager vertexBufferObjectManager = new VertexBufferObjectManager();

	public abstract EngineOptions onCreateEngineOptions();

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		EngineOptions engineOptions = onCreateEngineOptions();
		// AndEngine's activity also requests portrait for PORTRAIT_FIXED; this stub requests no
		// orientation in that case.
		if (engineOptions.getScreenOrientation() == ScreenOrientation.LANDSCAPE_FIXED) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		mEngine = new Engine();
		// AndEngine calls onCreateResources and onCreateScene later, once its GL surface has been
		// created, not within onCreate; here they run at once, before the view is set.
		onCreateResources();
		Scene scene = onCreateScene();
		setContentView(new SceneView(this, scene, engineOptions.getCamera()));
	}

	public TextureManager getTextureManager() {
		return mEngine.getTextureManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return vertexBufferObjectManager;
	}

	private static class SceneView extends View {
		private final Scene scene;
		private final Camera camera;

		SceneView(Context context, Scene scene, Camera camera) {
			super(context);
			this.scene = scene;
			this.camera = camera;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (scene.getBackground() != null) {
				canvas.drawColor(scene.getBackground().getColor().getARGBPackedInt());
			}
			float scaleX = getWidth() / camera.getWidth();
			float scaleY = getHeight() / camera.getHeight();
			for (Entity child : scene.getChildren()) {
				if (child instanceof Sprite) {
					Sprite sprite = (Sprite) child;
					RectF dst = new RectF(sprite.getX() * scaleX, sprite.getY() * scaleY,
							(sprite.getX() + sprite.getWidth()) * scaleX, (sprite.getY() + sprite.getHeight()) * scaleY);
					canvas.drawBitmap(sprite.getTextureRegion().getBitmap(), null, dst, null);
				}
			}
		}
	}
}
