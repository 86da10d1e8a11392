package com.symerex.client.connect.core.epg

import app.player.LivePlayer
import rx.functions.Action0

/**
 * Merged action on a program; [kind] picks what it does.
 * Kind 1: the program airing when a live player starts is known; the player closes the previous
 * program if a resume asked for it, and starts playback.
 */
class ProgramRunnable(@JvmField val kind: Int, @JvmField val target: Any, @JvmField val program: ProgramRecord?) : Action0 {
    override fun call() {
        when (kind) {
            1 -> {
                val player = target as LivePlayer
                val record = program
                if (record != null) {
                    LivePlayer.finishPlaybackWithProgram(player, record)
                } else {
                    LivePlayer.finishPlayback(player)
                }
            }
            else -> throw IllegalStateException("ProgramRunnable kind $kind is not handled")
        }
    }
}
