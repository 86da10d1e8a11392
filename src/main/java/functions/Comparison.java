package functions;

/**
 * Orders two items; compare returns a boxed Integer (negative, zero or positive). It also serves
 * as the RxJava 1 Func2 that toSortedList takes.
 */
@SuppressWarnings("rawtypes")
public interface Comparison extends rx.functions.Func2 {
    Object compare(Object first, Object second);

    @Override
    default Object call(Object first, Object second) {
        return compare(first, second);
    }
}
