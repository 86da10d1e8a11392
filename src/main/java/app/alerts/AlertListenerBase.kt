package app.alerts

import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import app.vending.CallbackHandler
import com.symerex.client.connect.core.datasources.DataSourceResultMapper
import com.symerex.client.connect.core.login.ReactiveDispatcher
import eas.EasAlertPoller
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.functions.Functions
import java.util.concurrent.TimeUnit

/**
 * Receives the emergency alerts of the user's area and hands each new one to [handleAlert]. The
 * id of the last alert handled is kept in the preferences ("last_eas_alert_id"), so an alert is
 * shown once even across restarts; [reset] forgets it.
 */
abstract class AlertListenerBase(
    @JvmField val alertApi: EAS,
    @JvmField val config: ClientConfig,
    @JvmField val profileManager: ProfileManager,
) {
    @JvmField
    val preferences: AppPreferences = AppPreferences.getInstance()

    /** Seconds between two polls of the alerts. */
    @JvmField
    var pollDelay: Int = defaultPollDelay()

    /** Shows or plays [alert]; [region] is the region of the active profile. */
    abstract fun handleAlert(alert: Alert, region: String): Completable

    /** Restores playback once an alert is over. */
    abstract fun startPlayback(): Completable

    /**
     * Handles the newest alert of [alerts] that has not been handled yet, if any. Alerts already
     * over are skipped.
     */
    fun onAlerts(alerts: List<Alert>?, now: Long = System.currentTimeMillis() / 1000L): Completable {
        val lastId = preferences.preferences.getString(LAST_ALERT_KEY, "")
        // The newest alert on now; one handled already is not handled again (nor an older one instead).
        val alert = alerts.orEmpty()
            .filter { it.id != null }
            .filter { it.end_time == 0L || it.end_time > now }
            .maxByOrNull { it.start_time }
            ?.takeIf { it.id != lastId }
            ?: return Completable.complete()
        Logger2.getInstance().info(TAG, "new alert {} ({})", alert.id, alert.event_code)
        preferences.editor.putString(LAST_ALERT_KEY, alert.id).apply()
        return handleAlert(alert, profileManager.getActiveProfileRegion() ?: "")
    }

    /**
     * Polls the alerts of the area [fipsCode] now and then every [pollDelay] seconds, each poll
     * through ReactiveDispatcher kind 0, until the returned poll is disposed.
     */
    @Suppress("UNCHECKED_CAST")
    fun startPolling(fipsCode: String): Disposable {
        val delay = DataSourceResultMapper(EasAlertPoller(pollDelay.toLong()), 6).call(0L) as Long
        return Observable.interval(0L, delay, TimeUnit.SECONDS)
            .concatMapCompletable(ReactiveDispatcher(0, this, fipsCode) as Function<Long, Completable>)
            .subscribe(Functions.EMPTY_ACTION, CallbackHandler(1))
    }

    /** Forgets the last alert handled and goes back to the default poll period. */
    @Synchronized
    open fun reset() {
        preferences.editor.putString(LAST_ALERT_KEY, "").apply()
        pollDelay = defaultPollDelay()
    }

    private fun defaultPollDelay(): Int = try {
        config.getInt("eas_default_poll_period_secs").let { if (it > 0) it else DEFAULT_POLL_SECS }
    } catch (e: RuntimeException) {
        DEFAULT_POLL_SECS
    }

    companion object {
        private const val TAG = "EASAlertListener"
        const val LAST_ALERT_KEY = "last_eas_alert_id"
        const val DEFAULT_POLL_SECS = 60
    }
}
