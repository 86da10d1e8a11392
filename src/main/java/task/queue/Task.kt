/*
 * Unit of work whose complete call notifies the listener, if one is set.
 */
package task.queue

abstract class Task {

    var listener: Callback? = null

    interface Callback {
        fun onComplete()
    }

    fun complete() {
        listener?.onComplete()
    }

    abstract val isFinished: Boolean

    abstract fun run()
}
