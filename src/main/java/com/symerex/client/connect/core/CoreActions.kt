package com.symerex.client.connect.core

import android.view.ViewGroup
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.playback.InlinePlayerController

/**
 * Error actions of the core screens; [kind] tells the call sites apart.
 * Kind 6: an inline preview failed to load: the preview is logged and taken down, so the card
 * shows its image again.
 */
class CoreActions(private val kind: Int, private val target: Any?, private val arg: Any?) : rx.functions.Action1<Throwable> {

    override fun call(error: Throwable) {
        when (kind) {
            6 -> {
                Logger2.getInstance().warn("InlinePlayerController", "inline preview failed: {}", error.toString())
                (target as InlinePlayerController).hideVideo(arg as ViewGroup)
            }
            else -> throw IllegalArgumentException("CoreActions: no action of kind $kind")
        }
    }
}
