package com.drabeto.poker.texas.holdem.calculator.iq.test;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dismisses the dialog first and then runs the command. A null command throws only after the
 * dialog is already gone.
 */
public class DialogCommandWrapper implements DialogInterface.OnClickListener {
	
	private final Runnable command;
	
	public static final Runnable NO_OP = new Runnable() {
		@Override
		public void run() {
			// No-op.
		}
	};

	public DialogCommandWrapper(Runnable command) {
		this.command = command;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		command.run();
	}

	public static Dialog createConfirmationDialog(Context context, String message, String acceptLabel, String rejectLabel, Runnable acceptCommand) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(message);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(acceptLabel, new DialogCommandWrapper(acceptCommand));
		// NO_OP makes the reject button just close the dialog.
		builder.setNegativeButton(rejectLabel, new DialogCommandWrapper(NO_OP));
		return builder.create();
	}
}
