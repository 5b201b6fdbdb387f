package com.brivatia.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivatia.ui.login.LoginActivity;

public class Utilities {

	/**
	 * Grid cells that fit across the screen at 140dp each, as ContactsListAdapter computes; at
	 * least 1.
	 */
	public static int getNumCellsInLine(Activity activity) {
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int cellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, activity.getResources().getDisplayMetrics());
		return Math.max(1, width / cellWidth);
	}

	/**
	 * List rows that a grid of count cells fills, numCellsInLine to a row; the last row may be
	 * partial.
	 */
	public static int getNumLines(int count, int numCellsInLine) {
		return (int) Math.ceil((double) count / numCellsInLine);
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The login screen is a dialog over the given activity.
	 */
	public static void startLoginActivity(Activity activity) {
		new LoginActivity(activity).show();
	}
}
