package com.symerex.client.connect.core.log

import app.logging.RetaLogger
import com.torvatro.kmm.reta.log.LogLevel

/**
 * Writes the Reta client's own log lines into the app's log, each at its level, through the
 * RetaProxy that set the client up.
 */
class PlatformLogger internal constructor(private val retaProxy: RetaProxy) : RetaLogger.LogSink {
    override fun log(level: LogLevel, tag: String?, msg: String, exception: Exception?) {
        val message = if (exception != null) "$msg: $exception" else msg
        RetaProxy.logByLevel(retaProxy, tag ?: "RetaSDK", message, level)
    }
}
