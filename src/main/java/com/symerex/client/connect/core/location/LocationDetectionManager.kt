/*
 * Keeps the device's location current by polling detection on a fixed interval and by reacting
 * when GPS is switched off. startLocationRefreshTimer cancels any earlier poll, re-registers a
 * provider-change receiver and starts the interval; each tick runs a silent detection that sets
 * the shared detecting flag. resetLocationSubscription clears that flag, cancels the poll and
 * resets the location checker. An app lifecycle listener runs a refresh task on foreground and, on
 * background, stops polling and unregisters the receiver.
 */
package com.symerex.client.connect.core.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.TaggedAction
import com.symerex.client.connect.core.device.DeviceActionTask
import com.symerex.client.connect.core.lifecycle.AppLifecycleListener
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.tasks.RefreshLocationTask
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.schedulers.Schedulers

object LocationDetectionManager {
    const val TAG = "LocationDetectionManager"
    /**
     * Read once from config when the object is first used, so AppManager.dependencies must already
     * be an AppComponent by then; the value is used as seconds.
     */
    private val pollInterval = (AppManager.dependencies as AppComponent).config.getInt("location_poll_interval")
    private var locationSubscription: rx.Subscription? = null
    /**
     * Exposed as a plain field for Java callers; it becomes true only when a detection is
     * triggered and false on each reset.
     */
    @JvmField
    var detecting: Boolean = false

    /**
     * The lifecycle listener is added once, when this object is first initialised.
     */
    init {
        AppManager.appLifecycle.addListener(LocationLifecycleListener())
    }

    private val gpsSwitchStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION == intent.action) {
                val locationChecker = (AppManager.dependencies as AppComponent).locationChecker
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

                // Only a switch to GPS off acts; turning GPS on is ignored here.
                if (!gpsEnabled) {
                    // A check already in progress is left alone rather than restarted.
                    if (!locationChecker.inProgress) {
                        Logger2.getInstance().debug(TAG, "Location Service Turned OFF! Showing interactive UI.")
                        locationChecker.interactiveUiRequested = true
                        // The reset clears the flag and cancels the poll first, then the trigger
                        // sets the flag again and runs detection with the interactive UI
                        // requested.
                        resetLocationSubscription()
                        triggerSilentLocationDetection()
                    }
                }
            }
        }
    }

    fun resetLocationSubscription() {
        Logger2.getInstance().debug(TAG, "Resetting old Location subscription and flags")
        detecting = false
        // Works with or without an active subscription, since a null one is skipped.
        locationSubscription?.unsubscribe()
        locationSubscription = null
        val locationChecker = (AppManager.dependencies as AppComponent).locationChecker
        locationChecker.reset()
    }

    fun triggerSilentLocationDetection() {
        Logger2.getInstance().debug(TAG, "Trigger Silent User Location detection")
        val locationChecker = (AppManager.dependencies as AppComponent).locationChecker
        // Set before detection starts, so calls to startLocationRefreshTimer return early until
        // the next reset.
        detecting = true
        locationChecker.detectLocation(AppManager.currentActivity, LocationDetectionCallback(locationChecker), LocationChecker.LOCATION_MODE.LOCATION_DETECTION)
    }

    /** Starts detecting where the device is (without asking the user), as [triggerSilentLocationDetection]. */
    fun startDetection() = triggerSilentLocationDetection()

    /** The same detection, started once the user turned location on. */
    fun detectLocation() = triggerSilentLocationDetection()

    fun startLocationRefreshTimer() {
        if (detecting) {
            Logger2.getInstance().debug(TAG, "LocationRefreshTimerTask is already running! skipping new trigger")
            return
        }
        // Cancels any earlier poll and resets the checker so only one interval subscription is
        // held.
        resetLocationSubscription()
        Logger2.getInstance().debug(TAG, "Location Refresh Timer task set with $pollInterval time. Force?false")
        // Turning the GPS off makes the app detect the location again (unregistered in the background).
        unregisterGpsReceiver()
        // Exported so the system's provider-change broadcast reaches the receiver.
        androidx.core.content.ContextCompat.registerReceiver(AppManager.context, gpsSwitchStateReceiver,
            android.content.IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION), androidx.core.content.ContextCompat.RECEIVER_EXPORTED)

        // The first tick comes after one full interval, then one per interval on the computation
        // scheduler; with 300 ticks fire at 300 s, 600 s and so on.
        locationSubscription = Observable.interval(pollInterval.toLong(), pollInterval.toLong(), TimeUnit.SECONDS, Schedulers.computation())
                .doOnNext(TaggedAction(LocationPollTrigger, 5))
                .doOnError(ContentLocationHandler(0))
                .doOnUnsubscribe(DeviceActionTask(1))
                .subscribe()
    }

    fun unregisterGpsReceiver() {
        // Nothing is done when no app context exists.
        if (AppManager.context != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, which is caught below.
                AppManager.context.unregisterReceiver(gpsSwitchStateReceiver)
            } catch (e: IllegalArgumentException) {
                Logger2.getInstance().debug(TAG, "Location Service State Receiver is already unregistered")
            }
        }
    }

    class LocationLifecycleListener : AppLifecycleListener {
        override fun onForeground(fromBackground: Boolean, fromRestart: Boolean) {
            // Every return to the foreground builds a RefreshLocationTask with this manager and
            // the app settings.
            RefreshLocationTask(AppManager.context, LocationDetectionManager, (AppManager.dependencies as AppComponent).settings).isCompleted
        }

        override fun onBackground(fromRestart: Boolean) {
            // Polling and the receiver stop in the background, so no detection runs from them
            // until the next foreground.
            resetLocationSubscription()
            unregisterGpsReceiver()
        }
    }
}
