package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.AppPreferences

/**
 * Refreshes the device's location when the app comes to the foreground: the poll timer is started
 * again and a silent detection runs at once. The time of the refresh is kept in the settings.
 * [isCompleted] tells whether the refresh was started.
 */
class RefreshLocationTask(
    val context: Context?,
    private val manager: LocationDetectionManager,
    private val settings: AppPreferences?
) {

    val isCompleted: Boolean = run {
        try {
            manager.startLocationRefreshTimer()
            manager.triggerSilentLocationDetection()
            settings?.preferences?.edit()?.putLong(KEY_LAST_REFRESH, System.currentTimeMillis())?.apply()
            true
        } catch (e: RuntimeException) {
            Logger2.getInstance().warn(TAG, "location refresh failed: {}", e.toString())
            false
        }
    }

    companion object {
        private const val TAG = "RefreshLocationTask"
        const val KEY_LAST_REFRESH = "location_last_refresh"
    }
}
