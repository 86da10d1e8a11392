/*
 * Turns a subscription into one platform location request. It checks the permission, picks a
 * provider, then registers a single-shot listener whose callbacks run on the main looper. The
 * first fix is stored on the checker and emitted. If the chosen provider is switched off first,
 * the Single fails. Unsubscribing removes the listener.
 */
package com.symerex.client.connect.core.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

/**
 * Asks the platform for one fresh location of the device (network provider first, else GPS) and
 * emits it. Fails without the location permission or when no provider is on; the checker keeps
 * the location it got.
 */
class LocationUpdateRequest(private val checker: LocationChecker) : rx.Single.OnSubscribe<Location> {

    override fun call(subscriber: rx.SingleSubscriber<in Location>) {
        if (!checker.hasPermission()) {
            subscriber.onError(SecurityException("no location permission"))
            return
        }
        // A missing LocationManager is not an error here; it falls through to the same "no
        // provider" failure as both providers being off.
        val manager = checker.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val provider = when {
            manager == null -> null
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            else -> null
        }
        if (manager == null || provider == null) {
            subscriber.onError(IllegalStateException("no location provider is on"))
            return
        }
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                checker.lastLocation = location
                // lastLocation is set before onSuccess, so code run by the subscriber already sees
                // the new fix on the checker.
                subscriber.onSuccess(location)
            }

            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            }

            override fun onProviderEnabled(provider: String) {
            }

            override fun onProviderDisabled(provider: String) {
                // The listener is unregistered before failing, so a later fix cannot reach a
                // finished subscriber.
                manager.removeUpdates(this)
                subscriber.onError(IllegalStateException("location provider $provider turned off"))
            }
        }
        try {
            @Suppress("DEPRECATION")
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper())
            // Registered only after the request succeeds, so unsubscribing removes exactly the
            // listener that was added.
            subscriber.add(rx.subscriptions.Subscriptions.create { manager.removeUpdates(listener) })
        } catch (e: SecurityException) {
            // Reached if the permission was revoked between the check above and the request.
            subscriber.onError(e)
        }
    }
}
