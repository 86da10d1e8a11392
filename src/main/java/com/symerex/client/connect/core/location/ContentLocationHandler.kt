package com.symerex.client.connect.core.location

import com.symerex.client.connect.core.log.Logger2
import rx.functions.Action0
import rx.functions.Action1

/**
 * Handler of a value or error in a location stream, or of the completion of a step that follows
 * one; the kind tells the call sites apart.
 */
class ContentLocationHandler(@JvmField val kind: Int) : Action1<Any?>, Action0 {
    override fun call(value: Any?) {
        when (kind) {
            // The periodic location poll failed; polling stops until the next trigger.
            0 -> Logger2.getInstance().warn(LocationDetectionManager.TAG, "Location poll failed: {}", value.toString())
            else -> throw IllegalArgumentException("ContentLocationHandler: no handling of kind $kind")
        }
    }

    override fun call() {
        when (kind) {
            // Playback moved to the channel of the program unlocked by the parental PIN.
            4 -> Logger2.getInstance().debug("y", "Switched to the channel of the unlocked program")
            else -> throw IllegalArgumentException("ContentLocationHandler: no completion handling of kind $kind")
        }
    }
}
