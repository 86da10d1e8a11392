package app.mediasession;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

public final class ListenerProxy implements InvocationHandler {
    public final MediaSessionController listeners;

    public ListenerProxy(MediaSessionController listeners) {
        this.listeners = listeners;
    }

    // Forwards every call to all registered playback listeners
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Iterator<MediaSessionController.PlaybackListener> iterator = listeners.listeners.iterator();
        while (iterator.hasNext()) {
            MediaSessionController.PlaybackListener listener = iterator.next();
            // A listener that throws ends the loop, and the listeners after it are not called.
            method.invoke(listener, args);
        }
        return null;
    }
}
