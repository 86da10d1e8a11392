package com.symerex.client.connect.core.location

/**
 * Steps of the location check. Kind 1: once the country of the location was checked, the result
 * is the checker's permission status.
 */
class LocationFunction(private val checker: LocationChecker, private val kind: Int) :
    rx.functions.Func1<Any?, rx.Single<LocationChecker.LOCATION_PERMISSION_STATUS>> {

    override fun call(value: Any?): rx.Single<LocationChecker.LOCATION_PERMISSION_STATUS> = when (kind) {
        1 -> rx.Single.just(checker.permissionStatus)
        else -> rx.Single.error(IllegalArgumentException("LocationFunction: no kind $kind"))
    }
}
