/*
 * Shows recommended apps as a grid, several cells per list row. Each cell shows a spread's app
 * icon, name, date and, when present, the sender's name. Tapping the icon or the box button
 * reports the asset id to the presenter and opens the asset's affiliate URL. The list is saved to
 * and restored from a Bundle, and the number of cells per row is recomputed when the screen width
 * changes.
 */
package com.brivatia.ui.topapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.Asset;
import com.brivatia.common.ds.Spread;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.common.AppIconImageView;
import com.brivatia.ui.common.AppOpenerPresenterInterface;
import com.brivatia.ui.profile.MyProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendationAdapter extends ArrayAdapter {

	/**
	 * This is the list the superclass counts, so getCount derives the number of rows from its
	 * size.
	 */
	List recommendations;
	/**
	 * Cells per list row, used by both getCount and getView.
	 */
	int numCellsInRow;
	AppOpenerPresenterInterface presenter;
	Activity activity;
	
	/**
	 * Bundle key for the saved recommendation list.
	 */
	private static String REC_LIST = "com.brivatia.ui.common.AppsControl.recommendations";
	
	public RecommendationAdapter(Activity activity, AppOpenerPresenterInterface presenter, List recommendations) {
		super(activity, AndroidIdsConstants.TOP_APPS_RECOMMENDATION_ITEM_LAYOUT_ID, recommendations);
		this.recommendations = recommendations;
		this.presenter = presenter;
		this.activity = activity;
		this.numCellsInRow = Utilities.getNumCellsInLine(activity);
	}

	public void clearAndSet(List apps) {
		recommendations.clear();
		recommendations.addAll(apps);
		notifyDataSetChanged();
	}
	
	/**
	 * Turns the item count into rows of numCellsInRow cells, so changing numCellsInRow changes the
	 * row count.
	 */
	@Override
	public int getCount() {
		// one list row for each line of cells
		return Utilities.getNumLines(super.getCount(), numCellsInRow);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// Builds a fresh row on each call. With 4 cells per row, row 1 shows items 4 to 7, and
		// indices past the end of the list add no cell.
		LinearLayout linearLayout = new LinearLayout(getContext());
		MyProfileActivity.LOGGER.debug("Num Cells:"+numCellsInRow);
		if(recommendations.size() != 0){
			for(int i=0; i<numCellsInRow; i++){
				View cell = LayoutInflater.from(getContext()).inflate(AndroidIdsConstants.TOP_APPS_RECOMMENDATION_ITEM_LAYOUT_ID, linearLayout, false);
				int index = position*numCellsInRow + i;
				if(index < recommendations.size()){
					Spread spread = (Spread) recommendations.get(index);
					AppIconImageView icon = ((AppIconImageView)cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "app_icon")));
					icon.setIconFromAsset(spread.getAsset());
					((TextView)cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "app_name"))).setText(spread.getAssetName());
					TextView userNameTextView = ((TextView)cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "user_name")));
					TextView byLabel = ((TextView)cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "by")));
					// A null or blank sender hides both the name and its label. INVISIBLE rather
					// than GONE keeps their space in the cell.
					if(spread.getFrom() != null && spread.getFrom().trim().length()>0){
						userNameTextView.setText(spread.getFrom());
						userNameTextView.setVisibility(View.VISIBLE);
						byLabel.setVisibility(View.VISIBLE);
					}
					else{
						userNameTextView.setVisibility(View.INVISIBLE);
						byLabel.setVisibility(View.INVISIBLE);
					}
					((TextView)cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "date"))).setText(DateFormat.getDateFormat(getContext()).format(spread.getDate()));
					Button boxButton = (Button) cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "box"));

					// Both clickable views carry the spread as their tag, so onCellClick can find
					// it without a position.
					boxButton.setTag(spread);
					icon.setTag(spread);
					View.OnClickListener clickListener = new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							onCellClick(v);
						}
					};
					boxButton.setOnClickListener(clickListener);
					icon.setOnClickListener(clickListener);
					linearLayout.addView(cell);
				}
			}
		}
		return linearLayout;
	}

	
	/**
	 * Relies on the tag set in getView to find the spread behind the tapped view.
	 */
	public void onCellClick(View cell) {
		Spread spread = (Spread) cell.getTag();
		Asset asset = spread.getAsset();
		presenter.appPressed(asset.getId());
		Intent androidIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(asset.getAffiliateURL()));
		cell.getContext().startActivity(androidIntent);			
	}
	
	public void readState(Bundle savedInstanceState) {
		ArrayList recs = savedInstanceState.getParcelableArrayList(REC_LIST);
		// Replaces the list contents with the saved items and redraws.
		clearAndSet(recs);
	}

	public void saveState(Bundle outState) {
		// putParcelableArrayList takes an ArrayList, so the List field is copied into one.
		ArrayList recs = new ArrayList(recommendations);
		outState.putParcelableArrayList(REC_LIST, recs);
	}

	public void updateNumCellsInLine(Activity activity) {
		numCellsInRow = Utilities.getNumCellsInLine(activity);
		// Redraws so that getCount and getView use the new width.
		this.notifyDataSetChanged();
	}

}
