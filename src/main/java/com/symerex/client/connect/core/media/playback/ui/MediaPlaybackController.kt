package com.symerex.client.connect.core.media.playback.ui

import android.support.v4.media.session.MediaControllerCompat
import app.playback.PlaybackSessionModel
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.session.State
import mediasession.PlaybackSession

/**
 * Drives the media session of a player screen: its player ([playerHolder]) is moved through the
 * session's transport controls, and [controls] are the screen's buttons. The controller made last
 * is the current one; [getCurrentSession] is its session's playback.
 */
class MediaPlaybackController(
    @JvmField val session: PlaybackSession,
    @JvmField val controls: PlaybackControls,
) {
    @JvmField
    val playerHolder = PlayerHolder(session.mediaController)

    /** The buttons as the record button's owner sees them. */
    @JvmField
    var playbackView: PlaybackView? = controls

    init {
        current = this
    }

    /** The player's buttons, as far as recording goes. */
    interface PlaybackView {
        /** Shows the record button for [content] (hidden when it cannot be recorded). */
        fun setupRecordBtn(content: ContentData?)
    }

    /** Whether the session has a playback going (playing or paused). */
    fun isReady(): Boolean {
        val state = session.sessionState.state
        return state == State.PLAYING || state == State.PAUSED
    }

    /** Forgets this controller when it is the current one. */
    fun release() {
        if (current === this) {
            current = null
        }
    }

    /** Holds the player of the session. */
    class PlayerHolder(private val mediaController: MediaControllerCompat) {
        private val player = Player(mediaController)

        fun getPlayer(): Player = player
    }

    /** The session's player, moved through the media controller's transport controls. */
    class Player(private val mediaController: MediaControllerCompat) {
        fun resume() {
            mediaController.transportControls.play()
        }

        fun pause() {
            mediaController.transportControls.pause()
        }

        fun stop() {
            mediaController.transportControls.stop()
        }

        /** Seeks to [positionMs] milliseconds into the content. */
        fun seekTo(positionMs: Long) {
            mediaController.transportControls.seekTo(positionMs)
        }
    }

    companion object {
        private var current: MediaPlaybackController? = null

        /** The playback of the current controller's session, if any. */
        @JvmStatic
        fun getCurrentSession(): PlaybackSessionModel? = current?.session?.currentSession
    }
}
