package com.symerex.client.connect.core.log;

/**
 * Another name under which the code reaches the app's one {@link Logger2}: every accessor returns
 * that same instance, so all event logging goes through one place.
 */
public final class LoggerSource {
    public static final Logger2 logger = Logger2.getInstance();

    private LoggerSource() {
    }

    public static Logger2 getInstance() {
        return Logger2.getInstance();
    }

    public static Logger2 get() {
        return Logger2.getInstance();
    }

    public static Logger2 instance() {
        return Logger2.getInstance();
    }

    public static Logger2 getLogger() {
        return Logger2.getInstance();
    }
}
