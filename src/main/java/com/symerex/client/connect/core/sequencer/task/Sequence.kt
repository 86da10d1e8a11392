package com.symerex.client.connect.core.sequencer.task

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * A group of tasks that runs as one task: one after another ([SequentialTaskSequence]) or all at
 * once ([ParallelTaskSequence]). Sequences built for one run may share a [key] that names it.
 */
abstract class Sequence(val tasks: List<SequencerTask>, val key: Any?) : SequencerTask(null) {

    private var disposable: Disposable? = null

    /** The Completable that runs the tasks of this group. */
    abstract fun runTasks(): Completable

    override fun execute() {
        disposable = runTasks().subscribe({ taskComplete() }, { taskError(it) })
    }

    /** Disposing this group's Completable also stops the tasks still running in it. */
    override fun toCompletable(): Completable = super.toCompletable().doOnDispose { cancel() }

    /** Done when every task in it is done. */
    override fun isCompleted(): Boolean = tasks.all { it.isCompleted() }

    fun cancel() {
        disposable?.dispose()
        disposable = null
    }

    class SequentialTaskSequence @JvmOverloads constructor(tasks: List<SequencerTask>, key: Any? = null) :
        Sequence(tasks, key) {
        override fun runTasks(): Completable = Completable.concat(tasks.map { it.toCompletable() })
    }

    class ParallelTaskSequence @JvmOverloads constructor(tasks: List<SequencerTask>, key: Any? = null) :
        Sequence(tasks, key) {
        override fun runTasks(): Completable = Completable.merge(tasks.map { it.toCompletable() })
    }
}
