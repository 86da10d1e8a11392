package com.symerex.client.connect.core.log;

/**
 * Another name under which the code reaches the app's one {@link Logger}: every accessor returns
 * that same instance, so all logging goes through one place.
 */
public final class ConnectLogger {
    public static final Logger logger = Logger.getInstance();

    private ConnectLogger() {
    }

    public static Logger getInstance() {
        return Logger.getInstance();
    }

    public static Logger get() {
        return Logger.getInstance();
    }

    public static Logger instance() {
        return Logger.getInstance();
    }

    public static Logger getLogger() {
        return Logger.getInstance();
    }
}
