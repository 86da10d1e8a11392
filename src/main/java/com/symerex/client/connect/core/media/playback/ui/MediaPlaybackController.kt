package com.symerex.client.connect.core.media.playback.ui

import app.playback.PlaybackSessionModel
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.session.State
import mediasession.PlaybackCallback
import mediasession.PlaybackSession

/**
 * Drives the media session of a player screen: its player ([playerHolder]) is moved as through the
 * session's transport controls, and [controls] are the screen's buttons. The controller made last
 * is the current one; [getCurrentSession] is its session's playback.
 */
class MediaPlaybackController(
    @JvmField val session: PlaybackSession,
    @JvmField val controls: PlaybackControls,
) {
    @JvmField
    val playerHolder = PlayerHolder(session)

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
    class PlayerHolder(session: PlaybackSession) {
        private val player = Player(session)

        fun getPlayer(): Player = player
    }

    /** The session's player, moved as the session's transport controls move it ([PlaybackCallback]). */
    class Player(session: PlaybackSession) {
        private val controls = PlaybackCallback(session, null)

        fun resume() {
            controls.onPlay()
        }

        fun pause() {
            controls.onPause()
        }

        fun stop() {
            controls.onStop()
        }

        /** Seeks to [positionMs] milliseconds into the content. */
        fun seekTo(positionMs: Long) {
            controls.onSeekTo(positionMs)
        }
    }

    companion object {
        private var current: MediaPlaybackController? = null

        /** The playback of the current controller's session, if any. */
        @JvmStatic
        fun getCurrentSession(): PlaybackSessionModel? = current?.session?.currentSession
    }
}
