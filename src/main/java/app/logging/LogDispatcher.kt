package app.logging

import android.os.Handler
import app.playback.runner.MessageTask
import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.Logger2

/**
 * Sends analytics events off the caller's thread: [dispatch] posts each event to [handler], and
 * the posted task hands it to [processEvent], which logs it through Logger2.
 */
class LogDispatcher(val handler: Handler) {

    /** Queues [event]; events are processed one at a time, in the order they were queued. */
    fun dispatch(event: LogEvent) {
        handler.post(MessageTask(13, this, event))
    }

    /** Logs [event] now, on the calling thread. */
    fun processEvent(event: LogEvent) {
        Logger2.getInstance().logEvent(event)
    }

    /** Same as [processEvent]; the name the DispatchTask code 8 path uses. */
    fun handleEvent(event: LogEvent) {
        processEvent(event)
    }
}
