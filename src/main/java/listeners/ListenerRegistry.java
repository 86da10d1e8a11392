package listeners;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds listeners and hands an event to each of them, in the order they were added. A listener
 * added or removed while an event is handed out takes effect from the next event.
 */
public final class ListenerRegistry<T> {

    /**
     * One event, applied to each listener in turn.
     */
    public interface Event {
        void invoke(Object listener);
    }

    /**
     * An action run on each listener, like an event.
     */
    public interface Invokable {
        void invoke(Object listener);
    }

    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    public void add(T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    public int size() {
        return listeners.size();
    }

    public void send(Event event) {
        for (T listener : listeners) {
            event.invoke(listener);
        }
    }

    public void send(Invokable action) {
        for (T listener : listeners) {
            action.invoke(listener);
        }
    }
}
