/*
 * Wraps a no-argument lambda as a WorkerQueue task whose execute returns its result.
 */
package com.symerex.client.workerqueue

class SupplierTask(queue: WorkerQueue, private val supplier: () -> Any?) : WorkerQueue.Task<Any>
(queue) {
    override fun execute(): Any? {
        return supplier();
    }
}
