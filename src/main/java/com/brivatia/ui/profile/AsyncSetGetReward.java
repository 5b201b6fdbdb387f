/*
 * Sends the user's choice about receiving rewards to the settings manager on a background thread
 * and logs whether the update succeeded.
 */
package com.brivatia.ui.profile;

import android.os.AsyncTask;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;

public class AsyncSetGetReward extends AsyncTask<Boolean, Void, Boolean>{
    
    /**
     * Only the first argument is used. Any exception, including one from calling with no argument,
     * is logged and reported as false.
     */
    protected Boolean doInBackground(Boolean... userWantsReward) {
        try {
            BDLogger.getLogger().debug("Propagate user wants rewards to the server: " + userWantsReward[0]);
            ApplicationContext.getIntstance().getSettingsManager().setUserWantsRewards(userWantsReward[0]);
            return true;
        } catch (Exception e) {
            BDLogger.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    protected void onPostExecute(Boolean success) {
        MyProfileActivity.LOGGER.debug("Finish update get reward param: " + success);
    }
}
