/*
 * Bridges suspend functions to RxJava singles and lets callers block on RxJava 1 and 3 results.
 * rxSingle and rxSingle3 launch the function in MainScope with the given context, pass its outcome
 * to the subscriber or emitter, and link cancellation through JobSubscription or JobDisposable.
 * blockingGet and the runBlocking extensions subscribe, wait on a latch that either callback
 * releases, then return the value or rethrow. runUninterruptable hands a block to a cached pool
 * and waits on a lock condition that LockedBlockRunnable signals.
 */
package com.symerex.client.util

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock
import rx.SingleSubscriber
import kotlin.concurrent.withLock
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Built on the first call to runUninterruptable; the cached pool reuses idle threads across calls.
 */
private val uninterruptableThreadPoolExecutor = lazy { Executors.newCachedThreadPool(UninterruptableThreadFactory()) }

fun <T> rxSingle(context: CoroutineContext, func: suspend CoroutineScope.() -> T, subscriber: SingleSubscriber<in T>) {
    val job = MainScope().launch(context) {
        try {
            val result = func()
            if (!subscriber.isUnsubscribed) {
                subscriber.onSuccess(result)
            }
        } catch (exception: kotlinx.coroutines.CancellationException) {
            // Cancellation of the coroutine is reported as an unsubscribe, not as an error.
            subscriber.unsubscribe()
        } catch (exception: Throwable) {
            if (!subscriber.isUnsubscribed) {
                subscriber.onError(exception)
            }
        }
    }

    // Unsubscribing the subscriber cancels the coroutine job.
    subscriber.add(JobSubscription(job))
}

fun rxSingle3(context: CoroutineContext, func: suspend CoroutineScope.() -> Any?, emitter: SingleEmitter<Any?>) {
    var disposable: Disposable? = null
    val job = MainScope().launch(context) {
        try {
            val result = func()
            if (!emitter.isDisposed) {
                emitter.onSuccess(result)
            }
        } catch (exception: kotlinx.coroutines.CancellationException) {
            if (!emitter.isDisposed) {
                disposable?.dispose()
            }
        } catch (exception: Throwable) {
            if (!emitter.isDisposed) {
                emitter.onError(exception)
            }
        }
    }

    val jobDisposable = JobDisposable(job)
    // The same wrapper is stored in disposable so cancellation seen inside the coroutine can
    // dispose it, and is given to the emitter so disposing the emitter cancels the job.
    disposable = jobDisposable
    emitter.setDisposable(jobDisposable)
}

/**
 * Function that blocks until [p] is resolved or fails.
 * Marks the current thread as interrupted if it was interrupted while blocking.
 */
fun <T> blockingGet(p: io.reactivex.rxjava3.core.Single<T>): T {
    val c = CountDownLatch(1)
    var b: T? = null
    var e: Throwable? = null
    val s = ConsumerSingleObserver<T>(
            { b = it; c.countDown() },
            { e = it; c.countDown() })
    p.subscribe(s)
    try {
        c.await()
    } catch (ex: InterruptedException) {
        // Cancels the upstream subscription so the source stops work the caller no longer waits
        // for.
        DisposableHelper.dispose(s)
        e = ex
    }

    (e as? InterruptedException)?.let {
        // await clears the interrupt flag when it throws; setting it again lets callers further up
        // still see the interrupt.
        Thread.currentThread().interrupt()
        throw it
    }
    // For example, a source failing with an IOException yields ExecutionException(IOException),
    // and a null success value yields an ExecutionException whose cause has the message "null
    // returned".
    return b ?: throw ExecutionException(e ?: Throwable("null returned"))

}

fun <T> rx.Single<T>.runBlocking(): T {
    val latch = CountDownLatch(1)
    var b: T? = null
    var e: Throwable? = null

    val q = subscribe(
            { b = it; latch.countDown() },
            { e = it; latch.countDown() })

    try {
        latch.await()
    } catch (ex: InterruptedException) {
        q.unsubscribe()
        e = ex
    }
    (e as? InterruptedException)?.let {
        Thread.currentThread().interrupt()
        throw it
    }
    return b ?: throw ExecutionException(e ?: Throwable("null returned"))
}

fun rx.Completable.runBlocking() {
    val l = CountDownLatch(1)
    var e: Throwable? = null

    val c = subscribe({
        l.countDown()
    }, {
        e = it
        l.countDown()
    })

    try {
        l.await()
    } catch (ex: InterruptedException) {
        c.unsubscribe()
        e = ex
    }

    (e as? InterruptedException)?.let { throw it }

    // Source errors are wrapped in ExecutionException; normal completion simply returns.
    if (e != null) {
        throw ExecutionException(e)
    }
}

/**
 * Executes a given [block] as a method with no rules for cancellation.
 *
 * The block runs on a separate thread while the caller waits uninterruptibly for it.
 * If the block failed with an [InterruptedException], the current thread is marked as interrupted;
 * any other failure is rethrown.
 */
fun <R> runUninterruptable(block: () -> R): R {
    val lock = ReentrantLock()
    val signal = lock.newCondition()
    // The lock is taken before submitting, so the worker cannot signal until this thread is
    // waiting; awaitUninterruptibly releases the lock while it waits.
    lock.withLock {
        // The worker adds exactly one element on success, which single() reads back.
        val resultContainer = mutableSetOf<R>()
        val throwable = Ref.ObjectRef<Throwable>()

        uninterruptableThreadPoolExecutor.value.execute(LockedBlockRunnable(lock, block, resultContainer, throwable, signal))
        // Interrupts of the waiting thread do not end this wait.
        signal.awaitUninterruptibly()

        when {
            throwable.element is InterruptedException -> {
                Thread.currentThread().interrupt()
                throw throwable.element
            }
            throwable.element != null -> throw throwable.element
        }

        return resultContainer.single()
    }
}

fun <T> rxObservable(func: suspend CoroutineScope.() -> T): rx.Single<T> {
    // Each subscription to the returned Single launches a fresh coroutine on Dispatchers.Default.
    val context = EmptyCoroutineContext + Dispatchers.Default
    val s = rx.Single.create<T> { subscriber -> rxSingle(context, func, subscriber) }
    return s
}
