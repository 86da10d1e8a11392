package com.symerex.client.connect.tv

import app.playback.PlaybackSessionModel
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.playback.StandbyTimer

/**
 * What a TV host plays now, read from the full-screen player it hosts (see [TvNavigator.hostFragment]).
 */

/** The full-screen player of the TV host. Throws when the host has none. */
val TvController.playbackFragment: BackgroundPlaybackFragment
    get() = (this as? TvNavigator)?.hostFragment as? BackgroundPlaybackFragment
        ?: throw IllegalStateException("this TV host has no background player")

/** The playback the host's player runs now; an empty session while nothing plays. */
val TvController.playbackState: PlaybackSessionModel
    get() = ((this as? TvNavigator)?.hostFragment as? BackgroundPlaybackFragment)?.currentPlayback
        ?: PlaybackSessionModel()

/** True while the host's player plays live TV. */
val TvController.isLive: Boolean
    get() = playbackState.isLive

/**
 * A playback the host started could not be played: the player stops, forgets the playback and
 * takes its buffering spinner down, so the screen does not wait for it.
 */
fun BackgroundPlaybackFragment.onPlaybackFailed() {
    stopPlayback()
    currentPlayback = null
    if (view != null) {
        bufferingSpinner.visibility = android.view.View.GONE
    }
}

/** The playback the host plays now (the same as [playbackState]). */
val TvController.currentItem: PlaybackSessionModel
    get() = playbackState


/** The full-screen player of the TV host, the view playback starts in (the same as [playbackFragment]). */
val TvController.playerView: BackgroundPlaybackFragment
    get() = playbackFragment

/** What the full-screen experience of the app shows: live TV or another content item, and which. */
val TvController.userExperienceModel: com.symerex.client.connect.core.media.UserExperienceModel
    get() = app.media.url.AppSettingsHolder.getInstance().userExperience

/** The standby countdown of the player ([StandbyTimer.timerSubscription]), or null when none runs. */
val StandbyTimer.activeTimer: rx.Subscription?
    get() = timerSubscription

/** Stops the standby countdown, as [StandbyTimer.cancel] does. */
fun StandbyTimer.stop() = cancel()
