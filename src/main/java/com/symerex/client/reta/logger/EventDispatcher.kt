/*
 * Runs each dispatched coroutine block on one dedicated pool thread, so blocks sent through this
 * dispatcher execute one at a time in submission order.
 */
package com.symerex.client.reta.logger

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

internal class EventDispatcher : CoroutineDispatcher() {

    private val executor: ExecutorService = Executors.newFixedThreadPool(1)

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        executor.submit(block)
    }

    override fun toString(): String {
        return "EventDispatcher"
    }
}
