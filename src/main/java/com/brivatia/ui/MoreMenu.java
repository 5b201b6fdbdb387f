/*
 * Inflates the more-menu layout into this view and wires its five image buttons; each click logs
 * an analytics event, hides the menu and starts its target screen. The static toggle finds the
 * menu in an activity by id and shows or hides it, and the base activities call it when the menu
 * key is released. Show makes the view visible before animating it, while hide animates only a
 * menu that is currently visible.
 */
package com.brivatia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.ui.common.SizeAnimation;
import com.brivatia.ui.myfriends.MyFriendsActivity;
import com.brivatia.ui.post.PostActivity;
import com.brivatia.ui.profile.MyProfileActivity;
import com.brivatia.ui.spread.SpreadActivity;
import com.brivatia.ui.topapps.TopAppsActivity;

public class MoreMenu extends RelativeLayout {

	/**
	 * Cast from the constructor's context, so this view must be inflated with an Activity context
	 * or the constructor throws ClassCastException.
	 */
	private Activity activity;

	public MoreMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity)context;

		View.inflate(context, AndroidIdsConstants.MORE_MENU_ID, this);

		ImageView spreadButton = (ImageView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "menu_spread_button"));
		spreadButton.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View v)
			{
				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.TopStrip, "spreadMenuButton", "", -1);
				hide();
				Intent intent = new Intent().setClass(activity, SpreadActivity.class);
				// REORDER_TO_FRONT brings a running instance of the target activity in the task to
				// the front instead of stacking a new one; the other buttons do the same.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);		
			}
		});

		ImageView topAppsButton = (ImageView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "menu_top_apps_button"));
		topAppsButton.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View v)
			{
				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.TopStrip, "topAppsMenuButton", "", -1);
				hide();
				Intent intent = new Intent().setClass(activity, TopAppsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);		
			}
		});

		ImageView friendsButton = (ImageView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "menu_friends_apps_button"));
		friendsButton.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View v)
			{
				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.TopStrip, "friendsMenuButton", "", -1);
				hide();
				Intent intent = new Intent().setClass(activity, MyFriendsActivity.class);
				// While agreement to the terms of use is still required, the flag is left off, so
				// a new friends activity instance is always started.
				if (!ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired()) {
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				activity.startActivity(intent);		
			}
		});


		ImageView profileButton = (ImageView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "menu_profile_button"));
		profileButton.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View v)
			{
				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.TopStrip, "profileMenuButton", "", -1);
				hide();
				Intent intent = new Intent().setClass(activity, MyProfileActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);		
			}
		});

		ImageView postButton = (ImageView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "menu_post_button"));
		postButton.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View v)
			{
				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.TopStrip, "postMenuButton", "", -1);
				hide();
				Intent intent = new Intent().setClass(activity, PostActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);		
			}
		});


		// In the layout editor the application context is not used and the menu is not collapsed.
		// The post button is only made visible when the setting is on; otherwise it keeps the
		// visibility the layout gives it.
		if (!isInEditMode()) {
			BDLogger.getLogger().debug("IsShowSocialButton:"+ApplicationContext.getIntstance().getSettingsManager().isShowSocialButton());
			if (ApplicationContext.getIntstance().getSettingsManager().isShowSocialButton()) {
				postButton.setVisibility(VISIBLE);
			}
			hide();
		}
	}

	/**
	 * Shows the activity's more menu, or hides it when it is open. False when the screen has none.
	 */
	public static boolean toggle(Activity activity) {
		MoreMenu moreMenu = (MoreMenu)activity.findViewById(BrivaTiaUtils.getResourseIdByName("id", "more_menu"));
		// A screen without a more_menu view returns false, so onKeyUp passes the menu key on to
		// the default handling.
		if (moreMenu == null) {
			return false;
		}
		if (moreMenu.getVisibility() == View.VISIBLE) {
			moreMenu.hide();
		} else {
			moreMenu.show();
		}
		return true;
	}

	public void hide() {
		// Calling hide on a menu that is not visible starts no animation.
		if (getVisibility() == View.VISIBLE) {
			startAnimation(new SizeAnimation(1, 1, 1, 0, 300, this,true));
		}
	}

	public void show() {
		// Visibility is set before the animation starts so that the growing menu can be seen.
		setVisibility(View.VISIBLE);
		startAnimation(new SizeAnimation(1, 1, 0, 1, 300, this,false));
	}

}
