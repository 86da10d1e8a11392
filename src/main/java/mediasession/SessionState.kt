package mediasession

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.mediaengine.MediaException
import com.symerex.client.rest.data.ProgramData
import playback.PlaybackClock

/**
 * The state machine of one session. Each change can be published to the media session, so
 * controllers (the TV UI, the system) see it as a PlaybackStateCompat.
 */
class SessionState(val session: PlaybackSession) {

    @JvmField
    @Volatile
    var state: State = State.STOPPED

    var lastError: Throwable? = null

    init {
        // Controllers read a playback state from the start: the session begins stopped.
        publish()
    }

    val isPaused: Boolean
        get() = state == State.PAUSED

    fun setState(newState: State, publish: Boolean) {
        Logger2.getInstance().debug("MediaSession", "session state {} -> {}", state, newState)
        state = newState
        if (newState != State.ERROR) {
            lastError = null
        }
        if (publish) {
            publish()
        }
    }

    fun onError(throwable: Throwable) {
        lastError = throwable
        Logger2.getInstance().error("MediaSession", "session error in state {}: {}", state, throwable)
        setState(State.ERROR, true)
    }

    /**
     * The playback position (ms) within [program] (the session's current program when null): the
     * time shown less the program start, plus [offset] ms. The time shown is [liveStart] (epoch
     * seconds the [position] counts from) plus [position] ms, or the session's [PlaybackClock]
     * when [liveStart] is null. With no program known it is [position] plus [offset].
     */
    fun calculatePosition(position: Long, program: ProgramData?, offset: Long, liveStart: Long?): Long {
        val start = (program ?: session.currentSession?.programData)?.start_time ?: return position + offset
        val shown = if (liveStart != null) liveStart + position / 1000L else PlaybackClock.getCurrentTime(session)
        return (shown - start) * 1000L + offset
    }

    fun reset() {
        lastError = null
        state = State.STOPPED
    }

    /**
     * Publishes the state with the last known position; an error carries its message.
     */
    fun publish() = publish(toPlaybackState(state))

    /**
     * Publishes that the player is buffering, the session's state kept: the controllers keep what
     * plays (to restart it), and the next [publish] tells them the state again.
     */
    fun publishBuffering() = publish(PlaybackStateCompat.STATE_BUFFERING)

    private fun publish(playbackState: Int) {
        val builder = PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP or
                    PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_FROM_URI)
        // The session keeps seconds; a playback state's position is in milliseconds.
        val position = if (session.lastPosition >= 0) session.lastPosition * 1000L else PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN
        val error = lastError
        if (state == State.ERROR && error != null) {
            builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, error.message ?: error.toString())
            // The player's screens read the engine's code of the failure under "ERRORCODE".
            if (error is MediaException) {
                builder.setExtras(Bundle().apply { putLong("ERRORCODE", error.errorCode) })
            }
        }
        builder.setState(playbackState, position, if (playbackState == PlaybackStateCompat.STATE_PLAYING) 1f else 0f)
        session.mediaSession.setPlaybackState(builder.build())
    }

    override fun toString(): String = state.name

    companion object {
        @JvmStatic
        fun toPlaybackState(state: State): Int = when (state) {
            State.STOPPED -> PlaybackStateCompat.STATE_STOPPED
            State.ERROR -> PlaybackStateCompat.STATE_ERROR
            State.PLAYING -> PlaybackStateCompat.STATE_PLAYING
            State.PAUSED -> PlaybackStateCompat.STATE_PAUSED
            State.AUTHORIZING_PLAYBACK, State.RESTARTING_PLAYBACK -> PlaybackStateCompat.STATE_CONNECTING
        }
    }
}
