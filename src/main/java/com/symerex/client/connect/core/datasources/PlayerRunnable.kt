package com.symerex.client.connect.core.datasources

import app.player.LivePlayer
import rx.functions.Action0

/**
 * Merged action on a player; [kind] picks what it does.
 * Kind 3: the program of a starting live player could not be found; the player closes the open
 * program and starts playback without one.
 */
class PlayerRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Action0 {
    override fun call() {
        when (kind) {
            3 -> LivePlayer.finishPlayback(target as LivePlayer)
            else -> throw IllegalStateException("PlayerRunnable kind $kind is not handled")
        }
    }
}
