package com.symerex.client.connect.core.lifecycle

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.Sequence
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import io.reactivex.rxjava3.disposables.Disposable
import rx.Completable
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.ReplaySubject

/**
 * The app's startup sequence: the sequencer tasks run one after another when [start] is called.
 * They are made only then, by [taskSupplier], so that what they need has been set up by the
 * earlier startup steps. [observable] completes once they have all completed (and fails if one
 * fails), for any number of subscribers, before or after the end.
 */
class AppStartupSequence(private val taskSupplier: () -> List<SequencerTask>) {

    /** The tasks, once [start] has made them. */
    var tasks: List<SequencerTask> = emptyList()
        private set


    enum class SequenceState { NOT_STARTED, RUNNING, INITIALIZED, FAILED }

    /** Where startup work runs and where its end is observed. */
    class SequenceScheduler {
        fun subscribeScheduler(): Scheduler = Schedulers.io()
        fun observeScheduler(): Scheduler = AndroidSchedulers.mainThread()
    }

    @Volatile
    var state: SequenceState = SequenceState.NOT_STARTED
        private set

    val scheduler = SequenceScheduler()

    private val done: ReplaySubject<Any> = ReplaySubject.create()
    private var disposable: Disposable? = null

    val observable: Completable = done.toCompletable()

    @Synchronized
    fun start() {
        if (state != SequenceState.NOT_STARTED) return
        state = SequenceState.RUNNING
        tasks = try {
            taskSupplier()
        } catch (e: RuntimeException) {
            fail(e)
            return
        }
        Logger2.getInstance().info(TAG, "startup sequence started with {} tasks", tasks.size)
        disposable = Sequence.SequentialTaskSequence(tasks).toCompletable()
            .subscribe({ complete() }, { fail(it) })
    }

    fun complete() {
        state = SequenceState.INITIALIZED
        Logger2.getInstance().info(TAG, "startup sequence complete")
        done.onCompleted()
    }

    fun fail(e: Throwable) {
        state = SequenceState.FAILED
        Logger2.getInstance().error(TAG, "startup sequence failed: {}", e.toString())
        done.onError(e)
    }

    companion object {
        private const val TAG = "AppStartupSequence"
    }
}
