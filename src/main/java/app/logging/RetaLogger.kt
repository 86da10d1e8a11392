/*
 * Forwards messages to the wrapped PlatformLogger, which serves as its LogSink, but only while
 * enabled is true and the fixed minimum level's ordinal is within each method's threshold. An
 * Exception thrown by the sink is caught and discarded, so a logging failure does not reach the
 * caller.
 */
package app.logging

import com.symerex.client.connect.core.log.PlatformLogger
import com.torvatro.kmm.reta.log.LogLevel

class RetaLogger(platformLogger: PlatformLogger) : TaskExecutor {

    interface LogSink {
        fun log(level: LogLevel, tag: String?, msg: String, exception: Exception?)
    }

    private val sink: LogSink = platformLogger
    private val minLevel:LogLevel = LogLevel.VERBOSE
    /**
     * Starts false, so nothing is logged until a caller sets it to true.
     */
    var enabled:Boolean = false

    override fun debug(tag: String, msg: String) {
        if (enabled && minLevel.ordinal <= 1) {
            try {
                sink.log(LogLevel.DEBUG, tag, msg, null)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun error(tag: String?, msg: String, e: Exception?) {
        if (enabled && minLevel.ordinal <= 4) {
            try {
                sink.log(LogLevel.ERROR, tag, msg, e)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun warn(tag: String?, msg: String) {
        // Logged at error level
        error(tag, msg, null)
    }

    override fun trace(msg: String) {
        if (enabled && minLevel.ordinal <= 0) {
            try {
                sink.log(LogLevel.VERBOSE, "RetaSDK", msg, null)
            } catch (ignored: Exception) {
            }
        }
    }
}
