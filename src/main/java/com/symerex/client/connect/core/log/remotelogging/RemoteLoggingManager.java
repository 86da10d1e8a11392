package com.symerex.client.connect.core.log.remotelogging;

import com.symerex.client.connect.core.log.Logger;
import com.symerex.client.connect.core.log.RemoteLoggerAppender;

import java.util.Collections;
import java.util.List;

/**
 * Turns remote logging on and off: while on, the app's warning and error lines are kept by a
 * {@link RemoteLoggerAppender} for problem reports.
 */
public final class RemoteLoggingManager {
    public static final RemoteLoggingManager INSTANCE = new RemoteLoggingManager();

    private static final String SINK_NAME = "RemoteLogger";

    private RemoteLoggingManager() {
    }

    private RemoteLoggerAppender appender;

    public synchronized void start() {
        if (appender == null) {
            appender = new RemoteLoggerAppender();
            Logger.getInstance().addLogger(SINK_NAME, appender);
        }
    }

    public synchronized void stop() {
        if (appender != null) {
            Logger.getInstance().removeLogger(SINK_NAME);
            appender = null;
        }
    }

    public synchronized boolean isRunning() {
        return appender != null;
    }

    /** The lines kept since remote logging started, oldest first. */
    public synchronized List<String> recentLines() {
        return appender == null ? Collections.<String>emptyList() : appender.recentLines();
    }
}
