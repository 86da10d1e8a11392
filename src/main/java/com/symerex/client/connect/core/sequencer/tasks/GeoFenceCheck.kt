package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.PlaybackTask
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * Sequence step that checks the device is within the service's geofence. Inside it, the location
 * is logged and the step completes (PlaybackTask kind 8); outside it, or with no location, the
 * step fails and the sequence stops.
 */
class GeoFenceCheck(context: Context?, private val locationChecker: LocationChecker) : SequencerTask(context),
    LocationChecker.Callback {

    val logTag: String = "GeoFenceCheck"

    override fun execute() {
        locationChecker.checkLocation(AppManager.currentActivity, this, LocationChecker.LOCATION_MODE.LOCATION_DETECTION)
    }

    /** A failed check stops the sequence. */
    override fun isBlocking(): Boolean = true

    override fun onSuccess() {
        PlaybackTask(this, 8).call()
    }

    override fun onFailure(overrideDialog: Boolean) {
        Logger2.getInstance().warn(logTag, "User is outside the GeoFence")
        Logger2.getInstance().retaLogger.setLocationInfo("no")
        taskError(IllegalStateException("User is outside the GeoFence"))
    }
}
