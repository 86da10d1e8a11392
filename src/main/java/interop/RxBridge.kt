package interop

import hu.akarnokd.rxjava3.interop.RxJavaInterop

/** Converts RxJava 3 sources to RxJava 1. */
object RxBridge {
    @JvmStatic
    fun <T : Any> toSingle(source: io.reactivex.rxjava3.core.Single<T>): rx.Single<T> =
        RxJavaInterop.toV1Single(source)
}
