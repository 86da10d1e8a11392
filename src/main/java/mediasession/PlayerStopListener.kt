/*
 * Turns a player's stop into completion of an Rx emitter, so that a new playback starts only after
 * the old one has stopped. Both onStopped and onError complete the emitter. onPlaying stops the
 * player again, so a player that starts late still gets stopped.
 */
package mediasession

import com.symerex.client.connect.core.log.Logger2
import app.base.BasePlayer
import players.PlayerListener
import rx.Emitter

/**
 * Used to perform stop/start of new playback only once previous playback has stopped.
 */
class PlayerStopListener(private val session: PlaybackSession
                         , private val player: BasePlayer?
                         , private val emitter: Emitter<*>)
    : PlayerListener() {

    override fun onStopped() {
        Logger2.getInstance().info("MediaSession", "in state {}, in listener for player {}, current player {}, playback stopped", session.sessionState, player, session.player)
        emitter.onCompleted()
    }


    /**
     * An error is treated like a stop, so a failing player does not hold up the waiting restart.
     */
    override fun onError(message: String?, errorType: String?, errorCode: Long) {
        Logger2.getInstance().debug("MediaSession", "onError {}({}) in state {}, in listener for player {}, current player {}",
                message, java.lang.Long.toHexString(errorCode), session.sessionState, player, session.player)

        //for now just continue onError
        emitter.onCompleted()
    }


    override fun onPlaying() {
        val player = player

        Logger2.getInstance().info("MediaSession", "onPlaying() in state {}, in listener for player {}, current player {}, calling stopPlayback", session.sessionState, player, session.player)
        // The player must be non-null here.
        player!!.stopPlayback()
    }

}
