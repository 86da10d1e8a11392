package mediasession

import app.base.BasePlayer
import rx.Emitter
import rx.functions.Action1

/**
 * Completes the emitter once the player has stopped: at once when there is no player or it has
 * no stream open, otherwise through a PlayerStopListener that is removed again on unsubscribe.
 */
class PlayerStopObserver(val kind: Int, val session: PlaybackSession, val player: BasePlayer?) : Action1<Emitter<Any>> {
    override fun call(emitter: Emitter<Any>) {
        val stopping = player
        if (stopping == null || stopping.mediaPlayer == null) {
            emitter.onCompleted()
            return
        }
        val listener = PlayerStopListener(session, stopping, emitter)
        stopping.addListener(listener)
        emitter.setCancellation { stopping.removeListener(listener) }
    }
}
