package com.symerex.client.util

import jh.q_2
import kotlinx.coroutines.Job

class JobSubscription(private val job: Job) : q_2 {
    /**
     * A job that finished normally does not count as unsubscribed.
     */
    override fun isUnsubscribed(): Boolean = job.isCancelled

    override fun unsubscribe() {
        job.cancel()
    }
}
