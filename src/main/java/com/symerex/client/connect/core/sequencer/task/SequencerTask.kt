package com.symerex.client.connect.core.sequencer.task

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter

/**
 * One step of a startup or login sequence. The sequencer skips it when [shouldSkip] or
 * [isCompleted] says so; otherwise it calls [execute], and the step stays running until the task
 * calls [taskComplete] or [taskError], possibly later from another thread.
 */
abstract class SequencerTask(context: Context?) : SequencerTaskRunner {

    /** The given context, or the application's when none was given. */
    val context: Context = context ?: AppManager.context

    @Volatile
    private var emitter: CompletableEmitter? = null

    /** Starts the work of this task. */
    abstract fun execute()

    /** True when the work is already done, so running it again is not needed. */
    open fun isCompleted(): Boolean = false

    /** True when this task must not run at all in the current setup. */
    open fun shouldSkip(): Boolean = false

    open val name: String
        get() = javaClass.simpleName

    /** Marks this task done; the sequence goes on with the next one. */
    open fun taskComplete() {
        Logger2.getInstance().debug(TAG, "$name complete")
        emitter?.onComplete()
    }

    /** Fails this task; the sequence stops with this error. */
    open fun taskError(e: Throwable) {
        Logger2.getInstance().error(TAG, "$name failed: {}", e.toString())
        emitter?.tryOnError(e)
    }

    override fun toCompletable(): Completable = Completable.defer {
        if (shouldSkip()) {
            Logger2.getInstance().debug(TAG, "$name skipped")
            Completable.complete()
        } else if (isCompleted()) {
            Logger2.getInstance().debug(TAG, "$name already completed")
            Completable.complete()
        } else {
            Completable.create { e ->
                emitter = e
                Logger2.getInstance().debug(TAG, "$name started")
                try {
                    execute()
                } catch (t: Throwable) {
                    taskError(t)
                }
            }
        }
    }

    companion object {
        const val TAG = "Sequencer"
    }
}
