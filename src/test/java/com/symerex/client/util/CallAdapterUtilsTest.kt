/*
 * Checks helpers that bridge coroutines and RxJava. rxObservable turns a suspending block into an
 * RxJava 1 single, and runBlocking and blockingGet wait on RxJava 1 and RxJava 3 sources.
 * runUninterruptable runs a block on its own thread.
 */
package com.symerex.client.util

import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.awaitCancellation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Completable
import rx.Single

@RunWith(RobolectricTestRunner::class)
class CallAdapterUtilsTest {

    @Test
    fun suspendingWorkBecomesASingle() {
        assertEquals(42, rxObservable { 6 * 7 }.runBlocking())

        // A failure thrown in the block surfaces from runBlocking as an ExecutionException, with
        // the original IOException as its cause.
        val failure = assertThrows(ExecutionException::class.java) { rxObservable<Int> { throw IOException("down") }.runBlocking() }
        assertTrue(failure.cause is IOException)
    }

    @Test
    fun unsubscribingCancelsTheCoroutine() {
        // The latch makes sure the coroutine is already suspended before unsubscribing, so the
        // test checks cancellation and not a coroutine that never started.
        val started = CountDownLatch(1)
        var cancelled = false
        val subscription = rxObservable {
            try { started.countDown(); awaitCancellation() } finally { cancelled = true }
        }.subscribe({}, {})

        assertTrue(started.await(5, TimeUnit.SECONDS))
        subscription.unsubscribe()
        // Polls up to 100 times at 50 ms, giving the cancellation about 5 seconds to reach the
        // finally block.
        for (i in 0 until 100) {
            if (cancelled) break
            Thread.sleep(50)
        }

        assertTrue(cancelled)
    }

    @Test
    fun blockingCallsReturnTheValueOrThrowTheFailure() {
        assertEquals("v3", blockingGet(io.reactivex.rxjava3.core.Single.just("v3")))
        assertThrows(ExecutionException::class.java) { blockingGet(io.reactivex.rxjava3.core.Single.error<String>(IOException())) }
        assertThrows(ExecutionException::class.java) { Single.error<String>(IOException()).runBlocking() }
        // A completed Completable returns normally, while a failed one throws as a Single does.
        Completable.complete().runBlocking()
        assertThrows(ExecutionException::class.java) { Completable.error(IOException()).runBlocking() }
    }

    @Test
    fun uninterruptableBlocksRunOnTheirOwnThread() {
        assertTrue(runUninterruptable { Thread.currentThread().name }.startsWith("Uninterruptable-"))
        // Unlike runBlocking, the block's IOException comes out as it is, without an
        // ExecutionException around it.
        assertThrows(IOException::class.java) { runUninterruptable { throw IOException() } }
    }
}
