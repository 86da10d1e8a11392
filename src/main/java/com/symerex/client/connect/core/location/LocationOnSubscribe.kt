package com.symerex.client.connect.core.location

import android.location.Location

/**
 * Checks a location again when the geofence did not already permit it. Kind 0: the location's
 * country is looked up, and [LocationChecker.checkLocation] takes it as the checker's location and
 * hands it on (or fails when location is not available there).
 */
class LocationOnSubscribe(
    private val kind: Int,
    private val checker: LocationChecker,
    private val location: Location
) : rx.Single.OnSubscribe<Any> {

    override fun call(subscriber: rx.SingleSubscriber<in Any>) {
        when (kind) {
            0 -> {
                checker.lastLocation = location
                checker.resolveLocation(location).subscribe(
                    { country -> LocationChecker.checkLocation(checker, country, subscriber) },
                    { error -> subscriber.onError(error) }
                )
            }
            else -> subscriber.onError(IllegalArgumentException("LocationOnSubscribe: no kind $kind"))
        }
    }
}
