package com.brivatia.ui.topapps;

import java.util.List;

/**
 * Calls the top apps presenter makes on the screen. A null list passed to the setters means the
 * load failed.
 */
public interface TopAppsActivityInterface{
	void showLoadingIcon(boolean b);
	void setAppsList(List asset);
	void setRecommendationsList(List recommendation);
	void clearWorldAppsList();
	void clearRecommendatiosList();
}
