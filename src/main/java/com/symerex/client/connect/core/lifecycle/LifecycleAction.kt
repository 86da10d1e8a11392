package com.symerex.client.connect.core.lifecycle

import com.symerex.client.connect.core.log.Logger2

/**
 * A step run when a load made for a screen's lifetime delivers a value; kind picks it.
 * Kind 7: the recording quota has been fetched (the recording manager keeps it); it is logged.
 */
class LifecycleAction(@JvmField val kind: Int) : rx.functions.Action1<Any?> {
    override fun call(value: Any?) {
        when (kind) {
            7 -> Logger2.getInstance().debug("RecordingQuotaViewModel", "Recording quota fetched: {}", value)
            else -> throw IllegalArgumentException("Unknown lifecycle action kind $kind")
        }
    }
}
