package com.brivatia.common;

/**
 * Calls a presenter makes on any BrivaTia screen. Both take a string resource id.
 */
public interface BrivatiaActivityInterface {
	void showErrorMessage(int resId);

	void showMessage(int textId);
}
