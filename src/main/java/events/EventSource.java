package events;

/**
 * Starts a piece of work that reports its one result to the given emitter.
 */
public interface EventSource {
    void onEvent(EventEmitter event);
}
