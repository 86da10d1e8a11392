package com.symerex.client.connect.core.sequencer.task

import android.content.Context

/**
 * A task that runs on its own, outside a sequence, and reports its outcome once to the listener
 * set before [execute].
 */
abstract class BaseTask(val context: Context?) {

    interface TaskListener {
        fun onCompleted()
        fun onError(ex: Throwable)
    }

    private var listener: TaskListener? = null

    fun setListener(listener: TaskListener) {
        this.listener = listener
    }

    /** Starts the work; it ends with [taskComplete] or [taskError]. */
    abstract fun execute()

    /** Reports success; later reports are ignored. */
    open fun taskComplete() {
        val l = listener
        listener = null
        l?.onCompleted()
    }

    /** Reports failure; later reports are ignored. */
    open fun taskError(e: Throwable) {
        val l = listener
        listener = null
        l?.onError(e)
    }
}
