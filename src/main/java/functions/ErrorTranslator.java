package functions;

/**
 * A one-argument RxJava 1 function (Func1) that maps, filters or translates a value, including
 * errors, of a stream.
 */
public interface ErrorTranslator<T, R> extends rx.functions.Func1<T, R> {
    @Override
    R call(T value);
}
