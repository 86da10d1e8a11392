package com.symerex.client.util

import kotlinx.coroutines.Job

class JobDisposable(private val job: Job) : ff.b_2 {
    /**
     * Disposed means cancelled; normal completion of the job reports false.
     */
    override fun b(): Boolean = job.isCancelled

    override fun dispose() {
        job.cancel()
    }
}
