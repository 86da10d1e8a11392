package com.symerex.client.connect.core.location

import com.symerex.client.connect.core.log.Logger2
import rx.functions.Action1

/**
 * Handler of a value or error in a location stream; the kind tells the call sites apart.
 */
class ContentLocationHandler(@JvmField val kind: Int) : Action1<Any?> {
    override fun call(value: Any?) {
        when (kind) {
            // The periodic location poll failed; polling stops until the next trigger.
            0 -> Logger2.getInstance().warn(LocationDetectionManager.TAG, "Location poll failed: {}", value.toString())
            else -> throw IllegalArgumentException("ContentLocationHandler: no handling of kind $kind")
        }
    }
}
