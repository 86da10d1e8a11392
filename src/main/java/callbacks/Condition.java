package callbacks;

/**
 * A test on one item, for example whether a channel may be shown.
 */
public interface Condition {
    boolean test(Object item);
}
