/*
 * Wraps RxJava 3 sources as RxJava 1 completables through the interop library, for callers that
 * still take the older type.
 */
package interop

import hu.akarnokd.rxjava3.interop.RxJavaInterop

/**
 * Converts RxJava 3 sources to RxJava 1 completables.
 */
object RxConversions {
    /**
     * A completable source maps straight to a v1 Completable.
     */
    @JvmStatic
    fun toCompletable(source: io.reactivex.rxjava3.core.CompletableSource): rx.Completable =
        RxJavaInterop.toV1Completable(source)

    /**
     * The single's value is dropped; only its success or error reaches the completable.
     */
    @JvmStatic
    fun <T : Any> toCompletable(source: io.reactivex.rxjava3.core.SingleSource<T>): rx.Completable =
        RxJavaInterop.toV1Single(source).toCompletable()
}
