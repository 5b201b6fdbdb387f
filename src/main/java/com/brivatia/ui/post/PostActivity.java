/*
 * Builds a two-button screen in code and turns each press into a plain-text share. The Twitter
 * button calls share at once with the settings' text and link. The Facebook button first runs an
 * authorization for the post permission, and only the onComplete callback goes on to
 * postToFacebook, which adds the post action. share composes the text, offers it through a chooser
 * or falls back to viewing the link, and then toasts the configured success message.
 */
package com.brivatia.ui.post;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.BrivatiaSettingsManager;
import com.brivatia.common.FacebookClientUtils;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.Asset;
import com.brivatia.ui.BrivatiaActivity;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Shares the app on Facebook or Twitter with the texts and links of the server settings. The post
 * goes out through a send intent; when no app takes it, the share link is opened instead. The
 * Facebook post first asks for the post permission.
 */
public class PostActivity extends BrivatiaActivity {

	private static final BDLogger LOGGER = BDLogger.getLogger(PostActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 12 dp in pixels, truncated by the cast. For example, a density of 1.5 gives 18.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		Button facebookButton = new Button(this);
		// The label is a string resource looked up by its name.
		facebookButton.setText(BrivaTiaUtils.getResourseIdByName("string", "post_facebook_button"));
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every press is tracked under the Post category before anything else happens,
				// even if the share later goes nowhere.
				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Post, "facebookButton", "", -1);
				// The outcome arrives in facebookPostListener. Only its onComplete posts.
				ApplicationContext.getIntstance().getFacebook().authorize(PostActivity.this,
						new String[] {FacebookClientUtils.POST_PERMISSION}, -1, facebookPostListener);
			}
		});
		layout.addView(facebookButton);

		Button twitterButton = new Button(this);
		twitterButton.setText(BrivaTiaUtils.getResourseIdByName("string", "post_twitter_button"));
		twitterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Post, "twitterButton", "", -1);
				BrivatiaSettingsManager settings = ApplicationContext.getIntstance().getSettingsManager();
				// Twitter gets no action line, because actionName and actionLink are null here.
				share(settings.getTwitterDefaultText(), settings.getShareInTwitterLink(getAsset()), null, null);
			}
		});
		layout.addView(twitterButton);

		setContentView(layout);
	}

	/**
	 * Read from ApplicationContext on every call, so each post names the app that is current when
	 * the button is pressed.
	 */
	private Asset getAsset() {
		return ApplicationContext.getIntstance().getAsset();
	}

	private void postToFacebook() {
		BrivatiaSettingsManager settings = ApplicationContext.getIntstance().getSettingsManager();
		// Facebook also gets the post action name and link from the settings.
		share(settings.getFacebookDefaultText(), settings.getShareInFacebookLink(getAsset()),
				settings.getFacebookPostActionName(), settings.getFacebookPostActionLink());
	}

	/**
	 * The post is the text (with {asset_name} replaced by the app's name), the link, then the
	 * action as "name: link" when both are set.
	 */
	private void share(String text, String link, String actionName, String actionLink) {
		StringBuilder post = new StringBuilder();
		// A null or empty text leaves the post starting with the link.
		if (text != null && text.length() > 0) {
			// Every {asset_name} is replaced. For example, "Try {asset_name}" for an app named
			// Chess becomes "Try Chess".
			post.append(text.replace("{asset_name}", getAsset().getName())).append('\n');
		}
		// The link always follows, after the text's line break if there was text.
		post.append(link);
		// The action line needs both parts non-empty. For example, name Play with link L adds the
		// line "Play: L".
		if (actionName != null && actionName.length() > 0 && actionLink != null && actionLink.length() > 0) {
			post.append('\n').append(actionName).append(": ").append(actionLink);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, post.toString());
		// Checks that some installed app accepts text/plain sends before showing the chooser, so
		// startActivity has a target.
		if (send.resolveActivity(getPackageManager()) != null) {
			startActivity(Intent.createChooser(send, null));
		} else {
			// With no app to send to, the link itself is opened for viewing.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
		// Shown as soon as the share is handed off, whether or not the user finishes it in the
		// other app.
		String successMessage = ApplicationContext.getIntstance().getSettingsManager().getPostSuccessMessage();
		if (successMessage != null && successMessage.length() > 0) {
			Toast.makeText(this, successMessage, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Created with the activity and passed to every authorization the Facebook button starts.
	 */
	Facebook.DialogListener facebookPostListener = new Facebook.DialogListener() {

		@Override
		public void onComplete(Bundle values) {
			// Only a completed authorization posts. Errors and cancel are logged at debug level
			// and nothing is shown to the user.
			postToFacebook();
		}

		@Override
		public void onFacebookError(FacebookError e) {
			LOGGER.debug("facebook.authorize.onFacebookError " + e);
		}

		@Override
		public void onError(DialogError e) {
			LOGGER.debug("facebook.authorize.onError " + e);
		}

		@Override
		public void onCancel() {
			LOGGER.debug("facebook.authorize.onCancel ");
		}
	};
}
