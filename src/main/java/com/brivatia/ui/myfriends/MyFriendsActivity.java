/*
 * Shows the user's friends list and, when a friend is tapped, a detail panel with that friend's
 * apps, all in one layout and switched by visibility. onCreate creates the presenter. If the
 * screen is disabled it shows a "coming soon" label; otherwise it loads friends at once or after
 * the terms popup is approved. The presenter answers through setFriendsList, which builds the
 * adapter, and friendPressed, which fills the detail panel. isInFriendApps records which view is
 * showing, so back returns from the details to the list instead of leaving.
 */
package com.brivatia.ui.myfriends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.LoginManager;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.Friend;
import com.brivatia.ui.BrivatiaListActivity;
import com.brivatia.ui.common.AppsControl;
import com.brivatia.ui.common.ImageViewAsync;
import com.brivatia.ui.spread.SpreadActivity;

import java.util.List;

public class MyFriendsActivity extends BrivatiaListActivity implements MyFriendsActivityInterface {

	public static final BDLogger LOGGER = BDLogger.getLogger(MyFriendsActivity.class);
	private MyFriendsPresenterInterface presenter;
	private FriendsAdapter friendsAdapter;	
	private ProgressBar loadingIcon;
	private View friendAppsLayout;
	/**
	 * True while the detail panel is shown; onBackPressed uses it to decide between returning to
	 * the list and leaving.
	 */
	private boolean isInFriendApps;
	
	/**
	 * Switches from the detail panel back to the list. Item clicks are cleared because each cell's
	 * box image handles its own taps.
	 */
	private void setFriendsAdapter() {
		friendAppsLayout.setVisibility(View.GONE);
		getListView().setVisibility(View.VISIBLE);
		setListAdapter(friendsAdapter);
		getListView().setOnItemClickListener(null);	
	}
	
	private void showFriends() {
		// Only starts the load; the data arrives later through setFriendsList.
		presenter.getFriends();
		String shareWithFriendsMsg =  presenter.getShareWithFriendsMessage();
		// The popup appears only when the presenter returns a message, and the answer is passed
		// back through setShareWithFriends.
		if (shareWithFriendsMsg != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(shareWithFriendsMsg);
	        builder.setPositiveButton(BrivaTiaUtils.getResourseIdByName("string", "action_yes"), 
	           new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	   				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.MyFriends, "shareWithFriendsPopup", "yes", -1);
	            	   presenter.setShareWithFriends(true);
	               }
	           });
	        builder.setNegativeButton(BrivaTiaUtils.getResourseIdByName("string", "action_no"), 
		           new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		   				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.MyFriends, "shareWithFriendsPopup", "no", -1);
		            	   presenter.setShareWithFriends(false);
		               }
		           });		
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	

	@Override
	public void friendPressed(Friend friend, List apps) {
		String picUrl = friend.getPicUrl();
		// The picture is loaded only for a non-empty URL. Otherwise the default picture is shown,
		// not the one of the friend shown before.
		ImageViewAsync imageViewAsync = (ImageViewAsync)findViewById(BrivaTiaUtils.getResourseIdByName("id", "friendImageView"));
		if (picUrl != null && picUrl.length() > 0) {
			imageViewAsync.loadIconAsync(picUrl);
		} else {
			imageViewAsync.setImageResource(BrivaTiaUtils.getResourseIdByName("drawable", "contact_default"));
		}
		
		TextView tv = (TextView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "friendName"));
		tv.setText(friend.getDisplayName());
		
		tv = (TextView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "friendNumOfApp"));
		// For example, three apps display as "3 apps".
		tv.setText(String.format("%d apps", apps.size()));
		
		AppsControl appsControl = (AppsControl)findViewById(BrivaTiaUtils.getResourseIdByName("id", "appsList"));
		appsControl.setApps(apps);
		// Gives the apps control the same presenter, so taps there reach it.
		appsControl.setPresenter(presenter);
		
		getListView().setVisibility(View.GONE);
		friendAppsLayout.setVisibility(View.VISIBLE);
		isInFriendApps = true;
	}
	
	@Override
	public void onBackPressed() {
		if (isInFriendApps) {
			setFriendsAdapter();
			isInFriendApps = false;
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AndroidIdsConstants.DRIENDS_APPS_LAYOUT_ID);
		
		TextView tv = (TextView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "top_strip_title"));
		tv.setText(BrivaTiaUtils.getResourseIdByName("string", "top_strip_friends_title_text"));
		
		presenter = new MyFriendsPresenter(this);

		loadingIcon = (ProgressBar)findViewById(BrivaTiaUtils.getResourseIdByName("id", "loading"));
		friendAppsLayout = findViewById(BrivaTiaUtils.getResourseIdByName("id", "friendAppsLayout"));
		isInFriendApps = false;
		// Stays null until setFriendsList supplies data.
		friendsAdapter = null;
		if (!presenter.isFriendAppsScreenEnabled()) {
			TextView comingSoonTv = (TextView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "coming_soon"));
			comingSoonTv.setVisibility(View.VISIBLE);
			loadingIcon.setVisibility(View.GONE);
		} else {
			//show terms to auth new users
			LoginManager loginManager = new LoginManager(this, null);
			// Created without a listener; here it is used only to show the terms popup, and no
			// contacts are requested.
			loginManager.setReturnContacts(false);
			if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired()) {				
				DialogInterface.OnClickListener approveListener = new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	// Shows the loading icon again before loading starts on approval.
		            	loadingIcon.setVisibility(View.VISIBLE);
		            	showFriends();
		            }
		        };
		        DialogInterface.OnClickListener declineListener = new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int id) {
		        		Toast.makeText(MyFriendsActivity.this, BrivaTiaUtils.getResourseIdByName("string", "terms_approval_required"), Toast.LENGTH_LONG).show();
		        		Intent intent = new Intent().setClass(MyFriendsActivity.this, SpreadActivity.class);
		        		// REORDER_TO_FRONT brings an existing SpreadActivity to the front instead
		        		// of starting another one.
		        		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        		startActivity(intent);
		        	}
		        };
	        	loginManager.showTermsPopup(approveListener, declineListener, false);				
			} else {
				showFriends();
			}
		}
	}
	
	@Override
	public void refresh() {
		// Does nothing when the screen is disabled, which matches onCreate never loading friends
		// in that case.
		if (presenter.isFriendAppsScreenEnabled()) {
			presenter.getFriends();
		}
	}
	
	@Override
	public void setFriendsList(Friend[] data) {
		// Null data means the load failed and shows an error. An empty array shows a no-friends
		// text chosen by whether the logged user has a Facebook id.
		if (data != null) {
			TextView tv = (TextView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "no_data"));
			if (data.length == 0) {
				if (ApplicationContext.getIntstance().getLoggedUser().getFacebookId() != null) {
					tv.setText(BrivaTiaUtils.getResourseIdByName("string", "my_friends_no_friends_text"));										
				} else {
					tv.setText(BrivaTiaUtils.getResourseIdByName("string", "my_friends_no_friends_no_fb_text"));
				}				
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
			friendsAdapter = new FriendsAdapter(this, presenter, data);
			setFriendsAdapter();
		} else {
			showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "friends_error"));
		}
		// The loading icon is hidden whatever the outcome.
		loadingIcon.setVisibility(View.GONE);
	}

}
