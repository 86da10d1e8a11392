package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.tv.menu.NavMenuFragment
import com.symerex.client.connect.tv.playback.PlaybackController
import rx.functions.Action0

/**
 * Merged delayed action; [kind] picks what it does.
 * Kind 11: playback stayed stopped for the delay after a stop; the TV menu that listens to it
 * resets its playback state.
 */
class DataSourceAction(@JvmField val target: Any, @JvmField val kind: Int) : Action0 {
    override fun call() {
        when (kind) {
            11 -> ((target as PlaybackController).playbackListener as NavMenuFragment).resetPlaybackState()
            else -> throw IllegalStateException("DataSourceAction kind $kind is not handled")
        }
    }
}
