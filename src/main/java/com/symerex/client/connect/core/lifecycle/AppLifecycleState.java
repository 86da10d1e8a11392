package com.symerex.client.connect.core.lifecycle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Flags that live as long as the app's process (not stored): for example whether the quick
 * channel change info was shown ("quickChannelChangeInfoShown").
 */
public final class AppLifecycleState {

    private static final AppLifecycleState INSTANCE = new AppLifecycleState();

    /** The flags by name; a missing name was never set. */
    public final Map<String, Object> values = new ConcurrentHashMap<>();

    private AppLifecycleState() {
    }

    public static AppLifecycleState getInstance() {
        return INSTANCE;
    }
}
