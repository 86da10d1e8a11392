/*
 * Runs a block on a worker thread while holding the caller's lock, stores its result or thrown
 * error in shared holders, then signals the condition the caller is waiting on.
 */
package com.symerex.client.util

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

class LockedBlockRunnable<R>(
    val lock: ReentrantLock,
    val block: () -> R,
    val resultContainer: MutableSet<R>,
    val throwable: Ref.ObjectRef<Throwable>,
    val condition: Condition
) : Runnable {
    override fun run() = lock.withLock {
        try {
            resultContainer += block()
        } catch (ex: Throwable) {
            throwable.element = ex
        }
        condition.signal()
    }
}
