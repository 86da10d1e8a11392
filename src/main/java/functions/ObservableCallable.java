package functions;

/**
 * A deferred computation that builds and returns a reactive source (or a value) when called.
 *
 * @param <T> what the call returns
 */
public interface ObservableCallable<T> extends rx.functions.Func0<T> {

    @Override
    T call();
}
