package functions;

import java.util.concurrent.Callable;

/**
 * A call without arguments whose result is used by RxJava 1, either as a Func0 (Completable.defer)
 * or as a Callable (Completable.fromCallable).
 */
@SuppressWarnings("rawtypes")
public interface ResultCallable extends rx.functions.Func0, Callable {
    @Override
    Object call();
}
