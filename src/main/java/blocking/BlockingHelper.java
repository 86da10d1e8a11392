package blocking;

/**
 * Waits on the calling thread for RxJava 1 results.
 */
public final class BlockingHelper {

    private BlockingHelper() {}

    /**
     * Subscribes to the single and returns its value once it arrives; an error is thrown here.
     */
    public static <T> T awaitSingle(rx.Single<T> single) {
        return single.toBlocking().value();
    }
}
