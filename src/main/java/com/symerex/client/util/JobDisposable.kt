/*
 * Lets RxJava 3 dispose a coroutine Job: dispose cancels it, and isDisposed reports that
 * cancellation.
 */
package com.symerex.client.util

import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.Job

class JobDisposable(private val job: Job) : Disposable {
    override fun isDisposed(): Boolean = job.isCancelled

    override fun dispose() {
        job.cancel()
    }
}
