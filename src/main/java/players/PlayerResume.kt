package players

import app.base.BasePlayer

/**
 * Posted to a player's handler: kind 0 ends the player's stream because a blackout slate now
 * covers it.
 */
class PlayerResume(val player: BasePlayer, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0 && !player.released) {
            player.stopPlayback()
        }
    }
}
