package com.brivatia.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ToggleButton;

/**
 * Tab group behaviour: a click checks the clicked button, unchecks the others and then calls
 * updateView.
 */
public abstract class ToggleButtonListener implements View.OnClickListener {

	private ToggleButton clicked;
	private ToggleButton[] others;

	public ToggleButtonListener(Activity activity, ToggleButton clicked, ToggleButton... others) {
		this.clicked = clicked;
		this.others = others;
	}

	@Override
	public void onClick(View v) {
		clicked.setChecked(true);
		for (ToggleButton other : others) {
			other.setChecked(false);
		}
		updateView();
	}

	public abstract void updateView();
}
