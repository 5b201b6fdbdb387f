/*
 * The constructor stores the two size factors and the duration. Android then calls
 * applyTransformation on each frame with the interpolated progress. Only the Transformation's
 * matrix changes, so the view's layout size stays the same while its drawing shrinks or grows.
 */
package com.brivatia.ui.common;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Scales a view from (fromX, fromY) to (toX, toY) of its size, from its top left corner. With
 * hideOnEnd the view is GONE once the animation ends.
 */
public class SizeAnimation extends Animation {

	private float fromX;
	private float toX;
	private float fromY;
	private float toY;
	private View view;
	private boolean hideOnEnd;

	public SizeAnimation(float fromX, float toX, float fromY, float toY, long durationMs, View view, boolean hideOnEnd) {
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		this.view = view;
		this.hideOnEnd = hideOnEnd;
		setDuration(durationMs);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear blend with no pivot. For example, fromX 1, toX 0 and interpolatedTime 0.25 give a
		// horizontal factor of 1 + (0 - 1) * 0.25 = 0.75.
		t.getMatrix().setScale(fromX + (toX - fromX) * interpolatedTime, fromY + (toY - fromY) * interpolatedTime);
		// Only a frame at or past the end hides the view.
		if (hideOnEnd && interpolatedTime >= 1.0f) {
			view.setVisibility(View.GONE);
		}
	}
}
