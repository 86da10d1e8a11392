package app.core

import com.symerex.client.connect.core.location.LocationDetectionManager

/** The poll that checks the device's market (DMA) now and then, through the location checks. */
class DmaPoller {

    /** Starts the poll (again). */
    fun enable() {
        LocationDetectionManager.startLocationRefreshTimer()
    }

    /** Stops the poll and stops following the location switch. */
    fun disable() {
        LocationDetectionManager.resetLocationSubscription()
        LocationDetectionManager.unregisterGpsReceiver()
    }
}
