package com.drabeto.poker.texas.holdem.calculator.iq.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

public class RateApp extends Activity {
	private MainApplication mainApplication;

    private FirebaseAnalytics mFirebaseAnalytics;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		mainApplication = (MainApplication) getApplication();
		
		// Force to run in landscape
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.rate);

		
		final RatingBar ratingBar = (RatingBar) findViewById(R.id.rating);
		Button submit_button = (Button) findViewById(R.id.submit_button);
        
        // The result is set up front, so the caller gets RESULT_OK on every path, including
        // leaving with back.
        this.setResult(RESULT_OK);
        // Add Listener
		submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The rating is a float. The label keeps it as text, such as "3.5", while the int
				// cast truncates it to 3.
				mainApplication.trackEvent(mFirebaseAnalytics, "Rate", "Rating", String.valueOf(ratingBar.getRating()),(int) ratingBar.getRating());
				// If 4 or above ask for rate with popup, else just finish with thank you
				if(ratingBar.getRating() >= 4) {
					// Ratings of 4 and above get the store prompt, and both of its buttons finish
					// the activity. Cancelling the dialog with back only closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(RateApp.this);
					 
	                builder.setTitle("Thank you!");
	                builder.setMessage("We would really appreciate it if you take 10 seconds to rate this app at the market");
	                builder.setPositiveButton("Go", new DialogInterface.OnClickListener() {
	                    @Override
						public void onClick(DialogInterface dialog, int which) {
							mainApplication.trackEvent(mFirebaseAnalytics, "Rate", "Go to market", String.valueOf(ratingBar.getRating()),(int) ratingBar.getRating());
							dialog.dismiss();
							String link = "market://details?id="+getPackageName();
							Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							startActivity(marketIntent);
							finish();
	                    }
	                });

	                builder.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
	                    @Override
						public void onClick(DialogInterface dialog, int which) {
							mainApplication.trackEvent(mFirebaseAnalytics, "Rate", "NOT going to market", String.valueOf(ratingBar.getRating()),(int) ratingBar.getRating());
							dialog.dismiss();
							finish();
	                    }
	                });

	 
	                AlertDialog dialog = builder.create();
	                // Display the alert dialog on interface
	                dialog.show();
				}
				else {
					// Ratings below 4 skip the dialog and finish at once.
					Toast.makeText(getApplicationContext(), "Thank you for your rating!", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
