package functions;

/**
 * A one-argument function that serves both as an RxJava 3 Function (apply) and as an RxJava 1
 * Func1 (call). An implementation overrides one of the two; the other passes the argument on to it.
 */
@SuppressWarnings("rawtypes")
public interface Mapper extends io.reactivex.rxjava3.functions.Function, rx.functions.Func1 {
    @Override
    default Object apply(Object item) {
        return call(item);
    }

    @Override
    default Object call(Object item) {
        return apply(item);
    }
}
