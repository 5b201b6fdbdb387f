/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): the options an activity hands the engine.
 */
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {

	private final ScreenOrientation screenOrientation;
	private final Camera camera;
	private final AudioOptions audioOptions = new AudioOptions();

	/**
	 * fullscreen and resolutionPolicy are dropped; AndEngine's EngineOptions keeps both, and its
	 * engine sizes the render view by the policy.
	 */
	public EngineOptions(boolean fullscreen, ScreenOrientation screenOrientation, RatioResolutionPolicy resolutionPolicy, Camera camera) {
		this.screenOrientation = screenOrientation;
		this.camera = camera;
	}

	public AudioOptions getAudioOptions() {
		return audioOptions;
	}

	public Camera getCamera() {
		return camera;
	}

	public ScreenOrientation getScreenOrientation() {
		return screenOrientation;
	}

	public static class AudioOptions {
		private boolean needsSound;

		public AudioOptions setNeedsSound(boolean needsSound) {
			this.needsSound = needsSound;
			return this;
		}
	}
}
