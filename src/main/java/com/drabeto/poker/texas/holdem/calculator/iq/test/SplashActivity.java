package com.drabeto.poker.texas.holdem.calculator.iq.test;

import android.content.Intent;
import android.os.Bundle;

import com.applovin.sdk.AppLovinSdk;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.adt.color.Color;

public class SplashActivity extends SimpleBaseGameActivity {
	// ===========================================================
	// Constants
	// ===========================================================
	
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	
	// ===========================================================
	// Fields
	// ===========================================================
	
	private Camera mCamera;
	
	private BitmapTextureAtlas mLogoTexture;
	private ITextureRegion mLogoTextureRegion;
	private Scene mScene;
	
	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// Initialised from the application context each time the splash activity is created.
		AppLovinSdk.initializeSdk(getApplicationContext());

		Bundle b = getIntent().getExtras();
		if(b != null) {
			// A C2DMInfoBean passed under packageName + ".c2dmInfo" is copied to the application
			// for later screens. If it is absent, any earlier value stays.
			C2DMInfoBean c2dmInfoBean = (C2DMInfoBean) b.get(getPackageName() + ".c2dmInfo");
			if(c2dmInfoBean != null) {
				((MainApplication)getApplication()).c2dmInfoBean = c2dmInfoBean;
			}
		}
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        // RatioResolutionPolicy keeps the 800x480 aspect ratio on any screen size.
        final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
		engineOptions.getAudioOptions().setNeedsSound(true);
        
        return engineOptions;
	}

	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		
		// The atlas must be at least as large as logo.png, since the region is placed at 0,0.
		this.mLogoTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 300);
		this.mLogoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mLogoTexture, this, "logo.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mLogoTexture);
		
	}

	@Override
	protected Scene onCreateScene() {
		this.mScene = new Scene();
        mScene.attachChild(new Entity());
        mScene.setBackground(new Background(new Color(0.4f, 0.5254902f, 0f)));
        
        final Sprite logoSprite = new Sprite(0.0f, 0.0f, this.mLogoTextureRegion, getVertexBufferObjectManager());
        // Places the logo flush with the bottom-right corner of the camera.
        logoSprite.setPosition(CAMERA_WIDTH-logoSprite.getWidth(), CAMERA_HEIGHT-logoSprite.getHeight());
        mScene.attachChild(logoSprite);
		
		// Show the splash for two seconds, then open the menu
		Thread timer = new Thread() {
			public void run() {
				try {
					// An interrupted sleep still opens the menu through the finally block.
					sleep(2000);
				} catch(InterruptedException e) {
					
				} finally {
					
					// Started from the timer thread. The splash waits for MenuActivity's result
					// rather than finishing now.
					startActivityForResult(new Intent(SplashActivity.this,MenuActivity.class), 0);
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
					
				}
			}
		};
		
		timer.start();
		
		return mScene;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any result from the menu, whatever its code, closes the splash as well.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
