/*
 * Runs tasks strictly one at a time: each started task gets a listener that pulls the next task
 * when it completes. Already-finished tasks are skipped, and onEmpty fires once the list is
 * drained.
 */
package task.queue

import com.symerex.client.connect.core.log.Logger
import java.util.LinkedList

class TaskQueue {
    val tasks = LinkedList<Task>()
    var onEmpty: (() -> Unit)? = null

    fun runNext() {
        val next = tasks.pollFirst()
        Logger.getInstance().debug("DevDebug", "runNextTask(): $next")
        if (next == null) {
            onEmpty?.invoke()
        } else {
            if (next.isFinished) {
                runNext()
            } else {
                next.listener = TaskCompletionListener(this)
                next.run()
            }
        }
    }
}
