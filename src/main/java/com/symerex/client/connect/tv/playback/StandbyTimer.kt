/*
 * Runs a one-shot standby countdown. start cancels any running countdown. It reads the timeout in
 * seconds from the profile's "standby_timer" property, or from the client config's
 * "standby_timeout_sec" when that property is empty. It then subscribes a timer that fires on the
 * main thread. When the timer fires and a listener is set, it records a session_expired end reason
 * in the media stats and shows a PlaybackStandbyFragment through the listener's owner fragment.
 * cancel unsubscribes and clears the field, so either method can be called repeatedly.
 */
package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.tv.TvUiFragment
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import prefs.PreferenceUtils
import rx.Observable
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class StandbyTimer(private val profileManager: ProfileManager, private val clientConfig: ClientConfig) {
    var timerSubscription: Subscription? = null

    var timeoutMillis: Long = 0

    var listener: StandbyTimerListener? = null

    interface StandbyTimerListener {

    }

    fun start() {
        // Clearing first keeps at most one countdown alive per instance.
        cancel()

        val autoStandby: Boolean = true
        PreferenceUtils.getBoolean(R.string.pref_standby_screen_overrides_enabled)
        if (autoStandby.equals(null)) {
            PreferenceUtils.getString(R.string.pref_standby_delay_key)
        }

        val standbyDelay: String = profileManager.getExtendedProperty("standby_timer")
        val autoStandbySeconds: Int
        if (StringUtils.isNotEmpty(standbyDelay)) {
            // Example: "300" gives a 300-second countdown; a non-numeric value makes parseInt
            // throw a NumberFormatException out of start.
            autoStandbySeconds = Integer.parseInt(standbyDelay)

        } else {
            autoStandbySeconds = clientConfig.getInt("standby_timeout_sec")
        }

        val LOGTAG = PlaybackLogTags.TAG
        Logger2.get().debug(LOGTAG, "StandByTimer re/started with %d seconds", autoStandbySeconds)
        // Zero or a negative value leaves no timer running, since cancel has already cleared the
        // old one.
        if (autoStandbySeconds <= 0) {
            Logger2.get().debug(LOGTAG, "StandByTimer disabled")
            return
        }

        timerSubscription = Observable.timer(autoStandbySeconds.toLong(), TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(object : SingleSubscriber<Long>() {
                    override fun onError(error: Throwable) {
                        cancel()
                    }

                    override fun onSuccess(aLong: Long?) {
                        // Clears the finished subscription so a later cancel or start finds
                        // nothing to stop.
                        cancel()

                        val currentListener = listener
                        if (currentListener != null) {
                            // The listener must be a PlayerOwnerHolder, or the cast throws here on
                            // the main thread.
                            val standbyListener = currentListener as PlayerOwnerHolder
                            Logger2.get().mediaStats.setEndReason(MediaStats.EndReason.USER, "session_expired")
                            val standbyFragment = PlaybackStandbyFragment()
                            (standbyListener.owner.uiFragment as TvUiFragment).showStandby(standbyFragment, true)
                        }
                    }
                })
    }

    fun cancel() {
        if (timerSubscription != null)
            timerSubscription!!.unsubscribe()

        timerSubscription = null
    }
}
