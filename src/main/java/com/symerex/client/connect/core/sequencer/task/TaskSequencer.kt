/*
 * Builds one Completable from the task list, subscribes the listener to it, and keeps the
 * Disposable so a later start or cancel can stop the run.
 */
package com.symerex.client.connect.core.sequencer.task

import io.reactivex.rxjava3.disposables.Disposable

/**
 * Runs tasks one after another and reports the outcome to a [TaskListener].
 */
class TaskSequencer(val tasks: List<SequencerTask>) {

    interface TaskListener {
        fun onCompleted()
        fun onError(ex: Throwable)
    }

    private var disposable: Disposable? = null

    fun start(listener: TaskListener) {
        // Any earlier run is stopped first.
        cancel()
        disposable = Sequence.SequentialTaskSequence(tasks).toCompletable()
            .subscribe({ listener.onCompleted() }, { listener.onError(it) })
    }

    fun cancel() {
        disposable?.dispose()
        disposable = null
    }
}
