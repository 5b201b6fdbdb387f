/*
 * Lays out friends as a grid inside a list: each list row is a horizontal LinearLayout holding up
 * to numCellsInLine friend cells. getCount turns the number of friends into a number of rows
 * through Utilities.getNumLines. getView maps row p with n cells per line to friends p*n through
 * p*n+n-1, inflates a new cell for each one, wires its box image to presenter.friendPressed, and
 * fills the cell in updateCell.
 */
package com.brivatia.ui.myfriends;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.AssetUsage;
import com.brivatia.common.ds.Friend;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.common.AppIconImageView;
import com.brivatia.ui.common.ContactImageView;

public class FriendsAdapter extends ArrayAdapter {
	/**
	 * At most this many app icons are shown per friend cell.
	 */
	private static int NUM_OF_ICONS = 3;
		
	Friend[] friendsList;
	MyFriendsPresenterInterface presenter;
	/**
	 * Computed once from the context in the constructor and used by both getCount and getView.
	 */
	private int numCellsInLine;

	public FriendsAdapter(Activity context, MyFriendsPresenterInterface presenter, Friend[] friendsList) {
		super(context, AndroidIdsConstants.FRIENDS_APPS_ENTRY_LAYOUT_ID, BrivaTiaUtils.getResourseIdByName("id", "friend_name"), friendsList);
		this.friendsList = friendsList;
		this.presenter = presenter;
		numCellsInLine = Utilities.getNumCellsInLine(context);
	}
	
	private void updateCell(View cell, Friend friend){	
		cell.setTag(friend);
		LinearLayout iconsLayout = (LinearLayout)cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "icons"));
		// Clears earlier icons so the refill does not add to them.
		iconsLayout.removeAllViews();
		
		TextView nameTv = (TextView)cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "friend_name"));
		nameTv.setText(friend.getDisplayName());
		
		ContactImageView contactIcon = (ContactImageView)cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "contact_icon"));
		contactIcon.setImageFromContact(getContext().getContentResolver(), friend);
				
		AssetUsage[] usedAssets = friend.getUsedAssets();
		// Stops at whichever is smaller, so a friend with 5 assets gets 3 icons and one with 1
		// asset gets 1.
		for (int i = 0; i < usedAssets.length && i < NUM_OF_ICONS; i++) {
			AssetUsage assetUsage = usedAssets[i];
			LayoutInflater inflater = (LayoutInflater)cell.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			AppIconImageView appImageView = (AppIconImageView)inflater.inflate(AndroidIdsConstants.APP_ICON_LAYOUT_ID,null,false);
			appImageView.setIconFromAsset(assetUsage.getAsset());
			
			// Converts 20dp to pixels; at a display density of 2.0 that gives 40px. The 2dp left
			// padding below becomes 4px.
			int iconWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, cell.getResources().getDisplayMetrics());
			int iconHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, cell.getResources().getDisplayMetrics());
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(iconWidth, iconHeight);
			appImageView.setLayoutParams(lp);
			
			int iconPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, cell.getResources().getDisplayMetrics());		
			appImageView.setPadding(iconPadding, 0, 0, 0);
						
			iconsLayout.addView(appImageView);
		}	
	}
	
	@Override
	public int getCount() {
		// one list row for each line of cells
		return Utilities.getNumLines(super.getCount(), numCellsInLine);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// convertView is ignored, so every call builds a new row and new cells.
		final LinearLayout row = new LinearLayout(getContext());
		// With no friends, a blank row is returned.
		if (friendsList.length == 0) {
			return row;
		}
		
		for (int i = 0; i < numCellsInLine; i++) {
			int index = position * numCellsInLine + i;
			// The last row may be partial: with 7 friends and 3 per line, row 2 covers indices 6,
			// 7 and 8, but only 6 exists.
			if (index < friendsList.length) {
				final Friend currentFriend = friendsList[index];
				View cell = LayoutInflater.from(getContext()).inflate(AndroidIdsConstants.FRIENDS_APPS_ENTRY_LAYOUT_ID, row, false);
				ImageView boxImageView = (ImageView)cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "box"));
				boxImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						presenter.friendPressed(currentFriend);
					}
				});
				updateCell(cell, currentFriend);
				row.addView(cell);
			}
		}
		return row;
	}
	
}
