/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): keeps the camera's aspect ratio.
 */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {

	/**
	 * Both values are ignored; AndEngine's policy sizes the render view to their aspect ratio,
	 * while SceneView here stretches the scene to fill the view.
	 */
	public RatioResolutionPolicy(float width, float height) {
	}
}
