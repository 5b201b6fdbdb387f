package com.brivatia.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Cancelable spinner shown while BrivaTia loads or logs in.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCancelable(true);
		setMessage("Loading...");
	}
}
