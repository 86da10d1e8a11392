package com.symerex.client.workerqueue

/**
 * A queue of work for a worker; every task belongs to the queue it was made for.
 */
class WorkerQueue {

    /**
     * One unit of work of [queue]; [execute] does it and returns its result.
     */
    abstract class Task<T>(val queue: WorkerQueue) {
        abstract fun execute(): T?
    }
}
