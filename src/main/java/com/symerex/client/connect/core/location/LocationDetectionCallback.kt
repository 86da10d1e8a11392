package com.symerex.client.connect.core.location

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.browse.LocationEvent

/**
 * Result of a silent location detection: detection ends, the location status goes into the
 * analytics context and a location check event is logged.
 */
class LocationDetectionCallback(private val locationChecker: LocationChecker) : LocationChecker.Callback {
    /** A silent detection never blocks the screen it runs behind. */
    override fun isBlocking(): Boolean = false

    override fun onSuccess() {
        LocationDetectionManager.detecting = false
        // The market (DMA) of the location's country becomes the region the guide uses (LocationInfo.current).
        locationChecker.lastLocation?.let { locationChecker.resolveLocation(it) }?.subscribeOn(rx.schedulers.Schedulers.io())?.subscribe({
            (LocationCallable((com.symerex.client.connect.core.AppManager.dependencies as app.core.AppComponent).getLocationInfo(), 0).call() as rx.Observable<*>).subscribe({}, {})
        }, {})
        val country = locationChecker.countryLocation?.countryCode
        Logger2.getInstance().debug(LocationDetectionManager.TAG, "Location detected: {}", country)
        Logger2.getInstance().retaLogger.setLocationInfo("yes")
        Logger2.getInstance().logEvent(LocationEvent())
    }

    override fun onFailure(overrideDialog: Boolean) {
        LocationDetectionManager.detecting = false
        Logger2.getInstance().warn(LocationDetectionManager.TAG, "Location detection failed (override dialog: {})", overrideDialog)
        Logger2.getInstance().retaLogger.setLocationInfo("no")
        Logger2.getInstance().logEvent(LocationEvent())
    }
}
