package com.symerex.client.auth

import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.util.TimeUtil
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * Scheduler that keep tokens fresh thru timely refresh.
 */
class TokenRefresher(val authController: AuthController) {

    /**
     * The timed observer which will do the fetch of the new tokets in a timed manner.
     */
    var refreshObserver: LambdaObserver<Long>? = null

    /**
     * Both values are in seconds; the token expires at timestampSecs + durationSecs.
     */
    data class TimestampAndDuration(val timestampSecs: Long, val durationSecs: Long)

    fun mobiTimestampAndDuration(info: AuthenticationInfo?): TimestampAndDuration {
        val timestamp = authController.dependencies.tokenStore.mobiTokenTimestamp()
        /**
         * With no info or no expiresIn the duration is 0, so the refresh normally fires at once.
         */
        val seconds = info?.authTokenResponse?.expiresIn?.toLong() ?: 0L
        AuthController.log.i("Auth", "mobi Access Token timestamp: $timestamp")
        AuthController.log.i("Auth", "mobi Access Token duration: ${seconds}s")
        return TimestampAndDuration(timestamp, seconds)
    }

    fun idmTimestampAndDuration(idmInfo: IdmCredentialInfo): TimestampAndDuration {
        val timestamp = idmInfo.timestamp
        val seconds = idmInfo.expiresIn
        AuthController.log.i("Auth", "idm Access Token timestamp: $timestamp")
        AuthController.log.i("Auth", "idm Access Token duration: ${seconds}s")
        return TimestampAndDuration(timestamp, seconds)
    }

    /**
     * Start the timer to re-fetch the tokens at the appropriate time.
     */
    @Synchronized
    fun scheduleRefresh() {
        AuthController.log.i("Auth", "(re-)start refresh access tokens timer")

        // Stop any old one.
        refreshObserver?.let { DisposableHelper.dispose(it) }
        refreshObserver = null

        // Get tokens and durations to compute the time to schedule for the refresh.
        val mobiInfo = authController.currentAuthenticationInfo()
        val mobiTimeStamp = mobiTimestampAndDuration(mobiInfo)
        // Refresh 60s before expiry, never negative. Example: timestamp 1000, duration 3600, now
        // 4000 gives 1000 + 3600 - 4000 - 60 = 540s.
        val mobiRefreshSecs = max(0L, mobiTimeStamp.timestampSecs + mobiTimeStamp.durationSecs - TimeUtil.currentTimeSecs() - 60L)
        AuthController.log.i("Auth", "mobi Access Token close to expiration in ${mobiRefreshSecs}s")

        val idmInfo = mobiInfo?.idmCredentialInfo
        // Long.MAX_VALUE means no idm deadline, so the min below picks the mobi time.
        var idmRefreshSecs: Long = Long.MAX_VALUE
        val idmTimeStamp = idmInfo?.let { idmTimestampAndDuration(it) } ?: TimestampAndDuration(0, Long.MAX_VALUE)
        // The idm expiry counts only with external idm configured and idm info present.
        if (idmInfo != null && authController.dependencies.authConfig.invoke().isExternalIdm) {
            idmRefreshSecs = max(0L, idmTimeStamp.timestampSecs + idmTimeStamp.durationSecs - TimeUtil.currentTimeSecs() - 60L)
        }
        AuthController.log.i("Auth", "idm Access Token close to expiration in ${idmRefreshSecs}s")

        // Use the lower time for the refresh.
        val refreshSecs = min(mobiRefreshSecs, idmRefreshSecs)
        AuthController.log.i("Auth", "will refresh tokens in ${refreshSecs}s")

        // Schedule the next refresh a bit before the expiry of the token.
        val timer = Observable.timer(refreshSecs, TimeUnit.SECONDS)
        // The consumer starts the refresh when the timer fires.
        val timerWithRefresh = timer.doOnNext(
            RefreshTimerConsumer<Long>(this)
        )
        val observable = timerWithRefresh.onErrorResumeNext(
            { _: Throwable -> Observable.empty<Long>() }
        )
        val observer = LambdaObserver<Long>(Functions.emptyConsumer(), Functions.ERROR_CONSUMER, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        observable.subscribe(observer)
        // Kept so cancelRefresh or the next schedule can dispose this timer.
        refreshObserver = observer
    }

    /**
     * Stops the refresh timer.
     */
    @Synchronized
    fun cancelRefresh() {
        AuthController.log.i("Auth", "stop refresh access tokens timer")
        // Does nothing when no timer is running.
        refreshObserver?.let { DisposableHelper.dispose(it) }
        refreshObserver = null
    }
}
