package com.brivatia.ui.topapps;

import com.brivatia.ui.common.AppOpenerPresenterInterface;

/**
 * Presenter of the top apps screen.
 */
public interface TopAppsPresenterInterface extends AppOpenerPresenterInterface {
	/**
	 * Loads the top apps and the recommendations unless they are loaded or loading.
	 */
	void fetchDataIfNeeded();

	/**
	 * The lists were restored from a saved state, so no fetch is needed.
	 */
	void loadedFromBundle();
}
