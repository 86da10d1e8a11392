package com.symerex.client.util;

/**
 * The time on the server's side: the device clock corrected by the offset last seen from a server
 * response (its Date header). Before any server time is known the offset is zero.
 */
public final class ServerClock {
    private static final ServerClock INSTANCE = new ServerClock();

    private volatile long offsetMillis = 0L;

    /** Which clocks have been set from a server response. */
    public static final class SyncState {
        private final java.util.Set<String> synced = java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<>());

        public boolean isSynced(String key) {
            return synced.contains(key);
        }

        void markSynced(String key) {
            synced.add(key);
        }
    }

    /** The key of this clock in {@link #syncState}. */
    public final String syncKey = "server_time";
    public final SyncState syncState = new SyncState();

    private ServerClock() {
    }

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    /** Server time in milliseconds. */
    public static long now() {
        return INSTANCE.currentTimeMillis();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    /** Records the server's time as read from a response, to correct the device clock. */
    public void setServerTime(long serverTimeMillis) {
        offsetMillis = serverTimeMillis - System.currentTimeMillis();
        syncState.markSynced(syncKey);
    }

    public long getOffsetMillis() {
        return offsetMillis;
    }
}
