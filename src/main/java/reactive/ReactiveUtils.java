package reactive;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

/**
 * Hands RxJava 3 work to the callers still on RxJava 1.
 */
public final class ReactiveUtils {

    private ReactiveUtils() {
    }

    /** The RxJava 3 {@code completable} as an RxJava 1 completable. */
    public static rx.Completable wrap(io.reactivex.rxjava3.core.CompletableSource completable) {
        return RxJavaInterop.toV1Completable(completable);
    }

    /** The RxJava 1 {@code single} as an RxJava 3 single. */
    public static <T> io.reactivex.rxjava3.core.Single<T> toSingle(rx.Single<T> single) {
        return RxJavaInterop.toV3Single(single);
    }
}
