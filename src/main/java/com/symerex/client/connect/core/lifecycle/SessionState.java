package com.symerex.client.connect.core.lifecycle;

/**
 * The flags of the app's session, under the name the login steps use: the same flags as
 * {@link AppLifecycleState}.
 */
public final class SessionState {

    private SessionState() {
    }

    public static AppLifecycleState getInstance() {
        return AppLifecycleState.getInstance();
    }
}
