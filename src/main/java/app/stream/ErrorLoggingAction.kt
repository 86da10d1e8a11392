/*
 * Logs the Throwable passed to call, with tag and message chosen by type. Type 0 reports a failed
 * stream session action for subject. Any other type reports a failed unsubscribe for the topic
 * named by subject.
 */
package app.stream

import com.symerex.client.connect.core.log.Logger2

import actions.ActionCallback

class ErrorLoggingAction(@JvmField val subject: String, @JvmField val type: Int) : ActionCallback {
    override fun call(o: Any?) {
        when (type) {
            SYMEREX_STREAM_SESSION -> {
                val error = o as Throwable
                Logger2.getInstance().error("SymerexStreamSession", "got error \"{}\" posting stream session action {}", error, subject)
            }
            else -> {
                val throwable = o as Throwable
                Logger2.getInstance().error("AwsIotManager", "Error! Failed to unsubscribe for topic " + "$subject, ${throwable.message}")
            }
        }
    }

    companion object {
        private const val SYMEREX_STREAM_SESSION: Int = 0
    }
}
