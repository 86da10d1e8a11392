/*
 * Lets RxJava 1 unsubscribe a coroutine Job by cancelling it; isUnsubscribed mirrors cancellation.
 */
package com.symerex.client.util

import rx.Subscription
import kotlinx.coroutines.Job

class JobSubscription(private val job: Job) : Subscription {
    override fun isUnsubscribed(): Boolean = job.isCancelled

    override fun unsubscribe() {
        job.cancel()
    }
}
