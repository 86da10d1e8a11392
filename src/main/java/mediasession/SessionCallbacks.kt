package mediasession

import rx.functions.Action0

/**
 * Runs when a session's player has stopped. Kind 0 ends a failed playback: once the failing
 * player is stopped, [error] goes to the session's [PlaybackSession.errorHandler].
 */
class SessionCallbacks(
    @JvmField val kind: Int,
    @JvmField val session: PlaybackSession,
    @JvmField val error: Throwable?
) : Action0 {
    override fun call() {
        when (kind) {
            0 -> session.errorHandler.onPlaybackError(error)
            else -> throw IllegalStateException("SessionCallbacks kind $kind is not handled")
        }
    }
}
