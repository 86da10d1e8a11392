/*
 * Tracks whether the device is connected and over which network type, and tells three kinds of
 * listeners when that changes. start() stores the application context, takes an initial reading
 * without notifying anyone, and registers a receiver whose every connectivity broadcast calls
 * update(). update() compares a fresh reading with the stored state under the lock, then notifies
 * outside it. stop() unregisters the receiver but keeps the context, so update() still works when
 * called directly and start() may register again later.
 */
package com.symerex.client.connect.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import com.symerex.client.util.NetworkUtil;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the device's connectivity and tells the registered listeners when the network comes and
 * goes. {@link #start(Context)} registers for connectivity broadcasts and reads the current state.
 */
public class NetworkManager {

    /** Told when the device connects or disconnects; every method has an empty default. */
    public interface NetworkListener {
        default void onConnected() {
        }

        default void onDisconnected() {
        }

        /**
         * Called right after onConnected for the same event, with the connected flag and type from
         * that reading.
         */
        default void onNetworkConnected(NetworkUtil.ConnectionInfo connectionInfo) {
        }
    }

    /** Told on a connect, with what the device connected over, and on a disconnect. */
    public interface ConnectionListener {
        void onNetworkConnected(NetworkUtil.NetworkInfo networkInfo);

        void onNetworkDisconnected();
    }

    /** Told on every change of network, with the kind of the new one. */
    public interface NetworkChangeCallback {
        void onNetworkConnected(com.symerex.client.util.NetworkType networkType);

        void onNetworkDisconnected();
    }

    /**
     * Copy-on-write lists let notification iterate a snapshot, so a listener may add or remove
     * itself while being told without a ConcurrentModificationException.
     */
    public final List<NetworkListener> networkListeners = new CopyOnWriteArrayList<>();
    public final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    public final List<NetworkChangeCallback> networkChangeCallbacks = new CopyOnWriteArrayList<>();

    /** The last state seen; true until the first reading says otherwise. */
    public volatile boolean connected = true;
    /**
     * Stays NONE until start() takes its first reading.
     */
    private volatile com.symerex.client.util.NetworkType networkType = com.symerex.client.util.NetworkType.NONE;
    /**
     * Null until start(); update() returns early while it is null.
     */
    private Context context;
    private BroadcastReceiver receiver;

    public NetworkManager() {
    }

    /** Reads the current state and follows connectivity changes from now on. */
    public synchronized void start(Context context) {
        // A non-null receiver means start() already ran, so a second call never registers twice or
        // re-reads the state.
        if (receiver != null) {
            return;
        }
        // The application context outlives activities, so the registered receiver does not keep a
        // screen alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // This first reading sets the state silently; listeners hear only later changes.
        NetworkUtil.NetworkInfo info = NetworkUtil.getNetworkInfo(this.context);
        connected = info.connected;
        networkType = info.networkType;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                update();
            }
        };
        // Not exported: the system's connectivity broadcasts still arrive, but other apps cannot
        // send to this receiver.
        androidx.core.content.ContextCompat.registerReceiver(this.context, receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public synchronized void stop() {
        // Clearing the receiver lets a later start() register a fresh one.
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = null;
    }

    /** Reads the network again and tells the listeners if it changed. */
    public void update() {
        NetworkUtil.NetworkInfo info;
        boolean notifyConnect;
        boolean notifyDisconnect;
        // Reading and comparing under the lock stops a broadcast and a direct call from both
        // seeing the same old state and notifying twice.
        synchronized (this) {
            if (context == null) {
                return;
            }
            info = NetworkUtil.getNetworkInfo(context);
            boolean wasConnected = connected;
            com.symerex.client.util.NetworkType oldType = networkType;
            connected = info.connected;
            networkType = info.networkType;
            // Connected now after a disconnect gives a connect. So does staying connected while
            // the type changes. Staying connected with the same type gives nothing.
            notifyConnect = connected && (!wasConnected || oldType != networkType);
            // A disconnect is sent only on the connected-to-disconnected step, so repeated
            // disconnected readings stay silent.
            notifyDisconnect = !connected && wasConnected;
        }
        // Notifying outside the lock keeps slow listeners from blocking start(), stop() and other
        // updates.
        if (notifyConnect) {
            notifyConnected(info);
        } else if (notifyDisconnect) {
            notifyDisconnected();
        }
    }

    private void notifyConnected(NetworkUtil.NetworkInfo info) {
        NetworkUtil.ConnectionInfo connectionInfo = new NetworkUtil.ConnectionInfo(info.connected, info.networkType);
        // Order per event: network listeners, then connection listeners, then change callbacks.
        for (NetworkListener listener : networkListeners) {
            listener.onConnected();
            listener.onNetworkConnected(connectionInfo);
        }
        for (ConnectionListener listener : connectionListeners) {
            listener.onNetworkConnected(info);
        }
        for (NetworkChangeCallback callback : networkChangeCallbacks) {
            callback.onNetworkConnected(info.networkType);
        }
    }

    private void notifyDisconnected() {
        for (NetworkListener listener : networkListeners) {
            listener.onDisconnected();
        }
        for (ConnectionListener listener : connectionListeners) {
            listener.onNetworkDisconnected();
        }
        for (NetworkChangeCallback callback : networkChangeCallbacks) {
            callback.onNetworkDisconnected();
        }
    }

    /**
     * Volatile, so any thread can read it without the lock; it reports true before start() has
     * read the network.
     */
    public boolean isConnected() {
        return connected;
    }

    public com.symerex.client.util.NetworkType getNetworkType() {
        return networkType;
    }

    public void addNetworkListener(NetworkListener listener) {
        networkListeners.add(listener);
    }

    public void removeNetworkListener(NetworkListener listener) {
        networkListeners.remove(listener);
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void addNetworkChangeCallback(NetworkChangeCallback callback) {
        networkChangeCallbacks.add(callback);
    }

    public void removeNetworkChangeCallback(NetworkChangeCallback callback) {
        networkChangeCallbacks.remove(callback);
    }
}
