/*
 * Wraps a lambda as a WorkerQueue task; execute passes the task itself to it.
 */
package com.symerex.client.workerqueue

class FunctionTask(queue: WorkerQueue, private val function: (func: WorkerQueue.Task<Any>)
-> Any?) : WorkerQueue.Task<Any>
(queue) {
    override fun execute(): Any? {
        return function(this);
    }
}
