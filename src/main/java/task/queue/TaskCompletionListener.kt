/*
 * Advances its queue to the next task whenever a task reports completion.
 */
package task.queue

class TaskCompletionListener(val taskQueue: TaskQueue) : Task.Callback {

    override fun onComplete() {
        taskQueue.runNext()
    }
}
