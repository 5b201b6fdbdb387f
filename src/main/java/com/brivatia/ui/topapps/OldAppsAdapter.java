/*
 * Lists apps as rows whose name text is filled by ArrayAdapter and whose icon is set from the same
 * asset. Tapping a row reports the app id to the presenter and opens the asset's affiliate URL
 * with a view intent.
 */
package com.brivatia.ui.topapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.Asset;
import com.brivatia.ui.common.AppIconImageView;
import com.brivatia.ui.common.AppOpenerPresenterInterface;

import java.util.List;

public class OldAppsAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener {

	/**
	 * This is the list the superclass displays, so clearAndSet changes what the adapter shows.
	 */
	List appsList;
	AppOpenerPresenterInterface presenter;
	
	public OldAppsAdapter(Context context, AppOpenerPresenterInterface presenter, List apps) {
		super(context, AndroidIdsConstants.TOP_APPS_ENTRY_LAYOUT_ID, BrivaTiaUtils.getResourseIdByName("id","app_name"), apps);
		this.appsList = apps;
		this.presenter = presenter;
	}

	public void clearAndSet(List apps) {
		appsList.clear();
		appsList.addAll(apps);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and writes the item's toString into the
		// app_name text view given to its constructor.
		View v = super.getView(position, convertView, parent);
		
		AppIconImageView imageView = (AppIconImageView) v.findViewById(BrivaTiaUtils.getResourseIdByName("id","app_icon"));
		imageView.setIconFromAsset((Asset) appsList.get(position));
		
		return v;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long arg3) {
		// Positions past the end of the list are ignored.
		if(position < appsList.size()){
			presenter.appPressed(((Asset)appsList.get(position)).getId());
			Intent androidIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(((Asset)appsList.get(position)).getAffiliateURL()));
			view.getContext().startActivity(androidIntent);			
		}
	}
	
}
