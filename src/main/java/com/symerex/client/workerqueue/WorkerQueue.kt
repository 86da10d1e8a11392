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

    /** Receives the result a worker task produced. */
    fun interface TaskCallback {
        fun onResult(result: Any?)
    }

    /** Delivery of a task's result to its [TaskCallback], posted to the thread that wants it. */
    object WorkerTaskWithArg {
        /** Hands [arg] to [callback]. */
        @JvmStatic
        fun runCallback(callback: TaskCallback, arg: Any?) {
            callback.onResult(arg)
        }
    }
}
