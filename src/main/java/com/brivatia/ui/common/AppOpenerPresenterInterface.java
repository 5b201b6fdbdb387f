package com.brivatia.ui.common;

/**
 * Reports that the user pressed an app, before the app's page is opened.
 */
public interface AppOpenerPresenterInterface {
	void appPressed(long assetId);
}
