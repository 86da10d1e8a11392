package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.log.Logger2

/**
 * Reads the outcome of a blackout check: true when the content is blacked out; a missing outcome
 * counts as not blacked out. [kind] tells the call sites apart in the log.
 */
class BlackoutFilter(val kind: Int) : rx.functions.Func1<Boolean?, Boolean> {

    override fun call(blackedOut: Boolean?): Boolean {
        val result = blackedOut == true
        Logger2.getInstance().debug("BlackoutFilter", "blackout check {}: {}", kind, result)
        return result
    }
}
