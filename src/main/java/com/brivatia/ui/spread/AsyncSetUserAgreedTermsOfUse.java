/*
 * Saves the user's agreement to the terms of use through the settings manager on a background
 * thread and logs the outcome.
 */
package com.brivatia.ui.spread;

import android.os.AsyncTask;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.ui.profile.MyProfileActivity;

public class AsyncSetUserAgreedTermsOfUse extends AsyncTask<Boolean, Object, Boolean> {
	@Override
	protected Boolean doInBackground(Boolean... params) {
		boolean result = false;
		try {
			BDLogger.getLogger().debug("Propagate user agreed to terms of use to the server: " + params[0]);
			// params[0] is the agreement flag; any exception is logged and the result stays false,
			// with nothing shown to the user.
			ApplicationContext.getIntstance().getSettingsManager().setUserApproveTerms(params[0]);
			result = true;
		} catch (Exception e) {
			BDLogger.getLogger().error(e.getMessage(), e);
		}

		return result;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		MyProfileActivity.LOGGER.debug("Finish update get reward param: " + result);
	}
}
