/*
 * Runs a top-apps screen with two tabs. The world tab is an AppsControl, and the personal tab is a
 * recommendations grid shown in the list view through RecommendationAdapter. The presenter fetches
 * data and pushes it back through setAppsList and setRecommendationsList, which show an error on
 * null and hide the loading indicator. The selected tab, the apps control and the recommendations
 * are saved in the instance Bundle and restored in onCreate, which then calls loadedFromBundle
 * instead of fetchDataIfNeeded.
 */
package com.brivatia.ui.topapps;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.ui.BrivatiaListActivity;
import com.brivatia.ui.ToggleButtonListener;
import com.brivatia.ui.common.AppsControl;

import java.util.ArrayList;
import java.util.List;

public class TopAppsActivity extends BrivatiaListActivity implements TopAppsActivityInterface {
	private static final String EXTRA_SELECTED_TAB = "com.brivatia.ui.topapps.SelectedTab";
	public static final BDLogger LOGGER = BDLogger.getLogger(TopAppsActivity.class);
	private ProgressBar loadingIcon;
	TopAppsPresenterInterface presenter;
	RecommendationAdapter recommendationAdapter;
	private AppsControl appsControl;
	private SelectedTab selectedTab;
	
	/**
	 * The ordinal is saved in the Bundle and mapped back through values(), so reordering the
	 * constants would restore the wrong tab.
	 */
	private enum SelectedTab {
		TOP_APPS, FOR_ME;
	};
	
	/**
	 * Empties the apps control, detaches the list adapter and shows the loading icon until data
	 * arrives.
	 */
	private void clearList() {
		appsControl.clear();
		this.getListView().setAdapter(null);
		loadingIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(AndroidIdsConstants.TOP_APPS_LAYOUT_ID);
		
		((TextView)findViewById(BrivaTiaUtils.getResourseIdByName("id", "top_strip_title"))).setText(BrivaTiaUtils.getResourseIdByName("string", "top_strip_top_apps_title_text"));
		presenter = new TopAppsPresenter(this);
		
		recommendationAdapter = new RecommendationAdapter(this, presenter, new ArrayList());
		appsControl = (AppsControl)findViewById(BrivaTiaUtils.getResourseIdByName("id", "appsList"));
		appsControl.setPresenter(presenter);
		handleToggleButtons();
		loadingIcon = (ProgressBar)findViewById(BrivaTiaUtils.getResourseIdByName("id", "loading"));
		// Starts from an empty list with the loading icon shown, before either branch fills it.
		clearList();
		
		if (savedInstanceState != null) {
			//check which tab was selections, in order to catch when the screen rotates
			selectTab(SelectedTab.values()[savedInstanceState.getInt(EXTRA_SELECTED_TAB)]);
			appsControl.readState(savedInstanceState);
			recommendationAdapter.readState(savedInstanceState); // also update the list view (only if selected)
			presenter.loadedFromBundle();
		}
		else {
			selectTab(SelectedTab.TOP_APPS);
			presenter.fetchDataIfNeeded();
		}
	}
	
	/**
	 * Each listener gets its own button and the other one, and its updateView switches to the
	 * matching tab.
	 */
	private void handleToggleButtons() {
		ToggleButton worldToggleButton = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id", "world"));
		ToggleButton forMeToggleButton = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id", "for_me"));

		worldToggleButton.setOnClickListener(new ToggleButtonListener(this, worldToggleButton, forMeToggleButton) {
			@Override
			public void updateView() {
				selectTab(SelectedTab.TOP_APPS);
			}	
		});		 
		
		forMeToggleButton.setOnClickListener(new ToggleButtonListener(this, forMeToggleButton, worldToggleButton) {
			@Override
			public void updateView() {
				selectTab(SelectedTab.FOR_ME);
			}	
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On a fresh start this runs right after onCreate's own call; the presenter decides
		// whether a fetch is needed.
		presenter.fetchDataIfNeeded();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The grid width is recomputed even on the TOP_APPS tab, so the recommendations are laid
		// out correctly when their tab is chosen later.
		recommendationAdapter.updateNumCellsInLine(this);
		
		switch (selectedTab) {
			case TOP_APPS:
				appsControl.orientationChanged(this);
				break;
			case FOR_ME:
				recommendationAdapter.notifyDataSetChanged();
				break;
		}
	}
	
	  @Override
	  protected void onSaveInstanceState (Bundle outState) {
	    // Stores the tab as its ordinal; onCreate maps it back through SelectedTab.values().
	    outState.putInt(EXTRA_SELECTED_TAB, selectedTab.ordinal());
	    appsControl.saveState(outState);
	    recommendationAdapter.saveState(outState);
	    super.onSaveInstanceState(outState);
	  }
	  

	/**
	 * TOP_APPS shows the apps control and lays it out for the current orientation. FOR_ME hides it
	 * and puts the recommendations adapter on the list view.
	 */
	private void selectTab(SelectedTab selectedTab) {
		this.selectedTab = selectedTab;
		switch (this.selectedTab) {
			case TOP_APPS:
				appsControl.orientationChanged(this);
				appsControl.setVisibility(View.VISIBLE);
				break;
			case FOR_ME:
				appsControl.setVisibility(View.GONE);
				setAdapter(recommendationAdapter);
				break;
		}
	}
	
	private void setAdapter(BaseAdapter adapter) {
		this.setListAdapter(adapter);
		// Item clicks are cleared because recommendation cells handle their own clicks.
		this.getListView().setOnItemClickListener(null);
	}
	

	@Override
	public void clearWorldAppsList() {
		appsControl.clear();
	}

	@Override
	public void clearRecommendatiosList() {
		recommendationAdapter.clear();
	}
		
	@Override
	public void setAppsList(List apps) {
		LOGGER.debug("setAppsList: "+apps);
		// A null list shows an error message, and in either case the loading icon is hidden.
		if(apps != null){
			appsControl.setApps(apps);
		}else{
			showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "top_apps_error"));
		}
		loadingIcon.setVisibility(View.GONE);
	}

	@Override
	public void showLoadingIcon(boolean show) {
		if(show){
			loadingIcon.setVisibility(View.VISIBLE);
		}else{
			loadingIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void setRecommendationsList(List recommendatons) {
		LOGGER.debug("setRecommendationsList: "+recommendatons);
		if(recommendatons != null){
			recommendationAdapter.clearAndSet(recommendatons);
			// Attaches the filled adapter to the list view here as well as in selectTab.
			this.setListAdapter(recommendationAdapter);
			this.getListView().setOnItemClickListener(null);
		}else{
			showErrorMessage(BrivaTiaUtils.getResourseIdByName("string","top_apps_for_me_error"));
		}
		this.showLoadingIcon(false);
	}


}
