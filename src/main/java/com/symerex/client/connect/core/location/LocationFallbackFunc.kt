package com.symerex.client.connect.core.location

import android.location.Location
import app.location.CountryLocation

/**
 * Steps taken when no location was known. Kind 3: the location the fresh update gave is resolved
 * to its country.
 */
class LocationFallbackFunc(private val checker: LocationChecker, private val kind: Int) :
    rx.functions.Func1<Location, rx.Single<CountryLocation>> {

    override fun call(location: Location): rx.Single<CountryLocation> = when (kind) {
        3 -> checker.resolveLocation(location)
        else -> rx.Single.error(IllegalArgumentException("LocationFallbackFunc: no kind $kind"))
    }
}
