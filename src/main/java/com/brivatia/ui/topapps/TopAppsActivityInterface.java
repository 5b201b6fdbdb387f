/*
 * Callbacks the top-apps presenter uses to fill or clear both lists and toggle the loading icon.
 */
package com.brivatia.ui.topapps;

import java.util.List;

public interface TopAppsActivityInterface{
	void showLoadingIcon(boolean show);
	void setAppsList(List apps);
	void setRecommendationsList(List recommendations);
	void clearWorldAppsList();
	void clearRecommendatiosList();
}
