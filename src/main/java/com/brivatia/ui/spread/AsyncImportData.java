/*
 * Imports contacts from an external email provider in the background and reports progress through
 * the presenter's importing state. onPreExecute marks importing as started and onPostExecute marks
 * it finished whatever the result; subclasses extend onPostExecute to report failures.
 */
package com.brivatia.ui.spread;

import android.os.AsyncTask;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.ds.ExternalEmailProvider;

public abstract class AsyncImportData extends AsyncTask<String, Object, Boolean> {
	
	protected ExternalEmailProvider provider;
	protected ImportPresenterInterface presenter;

	public AsyncImportData(ExternalEmailProvider provider, ImportPresenterInterface presenter) {
		this.provider = provider;
		this.presenter = presenter;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Boolean result;
		try {
			// params must hold the login and then the password; fewer than two throws inside the
			// try and counts as a failure.
			ApplicationContext.getIntstance().getDataConnector().importContactsFromExternalAccounts(provider, params[0], params[1]);
			// Only GMAIL and YAHOO record in the settings that an import happened; other providers
			// import without a flag.
			switch (provider) {
			case GMAIL:
				ApplicationContext.getIntstance().getSettingsManager().setUserImportedGmailContacts(true);
				break;
			case YAHOO:
				ApplicationContext.getIntstance().getSettingsManager().setUserImportedYahooContacts(true);
				break;
			default:
				break;
			}
			
			result = true;
		} catch (Exception e) {
			// A failure is logged and gives false. onPostExecute here ends the importing state
			// either way; each presenter's task tells the user of a failure.
			result = false;
			BDLogger.getLogger().error(e);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		this.presenter.setFinishImporting(true);
	}
	
	@Override
	protected void onPreExecute() {
		this.presenter.setFinishImporting(false);
	}
}
