/*
 * Checks the poker app itself under Robolectric: the application's set-up, the splash that hands
 * over to the menu, the stored ads flag, the rating flow and two kinds of dialog. Each test builds
 * real activities and presses real views. It then idles the main looper so that posted work runs
 * before the asserts. Outcomes are read from the shadows: started intents, result codes, toasts,
 * the latest dialog and the analytics events logged so far.
 */
package com.drabeto.poker.texas.holdem.calculator.iq.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The poker app's own screens and rules: start, the ads flag, rate and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PokerAppTest {

	/**
	 * The Robolectric application object is the app's own `MainApplication`, so tests cast it to
	 * reach its state.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void startShowsSplashThenMenuAndFinishesWhenMenuReturns() throws Exception {
		MainApplication app = (MainApplication) context;
		assertTrue(ImageLoader.getInstance().isInited());
		assertNotNull(app.getVersion());
		assertFalse(app.isAdsRemoved());

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		C2DMInfoBean bean = new C2DMInfoBean();
		launch.putExtra(context.getPackageName() + ".c2dmInfo", bean);
		// Launching with the extra stored under the package-prefixed key must hand that same bean
		// object to the application, not a copy.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertSame(bean, app.c2dmInfoBean);

		ShadowActivity shadow = shadowOf(splash);
		ShadowActivity.IntentForResult menu = null;
		// The splash opens the menu after a delay, so the test polls every 100 ms for up to 10
		// seconds for a started-for-result intent.
		long deadline = System.currentTimeMillis() + 10000;
		while (menu == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
			menu = shadow.getNextStartedActivityForResult();
		}
		assertNotNull("menu not opened after the splash", menu);
		assertEquals(MenuActivity.class.getName(), menu.intent.getComponent().getClassName());
		// The splash stays alive while the menu is open.
		assertFalse(splash.isFinishing());
		// Any result from the menu, here a cancel with no data, must make the splash finish.
		shadow.receiveResult(menu.intent, Activity.RESULT_CANCELED, null);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void adsRemovedFlagIsReadOnlyFromItsExactStoredValue() {
		MainApplication app = (MainApplication) context;
		// The flag is read from the `poker_master` preferences under key `a` when `onCreate` runs,
		// so each write is followed by another `onCreate`.
		context.getSharedPreferences("poker_master", Context.MODE_PRIVATE).edit().putInt("a", 1).commit();
		app.onCreate();
		// A stored value that is not the one exact value, such as 1, leaves ads on.
		assertFalse(app.isAdsRemoved());
		context.getSharedPreferences("poker_master", Context.MODE_PRIVATE).edit().putInt("a", -2147482647).commit();
		app.onCreate();
		assertTrue(app.isAdsRemoved());
	}

	/**
	 * Sets the stars, submits, then idles the looper so the dialog or toast posted by the submit
	 * exists before the caller checks it.
	 */
	private RateApp rate(float stars) {
		RateApp rateApp = Robolectric.buildActivity(RateApp.class).setup().get();
		((RatingBar) rateApp.findViewById(R.id.rating)).setRating(stars);
		rateApp.findViewById(R.id.submit_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return rateApp;
	}

	/**
	 * Reads the item name of the most recent logged event; it throws if nothing has been logged,
	 * so it is only called after an action that logs.
	 */
	private String lastEventItemName() {
		List<Bundle> events = FirebaseAnalytics.getInstance(context).getLoggedEvents();
		return events.get(events.size() - 1).getString(FirebaseAnalytics.Param.ITEM_NAME);
	}

	@Test
	public void highRatingAsksToRateAtTheMarket() {
		// 4.5 and 4 stars both lead to the market dialog, while 3.5 in the next test does not, so
		// the cut lies above 3.5 and at most 4.
		RateApp rateApp = rate(4.5f);
		assertEquals("Rating", lastEventItemName());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Go to market", lastEventItemName());
		// Accepting starts a view intent for this package's details page and then closes the
		// screen.
		Intent market = shadowOf(rateApp).getNextStartedActivity();
		assertEquals("market://details?id=" + context.getPackageName(), market.getDataString());
		assertTrue(rateApp.isFinishing());

		rateApp = rate(4f);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("NOT going to market", lastEventItemName());
		// Declining logs its own event, starts nothing and still closes the screen.
		assertNull(shadowOf(rateApp).getNextStartedActivity());
		assertTrue(rateApp.isFinishing());
	}

	@Test
	public void lowRatingThanksAndCloses() {
		RateApp rateApp = rate(3.5f);
		assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast());
		// For a low rating the star value itself is logged as the content type, in the form the
		// float prints.
		assertEquals("3.5", FirebaseAnalytics.getInstance(context).getLoggedEvents()
				.get(FirebaseAnalytics.getInstance(context).getLoggedEvents().size() - 1)
				.getString(FirebaseAnalytics.Param.CONTENT_TYPE));
		assertTrue(rateApp.isFinishing());
	}

	/**
	 * The result codes travel as strings and come back as integer result codes, so "9" must become
	 * result code 9.
	 */
	private Intent messageIntent(String button2, String button3) {
		Intent intent = new Intent(context, DialogOverlayActivity.class);
		intent.putExtra("message", "Play again?");
		intent.putExtra("button", "Yes");
		intent.putExtra("button1_res", "7");
		intent.putExtra("button2", button2);
		intent.putExtra("button2_res", "8");
		intent.putExtra("button3", button3);
		intent.putExtra("button3_res", "9");
		return intent;
	}

	@Test
	public void messageDialogReturnsTheCodeOfThePressedButton() {
		DialogOverlayActivity dialog = Robolectric.buildActivity(DialogOverlayActivity.class, messageIntent("No", "Later")).setup().get();
		assertEquals("Play again?", ((TextView) dialog.findViewById(R.id.sl_text)).getText().toString());
		Button third = dialog.findViewById(R.id.button3);
		assertEquals(View.VISIBLE, third.getVisibility());
		assertEquals("Later", third.getText().toString());
		third.performClick();
		// The third button returns its own code and finishes the overlay.
		assertEquals(9, shadowOf(dialog).getResultCode());
		assertTrue(dialog.isFinishing());

		dialog = Robolectric.buildActivity(DialogOverlayActivity.class, messageIntent(null, "Later")).setup().get();
		// With no second button, the third button is hidden as well, even though its label and
		// code are given.
		assertEquals(View.GONE, dialog.findViewById(R.id.button2).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.button3).getVisibility());
		dialog.findViewById(R.id.button1).performClick();
		assertEquals(7, shadowOf(dialog).getResultCode());
	}

	@Test
	public void confirmationDialogRunsTheCommandOnlyOnAccept() {
		// A one-element array lets the anonymous runnable count its runs, since it cannot change a
		// local int.
		final int[] runs = {0};
		Runnable command = new Runnable() {
			public void run() {
				runs[0]++;
			}
		};
		Activity activity = Robolectric.buildActivity(DialogHostActivity.class).setup().get();
		// The activity is needed as the dialog's context; the labels map to the positive and
		// negative buttons.
		Dialog dialog = DialogCommandWrapper.createConfirmationDialog(activity, "Leave the table?", "Leave", "Stay", command);
		dialog.show();
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(0, runs[0]);
		// The same dialog is shown again after the cancel to prove that it can be reused and that
		// only the accept runs the command.
		dialog.show();
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// One accept runs the command exactly once, and the earlier cancel added nothing.
		assertEquals(1, runs[0]);
	}

	/** A plain activity to host the dialog. */
	public static class DialogHostActivity extends Activity {
	}
}
