package interop

import hu.akarnokd.rxjava3.interop.RxJavaInterop

/**
 * Converts RxJava 1 sources to RxJava 3; a null source stays null.
 */
object RxInterop {
    @JvmStatic
    fun <T : Any> toV3(source: rx.Single<T>?): io.reactivex.rxjava3.core.Single<T>? =
        if (source == null) null else RxJavaInterop.toV3Single(source)

    /** A source that is there gives a source. */
    @JvmStatic
    @JvmName("toV3NonNull")
    fun <T : Any> toV3(source: rx.Single<T>): io.reactivex.rxjava3.core.Single<T> =
        RxJavaInterop.toV3Single(source)

    @JvmStatic
    fun <T : Any> toV3(source: rx.Observable<T>?): io.reactivex.rxjava3.core.Observable<T>? =
        if (source == null) null else RxJavaInterop.toV3Observable(source)

    @JvmStatic
    fun toV3(source: rx.Completable?): io.reactivex.rxjava3.core.Completable? =
        if (source == null) null else RxJavaInterop.toV3Completable(source)

    /** Converts an RxJava 3 Single to RxJava 1. */
    @JvmStatic
    fun <T : Any> toSingle(source: io.reactivex.rxjava3.core.Single<T>): rx.Single<T> =
        RxJavaInterop.toV1Single(source)
}
