package com.symerex.client.connect.core.media.blackout

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.appcompat.widget.k_2
import androidx.appcompat.widget.w0_2
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.blackout.BlackoutRangeChecker.RangeCheckListener
import com.symerex.client.connect.core.util.ConnectUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import mediasession.PlaybackSession as MediaSessionController
import playback.PlaybackClock
import timer.BlackoutTickComplete
import timer.BlackoutTickError
import timer.BlackoutTickFilter
import timer.BlackoutTickMapper

/**
 * Controller that periodically fetches the blackout state of a channel and applies it to the
 * player and overlay hosts. Only a single channel is tracked at any given time.
 */
class BlackoutController(
    playerHost: MediaSessionController.BlackoutListener,
    overlayHost: MediaSessionController.BlackoutOverlayInitializer,
    val blackoutApi: BlackoutApi,
    val context: Context,
    val enabled: Boolean,
) : RangeCheckListener {

    /**
     * The hosts are kept under these narrow interfaces; the getter and start() cast playerHost
     * back to VideoOsdListener and the policy applier casts overlayHost to VideoOsdInitializer to
     * reach the media session.
     */
    val playerHost: BlackoutPlayerHost = playerHost
    val overlayHost: BlackoutOverlayHost = overlayHost

    /**
     * Range results arrive on an io thread, so UI work is posted through this main-looper handler.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    val uiTask: BlackoutUiTask = BlackoutUiTask(this)

    var timerObserver: LambdaObserver<Blackout>? = null
    var currentChannel: EpgChannel? = null
    var rangeChecker: BlackoutRangeChecker? = null
    var blackoutActive = false

    /**
     * Set to black out the session whatever the range checks say.
     */
    var forcedBlackout = false

    /**
     * Stops tracking when the session's playback fails, so no blackout is applied to a stream that
     * is no longer playing. A stop is not enough: the session stops its player to switch to the
     * alternate media of a blackout, and tracking must go on then.
     */
    val overlayCallback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            val value = state?.state ?: return
            if (value == PlaybackStateCompat.STATE_ERROR) {
                stop()
            }
        }
    }

    fun isEnabled(): Boolean = enabled

    /** Whether the session is blacked out now: forced, or (when enabled) by the last policy applied. */
    val isBlackedOut: Boolean
        get() = forcedBlackout || enabled && blackoutActive

    /**
     * The session now plays another channel; tracking follows it.
     */
    fun onChannelChanged(channel: EpgChannel) {
        start(channel)
    }

    /**
     * Ends tracking, as stop() does.
     */
    fun cancel() {
        stop()
    }

    override fun onRangeChecked(shouldBlackOut: Boolean) {
        // Work is posted only when blackout is enabled, the range check says black out, and
        // playback has not passed the program end. This listener is also called on the main thread
        // by BlackoutPolicyApplier.
        if (enabled && shouldBlackOut) handler.post { if (isBlackoutWindowActive) w0_2(this, 10).run() }
    }

    /**
     * With no recording and no program data, the end is Long.MAX_VALUE, so the window always
     * counts as open.
     */
    val isBlackoutWindowActive
        get() = run {

            val videoOsdListener = playerHost as MediaSessionController.BlackoutListener
            val session = videoOsdListener.session

            val now = PlaybackClock.getCurrentTime(session)
            val currentRecording = session.currentSession?.recording

            // For recordings, the end of the program is extended by the post-roll duration.
            val endTime = currentRecording?.let {
                // An empty post_roll_duration counts as zero; any other value must parse as a Long
                // or toLong() throws. For example, end_time 5000 with post-roll "300" closes the
                // window at 5300.
                val postRollTimeInSeconds = if (it.post_roll_duration.isNotEmpty()) it.post_roll_duration.toLong() else 0L
                it.end_time + postRollTimeInSeconds
            }
                ?: session.currentSession?.programData?.end_time ?: Long.MAX_VALUE

            now < endTime
        }

    /**
     * Starts the periodic blackout checks for the given channel.
     */
    fun start(channel: EpgChannel) {
        Logger2.getInstance().info("PLAYBACKSEQUENCE", "Blackout Check")
        Logger2.getInstance().debug(TAG, "Start() called for channel " + k_2.R0(channel))

        // Stopping here also ends any timer left over from a previously started channel.
        if (!ConnectUtils.isBlackoutEnabled(channel)) {
            Logger2.getInstance().debug(
                TAG,
                "Channel is not blackout-enabled. Stopping any running timer and exiting..."
            )
            stop()
        } else if (currentChannel == channel && timerObserver != null && !timerObserver!!.isDisposed) {
            // A repeated start() for the same channel with a live timer keeps it running instead
            // of restarting the first fetch.
            Logger2.getInstance().debug(TAG, "Timer is already running for this channel!")
        } else {

            // stop() clears blackoutActive and currentChannel, so both are set again below.
            stop()

            // Blackout counts as active while an alternate media is requested or the player view is visible.
            val videoOsdListener = playerHost as MediaSessionController.BlackoutListener
            val currentRequest = videoOsdListener.session.currentRequest
            // Seeding this lets the first NONE result restore the normal stream when playback is
            // already on alternate media.
            blackoutActive =
                (currentRequest?.alternateMediaId ?: "").isNotEmpty() ||
                        videoOsdListener.session.player?.overlayView?.visibility == View.VISIBLE

            // The way this works is
            // On 1 minute intervals, we will fetch a blackout
            // If we get a new blackout, we will try to apply it to our player host
            currentChannel = channel
            Logger2.getInstance().debug(
                TAG,
                "Setting up blackout timer for channel " + currentChannel?.let { k_2.R0(it) }
            )
            timerObserver?.let { DisposableHelper.dispose(it) }
            // An initial delay of 0 fetches at once, then every 60 seconds. ERROR results are
            // dropped, and distinctUntilChanged() applies a repeated identical blackout only once.
            // The policy runs on the main thread.
            timerObserver = Observable.interval(
                0L, 60L,
                TimeUnit.SECONDS, Schedulers.computation()
            )
                .filter(BlackoutTickFilter(this))
                .map(
                    BlackoutTickMapper(this)
                )
                .filter { blackout -> blackout.type != Blackout.Type.ERROR }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    BlackoutPolicyApplier(this),
                    BlackoutTickError(this),
                    BlackoutTickComplete()
                ) as LambdaObserver<Blackout>

            // The range check starts after the timer and reports back through onRangeChecked().
            rangeChecker = BlackoutRangeChecker(blackoutApi, channel, this)
            rangeChecker!!.check()
        }
    }

    /**
     * This can be called repeatedly; every field ends null or false.
     */
    fun stop() {
        Logger2.getInstance().debug(TAG, "Stop() called! Current state: $this")
        timerObserver?.dispose()
        timerObserver = null

        rangeChecker?.let {
            // Disposing the pending request keeps a late range result from reaching
            // onRangeChecked().
            it.rangeDisposable?.dispose()
            it.rangeDisposable = null
            it.latestRangeResult = null
        }
        rangeChecker = null

        blackoutActive = false
        currentChannel = null
    }

    override fun toString(): String {
        val timerExists = timerObserver != null
        val channelDescription = if (currentChannel != null) k_2.R0(currentChannel!!) else null
        return "BlackoutController state: (" +
                "Timer exists=" + timerExists +
                ", " +
                "Channel=" + channelDescription +
                ", " +
                "BlackoutRangeChecker=" + rangeChecker +
                ", " +
                "IsBlackoutActive=" + blackoutActive +
                ")"
    }

    interface BlackoutPlayerHost

    interface BlackoutOverlayHost {
        fun initOverlay(overlay: BlackoutOverlayView)
    }

    companion object {
        const val TAG = "BlackoutController"
    }
}
