package callbacks;

/**
 * A one-argument RxJava 1 function (Func1) that maps a value of a stream, or translates an error
 * into one.
 */
public interface ErrorTranslator<T, R> extends rx.functions.Func1<T, R> {
    @Override
    R call(T value);
}
