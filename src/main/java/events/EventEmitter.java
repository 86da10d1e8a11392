package events;

import io.reactivex.rxjava3.core.SingleEmitter;

/**
 * Receives the one result (or error) of a piece of work, as an RxJava 3 single emitter.
 */
public interface EventEmitter extends SingleEmitter<Object> {
}
