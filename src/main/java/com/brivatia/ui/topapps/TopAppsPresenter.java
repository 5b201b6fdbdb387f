/*
 * Presenter behind the top apps screen, guarded by two flags. loading stops a second fetch while
 * one runs, and dataLoaded stops refetching once both lists have arrived or been restored.
 * fetchDataIfNeeded clears both lists, shows the spinner and starts one AsyncTask that fetches the
 * two lists in turn. Its onPostExecute clears loading, decides dataLoaded and hands each list, or
 * null, to the screen. App presses are reported in their own task, which nothing waits on.
 */
package com.brivatia.ui.topapps;

import android.os.AsyncTask;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.server.DataConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the top apps and the recommendations from the server in the background and reports app
 * presses. A failed list reaches the screen as null, and the next fetchDataIfNeeded tries again.
 */
public class TopAppsPresenter implements TopAppsPresenterInterface {

	private static final BDLogger LOGGER = BDLogger.getLogger(TopAppsPresenter.class);

	private TopAppsActivityInterface activity;
	/**
	 * True only after both lists arrived, or after loadedFromBundle.
	 */
	private boolean dataLoaded = false;
	/**
	 * True from the start of a fetch until its onPostExecute.
	 */
	private boolean loading = false;

	public TopAppsPresenter(TopAppsActivityInterface activity) {
		this.activity = activity;
	}

	@Override
	public void fetchDataIfNeeded() {
		if (!dataLoaded && !loading) {
			loading = true;
			// Both lists are emptied before a fetch, so the screen shows no old data under the
			// spinner.
			activity.clearWorldAppsList();
			activity.clearRecommendatiosList();
			activity.showLoadingIcon(true);
			new AsyncFetchData().execute();
		}
	}

	@Override
	public void loadedFromBundle() {
		// Once this is set, later fetchDataIfNeeded calls do nothing.
		dataLoaded = true;
		activity.showLoadingIcon(false);
	}

	/**
	 * Each list is fetched on its own, so one failing does not lose the other.
	 */
	private class AsyncFetchData extends AsyncTask<Void, Void, List[]> {

		@Override
		protected List[] doInBackground(Void... params) {
			DataConnector dataConnector = ApplicationContext.getIntstance().getDataConnector();
			List apps = null;
			List recommendations = null;
			try {
				// Copied into an ArrayList so the screen gets a resizable list rather than the
				// fixed-size view that Arrays.asList returns.
				apps = new ArrayList(Arrays.asList(dataConnector.getTopApps()));
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}
			try {
				recommendations = new ArrayList(Arrays.asList(dataConnector.getRecommendations()));
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}
			// Index 0 holds the top apps and index 1 the recommendations. Either may be null.
			return new List[] {apps, recommendations};
		}

		@Override
		protected void onPostExecute(List[] lists) {
			loading = false;
			// For example, if the top apps arrive but the recommendations throw, dataLoaded is
			// false and the next fetchDataIfNeeded fetches both lists again.
			dataLoaded = lists[0] != null && lists[1] != null;
			activity.setAppsList(lists[0]);
			activity.setRecommendationsList(lists[1]);
		}
	}

	@Override
	public void appPressed(final long assetId) {
		// A failure is only logged and nothing reaches the screen.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					ApplicationContext.getIntstance().getDataConnector().assetClicked(assetId);
				} catch (Exception e) {
					LOGGER.error(e.getMessage(), e);
				}
				return null;
			}
		}.execute();
	}
}
