/*
 * Invocation handler that passes each proxied call on to the listeners held by a PlaybackSession,
 * in iteration order.
 */
package app.mediasession;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import mediasession.PlaybackSession;

public final class ListenerProxy implements InvocationHandler {
    public final PlaybackSession listeners;

    public ListenerProxy(PlaybackSession listeners) {
        this.listeners = listeners;
    }

    // Forwards every call to all registered playback listeners
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Iterator<PlaybackSession.PlaybackListener> iterator = listeners.listeners.iterator();
        while (iterator.hasNext()) {
            PlaybackSession.PlaybackListener listener = iterator.next();
            // An exception from one listener ends the loop, so later listeners miss that call.
            // Listener return values are dropped.
            method.invoke(listener, args);
        }
        return null;
    }
}
