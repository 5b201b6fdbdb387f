/*
 * Contract for importing contacts: the screen lists the providers, sends credentials to
 * performImport, and reads and sets a finish flag. Facebook sign-in is a separate route.
 */
package com.brivatia.ui.spread;

import com.brivatia.common.ds.ExternalEmailProvider;

/**
 * The presenter side of importing contacts from an external provider.
 */
public interface ImportPresenterInterface {
	ExternalEmailProvider[] getImportSuppliers();

	boolean isFinishImporting();

	void setFinishImporting(boolean finish);

	void loginUsingFacebook();

	void performImport(ExternalEmailProvider provider, String login, String password);
}
