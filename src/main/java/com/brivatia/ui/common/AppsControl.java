package com.brivatia.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brivatia.ui.topapps.OldAppsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of app Assets. Pressing an app opens the app's page and hands the press to the presenter
 * that the host set.
 */
public class AppsControl extends ListView implements AppOpenerPresenterInterface {

	/**
	 * Must differ from RecommendationAdapter's key, since both are saved into one Bundle.
	 */
	private static final String APPS_LIST = "com.brivatia.ui.common.AppsControl.apps";

	private ArrayList apps = new ArrayList();
	private OldAppsAdapter adapter;
	private AppOpenerPresenterInterface presenter;

	public AppsControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new OldAppsAdapter(context, this, apps);
		setAdapter(adapter);
		setOnItemClickListener(adapter);
	}

	@Override
	public void appPressed(long assetId) {
		presenter.appPressed(assetId);
	}

	public void setPresenter(AppOpenerPresenterInterface presenter) {
		this.presenter = presenter;
	}

	public void setApps(List apps) {
		adapter.clearAndSet(apps);
	}

	public void clear() {
		adapter.clear();
	}

	/**
	 * The rows do not depend on the width, so they are only laid out again.
	 */
	public void orientationChanged(Activity activity) {
		adapter.notifyDataSetChanged();
	}

	public void readState(Bundle savedState) {
		ArrayList savedApps = savedState.getParcelableArrayList(APPS_LIST);
		if (savedApps != null) {
			setApps(savedApps);
		}
	}

	public void saveState(Bundle outState) {
		outState.putParcelableArrayList(APPS_LIST, new ArrayList(apps));
	}
}
