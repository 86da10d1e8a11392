package consumers;

/**
 * A step that takes the value a source emits (an RxJava 3 consumer of any value); the mobile
 * playback screens pass one where the value's type is decided by the source.
 */
public interface ValueConsumer extends io.reactivex.rxjava3.functions.Consumer<Object> {
    @Override
    void accept(Object value);
}
