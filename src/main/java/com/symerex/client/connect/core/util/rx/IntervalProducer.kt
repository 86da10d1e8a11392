package com.symerex.client.connect.core.util.rx

import app.mediasession.TaskDispatcher
import rx.Scheduler
import rx.Subscriber
import rx.Subscription
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Emits 0, 1, 2, ... to a subscriber, one value every [periodMillis] on [scheduler]; each tick is a
 * [TaskDispatcher] of kind 3, which emits [count] and calls [emit] for the next one.
 */
class IntervalProducer @JvmOverloads constructor(
    private val periodMillis: Long,
    scheduler: Scheduler = Schedulers.computation(),
) {
    private val worker = scheduler.createWorker()

    /** The next value to emit. */
    @JvmField var count = 0L

    /** Cancels the ticks. */
    @JvmField var subscription: Subscription = worker

    /** Schedules the next tick for [subscriber]. */
    fun emit(subscriber: Subscriber<in Long>) {
        worker.schedule(TaskDispatcher(3, this, subscriber), periodMillis, TimeUnit.MILLISECONDS)
    }
}
