package com.symerex.client.connect.core.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.location.CountryLocation
import com.symerex.client.connect.core.log.Logger2
import java.io.IOException
import java.util.Locale
import rx.Observable

/**
 * Finds where the device is: whether the app may read the location, the last known location, and
 * the country it is in.
 */
class LocationChecker(val context: Context) {

    enum class LOCATION_PERMISSION_STATUS { QUERY_SUCCESS, PERMITTED, DENIED, NO_LOCATION_AVAILABLE }

    /** Why the location is checked: to update the status for playback, or to detect the location. */
    enum class LOCATION_MODE { STATUS_UPDATE, LOCATION_DETECTION }

    /** Told how a location check ended. */
    interface Callback {
        /** True when a failed check must stop what waits on it. */
        fun isBlocking(): Boolean

        fun onSuccess()

        /** @param overrideDialog true when the caller shows its own message instead of a dialog */
        fun onFailure(overrideDialog: Boolean)

        /**
         * The check ended without the blocking alert it needed (it could not be shown): a failure,
         * where [overrideDialog] true asks the caller to show its own message.
         */
        fun onCheckComplete(overrideDialog: Boolean) = onFailure(overrideDialog)
    }

    /** The callback of the last check, told when the check ends outside [checkLocation]. */
    @Volatile
    var callback: Callback? = null

    @Volatile
    var inProgress: Boolean = false

    /** Set when the user asked for the check, so it may show dialogs. */
    @Volatile
    var interactiveUiRequested: Boolean = false

    @Volatile
    var countryLocation: CountryLocation? = null

    @Volatile
    var lastLocation: Location? = null

    @Volatile
    private var status: LOCATION_PERMISSION_STATUS = LOCATION_PERMISSION_STATUS.QUERY_SUCCESS

    /** A check that waits for the user to turn the device location on, to be made again then. */
    class LocationRequest(val activity: Activity?, val callback: Callback, val mode: LOCATION_MODE)

    /** The check waiting for the location to be turned on; null when none waits. */
    @Volatile
    var locationRequest: LocationRequest? = null

    /** The location was turned on: the check that waited for it is made now. */
    fun resolveLocation() {
        val request = locationRequest ?: return
        locationRequest = null
        checkLocation(request.activity, request.callback, request.mode)
    }

    val permissionStatus: LOCATION_PERMISSION_STATUS
        get() = status

    fun setPermissionStatus(newStatus: LOCATION_PERMISSION_STATUS) {
        status = newStatus
    }

    /**
     * The user closed the location permission dialog without granting: the check in progress
     * ends, with no permission.
     */
    fun dismissPermissionDialog() {
        inProgress = false
        interactiveUiRequested = false
        setPermissionStatus(LOCATION_PERMISSION_STATUS.DENIED)
    }

    /** Stops following the location: a check in progress is given up. */
    fun stopLocationUpdates() {
        inProgress = false
    }

    fun reset() {
        inProgress = false
        interactiveUiRequested = false
        lastLocation = null
        countryLocation = null
        status = LOCATION_PERMISSION_STATUS.QUERY_SUCCESS
    }

    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** The newest location any provider knows, or null without permission or fix. */
    fun lastKnownLocation(): Location? {
        if (!hasPermission()) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return try {
            manager.getProviders(true)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    /**
     * Checks the location now. With a location the callback succeeds; without one it fails when
     * the callback is blocking, and succeeds otherwise.
     */
    fun checkLocation(activity: Activity?, callback: Callback, mode: LOCATION_MODE) {
        inProgress = true
        this.callback = callback
        try {
            status = if (hasPermission()) LOCATION_PERMISSION_STATUS.PERMITTED else LOCATION_PERMISSION_STATUS.DENIED
            val location = lastKnownLocation()
            if (location == null && permissionStatus == LOCATION_PERMISSION_STATUS.PERMITTED) {
                status = LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE
            }
            Logger2.getInstance().debug(TAG, "location check ($mode): $permissionStatus")
            when {
                location != null -> {
                    lastLocation = location
                    callback.onSuccess()
                }
                callback.isBlocking() -> callback.onFailure(mode == LOCATION_MODE.STATUS_UPDATE && activity == null)
                else -> callback.onSuccess()
            }
        } finally {
            inProgress = false
        }
    }

    fun detectLocation(activity: Activity?, callback: Callback, mode: LOCATION_MODE) = checkLocation(activity, callback, mode)

    /** The country of a location, looked up with the platform geocoder. */
    fun resolveLocation(location: Location): rx.Single<CountryLocation> = rx.Single.fromCallable {
        val code = try {
            @Suppress("DEPRECATION")
            Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)
                ?.firstOrNull()?.countryCode
        } catch (e: IOException) {
            null
        }
        val country = CountryLocation(code, null, code != null)
        countryLocation = country
        country
    }

    companion object {
        private const val TAG = "LocationChecker"

        /**
         * Takes the country found for the device as the checker's location and hands it to the
         * subscriber; a country with location off fails the subscriber.
         */
        @JvmStatic
        fun checkLocation(checker: LocationChecker, country: CountryLocation, subscriber: rx.SingleSubscriber<in Any>) {
            checker.countryLocation = country
            if (country.enabled) {
                checker.setPermissionStatus(LOCATION_PERMISSION_STATUS.PERMITTED)
                subscriber.onSuccess(country)
            } else {
                checker.setPermissionStatus(LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE)
                subscriber.onError(IllegalStateException("location not available"))
            }
        }
    }
}
