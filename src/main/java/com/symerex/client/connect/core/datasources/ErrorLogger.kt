package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.log.Logger2

/**
 * Logs a failure that needs no other handling; [kind] tells the call sites apart in the log.
 */
class ErrorLogger(val kind: Int) : rx.functions.Action1<Throwable?> {

    override fun call(error: Throwable?) {
        Logger2.getInstance().error("ErrorLogger", "failure {}: {}", kind, error)
    }
}
