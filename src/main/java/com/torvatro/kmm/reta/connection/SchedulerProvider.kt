package com.torvatro.kmm.reta.connection

import rx.Scheduler

/**
 * The RxJava schedulers the Reta client's work runs on.
 */
interface SchedulerProvider {
    /** For blocking I/O, such as network requests. */
    fun ioScheduler(): Scheduler

    /** The Android main thread. */
    fun mainThreadScheduler(): Scheduler

    /** A new thread per task. */
    fun newThreadScheduler(): Scheduler
}
