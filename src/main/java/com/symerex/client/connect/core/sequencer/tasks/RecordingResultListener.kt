package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.AppPreferences

/**
 * Login step after the permission check: with the location permission granted, the device's
 * location is found (for the market checks) and the time of the check is kept in the store. The
 * step ends when the check answered, or at once without the permission.
 */
class RecordingResultListener(
    context: Context?,
    val locationChecker: LocationChecker,
    val store: AppPreferences,
) : SequencerTask(context) {

    override fun execute() {
        if (!locationChecker.hasPermission()) {
            Logger2.getInstance().info(TAG, "no location permission, location not checked")
            taskComplete()
            return
        }
        locationChecker.detectLocation(AppManager.currentActivity, object : LocationChecker.Callback {
            override fun isBlocking(): Boolean = false

            override fun onSuccess() {
                store.editor.putLong(KEY_LAST_LOCATION_CHECK, System.currentTimeMillis()).apply()
                taskComplete()
            }

            override fun onFailure(overrideDialog: Boolean) {
                Logger2.getInstance().warn(TAG, "location check failed")
                taskComplete()
            }
        }, LocationChecker.LOCATION_MODE.STATUS_UPDATE)
    }

    companion object {
        private const val TAG = "LoginLocationCheck"
        const val KEY_LAST_LOCATION_CHECK = "last_login_location_check"
    }
}
