/*
 * Names each new thread Uninterruptable-N, where N counts up from 1 atomically across all threads
 * this factory makes.
 */
package com.symerex.client.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class UninterruptableThreadFactory : ThreadFactory {
    val threadCounter = AtomicInteger(0)

    override fun newThread(runnable: Runnable): Thread = Thread(runnable, "Uninterruptable-${threadCounter.incrementAndGet()}")
}
